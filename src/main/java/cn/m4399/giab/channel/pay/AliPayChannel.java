/*
 * Runs a payment through the AliPay SDK. startPay joins the server's params with the URL-encoded
 * sign, calls PayTask.pay on a new thread and posts the raw result string to a Handler made on the
 * calling thread. The handler checks that the activity is still alive, turns the string into an
 * InternalResult with parseAliPayResult, records it on the shared order status and then calls
 * onComplete. The createResultParser parser is used for later server inquiries; it needs stat
 * "success" and upstat 1 before it reads order_stat.
 */
package cn.m4399.giab.channel.pay;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import cn.m4399.giab.R;
import cn.m4399.giab.main.GiabActivity;
import cn.m4399.giab.order.ResultParser;
import cn.m4399.giab.support.Checks;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.JsonValidator;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.security.UrlEncodeUtil;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

class AliPayChannel extends PayChannel {

    /**
     * The what value of the message posted from the pay thread; the handler ignores every other
     * what value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Splits the SDK result on semicolons and takes the number between the braces of the part that
     * starts with resultStatus. For example, "resultStatus={6001};memo={}" gives 6001, which maps
     * to code 1 with the cancelled text. If no part matches, the status stays 0 and falls through
     * to the processing result.
     */
    private InternalResult<Void> parseAliPayResult(String result) {
        String[] params = result.split(";");
        int resultStatus = 0;
        for (String param : params) {
            if (param.startsWith("resultStatus")) {
                String status = param.substring(param.indexOf("{") + 1, param.lastIndexOf("}"));
                resultStatus = Integer.parseInt(status);
            }
        }
        switch (resultStatus) {
            case 9000:
                return new InternalResult<>(0, true, R.string.status_success_details);
            // 8000 breaks out of the switch on purpose. Like any unlisted code, it ends as code 2
            // with success true, so the order must be confirmed by inquiry.
            case 8000:
                // Do nothing.
                break;
            case 6001:
                return new InternalResult<>(1, false, R.string.status_cancelled_details);
            case 6002:
                return new InternalResult<>(3, false, R.string.impl_alipay_network_error);
            case 4000:
                // AliPay internal error.
                return new InternalResult<>(3, false, R.string.impl_alipay_system_abnormal);
            case 4001:
                return new InternalResult<>(3, false, R.string.status_failed_details_parse_data);
        }
        // Result unknown, do next inquiry.
        return new InternalResult<>(2, true, R.string.status_processing_details_need_inquiry);
    }

    @Override
    protected ResultParser createResultParser() {
        return new ResultParser() {
            @Override
            public InternalResult<Void> parse(@NonNull JSONObject json) {
                // A missing stat reads as "error" and a missing upstat as 0, so an incomplete
                // reply becomes the processing result rather than a failure.
                final String stat = json.optString("stat", "error");
                final int upstat = json.optInt("upstat", 0);
                if ("success".equals(stat) && 1 == upstat) {
                    final String orderStatus = json.optString("order_stat", "0");
                    if ("1".equals(orderStatus)) {
                        return new InternalResult<>(0, true,
                                R.string.status_success_details);
                    } else {
                        // An order_stat other than "1" is a failure. The server's msg is used when
                        // present, and the unknown-failure text otherwise.
                        final String details = json.optString("msg", SdkEnvironment
                                .appContext().getString(R.string.status_failed_details_unknown));
                        return new InternalResult<>(3, false, details);
                    }
                }
                return new InternalResult<>(2, true,
                        R.string.status_processing_details_need_inquiry);
            }
        };
    }

    @Override
    protected boolean isValidOrder(JSONObject json) {
        // Requires params, which startPay joins with the sign, and order, which the base class
        // stores as payExtra before startPay runs.
        return new JsonValidator().addNotEmpty("params").addNotEmpty("order").validate(json);
    }

    @Override
    protected void startPay(final FragmentActivity activity, JSONObject json, final ResultCallback<Void> onComplete) {
        // The progress dialog is closed before the SDK takes over; dismissProgress does nothing if
        // the dialog is already gone.
        dismissProgress();

        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // The pay call can block for a long time. If the activity died meanwhile,
                        // the result is dropped and onComplete is never called.
                        if (!Checks.isActivityAlive(activity)) {
                            Logger.error("After AliPay callback, %s is not valid. WHY?",
                                    GiabActivity.class.getName());
                            return false;
                        }
                        final InternalResult<Void> paid = parseAliPayResult((String) msg.obj);
                        // The status is written before onComplete because the base class callback
                        // reads getOrderStatus to build the caller's result.
                        getOrderStatus().setStatus(paid.getCode()).setDetails(paid.message());
                        onComplete.onResult(paid);
                        break;
                    }
                }
                return false;
            }
        });
        // Appends the URL-encoded sign and a fixed RSA sign_type to params, each value wrapped in
        // double quotes.
        final String payInfo = json.optString("params") + "&sign=\""
                + UrlEncodeUtil.urlEncode(json.optString("sign"))
                + "\"&sign_type=\"RSA\"";
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // PayTask.pay blocks until the user finishes, which is why it runs on its own
                // thread.
                String result = payTask.pay(payInfo, true);
                Logger.verbose("AliPay result: %s", result);
                // The result goes back through the handler so that parsing and the callbacks run
                // on the thread that created it.
                handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
