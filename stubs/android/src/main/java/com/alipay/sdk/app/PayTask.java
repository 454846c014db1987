// Stand-in for the AliPay SDK's payment call: not the real library. No AliPay client or server is
// reached and nothing is ever paid: every order is answered as not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Runs the payment of orderInfo (blocking; call it off the main thread). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "支付未完成");
        }
        result.put("result", "");
        return result;
    }
}
