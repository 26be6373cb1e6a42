/* Stand-in for the Umeng social SDK (com.umeng.socialize.bean): the platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
