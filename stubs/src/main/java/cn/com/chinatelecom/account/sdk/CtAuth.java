// Plain stand-in for the China Telecom one-click login SDK (not served; an outside sign-in service
// not rebuilt), written from the app's callers. The
// carrier's service can't be reached: every request answers through its listener with a failure
// code and no token.
package cn.com.chinatelecom.account.sdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    /** The failure code of every answer: the carrier's service is unavailable. */
    private static final int RESULT_UNAVAILABLE = -8001;

    private CtAuth() {
    }

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, boolean debug) {
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        listener.onResult(unavailable());
    }

    public void openAuthActivity(Activity activity, AuthPageConfig pageConfig,
                                 AuthViewConfig viewConfig, ResultListener listener) {
        listener.onResult(unavailable());
    }

    public void finishAuthActivity() {
    }

    private static String unavailable() {
        try {
            return new JSONObject()
                    .put("result", RESULT_UNAVAILABLE)
                    .put("msg", "中国电信认证服务不可用")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
