// Stand-in for the Umeng social SDK's platform names: not the real library.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
