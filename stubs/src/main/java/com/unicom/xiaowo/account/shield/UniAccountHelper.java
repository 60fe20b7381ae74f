// Plain stand-in for the China Unicom (xiaowo) one-click login SDK (not served; an outside sign-in
// service not rebuilt), written from the app's callers. The carrier's service can't be reached:
// every request answers through its listener with a failure code and no phone number or token.
package com.unicom.xiaowo.account.shield;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    /** The failure code of every answer: the carrier's service is unavailable. */
    private static final int RESULT_UNAVAILABLE = 1;

    private UniAccountHelper() {
    }

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
    }

    public void setTimeout(int connectTimeout, int readTimeout, int totalTimeout) {
    }

    public void getLoginPhone(Context context, ResultListener listener) {
        listener.onResult(unavailable());
    }

    public void getLoginToken(Context context, String accessCode, ResultListener listener) {
        listener.onResult(unavailable());
    }

    private static String unavailable() {
        try {
            return new JSONObject()
                    .put("resultCode", RESULT_UNAVAILABLE)
                    .put("resultMsg", "中国联通认证服务不可用")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
