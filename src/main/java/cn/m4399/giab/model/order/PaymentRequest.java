package cn.m4399.giab.model.order;

import android.app.Activity;

import cn.m4399.giab.model.PayResult;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.JsonResultHandler;

import lib.giab.core.callback.PayCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends an order's pay request to the pay server (the one the current version's PayRequester
 * calls). A "success" answer hands its data, which holds the serial, to the callback; any other
 * answer is a failure with the server's message.
 */
class PaymentRequest {
    private static final String URL_PAY = "https://pay.example/sdk_pay_notify.php";

    private final PayCallback callback;

    /**
     * The paying activity is not needed to send the request: the answer goes to the callback.
     */
    PaymentRequest(Activity activity, PayCallback callback) {
        this.callback = callback;
    }

    void submit(Map<String, String> params) {
        HttpRequest.post().setUrl(URL_PAY).addBody(params)
                .send(JsonResultHandler.class, new ResultCallback<JsonResultHandler>() {
                    @Override
                    public void onResult(InternalResult<JsonResultHandler> result) {
                        if (!result.isSuccess()) {
                            callback.onResult(new PayResult(result.getCode(), false, result.message()));
                            return;
                        }
                        JSONObject json = result.getData().getJson();
                        boolean success = "success".equals(json.optString("stat"));
                        callback.onResult(new PayResult(success ? 0 : 3, success, json.optString("msg"), json));
                    }
                });
    }
}
