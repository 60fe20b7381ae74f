/*
 * Runs the Youbi payment channel, where the order is settled by an exchange request rather than a
 * separate transaction step. payByChannel starts an ExchangeTask that posts the order parameters
 * with ac=exchange, follows the Location header of the answer and scrapes key-value pairs from the
 * returned page. Back on the main thread, those pairs go through the parser from
 * createResultParser, which yields a paid or pending status. A 400 result shows a captcha and
 * repeats the whole call. checkAvailable refuses the channel when the Youbi balance is below the
 * order money.
 */
package cn.m4399.giab.channel.pay;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.m4399.giab.R;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.GiabPrefs;
import cn.m4399.giab.order.OrderCaptcha;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.order.PayRequester;
import cn.m4399.giab.order.ResultParser;
import cn.m4399.giab.order.status.OrderStatus;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.JsonValidator;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.HttpResponse2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Youbi channel need exchange before formal transaction.
 *
 */
class YoubiChannel extends PayChannel {
    /**
     * Runs the exchange on a pool thread and hands the result to the callback from onPostExecute,
     * on the main thread. As a static nested class it holds no implicit reference to the channel,
     * so it gets everything it needs through the constructor.
     */
    private static class ExchangeTask extends AsyncTask<Void, Void, InternalResult<JSONObject>> {
        private final PayParams order;
        private final ResultCallback<JSONObject> callback;

        public ExchangeTask(PayParams order, ResultCallback<JSONObject> callback) {
            this.order = order;
            this.callback = callback;
        }

        /**
         * Reads only the first line containing sdkResultJson: the text between its first '{' and
         * the next '}' is split on commas, then each piece on colons. The result always starts
         * with an empty msg entry. If no line matches, only that entry comes back as SUCCESS, and
         * payByChannel then fails for the missing ordernum. Null text, or a matching line with no
         * '{', ends in the code-3 parse failure.
         */
        private InternalResult<JSONObject> parseExchangeResult(String text) {
            // 从返回文本中 sdkResultJson 所在行解析键值对
            if (text != null) {
                String[] rawLines = text.split("\n");
                try {
                    JSONObject exchangeResult = new JSONObject();
                    exchangeResult.putOpt("msg", "");
                    for (String line : rawLines) {
                        if (line.contains("sdkResultJson")) {
                            // Example: 'x sdkResultJson={stat:success,order_stat:1,ordernum:77}'
                            // becomes 'stat:success,order_stat:1,ordernum:77', which gives three
                            // entries whose values stay strings, as the parser's string cases
                            // expect.
                            line = line.split("\\{")[1].split("\\}")[0];
                            for (String kv : line.split(",")) {
                                String[] pair = kv.split(":");
                                // Pieces without exactly one colon are dropped, such as an empty
                                // piece or a value that contains ':'.
                                if (pair.length == 2) {
                                    exchangeResult.putOpt(pair[0], pair[1]);
                                }
                            }
                            break;
                        }
                    }

                    return new InternalResult<>(InternalResult.SUCCESS, exchangeResult);
                } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            return new InternalResult<>(3, false,
                    R.string.status_failed_details_parse_data);
        }

        @Override
        protected InternalResult<JSONObject> doInBackground(Void... params) {
            Map<String, String> post = PayRequester.buildParams(order);
            // The put replaces any ac value that buildParams set.
            post.put("ac", "exchange");
            HttpResponse2 exchangeResponse = HttpRequest.post()
                    .setUrl("https://pay.example/sdk_pay_notify.php")
                    .addBody(post)
                    .execute();

            // A JSON body whose stat is request_unusual becomes code 400, which payByChannel
            // answers with a captcha and a retry.
            if (hasUnusualStatus(exchangeResponse)) {
                return new InternalResult<>(400, false, "UNUSUAL");
            }

            // The page at the Location header is fetched with a GET, and its body, not the URL, is
            // parsed; the variable is reused to hold that body. Without a Location header the
            // result is the code-3 parse failure.
            String checkResultUrl = exchangeResponse.getHeaders().get("Location");
            if (!TextUtils.isEmpty(checkResultUrl)) {
                exchangeResponse = HttpRequest.get2().setUrl(checkResultUrl).execute();
                checkResultUrl = exchangeResponse.getText();
                Logger.debugObject(checkResultUrl);

                return parseExchangeResult(checkResultUrl);
            }

            return new InternalResult<>(3, false,
                    R.string.status_failed_details_parse_data);
        }

        @Override
        protected void onPostExecute(InternalResult<JSONObject> result) {
            deliverResult(result);
        }

        protected void deliverResult(InternalResult<JSONObject> result) {
            callback.onResult(result);
        }

        private boolean hasUnusualStatus(HttpResponse2 exchangeResponse) {
            JSONObject json = exchangeResponse.toJson();

            return null != json && "request_unusual".equals(json.optString("stat"));
        }
    }


    @Override
    protected ResultParser createResultParser() {
        return new ResultParser() {
            @Override
            public InternalResult<Void> parse(@NonNull JSONObject data) {
                // Only stat 'success' together with order_stat '1' counts as paid (code 0) and
                // stores ordernum as the pay extra. Every other case falls through both switches
                // to code 2, meaning the order must be polled. This includes a missing stat, read
                // as 'error', and a missing order_stat, read as '0'.
                switch (data.optString("stat", "error")) {
                    case "success":
                        switch (data.optString("order_stat", "0")) {
                            case "1":
                                getOrder().setPayExtra(data.optString("ordernum"));
                                return new InternalResult<>(0, true,
                                        R.string.status_success_details);
                            default:
                                // 等待轮询
                        }
                    default:
                }

                return new InternalResult<>(2, true,
                        R.string.status_processing_details_need_inquiry);
            }
        };
    }

    @Override
    protected void payByChannel(final FragmentActivity activity, final PayParams params,
            final ResultCallback<OrderStatus> callback) {
        new ExchangeTask(params, new ResultCallback<JSONObject>() {
            @Override
            public void onResult(InternalResult<JSONObject> response) {
                OrderStatus status = getOrderStatus().setStatus(response.getCode())
                        .setDetails(response.message());
                if (response.isSuccess()) {
                    JSONObject jsonResult = response.getData();
                    // Without ordernum the call fails with code 3, even though the task itself
                    // reported success.
                    if (jsonResult.has("ordernum")) {
                        InternalResult<Void> result = createResultParser().parse(jsonResult);
                        callback.onResult(new InternalResult<>(result,
                                getOrderStatus().setStatus(result.getCode())
                                        .setDetails(result.message())));

                        // The channel is remembered as the latest only after an exchange that
                        // returned an order number, whatever the parsed status.
                        GiabPrefs.setLatestChannel(getOrder().payType);
                    } else {
                        String errMsg = ResourceHelper.getString(
                                R.string.impl_youbi_exchange_error_data_miss);
                        callback.onResult(new InternalResult<>(3, false,
                                errMsg, status.setDetails(errMsg)));
                    }

                    // Refresh youbi balance
                    GiabSdk.getInstance().fetchBalance(new ResultCallback<Double>() {
                        @Override
                        public void onResult(InternalResult<Double> result) {
                            Logger.verbose("Refresh youbi: %s", result);
                        }
                    }, true);
                } else if (response.getCode() == 400) {
                    // Captcha for unusual 400
                    new OrderCaptcha(activity) {
                        @Override
                        protected void onCaptchaResult(int result) {
                            // Captcha result 1 ends the payment with code 1. Any other result runs
                            // payByChannel again with the same arguments, so each new 400 brings
                            // another captcha.
                            if (result == 1) {
                                callback.onResult(new InternalResult<>(
                                        1, false,
                                        R.string.captcha_msg_validate_evaded));
                            } else {
                                payByChannel(activity, params, callback);
                            }
                        }
                    }.show();
                } else {
                    callback.onResult(new InternalResult<>(response, status));
                }

                // Runs after every branch, including the captcha one, so the progress indicator is
                // dismissed before the captcha result is known.
                dismissProgress();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected boolean isValidOrder(JSONObject order) {
        return new JsonValidator().addNotEmpty("order").validate(order);
    }

    @Override
    protected InternalResult<Void> checkAvailable(String channel) {
        // The balance check comes before the base checks, so an order above the Youbi balance is
        // refused with code 3 without consulting them.
        if (GiabSdk.getInstance().getYoubiBalance() < getOrder().money) {
            return new InternalResult<>(3, false,
                    R.string.impl_youbi_not_affordable);
        }

        return super.checkAvailable(channel);
    }

    @Override
    protected void startPay(FragmentActivity activity, JSONObject order,
            ResultCallback<Void> callback) {
        // Only logs: this channel charges during payByChannel's exchange, so there is nothing
        // further to start.
        Logger.debugObject("Youbi transaction integrated in Post Order Transaction...");
    }
}
