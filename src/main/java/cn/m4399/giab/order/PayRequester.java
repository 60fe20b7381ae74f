/*
 * Sends a pay order to the server and turns the JSON reply into a result for the caller's
 * callback. The body comes from buildParams, which joins the pay params with order, user and app
 * data and adds a signature. The reply's stat field picks the branch: success passes through,
 * identity statuses open an identity dialog, request_unusual opens a captcha whose success resends
 * the same request, and anything else becomes a failure carrying the server's message. The request
 * is kept in a field so the captcha path can resend it.
 */
package cn.m4399.giab.order;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.m4399.giab.R;
import cn.m4399.giab.idcard.AgaDialog;
import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabUser;
import cn.m4399.giab.channel.config.PayConfig;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.JsonResultHandler;
import cn.m4399.giab.support.security.EncodeUtil;
import cn.m4399.giab.support.security.UrlEncodeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayRequester {
    /**
     * Set by send; showCaptcha resends it, so send must have run first.
     */
    HttpRequest request;

    public void send(final FragmentActivity activity,
                     final PayParams params,
                     final ResultCallback<JsonResultHandler> callback) {
        request = HttpRequest.post()
                .setUrl("https://pay.example/sdk_pay_notify.php")
                .addBody(buildParams(params));
        request.send(JsonResultHandler.class, new ResultCallback<JsonResultHandler>() {
            @Override
            public void onResult(InternalResult<JsonResultHandler> result) {
                if (result.isSuccess()) {
                    // Only replies that reached the server go through the stat mapping; transport
                    // failures reach the callback unchanged.
                    handleResponse(activity, result, callback);
                } else {
                    callback.onResult(result);
                }
            }
        });
    }

    final void handleResponse(FragmentActivity activity,
                              InternalResult<JsonResultHandler> result,
                              ResultCallback<JsonResultHandler> callback) {
        final JSONObject data = result.getData().getJson();

        final String keyStatus = "stat";
        final String keyMsg = "msg";
        final String keyError = "error_msg";

        String stat = data.optString(keyStatus, "error");
        // Both messages are joined: msg "a" and error_msg "b" give "ab", and with neither present
        // the generic network error string is used.
        String errMsg = data.optString(keyMsg, "") + data.optString(keyError, "");
        errMsg = TextUtils.isEmpty(errMsg) ? ResourceHelper
                .getString(R.string.support_network_error_normal) : errMsg;

        final int STATUS_OTHERS = -1;
        final int STATUS_SUCCESS = 0;
        final int STATUS_AGA_NO_IDENTITY = 1;
        final int STATUS_AGA_IDENTITY_LESS_THAN_8 = 2;
        final int STATUS_AGA_IDENTITY_LESS_THAN_16 = 3;
        final int STATUS_AGA_IDENTITY_LESS_THAN_18 = 4;
        final int STATUS_TURN_ON_CAPTCHA = 5;
        final int STATUS_DUPLICATE_MARK = 6;

        int status;
        // A missing stat reads as "error", which falls to STATUS_OTHERS like any unknown value.
        switch (stat) {
            case "idcard_none":
                status = STATUS_AGA_NO_IDENTITY;
                break;
            case "idcard_less_8":
                status = STATUS_AGA_IDENTITY_LESS_THAN_8;
                break;
            case "idcard_less_16":
                status = STATUS_AGA_IDENTITY_LESS_THAN_16;
                break;
            case "idcard_less_18":
                status = STATUS_AGA_IDENTITY_LESS_THAN_18;
                break;
            case "mark_repeat":
                status = STATUS_DUPLICATE_MARK;
                break;
            case "request_unusual":
                status = STATUS_TURN_ON_CAPTCHA;
                break;
            case "success":
                status = STATUS_SUCCESS;
                break;
            default:
                status = STATUS_OTHERS;
        }

        switch (status) {
            case STATUS_SUCCESS:
                // The original result is passed on unchanged, so the caller can read the order
                // data from the JSON.
                callback.onResult(result);
                break;
            case STATUS_AGA_NO_IDENTITY:
            case STATUS_AGA_IDENTITY_LESS_THAN_8:
            case STATUS_AGA_IDENTITY_LESS_THAN_16:
            case STATUS_AGA_IDENTITY_LESS_THAN_18:
                // Trigger the identity dialog.
                AgaDialog identityDialog;
                // The dialog gets the full reply JSON; the caller still gets a failure with code
                // 256 at once, without waiting for the dialog.
                identityDialog = new AgaDialog(activity, data);
                identityDialog.show();
                // Notify user current state.
                callback.onResult(
                        new InternalResult<JsonResultHandler>(
                                256,
                                false,
                                R.string.status_failed_details_trigger_aga,
                                result.getData()));
                break;
            // A repeated mark gives the same code 3 failure as an unknown status, carrying the
            // server's text.
            case STATUS_DUPLICATE_MARK:
                // It's recorded as failure
                callback.onResult(
                        new InternalResult<JsonResultHandler>(
                                3,
                                false,
                                errMsg,
                                result.getData()));
                break;
            case STATUS_TURN_ON_CAPTCHA:
                // Nothing is delivered yet; the callback is called once the captcha is cancelled
                // or the resent request replies.
                showCaptcha(activity, callback);
                break;
            default:
                callback.onResult(
                        new InternalResult<JsonResultHandler>(
                                3,
                                false,
                                errMsg,
                                result.getData()));
                break;
        }
    }

    private void showCaptcha(final FragmentActivity activity,
                             final ResultCallback<JsonResultHandler> callback) {
        // Status 1 means the user cancelled and is reported as code 1; any other status resends
        // the stored request and passes its reply through handleResponse again, so a further
        // request_unusual opens another captcha.
        final OrderCaptcha captcha = new OrderCaptcha(activity) {
            @Override
            protected void onCaptchaResult(int status) {
                if (status == 1) {
                    callback.onResult(new InternalResult<JsonResultHandler>(
                            1,
                            false,
                            R.string.captcha_msg_validate_evaded));
                } else {
                    // Event for captcha: re-request
                    request.send(JsonResultHandler.class,
                            new ResultCallback<JsonResultHandler>() {
                                @Override
                                public void onResult(InternalResult<JsonResultHandler> result) {
                                    if (result.isSuccess()) {
                                        handleResponse(activity, result, callback);
                                    } else {
                                        callback.onResult(result);
                                    }
                                }
                            });
                }
            }
        };

        captcha.show();
    }

    public static Map<String, String> buildParams(PayParams params) {
        // Use the order description as subject.
        String subject = new OrderPricer().describe(params.money, params.payType);

        // Copying extras first means the fixed keys below overwrite any extra of the same name.
        final Map<String, String> fullParams = new HashMap<>(params.extras);
        // Sdk params
        fullParams.put("ac", "api");
        // Order mark, a repeated one is rejected by the server.
        Giab giab = RechargeManager.getInstance().getGiab();
        String orderMark = giab.order().mark();
        fullParams.put("mark", orderMark);
        fullParams.put("pay_money", String.valueOf(params.money));
        fullParams.put("jelock", "1");

        // Payment params
        fullParams.put("subject", encodeSubject(subject));
        fullParams.put("pay_type", params.payType);

        // Join user params
        final GiabUser user = giab.user();
        fullParams.put("uid", user.id());
        fullParams.put("uname", user.name());
        fullParams.put("token", user.accessToken());
        fullParams.put("server", user.server());

        PayConfig payConfig = GiabSdk.getInstance().getPayConfig();
        fullParams.put("game_union", payConfig.appUnion);
        fullParams.put("game_name", giab.app().name());
        // The signature input joins app union, pay type, money, mark, user id, URL-encoded user
        // name and token in this order; changing any of these values or their order changes
        // sdk_sign.
        String payKey = payConfig.appUnion + params.payType + params.money
                + orderMark + user.id()
                + UrlEncodeUtil.urlEncode(user.name())
                + user.accessToken();
        payKey = EncodeUtil.encodeBase64(payKey);

        String sign = EncodeUtil.md5(payKey);

        // Only characters 8 through 23 of the MD5 string are sent, giving a 16-character
        // signature.
        fullParams.put("sdk_sign", sign.substring(8, 24));
        // Pay type "77" also takes the app name as "body".
        if ("77".equals(params.payType)) {
            fullParams.put("body", giab.app().name());
        }

        return fullParams;
    }

    private static String encodeSubject(String strToEncode) {
        // The pricer descriptions join commodity and excess with " + "; that joiner becomes "-"
        // before URL encoding, so "item + 50unit" is sent as "item-50unit".
        strToEncode = strToEncode.replace(" + ", "-");
        return UrlEncodeUtil.urlEncode(strToEncode);
    }
}
