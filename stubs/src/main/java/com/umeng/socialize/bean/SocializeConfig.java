// Plain stand-in for the Umeng share SDK (not served; an outside service not rebuilt), written from
// the app's callers. No SSO
// handler is ever registered, and the platform map starts empty.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private final Map<String, SHARE_MEDIA> platformMap = new HashMap<>();

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public Map<String, SHARE_MEDIA> getPlatformMap() {
        return platformMap;
    }
}
