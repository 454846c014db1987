// Stand-in for the WeChat open SDK's response: not the real library. errCode 0 is success, -1 a
// failure, -2 a cancel.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
