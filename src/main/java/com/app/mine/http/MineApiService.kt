/*
 * Declares the Retrofit endpoints the mine module calls for agreements, about, feedback and
 * version info, login and registration, profile and password changes, verification codes, goods
 * and charging, third-party login binding, and file upload. Each method returns an RxJava Single
 * wrapping the server's BaseEntity envelope, so no request is sent until the Single is subscribed.
 * Most POST endpoints share UserReq as their body type. Paths are relative and resolve against the
 * base URL of the Retrofit instance that creates this interface.
 */
package com.app.mine.http

import com.app.baselibrary.data.entity.UserEntity
import com.app.baselibrary.data.entity.req.UserReq
import com.app.baselibrary.moudle.BaseEntity
import com.app.mine.entity.AboutEntity
import com.app.mine.entity.AgreementEntity
import com.app.mine.entity.GoodsListEntity
import com.app.mine.entity.LoginEntity
import com.app.mine.entity.PayEntity
import com.app.mine.entity.UploadEntity
import com.app.mine.entity.VipEntity

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface MineApiService {
    /**
     * 关于我们
     */
    @GET("index/agreement")
    fun agreement(@Query("type") type:String): Single<BaseEntity<AgreementEntity>>

    /**
     * about_us, feedback and version all parse their responses as AboutEntity.
     */
    @GET("about_us")
    fun about_us(): Single<BaseEntity<AboutEntity>>

    @POST("about_us/feedback")
    fun feedback(@Body req: UserReq): Single<BaseEntity<AboutEntity>>

    /**
     * Sent as a POST with no request body.
     */
    @POST("Index/version")
    fun version(): Single<BaseEntity<AboutEntity>>

    /**
     * 登录
     */
    @POST("user/loginByMobile")
    fun loginByMobile(@Body req: UserReq): Single<BaseEntity<LoginEntity>>

    @POST("user/loginByAccount")
    fun loginByAccount(@Body req: UserReq): Single<BaseEntity<LoginEntity>>

    @POST("user/register")
    fun register(@Body req: UserReq): Single<BaseEntity<LoginEntity>>

    @POST("user/forgetLoginPassword")
    fun forgetLoginPassword(@Body req: UserReq): Single<BaseEntity<LoginEntity>>

    /**
     * findMobile returns a UserEntity, unlike the other account endpoints above, which return
     * LoginEntity.
     */
    @POST("user/findMobile")
    fun findMobile(@Body req: UserReq): Single<BaseEntity<UserEntity>>

    /**
     * 用户资料
     */
    @GET("user/getUserInfo")
    fun getUserInfo(): Single<BaseEntity<UserEntity>>

    /**
     * logout is a POST with no body.
     */
    @POST("user/logout")
    fun logout(): Single<BaseEntity<UserEntity>>

    @POST("user/editInfo")
    fun editInfo(@Body req: UserReq): Single<BaseEntity<UserEntity>>

    @POST("user/bindMobile")
    fun bindMobile(@Body req: UserReq): Single<BaseEntity<UserEntity>>

    @POST("user/changePassword")
    fun changePassword(@Body req: UserReq): Single<BaseEntity<UserEntity>>

    @POST("user/changeMobile")
    fun changeMobile(@Body req: UserReq): Single<BaseEntity<UserEntity>>

    /**
     * 验证码
     */
    @POST("code/sendCode")
    fun sendCode(@Body req: UserReq): Single<BaseEntity<UserEntity>>

    /**
     * 支付
     */
    @GET("goods/goodsList")
    fun goodsList(): Single<BaseEntity<List<GoodsListEntity>>>

    /**
     * Returns a MutableList so the result can be given directly to VipAddAdapter, whose
     * constructor takes MutableList<VipEntity>?.
     */
    @GET("goods/goodsListVip")
    fun goodsListVip(): Single<BaseEntity<MutableList<VipEntity>>>

    @POST("goods/addCharge")
    fun addCharge(@Body req: UserReq): Single<BaseEntity<VipEntity>>

    /**
     * addCharge parses its response as VipEntity, while chargePay parses its response as
     * PayEntity.
     */
    @POST("goods/chargePay")
    fun chargePay(@Body req: UserReq): Single<BaseEntity<PayEntity>>

    /**
     * 第三方登录
     */
    @POST("third_login/oauthUserLogin")
    fun oauthUserLogin(@Body req: UserReq): Single<BaseEntity<VipEntity>>

    @POST("third_login/bindNewAccount")
    fun bindNewAccount(@Body req: UserReq): Single<BaseEntity<VipEntity>>

    @POST("third_login/bindAccount")
    fun bindAccount(@Body req: UserReq): Single<BaseEntity<VipEntity>>

    /**
     * 上传文件
     */
    @Multipart
    @POST("upload/upload")
    fun upload(@Part file: MultipartBody.Part): Single<BaseEntity<UploadEntity>>
}
