package com.renvania.media.im.util;

import android.text.TextUtils;

import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.observer.RefreshMAuthObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets a new auth (MAUTH, MAUTHCODE) when the live API says the old one has expired (code 0): the
 * logged-in user is logged in again with the uid and access token it logged in with, signed as
 * LoginRouterActivity signs it. A visitor has no auth to refresh.
 */
public class RefreshMAuthUtil {

    public static void refreshMAuth() {
        LiveManager manager = LiveManager.getInstance();
        String uid = manager.getUid();
        String accessToken = manager.getAccessToken();
        if (manager.isVisitor() || TextUtils.isEmpty(accessToken)) {
            return;
        }
        String signSource = accessToken + "YOUR_APP_ID" + manager.getClientId() + uid + "YOUR_SIGN_SALT";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appId", "YOUR_APP_ID");
        parameters.put("uid", uid);
        parameters.put("accessToken", accessToken);
        parameters.put("clientId", manager.getClientId());
        parameters.put("sign", Md5Utils.md5(signSource));
        manager.getApiService().loginRenvaNia(parameters)
                .subscribeOn(Schedulers.io())
                .subscribe(new RefreshMAuthObserver());
    }
}
