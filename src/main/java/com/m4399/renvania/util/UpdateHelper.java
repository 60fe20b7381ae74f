/*
 * Sends the custom protocol requests. fetchDynamic sends one dynamic request when the static
 * pendingRefresh flag is set. checkUpdate fetches the privacy protocol and, when the server
 * returns data the user has not agreed to, clears the stored agreement and shows a
 * PrivacyProtocolDialog on the current activity. Closing that dialog without agreeing starts
 * MainActivity with EXIT_APP_EXTRA set to true so the main screen can exit the app.
 */
package com.m4399.renvania.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.m4399.framework.BaseApplication;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.CustomProtocolDataProvider;
import com.m4399.renvania.widget.PrivacyProtocolDialog;
import com.renvania.framework.util.ActivityUtil;

import org.json.JSONObject;

public class UpdateHelper {

    public static final String EXIT_APP_EXTRA = "exit_app";

    /**
     * Public and non-volatile; fetchDynamic clears it before sending, so each time it is set true
     * at most one dynamic request follows.
     */
    public static boolean pendingRefresh;

    //通用更新请求
    public static void fetchDynamic() {
        if (pendingRefresh) {
            pendingRefresh = false;
            GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
            // Uses the same path as checkUpdate but the flag-one parameter set and a
            // GenericDataProvider, with no callback attached here.
            provider.request(CustomProtocolDataProvider.getCustomProtocolPath(), 0, CustomProtocolDataProvider.paramsWithFlagOne());
        }
    }

    public static void checkUpdate() {


        // Final so the anonymous callback can read the response from this same provider.
        final CustomProtocolDataProvider provider = new CustomProtocolDataProvider();
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            // Failures are ignored, so the dialog can only appear after a successful response.
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject responseHeader) {

            }

            @Override
            public void onSuccess() {
            // Nothing happens when there is no data or the protocol is already agreed; the stored
            // agreement is cleared before the activity check, so it stays cleared even when no
            // dialog can be shown.
            if (provider.hasData() && !provider.isAgreed()) {
                        SharedPreferencesUtil.cleanAgreePrivacyProtocol();

                            final String name = provider.getName();
                            final String desc = provider.getDescription();
                            final String tip = provider.getTip();

                            final Activity activity = BaseApplication.getApplication().getCurActivity();
                            // The current activity may be gone by the time the response arrives,
                            // and in that case no dialog appears.
                            if (!ActivityUtil.isActivityDestroyed(activity)) {
                                final PrivacyProtocolDialog dialog = new PrivacyProtocolDialog(activity, name, desc, tip);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog1) {
                                        // 未同意隐私协议时通知主界面退出应用
                                        if (!dialog.isAgreed()) {
                                            Intent intent = new Intent(activity, MainActivity.class);
                                            intent.putExtra(EXIT_APP_EXTRA, true);
                                            activity.startActivity(intent);
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
        });
        // The request is sent only after the callback is set, so onSuccess sees this response.
        provider.request(CustomProtocolDataProvider.getCustomProtocolPath(), 0, CustomProtocolDataProvider.paramsWithFlagZero());

    }

}
