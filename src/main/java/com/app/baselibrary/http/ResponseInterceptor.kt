package com.app.baselibrary.http

import com.app.baselibrary.moudle.BaseEntity
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain?): Response {

        val originalResponse = chain!!.proceed(chain.request())

        // Bodies without a content type pass through unchecked.
        if (originalResponse.body() != null && originalResponse.body()?.contentType() != null) {
            val mediaType = originalResponse.body()?.contentType()
            // string() consumes the body, which can be read only once, so a copy is rebuilt for
            // later readers.
            val bodyString = originalResponse.body()?.string()// 获取出结果数据 自定义 格式，或者json
            val body2 = ResponseBody.create(mediaType,bodyString)
            val gson = GsonBuilder().create()
            // A body that is no BaseEntity (an error page, an empty body) fails the call with an
            // IOException, the failure OkHttp hands on to the caller, instead of escaping it.
            val entity = try {
                gson.getAdapter(TypeToken.get(BaseEntity::class.java)).fromJson(bodyString) as BaseEntity<*>
            } catch (e: RuntimeException) {
                throw IOException("不是有效的服务器应答", e)
            }

            // Any status other than 1 fails the call before Retrofit parses the body.
            if (entity.status !=1) {

                throw AppException(entity.status, entity.msg)
            }
            return  originalResponse.newBuilder().body(body2).build()
        }
        return originalResponse
    }

}
