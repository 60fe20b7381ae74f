/*
 * Base class for payment channels; a channel is picked by pay type string from a fixed table and
 * created through FragmentFactory. pay checks the current order, shows a progress dialog and asks
 * the marker for a mark. payByChannel then sends the order to the server, checks the reply and
 * hands it to the subclass's startPay. The order, user and status live in the RechargeManager
 * singleton, so the base class builds the caller's result from the shared status rather than from
 * the subclass's result. Channels that open another app set appLaunched and launchTime, and resume
 * later polls the notify URL through OrderInquiry with the subclass's parser.
 */
package cn.m4399.giab.channel.pay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.giab.R;
import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.channel.config.PayConfig;
import cn.m4399.giab.component.dialog.ProgressDialog;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.GiabPrefs;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.main.RechargeMarker;
import cn.m4399.giab.order.OrderInquiry;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.order.PayRequester;
import cn.m4399.giab.order.ResultParser;
import cn.m4399.giab.order.status.OrderStatus;
import cn.m4399.giab.spi.GiabMarker;
import cn.m4399.giab.support.FragmentFactory;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.JsonValidator;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.ToastHelper;
import cn.m4399.giab.support.network.JsonResultHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Interfaces to pay by payment channels.
 */
public abstract class PayChannel {
    /**
     * Maps pay type strings to implementation classes; an unlisted type looks up null.
     */
    private static final Map<String, Class<? extends PayChannel>> channelTypes = new HashMap<>();

    static {
        channelTypes.put("77", AliPayChannel.class);
        channelTypes.put("54", WeChatPayChannel.class);
        channelTypes.put("39", QqPayChannel.class);
        channelTypes.put("222", CardPayChannel.class);
        channelTypes.put("0", YoubiChannel.class);
    }

    // Progress indicator.
    private ProgressDialog progressDialog;

    // True if the third app launched.
    protected volatile boolean appLaunched;
    /**
     * Wall-clock time in milliseconds when the third app was started; resume subtracts it from the
     * current time.
     */
    protected long launchTime;

    /**
     * Set when the first resume inquiry starts and never cleared here, so later resumes on the
     * same instance do nothing.
     */
    private boolean inquiring;

    /**
     * Checks run in this order: user, order fields, channel availability. The first failure is
     * returned, and code 30 marks an invalid user, which pay passes on to RechargeManager.
     */
    private InternalResult<Void> validateOrder(PayParams order) {
        if (getGiab().user().isNull()) {
            return new InternalResult<>(30, false, R.string.error_user_invalid);
        }

        InternalResult<Void> orderResult = checkOrder(order);
        if (!orderResult.isSuccess()) {
            return orderResult;
        }

        InternalResult<Void> checkResult = checkAvailable(order.payType);
        if (!checkResult.isSuccess()) {
            return checkResult;
        }

        return InternalResult.SUCCESS;
    }

    public static PayChannel createChannel(String payType) {
        return FragmentFactory.newInstance(channelTypes.get(payType));
    }

    /**
     * Builds the inquiry URL with ac=display and the server order id from payExtra. The URL is
     * only meaningful after payByChannel has stored payExtra.
     */
    protected final String buildNotifyUrl() {
        return String.format(Locale.US, "%s?ac=display&porder=%s",
                "https://pay.my.vendor.example/sdk_pay_notify.php", getOrder().payExtra);
    }

    /**
     * Clears the reference after dismissing, so later calls do nothing.
     */
    protected final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Gets Giab.
     *
     * @return {@link Giab} used in the pay cycle
     */
    protected Giab getGiab() {
        return RechargeManager.getInstance().getGiab();
    }

    /**
     * Gets the current order.
     *
     * @return {@link PayParams} in the pay cycle
     */
    protected PayParams getOrder() {
        return RechargeManager.getInstance().getRechargeOrder();
    }

    /**
     * Gets the current status.
     *
     * @return {@link OrderStatus} of current order
     */
    protected OrderStatus getOrderStatus() {
        return RechargeManager.getInstance().getOrderStatus();
    }

    /**
     * Validates a json with keys.
     *
     * @param json The object to validate
     */
    protected boolean isValidOrder(JSONObject json) {
        // By default requires non-empty order and url; AliPayChannel overrides this to require
        // params instead of url.
        return new JsonValidator().addNotEmpty("order").addNotEmpty("url").validate(json);
    }

    /**
     * Hook for order-field checks; the default accepts every order.
     */
    protected InternalResult<Void> checkOrder(PayParams order) {
        return InternalResult.SUCCESS;
    }

    /**
     * Hook for checking that the channel's app is present; the default accepts every channel.
     */
    protected InternalResult<Void> checkAvailable(String channel) {
        return InternalResult.SUCCESS;
    }

    protected PayConfig getChannelConfig() {
        return GiabSdk.getInstance().getPayConfig();
    }

    /**
     * Creates or finds a parser to parse JSON results.
     *
     * @return The parser concrete instance of PayChannel
     */
    protected abstract ResultParser createResultParser();

    /**
     * Handles to start the third app.
     *
     * @param activity    Used to launch the third app and validate it
     * @param jsonData   Object with the info to start the third app
     * @param onComplete Complete callback
     */
    protected abstract void startPay(FragmentActivity activity, JSONObject jsonData,
                                     ResultCallback<Void> onComplete);

    /**
     * Pays with given request.
     * <p>
     *
     * @param activity     the parent to pay
     * @param onResponding handle the results
     */
    public void pay(final FragmentActivity activity,
                    final ResultCallback<OrderStatus> onResponding) {
        final PayParams currentOrder = getOrder();

        final InternalResult<Void> orderResult = validateOrder(currentOrder);
        if (!orderResult.isSuccess()) {
            // Validation failures only show a toast. onResponding is not called and no dialog has
            // been shown yet.
            ToastHelper.showToast(orderResult.message());
            if (orderResult.getCode() == 30) {
                RechargeManager.getInstance().notifyUserInvalid();
            }
            return;
        }

        // The dialog is shown only after validation passes; later failure and completion paths
        // close it through dismissProgress.
        progressDialog = ProgressDialog.createAndShow(activity);

        requestMark(currentOrder, new GiabMarker.OnMarkCreatedListener() {
            @Override
            public void onCreated(GiabResult result, String mark) {
                if (!result.isSuccess()) {
                    notifyFailure(result.getMessage(), onResponding);
                    return;
                }

                // Even a successful marker result is rejected when the mark fails RechargeMarker
                // validation.
                final GiabResult validation = RechargeMarker.validateMark(mark);
                if (!validation.isSuccess()) {
                    notifyFailure(validation.getMessage(), onResponding);
                    return;
                }

                // The mark is stored on the order before payByChannel sends it.
                getOrder().setMark(mark);
                payByChannel(activity, currentOrder, onResponding);
            }
        });
    }

    private void requestMark(PayParams order, GiabMarker.OnMarkCreatedListener callback) {
        final RechargeMarker marker = RechargeManager.getInstance().getMarker();
        final Map<String, String> payInfo = marker.getExtraData();
        // 从外部传入的额外参数
        final Map<String, String> additionalData = new HashMap<>(payInfo);
        // The marker's extra data is copied into a new map, so adding pay_type and pay_money
        // leaves the marker's own map unchanged.
        additionalData.put("pay_type", order.payType);
        additionalData.put("pay_money", String.valueOf(order.money));
        Logger.debugObject("++++++++++++++++++++: Request mark: " + additionalData);
        marker.asyncCreate(additionalData, callback);
    }

    protected void payByChannel(final FragmentActivity activity, final PayParams payOrder,
                              final ResultCallback<OrderStatus> onResponding) {
        PayRequester requester = new PayRequester();
        requester.send(activity, payOrder, new ResultCallback<JsonResultHandler>() {
            @Override
            public void onResult(InternalResult<JsonResultHandler> result) {
                if (!result.isSuccess()) {
                    // Code 256 only closes the dialog and calls no callback; any other failure
                    // goes through notifyFailure.
                    if (result.getCode() == 256) {
                        dismissProgress();
                    } else {
                        notifyFailure(result.message(), onResponding);
                    }
                    return;
                }

                final JSONObject json = result.getData().getJson();
                if (!isValidOrder(json)) {
                    notifyFailure(ResourceHelper.getString(R.string.status_failed_details_parse_data), onResponding);
                    return;
                }
                // The server order id is saved as payExtra before startPay, because buildNotifyUrl
                // needs it for later inquiries.
                payOrder.setPayExtra(json.optString("order"));

                startPay(activity, json, new ResultCallback<Void>() {
                    @Override
                    public void onResult(InternalResult<Void> ignored) {
                        final OrderStatus status = getOrderStatus();
                        if (status.isSuccessOrProcessing()) {
                            GiabPrefs.setLatestChannel(getOrder().payType);
                        }

                        onResponding.onResult(new InternalResult<>(status.status,
                                status.isSuccessOrProcessing(), status.subject, status));
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Forces status 3 with the given message and returns a generic failure result that carries the
     * status.
     */
    private void notifyFailure(String message, ResultCallback<OrderStatus> onResponding) {
        dismissProgress();

        final OrderStatus status = getOrderStatus();
        status.setStatus(3)
                .setDetails(message);
        onResponding.onResult(new InternalResult<>(InternalResult.FAILURE, status));
    }

    public void resume(final ResultCallback<Void> onComplete) {
        // 刚才打开第三方应用，应该至少有 1s 的间隔
        final long elapsed = System.currentTimeMillis() - launchTime;
        Logger.verbose("======> Resume fragment after 3rd app start: %s", elapsed);
        // Runs only after a channel has launched another app, and only once per instance.
        if (!appLaunched || inquiring) {
            return;
        }
        inquiring = true;
        queryOrder(new ResultCallback<Void>() {
            @Override
            public void onResult(InternalResult<Void> result) {
                // If the app came back within 1000 ms, the inquiry result is thrown away and
                // pending is reported instead. For example, an elapsed time of 600 gives code 2
                // even when the inquiry found success. elapsed was measured before the inquiry
                // started.
                if (elapsed < 1000L) {
                    // 此时没通知，显示个“正在处理”
                    getOrderStatus().setStatus(2)
                            .setDetailsFromRes(R.string.status_processing_details);
                    GiabPrefs.setLatestChannel(getOrder().payType);
                    onComplete.onResult(new InternalResult<Void>(
                            2, true,
                            R.string.status_processing_details));
                } else {
                    getOrderStatus().setStatus(result.getCode()).setDetails(result.message());
                    if (result.isSuccess()) {
                        GiabPrefs.setLatestChannel(getOrder().payType);
                    }
                    onComplete.onResult(result);
                }
                dismissProgress();
            }
        });
    }

    private void queryOrder(ResultCallback<Void> onComplete) {
        String notify = buildNotifyUrl();
        // The polling duration comes from the channel config for the current pay type.
        // OrderInquiry polls the notify URL and parses each reply with a new parser.
        int duration = getChannelConfig().findChannel(getOrder().payType).inquiryDuration;
        new OrderInquiry(duration, notify, createResultParser(), onComplete)
                .poll();
    }
}
