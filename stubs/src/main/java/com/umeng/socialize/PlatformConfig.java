// Plain stand-in for the Umeng share SDK (not served; an outside service not rebuilt), written from
// the app's callers. The keys
// are not used: no platform is reached.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
