/*
 * Opens the phone-binding flow in one of two forms, a BindPhoneDialog when forced or the
 * PhoneCertificationActivity screen otherwise, and does nothing if the context is already
 * destroyed.
 */
package com.m4399.renvania.util;

import android.content.Context;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.ui.bind.PhoneCertificationActivity;
import com.renvania.media.im.widget.BindPhoneDialog;

/**
 * 绑定手机工具类
 */

public class BindPhoneUtil {
    /**
     * 显示绑定手机界面
     *
     * @param context 上下文
     * @param isForce 是否使用Dialog的方式
     */
    public static void showBindPhone(Context context, boolean isForce) {
        // A dialog cannot be shown on a finished Activity, so a destroyed context ends the call
        // before either path runs.
        if (ActivityUtil.isContextDestroyed(context)) {
            return;
        }
        if (isForce) { //使用Dialog的方式
            BindPhoneDialog dialog = new BindPhoneDialog(context);
            dialog.show();
        } else {
            //启动Activity
            PhoneCertificationActivity.enterActivity(context);
        }
    }
}
