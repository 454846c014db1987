// Stand-in for the WeChat open SDK's client factory: not the real library. No WeChat client or
// server is reached and nothing is ever paid: a complete payment request registered for the same
// app id is answered on the main thread with errCode -1 (not paid).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Client(appId);
    }

    private static final class Client implements IWXAPI {
        private final Handler main = new Handler(Looper.getMainLooper());
        private String appId;
        private IWXAPIEventHandler handler;

        Client(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null && !appId.isEmpty();
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            this.handler = handler;
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            final IWXAPIEventHandler target = handler;
            if (target == null || appId == null || !appId.equals(req.appId)) {
                return false;
            }
            for (String field : new String[]{req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.sign}) {
                if (field == null || field.isEmpty()) {
                    return false;
                }
            }
            final BaseResp resp = new BaseResp();
            resp.errCode = -1;
            resp.errStr = "支付未完成";
            main.post(new Runnable() {
                @Override
                public void run() {
                    target.onResp(resp);
                }
            });
            return true;
        }
    }
}
