/*
 * Creates payment orders for the Giab payment flow. asyncCreate signs the chosen amount and
 * channel and posts them to the order endpoint through an OrderIdProvider. The callback set up in
 * initProvider then turns the server's response code into a GiabResult for the listener passed to
 * asyncCreate. That listener is kept in a field the callback reads when the answer arrives, so a
 * second asyncCreate before the first answer sends both answers to the newer listener. The no-arg
 * constructor tags orders with source "renvania"; the other tags them "huodong" and adds the
 * activity id.
 */
package com.m4399.renvania.controllers.recharge;

import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.spi.GiabMarker;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.recharge.OrderIdProvider;
import com.m4399.renvania.manager.UdidManager;
import com.m4399.renvania.util.Md5Util;
import com.m4399.renvania.util.UnbindAuthUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderCreator implements GiabMarker {

    /**
     * Server code for a created order; it is the only case whose result is marked successful and
     * carries the order id.
     */
    private static final int CODE_OK = 100;

    private static final int CODE_UNAUTHORIZED = 401;
    private static final int CODE_NEED_LOGIN = 103;
    private static final int CODE_BAD_REQUEST = 400;
    private static final int CODE_ACTIVITY_REQUIRED = 123;

    private static final int CODE_PAY_ERROR = 402;
    private static final int CODE_FORBIDDEN = 403;
    private static final int CODE_NOT_FOUND = 404;
    private static final int CODE_PAY_LIMIT = 405;

    private static final int CODE_PENDING = 406;
    private static final int CODE_PROCESSING = 407;
    private static final int CODE_TIMEOUT = 408;
    private static final int CODE_CONFLICT = 409;

    /**
     * One provider per instance, built by either constructor; its callback reads the provider's
     * code, message and order id after each response.
     */
    private OrderIdProvider provider;
    /**
     * Set on every asyncCreate before the request goes out, and read by the provider callback, so
     * it is in place before any response arrives.
     */
    private OnMarkCreatedListener paymentListener;
    private RechargeListener listener;

    /**
     * Either "renvania" or "huodong"; it decides source_type and whether source_tid is sent.
     */
    private String source;
    /**
     * Sent only when source is "huodong"; it stays 0 after the no-arg constructor.
     */
    private int activityId;

    public OrderCreator() {
        source = "renvania";
        initProvider();
    }

    public OrderCreator(int activityId) {
        source = "huodong";
        this.activityId = activityId;
        initProvider();
    }

    /**
     * Reads pay_money and pay_type from the Giab params, adds the device udid, a timestamp and a
     * signature, and sends the request. The result reaches the listener later through the provider
     * callback.
     */
    @Override
    public void asyncCreate(Map<String, String> params, OnMarkCreatedListener listener) {
        paymentListener = listener;

        RequestParams requestParams = new RequestParams();
        requestParams.put("udid", UdidManager.getInstance().getUdid());

        String money = params.get("pay_money");
        String channel = params.get("pay_type");
        // Seconds since the epoch; for example 5,999 ms becomes 5 because integer division drops
        // the fraction.
        long dateline = System.currentTimeMillis() / 1000;
        // The MD5 input is channel, dateline, money and a fixed suffix joined in that order. With
        // channel "2", dateline 5 and money "10" the hashed text starts with "2510", and changing
        // the order or any value changes the hash.
        String sign = Md5Util.md5(channel + dateline + money + "YOUR_SIGN_SALT");

        requestParams.put("money", money);
        requestParams.put("channel", channel);
        requestParams.put("dateline", dateline);
        requestParams.put("sign", sign);
        requestParams.put("source_type", source);
        if ("huodong".equals(source)) {
            requestParams.put("source_tid", activityId);
        }

        // Asynchronous; the outcome arrives through the callback built in initProvider.
        provider.request("pay-orderCreate.html", 1, requestParams);
        // Runs as soon as the request is issued, not once the order exists. Integer.parseInt
        // throws NumberFormatException if pay_money is null or not a whole number such as "6.5".
        if (this.listener != null) {
            this.listener.onPayTypeSelected(Integer.parseInt(money), channel);
        }
    }

    /**
     * Builds a new map with the same two fixed entries on every call, whatever activityId holds.
     */
    @Override
    public Map getExtraData() {
        Map<String, String> extraData = new HashMap<>();
        extraData.put("activity_type", "SprintFestival"); // 活动类型
        extraData.put("activity_id", "10000");            // 活动id
        return extraData;
    }

    private void initProvider() {
        provider = new OrderIdProvider();
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status,
                                JSONObject extras) {
                // Any transport failure becomes result code 188 with an empty order id.
                GiabResult result = new GiabResult(188, false, "当前网络不给力，请检查您的网络");
                paymentListener.onCreated(result, "");
            }

            @Override
            public void onSuccess() {
                int code = provider.getCode();
                // Maps server codes to Giab codes: 100 gives 0 with the order id; 123, 401,
                // 406–408 and 103 give 21; 403 gives 22; 400 gives 23; 405 gives 19. Any other
                // code reaches default and also gets 21. Every failure passes an empty order id.
                switch (code) {
                    case CODE_OK:
                        GiabResult result = new GiabResult(0, true,
                                provider.getMessage());
                        paymentListener.onCreated(result, provider.getOrderId());
                        break;
                    case CODE_ACTIVITY_REQUIRED:
                        // 回调失败后在当前页面弹出提示对话框
                        result = new GiabResult(21, false, provider.getMessage());
                        paymentListener.onCreated(result, "");
                        // The failure result is reported first either way; the dialog appears only
                        // if the application context and its current activity both exist.
                        if (null != RenvaNiaApplication.getContext() &&
                                null != ((RenvaNiaApplication) RenvaNiaApplication.getContext()).getCurActivity()) {

                            UnbindAuthUtil.showUnbindAuthDialog(((RenvaNiaApplication) RenvaNiaApplication.getContext()).getCurActivity(),
                                    provider.getMessage(), provider.getResult());
                        }
                        break;
                    // This case has no statements, so 401 falls through to the branch for 406–408.
                    case CODE_UNAUTHORIZED:

                    case CODE_PENDING:
                    case CODE_PROCESSING:
                    case CODE_TIMEOUT:
                        result = new GiabResult(21, false, provider.getMessage());
                        paymentListener.onCreated(result, "");
                        break;
                    case CODE_NEED_LOGIN:
                        result = new GiabResult(21, false, provider.getMessage());
                        paymentListener.onCreated(result, "");
                        break;
                    case CODE_FORBIDDEN:
                        result = new GiabResult(22, false, provider.getMessage());
                        paymentListener.onCreated(result, "");
                        break;
                    case CODE_BAD_REQUEST:
                        result = new GiabResult(23, false, provider.getMessage());
                        paymentListener.onCreated(result, "");
                        break;
                    case CODE_PAY_LIMIT:
                        result = new GiabResult(19, false, provider.getMessage());
                        paymentListener.onCreated(result, "");
                        break;
                    default:
                        result = new GiabResult(21, false, provider.getMessage());
                        paymentListener.onCreated(result, "");
                        break;
                }
            }
        });
    }

    /**
     * This sets the RechargeListener told about the selected amount and channel, not the Giab
     * listener, which only asyncCreate sets.
     */
    public void setPaymentListener(RechargeListener listener) {
        this.listener = listener;
    }

    public interface RechargeListener {

        void onPayTypeSelected(int money, String payType);
    }

}
