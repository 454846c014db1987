/*
 * Empty subclass of the Umeng WeChat callback activity; all behaviour comes from
 * WXCallbackActivity.
 */
package com.app.cloud.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity  extends WXCallbackActivity {
}
