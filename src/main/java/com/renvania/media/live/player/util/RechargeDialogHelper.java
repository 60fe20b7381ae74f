/*
 * Shows the dialog for when the user lacks enough balance, in one of two forms. If the observer's
 * config marks a first recharge, a toast and a RechargeActiveDialog appear. Otherwise a
 * RechargeDialog appears, with an optional activity text. Each path records a page name on the
 * tracer. The generic dialog's buttons report clicks through ListenerUtil under one event name.
 */
package com.renvania.media.live.player.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.observer.RechargeEntranceObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.widget.RechargeActiveDialog;
import com.renvania.media.live.player.widget.RechargeDialog;
import com.renvania.media.live.res.R2;

import app.talnelio.FragmentPageTracer;

import java.util.HashMap;

public class RechargeDialogHelper {
    /**
     * Sends the button type and the caller's position under the same event name for every button.
     */
    private static void reportDialogClick(String type, String position) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("按钮", type);
        hashMap.put("位置", position);
        ListenerUtil.onReceive("livepage_dialog_nohebi_click", hashMap);
    }

    /**
     * tracer is used in both branches and in callbacks, so it must not be null. A null
     * rechargeObserver, or one without a recharge config, takes the generic branch. The returned
     * dialog has already been asked to show, except in the case at the destroyed-context check
     * below.
     */
    public static Dialog createRechargeDialog(final Context context, final String position,
                                              final RechargeEntranceObserver rechargeObserver,
                                              final FragmentPageTracer tracer) {
        if (rechargeObserver != null && rechargeObserver.getRechargeConfig() != null && rechargeObserver.getRechargeConfig().isFirstRecharge()) {
            ToastUtil.showToast(context, context.getString(R2.ResourceStrings.ypsdk_hebi_not_enough), Toast.LENGTH_SHORT, Gravity.CENTER);
            RechargeActiveDialog firstRechargeDialog = new RechargeActiveDialog(context,
                    rechargeObserver.getRechargeConfig(), "开通守护".equals(position) ? "guard" : "live");
            firstRechargeDialog.setOnConfirmListener(new RechargeActiveDialog.OnConfirmListener() {

                @Override
                public void onConfirm(int rechargeConfigId) {
                    // The context is checked at confirm time because the dialog can outlive the
                    // screen that opened it.
                    if (ActivityUtil.isContextDestroyed(context)) {
                        return;
                    }
                    ListenerUtil.onRecharge(context, rechargeConfigId);
                }
            });
            // If the context is already destroyed, the dialog is not shown. It is still returned,
            // and the tracer entry is still added.
            if (!ActivityUtil.isContextDestroyed(context)) {
                firstRechargeDialog.show();
            }
            tracer.appendFragmentName("盒币不足-首充广告弹窗");
            return firstRechargeDialog;
        } else {
            RechargeDialog dialog = new RechargeDialog(context);
            // Without an active campaign, the dialog keeps its default activity text.
            if (rechargeObserver != null && rechargeObserver.getRechargeActive() != null) {
                dialog.setActivityText(rechargeObserver.getRechargeActive().getTitle());
            }
            dialog.setDialogCallback(new RechargeDialog.DialogCallback() {
                @Override
                public void onActivityTextClick() {
                    // The click is reported before the destroyed-context check, so it is counted
                    // even when nothing opens.
                    reportDialogClick("活动入口", position);
                    if (ActivityUtil.isContextDestroyed(context)) {
                        return;
                    }
                    tracer.appendFragmentName("普充文本广告入口");
                    if (rechargeObserver != null && rechargeObserver.getRechargeActive() != null) {
                        ListenerUtil.onActive(context, rechargeObserver.getRechargeActive().getActivityId(),
                                "", rechargeObserver.getRechargeActive().getH5Url());
                    }
                }

                @Override
                public void onCancel() {
                    reportDialogClick("关闭", position);
                }

                @Override
                public void onRechargeBtnClick() {
                    reportDialogClick("充值", position);
                    if (ActivityUtil.isContextDestroyed(context)) {
                        return;
                    }
                    tracer.appendFragmentName("立即充值");
                    // The recharge listener is optional. Without one, the button only reports the
                    // click and records the tracer entry.
                    if (LiveManager.getInstance().getOnRechargeListener() != null) {
                        LiveManager.getInstance().getOnRechargeListener().onRecharge(context);
                    }
                }
            });
            // Shown with no destroyed-context check, unlike the first-recharge branch.
            dialog.show();
            tracer.appendFragmentName("盒币不足弹窗");
            return dialog;
        }
    }
}
