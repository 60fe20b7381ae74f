/*
 * Opens guardian pages through LoginRouterActivity using two page-type codes. Each entry first
 * passes isSDKLogin, which in a third-party host app needs both a uid and an access token. If
 * either is missing, the user is sent to log in and the page does not open.
 */
package com.renvania.media.live.player.util;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.live.player.ui.LoginRouterActivity;
import com.renvania.media.live.res.R2;

public class RouterUtil {
    /**
     * These codes are passed to LoginRouterActivity.start to pick the page.
     */
    public static final int PAGE_TYPE_MY_GUARDIAN = 1;
    public static final int PAGE_TYPE_GUARDIAN_BUY = 2;

    public static void enterGuardianBuyActivity(@NonNull Context context, @NonNull String anchorUid) {
        if (!isSDKLogin(context)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("anchorUid", anchorUid);
        LoginRouterActivity.start(context, PAGE_TYPE_GUARDIAN_BUY, bundle);
    }

    public static void enterMyGuardianActivity(@NonNull Context context) {
        if (!isSDKLogin(context)) {
            return;
        }
        LoginRouterActivity.start(context, PAGE_TYPE_MY_GUARDIAN, null);
    }


    /**
     * Outside a third-party app this always returns true. Inside one, an empty uid or token calls
     * toLogin and returns false.
     */
    private static boolean isSDKLogin(@NonNull Context context) {
        if (LiveManager.getInstance().isThirdAPP()) {
            String sdkUid = LiveManager.getInstance().getUid();
            String sdkAccessToken = LiveManager.getInstance().getAccessToken();
            if (TextUtils.isEmpty(sdkUid) || TextUtils.isEmpty(sdkAccessToken)) {
                toLogin(context);
                return false;
            }
        }
        return true;
    }

    /**
     * The toast always shows. The login listener is called only if the host app has registered
     * one.
     */
    public static void toLogin(@NonNull final Context context) {
        ToastUtil.showToast(context, context.getString(R2.ResourceStrings.ypsdk_login_before));
        if (LiveManager.getInstance().getOnLoginListener() != null) {
            LiveManager.getInstance().getOnLoginListener().onLogin(context);
        }
    }
}
