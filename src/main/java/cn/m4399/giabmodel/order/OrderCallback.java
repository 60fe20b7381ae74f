/*
 * Receives the OrderRequest result for one Order and forwards it to that order's current listener.
 * A success is passed through only when parseOrder finds a serial, otherwise code 21 is reported
 * instead. Code 259 triggers a retry after 200 ms on the order's main-thread handler while the pay
 * channel is available, and every other failure is forwarded unchanged.
 */
package cn.m4399.giabmodel.order;

import android.app.Activity;

import cn.m4399.api.GiabCore;
import cn.m4399.api.PayRequest;
import cn.m4399.giabmodel.Result;
import cn.m4399.giabmodel.res.SDKResource;

import core.util.log.Logger;

import org.json.JSONObject;

/*package*/ class OrderCallback implements PayRequest {
    final Activity activity;
    final Order order;

    OrderCallback(Order order, Activity activity) {
        this.order = order;
        this.activity = activity;
    }

    @Override
    public void onProgress(String message, int progress) {
    }

    @Override
    public void onResult(Result result) {
        Logger.debug("=======================>: %s", result);
        if (result.isSuccess()) {
            // Null data makes parseOrder return false, which turns a success into the code 21
            // result.
            JSONObject data = (JSONObject) result.getData();
            if (order.parseOrder(data)) {
                order.listener.onResult(result);
            } else {
                Result r = new Result(21, false,
                        SDKResource.m4399_giabmodel_iab_network_error);
                order.listener.onResult(r);
            }
        } else if (result.getCode() == 259) {
            // A retry runs the whole requestOrder flow again, including a fresh mark.
            if (GiabCore.getInstance().getPayChannel().isAvailable()) {
                // Retry the order after a short delay.
                order.handler.postDelayed(new RetryTask(this), 200);
            } else {
                order.listener.onResult(result);
            }
        } else {
            order.listener.onResult(result);
        }
    }
}
