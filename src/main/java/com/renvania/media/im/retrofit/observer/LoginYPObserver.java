/*
 * Captures the "token" and "authCode" strings from a login response; getMAuth returns the token
 * and getMAuthCode the auth code. Both keys are required, and a missing one makes parsing throw.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.retrofit.SDKBaseObserver;

public class LoginYPObserver extends SDKBaseObserver {
    String token;
    String authCode;

    public String getMAuth() {
        return token;
    }

    public String getMAuthCode() {
        return authCode;
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {
    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        token = jsonObject.get("token").getAsString();
        authCode = jsonObject.get("authCode").getAsString();
    }
}
