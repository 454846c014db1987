package com.app.baselibrary.utils

import android.content.Context

object AppUtil {

    /**
     * The installed versionCode of this app, from the PackageManager.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
