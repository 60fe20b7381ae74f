package cn.m4399.giab.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.m4399.giab.R;
import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabOrder;
import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.api.GiabUser;
import cn.m4399.giab.channel.ChannelVariant;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.channel.config.PayConfig;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.order.status.OrderStatus;
import cn.m4399.giab.support.Checks;
import cn.m4399.giab.support.Logger;

/**
 * Holds the recharge in progress: the Giab it was started with, its order, its status and its
 * mark. The status becomes the result handed to the host's callback when the recharge page
 * closes.
 */
public final class RechargeManager {
    private static final RechargeManager INSTANCE = new RechargeManager();

    private GiabUser user;
    private Giab giab;
    private PayParams rechargeOrder;
    private OrderStatus orderStatus;
    private RechargeMarker marker;
    private boolean userInvalid;

    private RechargeManager() {
    }

    public static RechargeManager getInstance() {
        return INSTANCE;
    }

    public void onUserLogin(GiabUser user) {
        updateUser(user);
    }

    /**
     * A recharge in progress goes on with the new user, so a logout makes its next payment fail.
     */
    public void updateUser(GiabUser user) {
        this.user = user;
        if (giab != null) {
            giab.user(user);
        }
    }

    /**
     * Opens the recharge page for the order. Until a payment reports otherwise the recharge counts
     * as cancelled.
     */
    public void startRecharge(Activity activity, Giab giab) {
        if (giab.user() == null) {
            giab.user(user);
        }
        Logger.verbose("Start recharge: %s", giab);
        this.giab = giab;
        marker = new RechargeMarker(giab);
        rechargeOrder = new PayParams(giab.order().money());
        orderStatus = new OrderStatus(GiabResult.CANCELLED)
                .setDetailsFromRes(R.string.status_cancelled_details);
        userInvalid = false;
        ThemeHelper.startActivity(activity, new Intent(activity, GiabActivity.class));
    }

    public boolean isReady() {
        return giab != null && GiabSdk.getInstance().getConfig() != null;
    }

    /**
     * Finishes the activity when no recharge is in progress.
     */
    public boolean abortIfNotReady(Activity activity) {
        if (isReady()) {
            return false;
        }
        if (Checks.isActivityAlive(activity)) {
            activity.finish();
        }
        return true;
    }

    public Giab getGiab() {
        return giab;
    }

    public PayParams getRechargeOrder() {
        return rechargeOrder;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public RechargeMarker getMarker() {
        return marker;
    }

    public void onRechargeCancelled() {
        orderStatus.setStatus(GiabResult.CANCELLED).setDetailsFromRes(R.string.status_cancelled_details);
    }

    public void notifyUserInvalid() {
        userInvalid = true;
    }

    /**
     * The channel to open first: the latest one used if it can take this order, else the first
     * one in rank order that can; null when none can.
     */
    public String findAvailableChannel() {
        PayConfig config = GiabSdk.getInstance().getPayConfig();
        ChannelVariant variant = GiabSdk.getInstance().getChannel();
        GiabOrder order = giab.order();
        String latest = GiabPrefs.getLatestChannel();
        String first = null;
        for (PayChannel channel : config.channels) {
            if (!variant.isSupported(config.appUnion, channel.id) || channel.inMtState
                    || !channel.isAvailable(order.money(), giab.supportExcess(), order.hasCommodity())) {
                continue;
            }
            if (channel.id.equals(latest)) {
                return latest;
            }
            if (first == null) {
                first = channel.id;
            }
        }
        return first;
    }

    /**
     * Hands the status to the host's callback once, when the recharge page closes.
     */
    public void finishRecharge() {
        if (giab == null) {
            return;
        }
        int code = userInvalid ? GiabResult.USER_INFO_MISS : orderStatus.status;
        GiabResult result = new GiabResult(code, code == GiabResult.SUCCESS,
                TextUtils.isEmpty(orderStatus.details) ? orderStatus.subject : orderStatus.details);
        Logger.verbose("Recharge finished: %s", result);
        if (giab.callback() != null) {
            giab.callback().onRechargeFinished(result, giab.order());
        }
        giab = null;
    }
}
