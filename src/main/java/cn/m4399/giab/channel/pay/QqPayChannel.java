/*
 * Pays through the QQ app. checkAvailable first confirms that an mqqapi intent aimed at the QQ
 * package can be resolved, and startPay then opens the server's url in that package. A launch that
 * works only sets appLaunched and launchTime, which leaves the result to PayChannel.resume and its
 * inquiry with this class's parser. A failed launch reports code 3 at once.
 */
package cn.m4399.giab.channel.pay;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import cn.m4399.giab.R;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.order.ResultParser;
import cn.m4399.giab.support.Checks;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.JsonValidator;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ResultCallback;

import org.json.JSONObject;

class QqPayChannel extends PayChannel {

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
                        return new InternalResult<>(0, true, R.string.status_success_details);
                    } else {
                        final String details = json.optString("msg", ResourceHelper.getString(
                                R.string.status_failed_details_unknown));
                        return new InternalResult<Void>(3, false, details);
                    }
                }
                return new InternalResult<>(2, false,
                        R.string.status_processing_details_need_inquiry);
            }
        };
    }

    @Override
    protected void startPay(FragmentActivity activity, JSONObject json, ResultCallback<Void> onComplete) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url")));
        intent.setPackage("com.tencent.mobileqq");
        // When the launch works, no callback is made here; the flags let resume start an inquiry
        // when the user comes back.
        if (ThemeHelper.startActivity(activity, intent)) {
            appLaunched = true;
            launchTime = System.currentTimeMillis();
        } else {
            onComplete.onResult(new InternalResult<Void>(
                    3, false, R.string.impl_qq_error_app_not_launched));
        }
    }

    @Override
    protected boolean isValidOrder(JSONObject json) {
        return new JsonValidator().addNotEmpty("order").addNotEmpty("url").validate(json);
    }

    @Override
    protected InternalResult<Void> checkAvailable(String channel) {
        Intent qqIntent = new Intent();
        // A bare mqqapi URI is used only to test whether the QQ package can handle the scheme.
        qqIntent.setData(Uri.parse("mqqapi://"));
        qqIntent.setPackage("com.tencent.mobileqq");

        if (!Checks.canResolve(qqIntent)) {
            return new InternalResult<Void>(3, false, R.string.impl_qq_error_app_not_installed);
        }
        return InternalResult.SUCCESS;
    }
}
