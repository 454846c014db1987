/*
 * Process-wide handler for uncaught exceptions. init saves the current default handler, installs
 * the singleton in its place and keeps the application context, so it must run before any crash.
 * On a crash, uncaughtException writes a report to a new file in the crash directory on external
 * storage: the time, app version, OS release and SDK level, vendor, model and stack trace. It then
 * passes the exception to the saved handler, or kills the process if no handler was saved.
 */
package com.app.baselibrary.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Writes uncaught exceptions to a trace file on external storage,
 * then hands them to the previous default handler.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var mContext: Context? = null

    fun init(context: Context) {

        // Saved before the swap so that uncaughtException can still forward crashes to the earlier
        // handler.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        //自定义系统默认的捕获到的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this)
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for the life of the process.
        mContext = context.getApplicationContext()
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // Failures while writing the report are printed and swallowed, so the crash is still
        // forwarded below.
        try {
            writeToSDcard(e)
        } catch (e1: IOException) {
            e1.printStackTrace()
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        }

        e.printStackTrace()
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler!!.uncaughtException(t, e)
        } else {
            Process.killProcess(Process.myPid())
        }
    }

    @Throws(IOException::class, PackageManager.NameNotFoundException::class)
    private fun writeToSDcard(e: Throwable) {
        val storageState = Environment.getExternalStorageState()
        // MEDIA_MOUNTED means mounted with read/write access; in any other state no file is
        // written.
        if (storageState != Environment.MEDIA_MOUNTED) {
            //如果没有内存卡
            return
        }
        val dir = File(PATH)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val stamp = System.currentTimeMillis()
        // This string is the first line of the file and, with its colons as dashes (FAT storage
        // refuses colons in names), part of its name: "crash" + time + ".trace" under PATH.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(stamp))

        val file = File(PATH + File.separator + FILE_NAME + time.replace(':', '-') + FILE_NAME_SUFEIX)
        val pw = PrintWriter(BufferedWriter(FileWriter(file)))
        Log.e("错误日志文件路径", file.absolutePath + "")
        pw.println(time)
        val pm = mContext!!.packageManager
        // If this lookup throws NameNotFoundException, the file is already created and holds only
        // the timestamp line.
        val pi = pm.getPackageInfo(mContext!!.packageName, PackageManager.GET_ACTIVITIES)
        pw.println("App Version:" + pi.versionName)
        pw.println("OS version:" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT)
        pw.println("Vendor:" + Build.MANUFACTURER)
        pw.println("Model:" + Build.MODEL)
        e.printStackTrace(pw)
        pw.close()
    }

    companion object {

        private val TAG = "CrashHandler"
        private val DEBUG = true
        private val PATH = Environment.getExternalStorageDirectory().path + File.separator + "crash"
        private val FILE_NAME = "crash"
        private val FILE_NAME_SUFEIX = ".trace"
        /**
         * Lives in the companion, so the single shared instance owns it.
         */
        private var mDefaultCrashHandler: Thread.UncaughtExceptionHandler? = null
        /**
         * Created eagerly; the private constructor makes this the only instance.
         */
        val instance: CrashHandler = CrashHandler()

    }
}
