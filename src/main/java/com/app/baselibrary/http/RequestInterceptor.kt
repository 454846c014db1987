/*
 * Adds a device-os header and the stored UserToken, as access-token, to each outgoing request
 * before passing it on.
 */
package com.app.baselibrary.http

import android.content.Context

import com.app.baselibrary.utils.SPUtils

import okhttp3.Interceptor
import okhttp3.Response

class RequestInterceptor(private val mContext: Context) : Interceptor {
    private val SALT = "YOUR_SALT"
    /**
     * The token is read again on every request, so a newly saved token applies from the next call.
     */
    override fun intercept(chain: Interceptor.Chain?): Response {
        //添加一些数据到请求头中
        val request = chain!!.request()
                .newBuilder()
                .addHeader("device-os", "Android")
               .addHeader("access-token",SPUtils.getParam("UserToken","").toString())
               .build()
        return chain.proceed(request)
    }

}
