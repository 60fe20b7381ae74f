/*
 * Builds the logged-in User from a login response, choosing fallbacks for nickname and photo. As a
 * side effect of parsing, it records the account type through StatLogger. hasData is true once
 * parseResult has run.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.logging.StatLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 *
 */
public class LoginProvider extends NetworkDataProvider {

    private User user;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

        user = new User();
        user.setId(jsonObject.optString("uid"));
        user.setToken(jsonObject.optString("token"));
        user.setAuthCode(jsonObject.optString("authCode"));
        user.setUserName(jsonObject.optString("username"));
        user.setCertificationType(jsonObject.optInt("auth_v_type"));
        // An empty or absent nick falls back to the username, since optString returns empty text
        // in both cases.
        if ("".equals(jsonObject.optString("nick")))
            user.setUserNick(jsonObject.optString("username"));
        else
            user.setUserNick(jsonObject.optString("nick"));
        // bface wins whenever the key exists, even with an empty value; avatar is used only when
        // bface is absent.
        if (jsonObject.has("bface"))
            user.setUserPhoto(jsonObject.optString("bface"));
        else
            user.setUserPhoto(jsonObject.optString("avatar"));
        // When account_type is present, its value is logged both as a flag and as the USER_TYPE
        // pair; without it, a fixed GameCenterApp flag is logged.
        if (jsonObject.has("account_type")) {
            String userType = jsonObject.optString("account_type");
            StatLogger.logFlag(userType, true);
            StatLogger.logPair("USER_TYPE", userType);
        } else {
            StatLogger.logFlag("GameCenterApp", true);
        }
        // Pauth is set only when present; otherwise the User keeps its own default.
        if (jsonObject.has("Pauth")) {
            user.setPauth(jsonObject.optString("Pauth"));
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return user != null;
    }

    public User getUser() {
        return user;
    }
}
