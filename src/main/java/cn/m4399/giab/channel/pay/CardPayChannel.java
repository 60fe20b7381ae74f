/*
 * Handles card payments through a web page rather than a third-party app. checkOrder first
 * requires a 16-character card serial and cipher from the order extras. startPay loads the
 * server's url in an AlWebView and reacts to navigations: an "error" or "pay_info_display" URL
 * ends the payment as a failure, while an "ac=display" URL starts a GET of this order's notify
 * URL, whose JSON createResultParser parses. Each outcome is written to the shared order status
 * before onComplete runs, and the web view is then released. resume does nothing, because the page
 * flow already performs the inquiry.
 */
package cn.m4399.giab.channel.pay;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.m4399.giab.R;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.order.ResultParser;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.JsonResultHandler;
import cn.m4399.giab.support.webview.AlWebView;
import cn.m4399.giab.support.webview.UrlInterceptor;
import cn.m4399.giab.support.webview.WebErrorListener;

import org.json.JSONObject;

class CardPayChannel extends PayChannel {

    @Override
    protected ResultParser createResultParser() {
        return new ResultParser() {
            @Override
            public InternalResult<Void> parse(@NonNull JSONObject json) {
                // Only stat is checked here; upstat is not read.
                final String stat = json.optString("stat", "error");
                if ("success".equals(stat)) {
                    final String orderStatus = json.optString("order_stat", "0");
                    if ("1".equals(orderStatus)) {
                        return new InternalResult<>(0, true,
                                R.string.status_success_details);
                    }
                    // A stat of "success" with an order_stat other than "1" still counts as
                    // pending (code 2), not as a failure.
                    return new InternalResult<>(2, true,
                            R.string.status_processing_details_need_inquiry);
                } else {
                    // msg and error_msg are concatenated, so whichever one is present supplies the
                    // text. For example, msg "" and error_msg "card used" give "card used". The
                    // literal "null" is treated like empty and falls back to the unknown-failure
                    // text.
                    final String errorMsg = json.optString("msg", "") + json.optString("error_msg", "");
                    String detail;
                    if (TextUtils.isEmpty(errorMsg) || "null".equals(errorMsg)) {
                        detail = ResourceHelper.getString(R.string.status_failed_details_unknown);
                    } else {
                        detail = errorMsg;
                    }
                    return new InternalResult<>(3, false, detail);
                }
            }
        };
    }

    /**
     * Replaces the base resume so no polling inquiry runs when the activity returns. This channel
     * never sets appLaunched, and the ac=display interception queries the server instead.
     */
    @Override
    public void resume(ResultCallback<Void> onComplete) {
        // Yikatong use page redirection to inquiry order.
        Logger.debugObject("YiKaTong already inquiry order...");
    }

    /**
     * Sends a GET to url and parses the JSON reply with a fresh parser. On success the order
     * status is not written here, so the caller records it through notifyResult.
     */
    final void queryRemote(String url, final ResultCallback<Void> onComplete) {
        HttpRequest.get2().setUrl(url)
                .send(JsonResultHandler.class, new ResultCallback<JsonResultHandler>() {
                    @Override
                    public void onResult(InternalResult<JsonResultHandler> result) {
                        if (result.isSuccess()) {
                            final JSONObject json = result.getData().getJson();
                            onComplete.onResult(createResultParser().parse(json));
                        } else {
                            // A failed request is not treated as a failed payment: the status
                            // becomes processing (2) and a processing result is passed on.
                            getOrderStatus().setStatus(2)
                                    .setDetailsFromRes(R.string.status_processing_details);
                            onComplete.onResult(new InternalResult<Void>(2,
                                    true, R.string.status_processing_details));
                        }
                    }
                });
    }

    @Override
    public InternalResult<Void> checkOrder(PayParams order) {
        // The card serial and password come from the order extras under kastr and kapwd. If either
        // is missing, the check fails with code 3 before any network call.
        final String serial = order.extras.get("kastr");
        final String cipher = order.extras.get("kapwd");
        if (serial == null || cipher == null) {
            return new InternalResult<>(3, false,
                    R.string.impl_card_empty_serial_or_cipher);
        }
        // The channel config is looked up only to put the card's short name into the error
        // messages.
        final cn.m4399.giab.channel.config.PayChannel card = getChannelConfig().findChannel(order.payType);
        // Both fields must be exactly 16 characters long; 16 is passed twice as format arguments
        // of the error string.
        if (16 != serial.length()) {
            final String error = ResourceHelper.getString(R.string.impl_card_error_serial,
                    card.shortName, 16,
                    16);
            return new InternalResult<>(3, false, error);
        }
        if (16 != cipher.length()) {
            final String error = ResourceHelper.getString(R.string.impl_card_error_cipher,
                    card.shortName, 16,
                    16);
            return new InternalResult<>(3, false, error);
        }
        return InternalResult.SUCCESS;
    }

    /**
     * Records the result on the shared order status and then forwards it, so PayChannel's
     * completion handler reads the same code and details.
     */
    private void notifyResult(InternalResult<Void> result, ResultCallback<Void> onComplete) {
        getOrderStatus().setStatus(result.getCode()).setDetails(result.message());
        onComplete.onResult(result);
    }

    @Override
    protected void startPay(FragmentActivity activity, JSONObject json, final ResultCallback<Void> onComplete) {
        // One web view per payment; each handler below releases it once it has produced a result.
        final AlWebView webView = new AlWebView(activity);
        webView.loadUrlWithHandlers(json.optString("url"), new WebErrorListener() {
            @Override
            public void onLoadError(String failedUrl, String error) {
                // A page load failure is reported as pending (code 2, success true), not as a
                // failure.
                getOrderStatus().setStatus(2)
                        .setDetailsFromRes(R.string.status_processing_details);
                onComplete.onResult(new InternalResult<Void>(2,
                        true, R.string.status_processing_details));
                webView.release();
            }
        }, new UrlInterceptor() {
            @NonNull
            @Override
            public String key() {
                // URLs selected by this key end the payment as a failure. The text comes from the
                // page's msg query parameter, or from the card-failure text when it is empty.
                return "error";
            }

            @Override
            public void onIntercept(WebView wv, String url) {
                final Uri parsed = Uri.parse(url);
                String msg = parsed.getQueryParameter("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = ResourceHelper.getString(R.string.impl_card_failed_details_card);
                }
                notifyResult(new InternalResult<Void>(3, false, msg), onComplete);
                webView.release();
            }
        }, new UrlInterceptor() {
            @NonNull
            @Override
            public String key() {
                return "pay_info_display";
            }

            @Override
            public void onIntercept(WebView wv, String url) {
                notifyResult(new InternalResult<Void>(3, false,
                        R.string.impl_card_failed_details_card), onComplete);
                webView.release();
            }
        }, new UrlInterceptor() {
            @NonNull
            @Override
            public String key() {
                // The display page itself is not taken as the result. The notify URL for this
                // order is queried instead, and its reply decides the status.
                return "ac=display";
            }

            @Override
            public void onIntercept(WebView wv, String url) {
                // buildNotifyUrl relies on the payExtra that payByChannel stored before startPay.
                final String notifyUrl = buildNotifyUrl();
                Logger.verbose("To be intercepted: %s, but actually use: %s",
                        url, notifyUrl);
                queryRemote(notifyUrl, new ResultCallback<Void>() {
                    @Override
                    public void onResult(InternalResult<Void> result) {
                        notifyResult(result, onComplete);
                        webView.release();
                    }
                });
            }
        });
    }
}
