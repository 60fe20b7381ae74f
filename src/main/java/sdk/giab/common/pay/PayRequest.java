package sdk.giab.common.pay;

import android.app.Activity;

import cn.m4399.giab.model.order.Order;

import lib.giab.core.callback.PayCallback;

/**
 * A payment a page asks for: the order, paid from the activity, its progress and result going to
 * the callback.
 */
public final class PayRequest {
    private final Activity activity;
    private final Order order;
    private final PayCallback callback;

    public PayRequest(Activity activity, Order order, PayCallback callback) {
        this.activity = activity;
        this.order = order;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public Order getOrder() {
        return order;
    }

    public PayCallback getCallback() {
        return callback;
    }
}
