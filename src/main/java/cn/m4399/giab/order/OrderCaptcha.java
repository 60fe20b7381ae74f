/*
 * Shows a modal captcha dialog that fetches a captcha image from the pay server, lets the user
 * type the answer and checks it with the server. Construction loads the layout, binds the views
 * and immediately requests the first image; the refresh button repeats that request. The cookie
 * returned with the image is kept in a field and sent back as the Cookie header on validation, so
 * a check only makes sense after an image has loaded. Subclasses learn the outcome through
 * onCaptchaResult: 1 when the user cancels, 0 once the server accepts the answer.
 */
package cn.m4399.giab.order;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabUser;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.ImageResponse;
import cn.m4399.giab.support.network.JsonResultHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class OrderCaptcha extends Dialog implements View.OnClickListener {
    private TextView resultText;
    private EditText captchaInput;
    private ImageButton refreshButton;
    private RotateAnimation refreshAnimation;
    /**
     * Cookie from the last image that loaded; null until one arrives, and replaced each time a new
     * image loads, keeping it paired with the image shown.
     */
    private String captchaCookie;

    public OrderCaptcha(Context context) {
        super(context, R.style.Giab_Theme_Dialog);
        setContentView(R.layout.order_catpcha_dialog);
        // Pressing the back button has no effects.
        setCancelable(false);

        // Views must be bound before requestCaptcha runs, because it uses refreshButton,
        // refreshAnimation and captchaInput.
        bindViews();
        requestCaptcha();
    }

    /**
     * Called with 1 when the user presses the negative button and with 0 when the server accepts
     * the answer; in both cases the dialog is dismissed right after the call returns.
     */
    protected abstract void onCaptchaResult(int status);

    private void bindViews() {
        resultText = (TextView) findViewById(R.id.tv_validate_result);
        resultText.setText(R.string.captcha_msg_request_captcha);
        // Cancels
        ((Button) findViewById(R.id.btn_negative)).setOnClickListener(this);
        // Confirms
        ((Button) findViewById(R.id.btn_positive)).setOnClickListener(this);

        // Refresh
        refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        // Loaded once and restarted on each request; the network callbacks clear it when a reply
        // arrives.
        refreshAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                getContext().getApplicationContext(), R.anim.rotate_captcha_refresh);

        // Input field
        captchaInput = (EditText) findViewById(R.id.edt_input_captcha);
        // Force clear focus to cancel auto focus.
        captchaInput.clearFocus();
    }

    /**
     * Resolves a string resource id to text and shows it the same way as onError(String).
     */
    private void onError(int msg) {
        onError(ResourceHelper.getString(msg));
    }

    /**
     * Makes the result text visible with the message and empties the input, so the user has to
     * type a fresh answer after any failure.
     */
    private void onError(String msg) {
        TextView resultView = (TextView) findViewById(R.id.tv_validate_result);
        resultView.setVisibility(View.VISIBLE);
        resultView.setText(msg);

        // Update views
        ((TextView) findViewById(R.id.edt_input_captcha)).setText("");
    }

    // Request the captcha code
    private void requestCaptcha() {
        // Reset layout.
        captchaInput.setText("");
        ((TextView) findViewById(R.id.tv_validate_result)).setVisibility(View.INVISIBLE);

        // Request
        refreshButton.startAnimation(refreshAnimation);
        // The result text gets the loading message while it is still invisible; it only becomes
        // visible when an error is shown.
        resultText.setText(R.string.captcha_msg_request_captcha);

        // Request captcha
        final Map<String, String> params = new HashMap<>();
        params.put("ac", "captcha");
        // Adds the current time in milliseconds, so each request carries the moment it was sent.
        params.put("time", String.valueOf(System.currentTimeMillis()));

        // The reply is read as an image response holding both the bitmap and the cookie for this
        // captcha.
        HttpRequest.post()
                .setUrl("https://pay.example/sdk_pay_notify.php")
                .addBody(params)
                .send(new ResultCallback<ImageResponse>() {
                    @Override
                    public void onResult(InternalResult<ImageResponse> result) {
                        if (result.isSuccess()) {
                            ImageView captchaView = (ImageView) findViewById(R.id.iv_captcha);
                            captchaView.setImageBitmap(result.getData().getBitmap());
                            // The validation request sends this value back as its Cookie header.
                            captchaCookie = result.getData().getCookie();
                        } else {
                            onError(R.string.captcha_msg_request_captcha_failed);
                        }
                        // Runs after both success and failure, so the spinner stops once any reply
                        // arrives.
                        refreshButton.clearAnimation();
                    }
                });
    }

    /**
     * Short input is rejected locally; otherwise the answer is posted with the user's id, access
     * token and the stored cookie, and the JSON reply decides between success and an error
     * message.
     */
    private void validateCaptcha() {
        // Validate captcha
        CharSequence input = ((TextView) findViewById(R.id.edt_input_captcha)).getText();
        // Must input at least 4 characters.
        if (TextUtils.isEmpty(input) || input.length() < 4) {
            // Example: "ab3" has length 3, so no request is made; only the local error is shown
            // and onError clears the input.
            onError(R.string.captcha_msg_validate_failed_local);
        } else {
            // Validate
            resultText.setText(R.string.captcha_msg_validate_captcha);

            // Validate captcha
            refreshButton.startAnimation(refreshAnimation);

            final Map<String, String> validateParams = new HashMap<>();
            validateParams.put("ac", "checkcap");
            validateParams.put("captcha", String.valueOf(input));
            // The user comes from the shared recharge manager, so a Giab with a logged-in user
            // must exist before validation.
            GiabUser user = RechargeManager.getInstance().getGiab().user();
            validateParams.put("uid", user.id());
            validateParams.put("token", user.accessToken());
            validateParams.put("time", String.valueOf(System.currentTimeMillis()));

            HttpRequest.post()
                    .setUrl("https://pay.example/sdk_pay_notify.php")
                    .addBody(validateParams)
                    .addHeader("Cookie", captchaCookie)
                    .send(JsonResultHandler.class,
                            new ResultCallback<JsonResultHandler>() {
                                @Override
                                public void onResult(InternalResult<JsonResultHandler> result) {
                                    // A transport failure shows the interrupted message and stops
                                    // the spinner; returning early keeps the code below from
                                    // reading a missing reply.
                                    if (!result.isSuccess()) {
                                        onError(R.string.captcha_msg_validate_request_interrupted);
                                        refreshButton.clearAnimation();
                                        return;
                                    }
                                    JSONObject resJson = result.getData().getJson();
                                    // A missing stat defaults to "error", so only an explicit
                                    // "success" counts as passed.
                                    if ("success".equals(
                                            resJson.optString("stat", "error"))) {
                                        // The result is reported before the dialog is dismissed.
                                        onCaptchaResult(0);
                                        dismiss();
                                    } else {
                                        // The server's msg is shown if present, else the local
                                        // interrupted message; onError also clears the input for a
                                        // retry.
                                        String errMsg = resJson.optString("msg",
                                                ResourceHelper.getString(
                                                        R.string.captcha_msg_validate_request_interrupted));
                                        onError(errMsg);
                                    }
                                    refreshButton.clearAnimation();
                                }
                            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; each of the three buttons registered in bindViews has
        // its own branch.
        int id = v.getId();
        if (id == R.id.btn_negative) {
            onCaptchaResult(1);
            dismiss();
        } else if (id == R.id.btn_refresh) {
            requestCaptcha();
        } else if (id == R.id.btn_positive) {
            // Display state.
            resultText.setText(R.string.captcha_msg_validate_captcha);

            // The validating text set just above is replaced by onError if the local length check
            // fails.
            validateCaptcha();
        }
    }
}
