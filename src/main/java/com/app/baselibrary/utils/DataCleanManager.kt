package com.app.baselibrary.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Measures and clears the app's caches: the internal cache dir and, when external storage is
 * mounted, the external cache dir.
 */
object DataCleanManager {

    /**
     * The size of both cache dirs as text, e.g. "0K", "12.50K", "3.20M".
     */
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(size.toDouble())
    }

    /**
     * Clears both cache dirs, then the contents of each extra folder path given.
     */
    @JvmStatic
    fun cleanApplicationData(context: Context, vararg filepath: String) {
        deleteContents(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteContents(context.externalCacheDir)
        }
        for (path in filepath) {
            deleteContents(File(path))
        }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        var size = 0L
        file.listFiles()?.forEach { size += getFolderSize(it) }
        return size
    }

    private fun deleteContents(dir: File?) {
        if (dir == null || !dir.isDirectory) return
        dir.listFiles()?.forEach {
            deleteContents(it)
            it.delete()
        }
    }

    private fun getFormatSize(size: Double): String {
        val kb = size / 1024
        if (kb < 1) return "0K"
        val mb = kb / 1024
        if (mb < 1) return String.format("%.2fK", kb)
        val gb = mb / 1024
        if (gb < 1) return String.format("%.2fM", mb)
        return String.format("%.2fG", gb)
    }
}
