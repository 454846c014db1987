/*
 * Carries the WeChat pay fields that WxPayUtil.requestOrder copies one by one into a PayReq.
 */
package com.app.mine.utils

import java.io.Serializable

/**
 * 微信支付参数
 */
class PayParamsEntity : Serializable {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
