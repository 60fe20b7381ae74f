/*
 * Fetches the login configuration JSON from a primary URL, tries the fallback URL once if that
 * fails, and keeps the server's status and login URL. The server that answered sets useMainDomain,
 * which getBaseUrl and buildAuthorizeUrl use to pick the matching domain. The ready flag is not
 * set here; callers set it from the ConfigCallback result.
 */
package cn.m4399.operate.session;

import cn.m4399.operate.OperateCenter;

import java.util.Map;

import org.json.JSONObject;

import app.log2.util.JsonRequest;

/**
 * 管理SDK登录方面的配置
 */
public class LoginConfig {
    private static final String URL_CONFIG = "https://ptlogin.mirror.example/resource/game_center2.htm";
    
    private static final String URL_CONFIG_FALLBACK = "https://ptlogin.portal.example/resource/game_center2.htm";
    
   private static final String MAIN_DOMAIN = "https://ptlogin.portal.example";
   private static final String FALLBACK_DOMAIN = "https://extlogin.portal.example:8443";
    /**
     * True only after the primary server answered; false before any response and after a fallback
     * success.
     */
    private boolean useMainDomain = false;

    /**
     * 平台后台下发的状态开关，见 isUpLoginEnabled
     */
    private String status;

    private String loginUrl;

    /** 标记初始化是否完成 */
    private boolean ready = false;

    /**
     * Holds the latest request; the fallback path replaces the primary one.
     */
    private JsonRequest request;

    private void requestFallbackConfig(final ConfigCallback callback) {
        request = new JsonRequest(toServer(URL_CONFIG_FALLBACK), new JsonRequest.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                useMainDomain = false;
                parseConfig(json);
                callback.onConfigResult(true);
            }

            @Override
            public void onFailure() {
                callback.onConfigResult(false);
            }
        });
    }

    public String getLoginUrl() {
        return loginUrl;
    }
    /**
     * Returns a template, not a finished URL: four %s placeholders (client_id, redirect_uri,
     * response_type, auth_action) must be filled with String.format.
     */
    public String buildAuthorizeUrl() {
        return getBaseUrl() + "/oauth2/authorize.do?client_id=%s&redirect_uri=%s&response_type=%s&auth_action=%s&show_topbar=false&reg_mode=reg_normal";
    }
    public boolean isReady() {
        return ready;
    }

    public boolean isUpLoginEnabled() {
        final Map<String, String> extra =
                OperateCenter.getInstance().getConfig().getExtra();
        // Example: status "up" with the extra entry_control "WEB" gives false; with no extras map
        // it gives true.
        final boolean forceUseWeb =
                extra != null && "web".equalsIgnoreCase(extra.get("entry_control"));

        return "up".equals(status) && !forceUseWeb;
    }

    public JsonRequest getRequest() {
        return request;
    }
    
    public void requestConfig(final ConfigCallback callback) {
        request =
                new JsonRequest(toServer(URL_CONFIG),
                        new JsonRequest.ResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                // Set before parseConfig so that a missing login_and_register_url
                                // falls back to the authorize template on this domain.
                                useMainDomain = true;
                                parseConfig(json);
                                callback.onConfigResult(true);
                            }
                            @Override
                            public void onFailure() {
                                requestFallbackConfig(callback);
                            }
                        });
        
        
    }

    private void parseConfig(JSONObject config) {
        // Missing or empty fields keep the earlier status, while loginUrl is rewritten on every
        // parse.
        String newStatus = config.optString("status", "");
        String newLoginUrl = config.optString("login_and_register_url", "");

        if (!newStatus.isEmpty()) {
            status = newStatus;
        }
        if (!newLoginUrl.isEmpty()) {
            // The appended parameter assumes the server URL already has a query string, e.g.
            // "…?a=1" becomes "…?a=1&reg_mode=reg_normal".
            loginUrl = newLoginUrl + "&reg_mode=reg_normal";
        } else {
            loginUrl = buildAuthorizeUrl();
        }
    }

    public void setReady(boolean state) {
        ready = state;
    }

    public String getBaseUrl() {
        if(useMainDomain) {
            return toServer(MAIN_DOMAIN);
        } else {
            return toServer(FALLBACK_DOMAIN);
        }
    }

    /**
     * With the stand-in server setting (renvania.server), scheme://host/path becomes
     * ${renvania.server}/host/path.
     */
    private static String toServer(String url) {
        String server = System.getProperty("renvania.server");
        // Without the system property the URL is returned unchanged; only a lowercase scheme is
        // stripped.
        return server == null ? url : server + "/" + url.replaceFirst("^[a-z]+://", "");
    }

    /**
     * Receives true if either server answered, and false only after the fallback also failed.
     */
    public interface ConfigCallback {
        void onConfigResult(boolean success);
    }
}
