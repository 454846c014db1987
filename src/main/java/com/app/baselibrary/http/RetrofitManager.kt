/*
 * Builds one shared Retrofit client over OkHttp, with header, response-check and logging
 * interceptors, 15-second timeouts, Gson conversion and RxJava2 adapters. retrofit stays null
 * until init runs, and each init call replaces it.
 */
package com.app.baselibrary.http

import android.content.Context
import android.util.Log

import com.facebook.stetho.okhttp3.StethoInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager {
    private object Holder {
        val INSTANCE = RetrofitManager()
    }

    companion object {
        /**
         * Holder's object initialiser and the lazy property together create a single instance on
         * first access.
         */
        val instance by lazy { Holder.INSTANCE }
    }

    var retrofit: Retrofit? = null
        private set

    /**
     * 初始化 retrofit
     */
    fun init(context: Context) {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        val log = HttpLoggingInterceptor { message -> Log.i("RetrofitLog", "retrofitBack = $message") }
        // 只记录请求行，避免令牌和密码写入日志
        log.level = HttpLoggingInterceptor.Level.BASIC
        // Application interceptors run in the order added, so requests already carry the headers
        // when the logger sees them.
        builder.addInterceptor(RequestInterceptor(context))
        builder.addInterceptor(ResponseInterceptor())
        builder.addInterceptor(log).addNetworkInterceptor(StethoInterceptor())
        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(15, TimeUnit.SECONDS)
        builder.writeTimeout(15, TimeUnit.SECONDS)
        val okHttpClient: OkHttpClient = builder.build()
        // Relative endpoint paths resolve against apiBaseUrl, which Retrofit requires to end with
        // a slash.
        retrofit = Retrofit.Builder()
                .baseUrl(HttpConstant.apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())  //使用谷歌 Gson库
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())   //使用rxjava
                .client(okHttpClient)
                .build()
    }


}
