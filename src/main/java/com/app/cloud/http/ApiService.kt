/*
 * Retrofit declaration of the backend endpoints. Each call returns an RxJava Single that emits the
 * response wrapped in BaseEntity. Banner, user info, last file and about data are read with GET.
 * Version, token refresh and the file-record operations use POST. The file log listing, deletion,
 * size check and file check all send a RecordReq as the JSON body, so one request type carries the
 * parameters for all four.
 */
package com.app.cloud.http

import com.app.baselibrary.data.entity.TotalEntity
import com.app.baselibrary.data.entity.UserEntity
import com.app.baselibrary.moudle.BaseEntity
import com.app.index.entity.BannerEntity
import com.app.index.entity.RecordEntity
import com.app.index.entity.req.RecordReq
import com.app.mine.entity.AboutEntity
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    @GET("index/banner")
    fun banner(): Single<BaseEntity<List<BannerEntity>>>

    @POST("Index/version")
    fun version(): Single<BaseEntity<AboutEntity>>

    @get:GET("user/getUserInfo")
    val userInfo: Single<BaseEntity<UserEntity>>

    @POST("user/refreshImToken")
    fun refreshImToken(): Single<BaseEntity<UserEntity>>

    @GET("about_us")
    fun about_us(): Single<BaseEntity<AboutEntity>>

    /**
     * Records come back as untyped string-keyed maps inside TotalEntity rather than as
     * RecordEntity objects.
     */
    @POST("user_file_log/getFileLogList")
    fun getFileLogList(@Body req: RecordReq): Single<BaseEntity<TotalEntity<List<Map<String, Any>>>>>

    @POST("user_file_log/deleteTable")
    fun delete(@Body req: RecordReq): Single<BaseEntity<RecordEntity>>

    @get:GET("user_file/getLastFile")
    val lastFile: Single<BaseEntity<RecordEntity>>

    @POST("user_file/checkSize")
    fun checkSize(@Body req: RecordReq): Single<BaseEntity<RecordEntity>>

    @POST("user_file/checkFile")
    fun checkFile(@Body req: RecordReq): Single<BaseEntity<RecordEntity>>
}
