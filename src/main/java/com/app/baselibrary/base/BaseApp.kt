/*
 * Sets up process-wide services when the app starts: it stores the instance, initialises
 * messaging, networking, xUtils, ARouter and crash reporting, and exposes the app through
 * getInstance.
 */
package com.app.baselibrary.base

import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

import com.alibaba.android.arouter.launcher.ARouter
import com.app.baselibrary.http.RetrofitManager
import com.app.baselibrary.utils.CrashHandler
import com.app.baselibrary.utils.Deity
import com.tencent.bugly.crashreport.CrashReport

import io.rong.imkit.RongIM

import org.xutils.x

open class BaseApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before any init call, so code run during setup can already use getInstance.
        instance = this
        MultiDex.install(this)
        init()
        Deity.setDensity(this)
        initARouter()
        initSDK()
    }

    private fun initSDK() {
        CrashHandler.instance.init(this)
        //Bugly 错误收集
        CrashReport.initCrashReport(applicationContext, "BUGLY_APP_ID", true)
    }

    private fun init() {
        RongIM.init(this)
        RetrofitManager.instance.init(this)
        x.Ext.init(this)
        x.Ext.setDebug(true)
    }

    private fun initARouter() {
        ARouter.init(this)
    }

    companion object {

        val url = ""
        /**
         * Calling getInstance before onCreate assigns this throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: BaseApp

        @JvmStatic
        fun getInstance(): BaseApp {
            return instance
        }

        private fun setInstance(app: BaseApp) {
            instance = app
        }
    }
}
