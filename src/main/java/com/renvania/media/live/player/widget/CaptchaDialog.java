/*
 * Dialog for entering a verification code and passing it on. A non-empty title or content replaces
 * the layout's text, and the confirm button is enabled only while the input holds text. Each
 * button click goes to a CaptchaDialogListener; with no listener set, clicks do nothing at all.
 * The get-code button's countdown is not started by its click; the caller drives it with
 * startCountDown and cancelCountDown.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvania.framework.util.KeyboardUtils;
import com.renvania.media.im.widget.CountDownButton;
import com.renvania.media.live.res.R2;

public class CaptchaDialog extends Dialog implements View.OnClickListener {

    private CountDownButton captchaButton;
    private EditText captchaInput;
    private CaptchaDialogListener listener;

    public CaptchaDialog(@NonNull final Context context, String title, String content) {
        super(context, R2.style.Framework_Theme_Common_Dialog);
        setContentView(R2.Layouts.m4399_ypsdk_widget_captcha_dialog);
        TextView tv = (TextView) findViewById(R2.id.tv_title);
        // A null or empty title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            tv.setText(title);
        }
        TextView contentTv = (TextView) findViewById(R2.id.tv_content);
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        View cancelBtn = findViewById(R2.id.btn_cancel);
        cancelBtn.setOnClickListener(this);

        // Declared final so the TextWatcher below can capture it.
        final View confirmBtn = findViewById(R2.id.btn_confirm);
        confirmBtn.setOnClickListener(this);
        captchaButton = (CountDownButton) findViewById(R2.id.btn_get_captcha);
        captchaButton.setOnClickListener(this);
        captchaInput = (EditText) findViewById(R2.id.et_captcha);
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button's enabled state changes only after the first edit, so its starting
                // state comes from the layout. Clearing the field disables it again.
                if (!TextUtils.isEmpty(captchaInput.getText())) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Clicking the get-code button only calls onGetCaptcha; the caller must call this to start the
     * countdown.
     */
    public void startCountDown() {
        captchaButton.onStart();
    }

    /**
     * 关闭前先收起软键盘
     */
    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInput(getContext(), captchaInput);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // With no listener, even cancel is ignored and the dialog stays open.
        if (listener != null) {
            int i = v.getId();
            if (i == R2.id.btn_cancel){
                listener.onCancel();
                dismiss();
            } else if (i == R2.id.btn_confirm) {
                // The raw input text is passed as the token, and the dialog is not dismissed.
                listener.onConfirm(captchaInput.getText().toString());
            } else if (i == R2.id.btn_get_captcha) {
                listener.onGetCaptcha();
            }
        }
    }

    public void cancelCountDown() {
        captchaButton.onCancel();
    }

    public void setListener(CaptchaDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses must implement onConfirm and onGetCaptcha, while onDismiss and onCancel default
     * to doing nothing.
     */
    public static abstract class CaptchaDialogListener {

        public abstract void onConfirm(String token);

        public abstract void onGetCaptcha();

        public void onDismiss() {

        }

        public void onCancel(){

        }
    }
}
