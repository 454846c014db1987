// Stand-in for the Umeng social SDK's platform keys: not the real library. Records which sign-in
// platforms the app configured; UMShareAPI signs in only with those.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String> APP_IDS = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized void setWeixin(String appId, String appSecret) {
        APP_IDS.put(SHARE_MEDIA.WEIXIN, appId);
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        APP_IDS.put(SHARE_MEDIA.QQ, appId);
    }

    static synchronized boolean isConfigured(SHARE_MEDIA media) {
        return APP_IDS.containsKey(media);
    }
}
