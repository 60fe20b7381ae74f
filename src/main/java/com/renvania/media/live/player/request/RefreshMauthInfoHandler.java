/*
 * Requests fresh login credentials. parseResponseData reads "token" and "authCode" and throws
 * JSONException if either is missing; onSuccess passes them to LiveManager only when the inherited
 * code is 100.
 */
package com.renvania.media.live.player.request;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新登录信息
 */

public class RefreshMauthInfoHandler extends IJsonHttpResponseHandler {

    private String token;
    private String authCode;

    @Override
    public void onSuccess() {
        if (code == 100) {
            LiveManager.getInstance().refreshAuthInfo(token, authCode);
        } else {
            // Any other code is routed to onFailure, which only logs it.
            onFailure(code, null);
        }
    }

    @Override
    public void parseResponseData(JSONObject json) throws JSONException {
        token = json.getString("token");
        authCode = json.getString("authCode");
    }

    @Override
    public void onFailure(int errorNo, Throwable throwable) {
        LogUtil.e(TAG, "更新头信息失败:" + errorNo);
    }

    public static String getRequestUrl() {
        return LiveManager.getInstance().getUrl() + "login-sdk.html";
    }
}
