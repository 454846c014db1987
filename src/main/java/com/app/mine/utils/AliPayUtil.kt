package com.app.mine.utils

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.app.baselibrary.utils.Toa
import com.app.baselibrary.utils.eventbus.EventBusEvent
import com.app.baselibrary.utils.eventbus.EventBusUtils

/**
 * 支付宝支付: payV2 blocks, so it runs on its own thread and the result is shown on the main
 * thread. A paid order sends event 1.
 */
class AliPayUtil private constructor() {

    fun requestOrder(activity: Activity, sign: String?) {
        Thread {
            val result = PayTask(activity).payV2(sign, true)
            activity.runOnUiThread { showResult(result) }
        }.start()
    }

    private fun showResult(result: Map<String, String>) {
        when (result["resultStatus"]) {
            "9000" -> {
                Toa.showToast("支付成功")
                EventBusUtils.sendEvent(EventBusEvent<Any>(1))
            }
            "6001" -> Toa.showToast("支付取消")
            else -> Toa.showToast("支付失败")
        }
    }

    companion object {
        private val instance = AliPayUtil()

        @JvmStatic
        fun getInstance(): AliPayUtil = instance
    }
}
