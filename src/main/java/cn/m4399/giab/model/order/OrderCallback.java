/*
 * Receives the result of submitting an order and forwards it to the order's current callback. A
 * success must carry a serial in its data, otherwise code 21 is reported. Code 259 triggers a
 * retry after 200 ms while the context is available; every other result is forwarded unchanged.
 */
package cn.m4399.giab.model.order;

import android.app.Activity;

import cn.m4399.giab.model.GiabContext;
import cn.m4399.giab.model.PayResult;

import cn.m4399.giab.R;

import lib.giab.core.callback.PayCallback;
import logging.core.Logger;

import org.json.JSONObject;

class OrderCallback implements PayCallback {
    final Order order;
    final Activity activity;

    OrderCallback(Order order, Activity activity) {
        this.order = order;
        this.activity = activity;
    }

    @Override
    public void onProgress(String str, int i) {
    }

    @Override
    public void onResult(PayResult result) {
        PayResult error;
        Logger.debug("=======================>: %s", result);
        if (result.isSuccess()) {
            JSONObject data = (JSONObject) result.getData();
            if (!this.order.parseSerial(data)) {
                // A success without "order" or "ordernum" is reported as a failure.
                error = new PayResult(21, false, R.string.m4399_giabmodel_iab_network_error);
                this.order.callback.onResult(error);
            } else {
                this.order.callback.onResult(result);
            }
        } else if (result.getCode() != 259) {
            this.order.callback.onResult(result);
        } else if (GiabContext.getInstance().isAvailable()) {
            // Retry the order creation shortly while the mark requester is still usable.
            this.order.mainHandler.postDelayed(new RetryTask(this), 200);
        } else {
            this.order.callback.onResult(result);
        }
    }
}
