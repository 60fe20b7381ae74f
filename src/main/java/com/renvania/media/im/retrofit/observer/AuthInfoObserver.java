/*
 * Collects account verification state from one response: the phone and id entries become AuthInfo
 * objects, and two tip strings are read alongside. Each AuthInfo is parsed only when its key holds
 * a JSON object, so a null, string or number value leaves the field null instead of making
 * getAsJsonObject throw.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.AuthInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.GsonUtil;

import java.lang.reflect.Type;

/**
 * <pre>
 *     desc   : 认证信息的观察者
 * </pre>
 */
public class AuthInfoObserver extends SDKBaseObserver {

    private AuthInfo mobileAuthInfo; // 手机认证信息
    private AuthInfo realNameAuthInfo; // 实名认证信息
    private String anchorAuthTips; // 主播认证提示
    private String anchorAuthAgeTips; // 主播认证年龄提示

    /**
     * A TypeToken for a non-generic class; it resolves to the same Type as AuthInfo.class.
     */
    private Type authInfoType = new TypeToken<AuthInfo>() {
    }.getType();


    public String getAnchorAuthAgeTips() {
        return anchorAuthAgeTips;
    }

    public String getAnchorAuthTips() {
        return anchorAuthTips;
    }

    public AuthInfo getMobileAuthInfo() {
        return mobileAuthInfo;
    }

    public AuthInfo getRealNameAuthInfo() {
        return realNameAuthInfo;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        super.parseResponseData(json);
        // Both checks are needed: has guards against a missing key, and isJsonObject guards
        // against a key that holds another value type.
        if (json.has("phone")) {
            if (json.get("phone").isJsonObject()){
                mobileAuthInfo = mGson.fromJson(json.get("phone").getAsJsonObject(), authInfoType);
            }
        }

        if (json.has("id")) {
            if (json.get("id").isJsonObject()) {
                realNameAuthInfo = mGson.fromJson(json.get("id").getAsJsonObject(), authInfoType);
            }
        }

        anchorAuthTips = GsonUtil.optString(json, "anchor_instructions");
        anchorAuthAgeTips = GsonUtil.optString(json, "nonage");
    }
}
