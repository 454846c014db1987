/*
 * Runs WeChat and QQ sign-in through UMShareAPI. One shared instance acts as the auth callback for
 * every request and forwards each callback to whichever listener was set last. initShare has to
 * run first so the platforms are configured before loginBywx or loginByQQ asks for a user's info.
 */
package com.app.mine.utils

import android.app.Activity
import android.app.Application
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 第三方登录(微信 / QQ): signs in through UMShareAPI and hands the result to the listener.
 */
class ThirdLoginManager private constructor() : UMAuthListener {

    /**
     * Only one listener is held, and setting another replaces it. With none set, the callbacks are
     * dropped.
     */
    private var listener: IOAuthLoginedListener? = null

    /**
     * 配置第三方平台
     */
    fun initShare(application: Application) {
        // Platform credentials are set once at startup; the login calls below depend on them.
        PlatformConfig.setWeixin("WX_APP_ID", "WX_APP_SECRET")
        PlatformConfig.setQQZone("QQ_APP_ID", "QQ_APP_KEY")
    }

    fun loginBywx(activity: Activity) {
        // getPlatformInfo both authorises the user and fetches their profile; the result arrives
        // in onComplete, onError or onCancel.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, this)
    }

    fun loginByQQ(activity: Activity) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, this)
    }

    fun setIOAuthLoginedListener(listener: IOAuthLoginedListener) {
        this.listener = listener
    }

    override fun onStart(media: SHARE_MEDIA) {
        listener?.onAuthStart()
    }

    override fun onComplete(media: SHARE_MEDIA, action: Int, data: Map<String, String>?) {
        // data is the platform's user info map and is passed on as it is, including null.
        listener?.onOAuthLoginSuccess(media, data)
    }

    override fun onError(media: SHARE_MEDIA, action: Int, t: Throwable?) {
        listener?.onFailure()
    }

    override fun onCancel(media: SHARE_MEDIA, action: Int) {
        listener?.onOAuthLoginCancel()
    }

    interface IOAuthLoginedListener {
        fun onAuthStart()
        fun onOAuthLoginSuccess(shareMedia: SHARE_MEDIA?, map: Map<String, String>?)
        fun onOAuthLoginCancel()
        fun onFailure()
    }

    companion object {
        /**
         * This single instance is also the UMAuthListener passed to every getPlatformInfo call.
         */
        private val instance = ThirdLoginManager()

        @JvmStatic
        fun getInstance(): ThirdLoginManager = instance
    }
}
