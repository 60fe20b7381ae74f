/*
 * Picks how a recharge request is served, based on remote switches in SwitchManager. Each public
 * entry first checks isRechargeHidden, then all except enterLiveRoom read getHebiRecharge. A value
 * of 0 shows a maintenance toast, 1 stays in-app through RechargeActivity or RechargeManager, and
 * 2 hands off to an external app through a launch URI. When that URI cannot be resolved, a dialog
 * offers to download the game center APK. Type-2 attempts also feed recordRechargeClick, which
 * keeps a counter in FirstTimePreferences.
 */
package com.m4399.renvania.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.recharge.RechargeActivity;
import com.m4399.renvania.live.RechargeManager;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.settings.FirstTimePreferences;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;

/**
 * 充值工具类
 */
public class RechargeUtil {

    /**
     * Values returned by getHebiRecharge; any other value makes both dispatchers do nothing.
     */
    private final static int ZERO_TYPE = 0;
    private final static int TYPE_RECHARGE = 1;
    private final static int TYPE_SDK = 2;

    public final static int MODE_DEFAULT = 0;
    public final static int MODE_DIRECT = 1;

    public final static String CHANNEL_RENVANIA = "renvania";
    public final static String ACTIVITY_TAG = "huodong";

    /**
     * Amount that recharge() passes as number.
     */
    public final static int DEFAULT_COUNT = 10;

    private static boolean launchMineRecharge(Context context, String channelTag) {
        // A null context returns false before the analytics event, so that case is neither
        // launched nor tracked.
        if (context == null) return false;
        Uri uri = Uri.parse("m4399://launch?type=indexMy&from=renvania");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Resolvability is checked first so an unhandled URI falls back to the download dialog.
        // The event is tracked either way, and the result tells the caller whether the external
        // app was launched.
        boolean resolvable = AppConfig.isIntentResolvable(context, intent);
        if (resolvable) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "正在加载中");
            context.startActivity(intent);
        } else {
            showRechargeFlowDialog(context, channelTag);
        }
        AnalyticsUtil.trackEvent("mine_button_recharge_click");
        return resolvable;
    }


    /**
     * 跳转到充值界面
     */
    public static void startRecharge(Context context) {
        rechargeWithSource(context, CHANNEL_RENVANIA);
    }

    /**
     * Only the hidden switch is consulted here; getHebiRecharge plays no part, and the request
     * goes straight to RechargeManager.
     */
    public static void enterLiveRoom(Context context, int count, String title, boolean nTest) {

        if (SwitchManager.getInstance().isRechargeHidden()) {
            ToastUtil.showToast(context, "系统维护中，暂停使用");
            return;
        }

        RechargeManager.getInstance().startRechargeWithTitleFull(context, count, title, nTest);
    }

    public static void rechargeWithSource(Context context, String channelTag) {
        if (SwitchManager.getInstance().isRechargeHidden()) {
            ToastUtil.showToast(context, "系统维护中，暂停使用");
            return;
        }

        int channelSign = SwitchManager.getInstance().getHebiRecharge();

        switch (channelSign) {
            case ZERO_TYPE:
                ToastUtil.showToast(context, "系统维护中，暂停使用");
                break;
            case TYPE_RECHARGE:
                RechargeActivity.enterActivity(context);
                break;
            case TYPE_SDK:
                // channelTag travels through launchMineRecharge to the dialog as its source.
                boolean launchResult = launchMineRecharge(context, channelTag);
                recordRechargeClick(launchResult);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到充值界面
     */
    public static void recharge(Context context, int type, int mode) {
        rechargeWithAmount(context, type, mode, DEFAULT_COUNT);
    }

    public static void rechargeWithAmount(Context context, int type, int mode, int number) {

        if (SwitchManager.getInstance().isRechargeHidden()) {
            ToastUtil.showToast(context, "系统维护中，暂停使用");
            return;
        }

        int channelSign = SwitchManager.getInstance().getHebiRecharge();

        switch (channelSign) {
            case ZERO_TYPE:
                ToastUtil.showToast(context, "系统维护中，暂停使用");
                break;
            case TYPE_RECHARGE:
                // MODE_DIRECT charges number through RechargeManager directly; MODE_DEFAULT and
                // any unknown mode open RechargeActivity for the type.
                switch (mode) {
                    case MODE_DIRECT:
                        RechargeManager.getInstance().startRechargeWithAmount(context, type, number);
                        break;
                    case MODE_DEFAULT:
                        RechargeActivity.enterActivity(context, type);
                        break;
                    default:
                        RechargeActivity.enterActivity(context, type);
                        break;
                }
                break;
            case TYPE_SDK:
                boolean launchResult = launchMineRecharge(context, ACTIVITY_TAG);
                recordRechargeClick(launchResult);
                break;
            default:
                break;
        }
    }

    private static void downloadGameCenter(Context context) {
        // Goes through DownloadHelper2 with the file name GameBox.apk, not through
        // GameCenterUtil.downloadGameCenter.
        DownloadHelper2.downloadApk(context, GameCenterUtil.GAME_CENTER_URL, "GameBox.apk");
    }

    private static void showRechargeFlowDialog(final Context context, final String source) {

        // The dialog appears only when isApkDownloadEnabled returns false; otherwise a toast is
        // shown and nothing is downloaded.
        if (!SwitchManager.getInstance().isApkDownloadEnabled()) {
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.RenvaNia_Base_Dialog).create();
            dialog.show();
            // setContentView follows show() so the custom layout replaces the content AlertDialog
            // sets up on first show; the button lookups below need this layout in place.
            dialog.getWindow().setContentView(R.layout.m4399_view_live_recharge_flow);
            dialog.getWindow().findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click analytics fire only when source is exactly "SDK".
                    if ("SDK".equals(source)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("操作", "下载游戏盒");
                        AnalyticsUtil.trackEventWithParams("livepage_button_recharge_click", params);
                    }
                    RechargeUtil.downloadGameCenter(context);
                    dialog.dismiss();
                }
            });

            dialog.getWindow().findViewById(R.id.btn_false).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("SDK".equals(source)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("操作", "取消下载游戏盒");
                        AnalyticsUtil.trackEventWithParams("livepage_button_recharge_click", params);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            ToastUtil.showToast(context, "功能维护中");
        }
    }

    private static void recordRechargeClick(boolean direct) {
        // The counter defaults to 1 and is written back incremented. The first call passes direct
        // to StatLogger.setDebug and stores 2, the second passes it to setEnabled and stores 3,
        // and from then on the early return skips all work.
        int clickTimes = FirstTimePreferences.getInstance().getIntWithDefault("recharge_click_time", 1);
        if (clickTimes > 2) {
            return;
        }
        switch (clickTimes) {
            case 1:
                StatLogger.setDebug(direct);
                break;
            case 2:
                StatLogger.setEnabled(direct);
                break;
            default:
                break;
        }
        FirstTimePreferences.getInstance().putIntAndCommit("recharge_click_time", ++clickTimes);
    }
}
