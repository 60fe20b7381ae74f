// Plain stand-in for the Umeng share SDK (not served; an outside service not rebuilt), written from
// the app's callers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
