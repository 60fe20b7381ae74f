package com.renvania.media.im.util;

import android.text.TextUtils;

import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.listener.OnLoginListener;
import com.renvania.media.im.retrofit.observer.RefreshMAuthObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets a new auth (MAUTH, MAUTHCODE) when the live API says the old one has expired (code 0). In a
 * third-party app the SDK logged the user in itself, so it logs in again with the uid and access
 * token it logged in with, signed as LoginRouterActivity signs it. The RenvaNia app gives the SDK
 * its own auth, so it is told its login no longer holds (OnLoginListener.onLogout). A visitor has
 * no auth to refresh.
 */
public class RefreshMAuthUtil {

    public static void refreshMAuth() {
        LiveManager manager = LiveManager.getInstance();
        String uid = manager.getUid();
        String accessToken = manager.getAccessToken();
        if (manager.isVisitor()) {
            return;
        }
        if (!manager.isThirdAPP()) {
            ListenerUtil.onLogout(OnLoginListener.LOGOUT_CODE_LOGIN_ERROR);
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        manager.getApiService().loginRenvaNia(buildLoginParams(uid, accessToken))
                .subscribeOn(Schedulers.io())
                .subscribe(new RefreshMAuthObserver());
    }

    /**
     * The parameters of login-sdk.html for a third-party app's user.
     */
    public static Map<String, String> buildLoginParams(String uid, String accessToken) {
        String clientId = LiveManager.getInstance().getClientId();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appId", "YOUR_APP_ID");
        parameters.put("uid", uid);
        parameters.put("accessToken", accessToken);
        parameters.put("clientId", clientId);
        parameters.put("sign", Md5Utils.md5(accessToken + "YOUR_APP_ID" + clientId + uid + "YOUR_SIGN_SALT"));
        return parameters;
    }
}
