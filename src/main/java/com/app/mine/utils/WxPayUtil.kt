/*
 * Starts a WeChat payment from server-issued parameters and reports the outcome as toasts.
 * requestOrder creates and registers an API object with the order's appid, then sends a PayReq
 * built field by field from PayParamsEntity. The answer comes back through onResp on this shared
 * instance. A paid order posts EventBus event 1.
 */
package com.app.mine.utils

import android.app.Activity
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.utils.eventbus.EventBusUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付: sends the order to WeChat; the answer arrives in onResp. A paid order sends event 1.
 */
class WxPayUtil private constructor() : IWXAPIEventHandler {

    fun requestOrder(activity: Activity, entity: PayParamsEntity) {
        // The API object is created per order, keyed by the appid the server sent with it.
        val api = WXAPIFactory.createWXAPI(activity, entity.appid)
        api.registerApp(entity.appid)
        // Passes the activity's current intent to this handler, so a pay response carried by that
        // intent reaches onResp.
        api.handleIntent(activity.intent, this)
        val req = PayReq()
        req.appId = entity.appid
        req.partnerId = entity.partnerid
        req.prepayId = entity.prepayid
        req.nonceStr = entity.noncestr
        req.timeStamp = entity.timestamp
        req.sign = entity.sign
        // sendReq returns false when the request could not be handed to WeChat; that is reported
        // as a failure straight away.
        if (!api.sendReq(req)) {
            Toa.showToast("支付失败")
        }
    }

    override fun onResp(resp: BaseResp) {
        when (resp.errCode) {
            // In the WeChat SDK, 0 is ERR_OK and -2 is ERR_USER_CANCEL; any other code counts as
            // failure.
            0 -> {
                Toa.showToast("支付成功")
                EventBusUtils.sendEvent(EventBusEvent<Any>(1))
            }
            -2 -> Toa.showToast("支付取消")
            else -> Toa.showToast("支付失败")
        }
    }

    companion object {
        private val instance = WxPayUtil()

        @JvmStatic
        fun getInstance(): WxPayUtil = instance
    }
}
