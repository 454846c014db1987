/*
 * Retrofit endpoint declarations for the index module's backend: each method maps a relative path
 * to a GET with query parameters or a POST whose body is a request object. Each returns an RxJava
 * Single wrapping a BaseEntity, so nothing is sent until a caller subscribes, as
 * OssUpService.startTask does. Three methods share the path user_file/getFileList and differ only
 * in the query parameters they send. The two methods named delete are overloads on different
 * paths, and Kotlin tells them apart by the body type.
 */
package com.app.index.http

import com.app.baselibrary.data.entity.TotalEntity
import com.app.baselibrary.moudle.BaseEntity
import com.app.baselibrary.utils.db.FileReq
import com.app.index.entity.EquipmentEntity
import com.app.index.entity.FileEntity
import com.app.index.entity.RecordEntity
import com.app.index.entity.SrarchEntity
import com.app.index.entity.SysMessageEntity
import com.app.index.entity.req.RecordReq

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IndexApiService {

    @GET("search/getSearchHistory")
    fun getSearchHistory(
    ): Single<BaseEntity<List<SrarchEntity>>>

    @POST("user_file/checkFile")
    fun checkFile(
            @Body req: RecordReq
    ): Single<BaseEntity<RecordEntity>>

    @POST("user_file/checkSize")
    fun checkSize(
            @Body req: RecordReq
    ): Single<BaseEntity<RecordEntity>>

    @POST("user_file/delete")
    fun delete(
            @Body req: FileReq
    ): Single<BaseEntity<FileEntity>>

    /**
     * Paging values are passed as strings and sent as the query parameters page and page_size.
     */
    @GET("user_file/getFileList")
    fun getFileList(
            @Query("page") page: String, @Query("page_size") page_size: String
    ): Single<BaseEntity<List<FileEntity>>>

    @GET("user_file/getFileById")
    fun getFileById(
            @Query("file_id") file_id: String
    ): Single<BaseEntity<FileEntity>>

    /**
     * Adds file_id to the plain file-list query so the listing is limited to one folder.
     */
    @GET("user_file/getFileList")
    fun getFolderFileList(
            @Query("page") page: String, @Query("page_size") page_size: String
            , @Query("file_id") file_id: String
    ): Single<BaseEntity<List<FileEntity>>>

    /**
     * 查找文件
     */
    @GET("user_file/getFileList")
    fun getFileListSearch(
            @Query("file_name") file_name: String
    ): Single<BaseEntity<List<FileEntity>>>

    @POST("user_file/upDownFile")
    fun upDownFile(
            @Body req: FileReq
    ): Single<BaseEntity<FileEntity>>

    @GET("log/getCurrentLog")
    fun getCurrentLog(
    ): Single<BaseEntity<EquipmentEntity>>

    /**
     * The list is wrapped in TotalEntity here, unlike the plain List results of the file listings.
     */
    @GET("log/getLogList")
    fun getLogList(
            @Query("page") page: String, @Query("page_size") page_size: String
    ): Single<BaseEntity<TotalEntity<EquipmentEntity>>>

    @GET("system_message/getList")
    fun getList(
    ): Single<BaseEntity<List<SysMessageEntity>>>

    @POST("user_file/changeFileName")
    fun changeFileName(
            @Body req: FileReq
    ): Single<BaseEntity<FileEntity>>

    @POST("search/delSearchHistory")
    fun delSearchHistory(
    ): Single<BaseEntity<SrarchEntity>>

    @POST("user_file_log/delete")
    fun delete(
            @Body req: RecordReq
    ): Single<BaseEntity<RecordEntity>>

    /**
     * The rows come back as untyped string-keyed maps inside TotalEntity, so callers read fields
     * by key.
     */
    @POST("user_file_log/getFileLogList")
    fun getFileLogList(
            @Body req: RecordReq
    ): Single<BaseEntity<TotalEntity<List<MutableMap<String, Any>>>>>
}
