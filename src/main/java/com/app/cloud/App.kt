/*
 * Application class that sets up third-party login sharing at startup and exposes the backend API
 * built from the shared Retrofit instance.
 */
package com.app.cloud

import com.app.baselibrary.base.BaseApp
import com.app.baselibrary.http.RetrofitManager
import com.app.cloud.http.ApiService
import com.app.mine.utils.ThirdLoginManager
import kotlin.jvm.JvmStatic

class App : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        ThirdLoginManager.getInstance().initShare(this)
    }

    private object Holder {
        val INSTANCE = App()
    }

    /**
     * Each read calls Retrofit.create again, so callers get a fresh proxy, and it fails if the
     * shared retrofit is still null.
     */
    val service: ApiService
        get() = RetrofitManager.instance.retrofit!!.create(ApiService::class.java)

    companion object {
        @JvmStatic
        val instance: App by lazy { Holder.INSTANCE }
    }
}
