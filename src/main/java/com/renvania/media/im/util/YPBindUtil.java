/*
 * Turns a server response listing missing account verifications into a confirm dialog whose
 * confirm button opens the matching verification screen. parseResponseToBind reads the "unbind"
 * tags into three flags and passes them to showAuthDialog, which picks one route when the user
 * confirms.
 */
package com.renvania.media.im.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.renvania.framework.http.BaseResponse;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.R;
import com.renvania.media.im.ui.bind.AuthDialogFragment;
import com.renvania.media.im.ui.bind.PhoneCertificationActivity;
import com.renvania.media.im.ui.bind.RealNameAuthActivity;

import java.lang.reflect.Method;

public class YPBindUtil {

    /**
     * Tags other than phone, id_number and s_id_number are ignored. A null response, a missing or
     * non-array "unbind", or an empty array leaves all flags false; the dialog is still shown, and
     * confirming it then opens nothing.
     */
    public static void parseResponseToBind(Context context, String tipsContent, BaseResponse response) {
        boolean isRealUnbind = false;
        boolean isPhoneUnbind = false;
        boolean isSecurityUnbind = false;
        if (response != null
                && response.getResult() != null
                && response.getResult().isJsonObject()) {
            JsonElement jsonElementUnbind = response.getResult().getAsJsonObject().get(
                    "unbind");
            if (jsonElementUnbind != null && jsonElementUnbind.isJsonArray()) {
                String[] unbindArray = new Gson().fromJson(jsonElementUnbind,
                        String[].class);
                if (unbindArray.length > 0) {
                    for (String tag : unbindArray) {
                        if ("phone".equals(tag)) {
                            isPhoneUnbind = true;
                        } else if ("id_number".equals(tag)) {
                            isRealUnbind = true;
                        } else if ("s_id_number".equals(tag)) {
                            isSecurityUnbind = true;
                        }
                    }
                }

            }
        }


        YPBindUtil.showAuthDialog(context, tipsContent, isPhoneUnbind, isRealUnbind, isSecurityUnbind);
    }

    /**
     * context must be non-null, because it supplies the button labels at once. Only one route runs
     * on confirm, checked in this order: phone and real name together, real name, phone, then the
     * security id check.
     */
    public static void showAuthDialog(Context context, String tipsContent,
                                      boolean isPhoneUnbind, boolean isRealUnbind, boolean isSecurityUnbind) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context,
                tipsContent,
                context.getString(R.string.ypsdk_cancel),
                context.getString(R.string.ypsdk_go_auth));
        confirmDialog.setMessageCentered();
        confirmDialog.setTwoButtons();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (isPhoneUnbind && isRealUnbind) {
                    PhoneCertificationActivity.enterActivityAutoRealNameAuth(context);
                } else if (isRealUnbind) {
                    RealNameAuthActivity.enterActivity(context);
                } else if (isPhoneUnbind) {
                    // Looks up a static bindPhoneByLoginSDK(Context) in the host app by name; any
                    // failure, including the class being absent, falls back to bindPhone.
                    try {
                        Class<?> clazz = Class.forName("com.m4399.renvania.util.LoginSDKUtil");
                        Method method = clazz.getMethod("bindPhoneByLoginSDK", Context.class);
                        method.invoke(null, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bindPhone(context);
                    }
                } else if (isSecurityUnbind) {
                    // Needs a FragmentActivity to show the dialog fragment; with any other context
                    // this branch does nothing.
                    if (context instanceof FragmentActivity) {
                        AuthDialogFragment authDialogFragment = new AuthDialogFragment();
                        authDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "AuthDialogFragment");
                    }
                }
            }
        });
        confirmDialog.show();
    }

    public static void bindPhone(Context context) {
        PhoneCertificationActivity.enterActivity(context);
    }
}
