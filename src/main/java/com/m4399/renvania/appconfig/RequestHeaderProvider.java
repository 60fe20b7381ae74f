/*
 * Builds the auth and device headers sent with requests: the login token and code, device ids read
 * from ConfigFacade, and the UDID. A new map is built on each getHeaders call, so the header
 * values follow the current config. The current-env header is added only when the startup config's
 * sample rate is 2.
 */
package com.m4399.renvania.appconfig;

import app.core.api.HttpAgent;
import app.udid.UdidManager2;
import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.m4399.framework.BaseApplication;

public class RequestHeaderProvider implements HttpAgent {


    @Override
    public String getUserAgent() {
        return "";
    }

    @Override
    public android.support.v4.util.ArrayMap<String, String> getHeaders() {
        android.support.v4.util.ArrayMap<String, String> heads = new android.support.v4.util.ArrayMap<>();
        String token = (String) ConfigFacade.get(SysConfigKey.AUTH_LOGIN_TOKEN);
        String uid = (String) ConfigFacade.get(SysConfigKey.AUTH_LOGIN_CODE);
        heads.put("mauth", token);
        heads.put("mauthcode", uid);
        String udid = UdidManager2.getInstance().getUdid();

        // Keeps mudid to tab and characters 32 to 126; a UDID containing a newline or an accented
        // letter, or a null or empty one, is sent as an empty mudid.
        if (isPrintableAscii(udid)) {
            {
                heads.put("mudid", udid);
            }
        }
        else {
            heads.put("mudid", "");
        }
        String uniqueId = (String) ConfigFacade.get(SysConfigKey.UNIQUEID);
        heads.put("mdeviceId", uniqueId);
        heads.put("m-id", "");
        String androidId = (String) ConfigFacade.get(SysConfigKey.ANDROID_ID);
        heads.put("a-id", androidId);
        // Only rate 2 adds current-env, made of the package name, a slash and the HTTP_ENVIRONMENT
        // value, e.g. "pkg/test"; other rates leave the header out.
        switch (BaseApplication.getApplication().getStartupConfig().getSampleRate()) {
            case 2: {
                String environment = (String) ConfigFacade.get(SysConfigKey.HTTP_ENVIRONMENT);
                String currentEnv = BaseApplication.getApplication().getPackageName() + "/" + environment;
                heads.put("current-env", currentEnv);
                break;
            }
        }
        return heads;
    }

    @Override
    public String getBaseUrl() {
        return "";
    }

    /**
     * 检查字符串是否只包含可打印的ASCII字符（允许制表符）
     *
     * @param str the string to check, may be null
     * @return <code>true</code> if the string is not empty and every character is a tab or in the range 32 thru 126
     */
    private boolean isPrintableAscii(String str) {
        if ((str == null) || (str.length() == 0)) {
            return false;
        }

        int sz = str.length();

        for (int i = 0; i < sz; i++) {
            char c = str.charAt(i);

            if ((c < 32 && c != '\t') || c >= 127) {
                return false;
            }
        }

        return true;
    }

}
