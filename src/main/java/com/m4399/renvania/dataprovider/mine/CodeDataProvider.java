/*
 * Reads a captcha id and captcha value from a Login-type response and keeps them for the caller.
 * Both stay empty strings until a response carrying captchaId arrives, and hasData always returns
 * false.
 */
package com.m4399.renvania.dataprovider.mine;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeDataProvider extends NetworkDataProvider {
    private String captchaId = "";
    private String captcha = "";
    private String TAG = "CodeDataProvider";

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // Without captchaId, both fields keep their previous values; with it, captcha must also be
        // present or getString throws.
        if (content.has("captchaId")) {
            captchaId = content.getString("captchaId");
            captcha = content.getString("captcha");
        }
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getCaptcha() {
        return captcha;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Login;
    }

    @Override
    public boolean hasData() {
        return false;
    }
}
