/*
 * Gives the module one shared MineApp, created on first read of instance, and builds its
 * MineApiService from the shared Retrofit client.
 */
package com.app.mine

import com.app.baselibrary.base.BaseApp
import com.app.baselibrary.http.RetrofitManager
import com.app.mine.http.MineApiService

class MineApp : BaseApp() {

    // Holds the single MineApp created for this module
    private object Holder {
        val INSTANCE: MineApp = MineApp()
    }

    companion object {
        @JvmStatic
        val instance: MineApp by lazy { Holder.INSTANCE }
    }

    /**
     * Each read calls create again, and the !! throws if the shared Retrofit client is still null.
     */
    val service: MineApiService
        get() = RetrofitManager.instance.retrofit!!.create(MineApiService::class.java)
}
