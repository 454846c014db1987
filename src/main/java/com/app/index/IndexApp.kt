/*
 * Keeps one lazily created IndexApp and builds the index API client from the shared Retrofit
 * instance whenever service is read.
 */
package com.app.index

import com.app.baselibrary.base.BaseApp
import com.app.baselibrary.http.RetrofitManager
import com.app.index.http.IndexApiService

class IndexApp : BaseApp() {
    val service: IndexApiService
        get() {
         // Each read creates a new proxy and throws if the shared retrofit is still null.
         return RetrofitManager.instance.retrofit!!.create(IndexApiService::class.java)
        }

    private object Holder {
        val INSTANCE = IndexApp()
    }

    companion object {
        @JvmStatic
        val instance: IndexApp by lazy { Holder.INSTANCE }
    }




}
