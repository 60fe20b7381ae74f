package cn.m4399.giab.channel.pay;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import cn.m4399.giab.R;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.order.ResultParser;
import cn.m4399.giab.support.Checks;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.webview.AlWebView;
import cn.m4399.giab.support.webview.UrlInterceptor;
import cn.m4399.giab.support.webview.WebErrorListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class WeChatPayChannel extends PayChannel {

    @Override
    protected ResultParser createResultParser() {
        return new ResultParser() {
            @Override
            public InternalResult<Void> parse(@NonNull JSONObject json) {
                // Needs stat "success" and upstat 1 before order_stat is read; any other reply
                // counts as pending (code 2) with success false.
                final String stat = json.optString("stat", "error");
                final int upstat = json.optInt("upstat", 0);
                if ("success".equals(stat) && 1 == upstat) {
                    final String orderStatus = json.optString("order_stat", "0");
                    if ("1".equals(orderStatus)) {
                        return new InternalResult<Void>(0, true, R.string.status_success_details);
                    } else {
                        final String details = json.optString("msg", ResourceHelper.getString(
                                R.string.status_failed_details_unknown));

                        return new InternalResult<Void>(3, false, details);
                    }
                }
                return new InternalResult<Void>(2, false,
                        R.string.status_processing_details_need_inquiry);
            }
        };
    }

    @Override
    protected void startPay(final FragmentActivity activity, JSONObject json, final ResultCallback<Void> onComplete) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://pay.vendor.example");
        final AlWebView webView = new AlWebView(activity);
        webView.loadUrlWithHeaders(json.optString("url"), headers, new WebErrorListener() {
            @Override
            public void onLoadError(String failedUrl, String error) {
                // Any load error is reported as a failure with the missing-protocol text, not as
                // pending.
                getOrderStatus().setStatus(3)
                        .setDetailsFromRes(R.string.impl_wechat_error_miss_protocol);
                onComplete.onResult(new InternalResult<Void>(3,
                        false, R.string.impl_wechat_error_miss_protocol));
                webView.release();
            }
        }, new UrlInterceptor() {
            @NonNull
            @Override
            public String key() {
                return "weixin://";
            }

            @Override
            public void onIntercept(WebView wv, String url) {
                Intent intent = new Intent();
                intent.setPackage("com.tencent.mm");
                // The intercepted weixin URL is passed unchanged as the intent data.
                intent.setData(Uri.parse(url));
                if (ThemeHelper.startActivity(activity, intent)) {
                    appLaunched = true;
                    launchTime = System.currentTimeMillis();
                } else {
                    // WeChat could not be launched.
                    onComplete.onResult(new InternalResult<Void>(
                            3, false, R.string.impl_wechat_error_launch_wechat));
                }
                // The web view is released whether or not the launch worked, since the rest of the
                // flow goes through resume or the failure callback.
                webView.release();
            }
        });
    }

    @Override
    protected InternalResult<Void> checkAvailable(String channel) {
        // Checked before any request is sent, so a device without WeChat fails during validation
        // with only a toast.
        if (Checks.isWeChatInstalled()) {
            return InternalResult.SUCCESS;
        }
        return new InternalResult<Void>(3, false, R.string.impl_wechat_error_not_installed);
    }
}
