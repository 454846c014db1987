// Stand-in for the WeChat open SDK's client: not the real library (see WXAPIFactory).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Gives the handler that receives the answers to this client's requests. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** false when the request cannot be sent; else the answer comes to the handler later. */
    boolean sendReq(PayReq req);
}
