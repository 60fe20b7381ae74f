/*
 * Starts in-app payments through the Giab SDK and reacts to their outcome. Each start method sets
 * the title, and for activity payments the activity id, then startPayment builds the Giab request
 * from the current user's id, name, token and nickname. It uses an OrderCreator as the order mark
 * and this object as callback, and logs the attempt. onPayTypeSelected records the chosen pay type
 * name, which onRechargeFinished includes in its result log. The finish handler also posts
 * RechargeEvents on EventBus and, for non-zero codes, sends an order status update. initSdk
 * configures the SDK globally.
 */
package com.m4399.renvania.live;

import android.app.Activity;
import android.content.Context;

import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabApp;
import cn.m4399.giab.api.GiabCallback;
import cn.m4399.giab.api.GiabConfig;
import cn.m4399.giab.api.GiabOrder;
import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.api.GiabUser;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.controllers.recharge.OrderCreator;
import com.m4399.renvania.dataprovider.recharge.EmptyProvider;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.util.UserUtil;
import com.renvania.media.live.player.event.RechargeEvent;

import org.greenrobot.eventbus.EventBus;

public class RechargeManager implements GiabCallback, OrderCreator.RechargeListener {


    /**
     * Title, activity id and pay type name live in this shared singleton, so a payment started
     * before the previous one finished overwrites the values the earlier result is logged with.
     */
    private static RechargeManager instance;

    private String lastMessage;
    private String rechargeTitle;
    private int activityId;
    private EmptyProvider orderUpdater = new EmptyProvider();

    private RechargeManager() {
    }

    public static RechargeManager getInstance() {
        // Locking on the class object makes concurrent first calls create only one instance.
        synchronized (RechargeManager.class) {
            if (instance == null) {
                instance = new RechargeManager();
            }
        }
        return instance;
    }

    public static void initSdk(Context context) {
        Giab.init(
                new GiabConfig()
                        .appContext(context)
                        .ignoreSslError(false)
                        .showPayProtocol(false)
                        .theme(1)
                        .debuggable(false));
    }


    @Override
    public void onRechargeFinished(GiabResult result, GiabOrder order) {
        // Code 0 posts RechargeEvent(1) and logs success; code 1 marks the order with status 2;
        // any other code marks it with status 3 and logs that code. Every branch logs
        // order.money() through StatLogger.
        switch (result.getCode()) {
            case 0:
                EventBus.getDefault().post(new RechargeEvent(1));
                StatLogger.logDownload(UserUtil.getUserId(), order.money(), rechargeTitle, activityId, lastMessage, true, 0);
                break;
            case 1:
                updateOrderStatus(order.mark(), 2);
                StatLogger.logDownload(UserUtil.getUserId(), order.money(), rechargeTitle, activityId, lastMessage, false, 1);
                break;
            default:
                updateOrderStatus(order.mark(), 3);
                StatLogger.logDownload(UserUtil.getUserId(), order.money(), rechargeTitle, activityId, lastMessage, false, result.getCode());
                break;
        }
        // Posted after every outcome, including success, so listeners receive RechargeEvent(0)
        // last.
        EventBus.getDefault().post(new RechargeEvent(0));
    }

    public void startRecharge(Context context) {
        rechargeTitle = "示例应用";
        startPayment(context, new OrderCreator(), 10, true);
    }

    public void startActivityRecharge(Context context, final int activityId) {
        // Uses a fixed amount of 10 in release mode.
        startRechargeWithAmount(context, activityId, 10);
    }

    public void startRechargeWithAmount(Context context, final int activityId, int mount) {
        startActivityRechargeFull(context, activityId, mount, true);
    }

    public void startActivityRechargeFull(Context context, final int activityId, int mount, boolean releaseMode) {
        rechargeTitle = "活动";
        // activityId keeps this value for later payments too: startRecharge and the title methods
        // don't reset it, so their logs carry the last activity id.
        this.activityId = activityId;
        startPayment(context, new OrderCreator(activityId), mount, releaseMode);
    }

    public void startRechargeWithTitle(Context context, int amount, String title) {
        startRechargeWithTitleFull(context, amount, title, true);
    }

    public void startRechargeWithTitleFull(Context context, int amount, String title, boolean releaseMode) {
        rechargeTitle = title;
        startPayment(context, new OrderCreator(), amount, releaseMode);
    }

    private void startPayment(Context context, OrderCreator order, int amount, boolean releaseMode) {
        // Cleared so a pay type name from an earlier payment is not logged for this one;
        // onPayTypeSelected fills it in.
        lastMessage = "";
        order.setPaymentListener(this);
        // releaseMode true selects mode 0 and false selects mode 1. An amount of 0 or less becomes
        // 10, so -5 charges 10, but logTask below still logs the amount as passed. context is cast
        // to Activity, so callers must pass an Activity.
        new Giab()
                .mode(releaseMode ? 0 : 1)
                .app(new GiabApp()
                        .union("YOUR_UNION_ID")
                        .key("")
                        .name("示例应用"))
                .user(new GiabUser(
                        UserUtil.getUserId(),
                        UserUtil.getUserInfo().getUserName(),
                        UserUtil.getUserInfo().getToken())
                        .nick(UserUtil.getUserInfo().getUserNick()))
                .order(new GiabOrder(amount > 0 ? amount : 10)
                        .passthrough("{aaa:bbb}"))
                .mark(order)
                .callback(this)
                .start((Activity) context);

        StatLogger.onAppResume(context);
        StatLogger.logTask(UserUtil.getUserId(), amount, rechargeTitle, activityId);
    }

    private void updateOrderStatus(String marker, int status) {
        // Orders without a mark are skipped and no request is sent.
        if (marker == null || marker.isEmpty()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("order_id", marker);
        params.put("status", status);
        orderUpdater.request("pay-orderUpdate.html", 1, params);
    }

    @Override
    public void onPayTypeSelected(int type, String name) {
        lastMessage = name;
        StatLogger.logShare(UserUtil.getUserId(), type, name, rechargeTitle, activityId);
    }
}
