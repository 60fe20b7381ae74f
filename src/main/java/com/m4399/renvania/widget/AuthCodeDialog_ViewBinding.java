/*
 * Constructing the binding fills the dialog's view fields from the source view and keeps the two
 * clickable views, so that unbind can detach their listeners. unbind works once: it clears the
 * dialog's fields and both listeners, and a second call throws.
 */
package com.m4399.renvania.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.view.AuthCodeInputView;

/**
 * Binds AuthCodeDialog's views. Clicks on the withdraw and send-code buttons go to its onClick.
 */
public class AuthCodeDialog_ViewBinding implements Unbinder {
    private AuthCodeDialog target;

    private View viewWithdraw;

    private View viewSendCode;

    @UiThread
    public AuthCodeDialog_ViewBinding(final AuthCodeDialog target, View source) {
        this.target = target;

        View view;
        // If the id is missing or the view has another type, the lookup fails, and the description
        // string names the field in the error.
        target.mAuthCodeInputView = Utils.findRequiredViewAsType(source, R.id.aiv_auth_code, "field 'mAuthCodeInputView'", AuthCodeInputView.class);
        view = Utils.findRequiredView(source, R.id.btn_auth_withdraw, "field 'mBtnAuthWithdraw' and method 'onClick'");
        target.mBtnAuthWithdraw = Utils.castView(view, R.id.btn_auth_withdraw, "field 'mBtnAuthWithdraw'", TextView.class);
        // Kept only so that unbind can remove this listener later.
        viewWithdraw = view;
        // The debouncing listener ignores a second click that arrives before the first is handled,
        // so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cdb_send_code, "field 'mCdbSendCode' and method 'onClick'");
        target.mCdbSendCode = Utils.castView(view, R.id.cdb_send_code, "field 'mCdbSendCode'", CountDownButton.class);
        viewSendCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvAnthWithdrawIntro = Utils.findRequiredViewAsType(source, R.id.tv_auth_withdraw_intro, "field 'mTvAnthWithdrawIntro'", TextView.class);
        target.mTvAnthWithdrawPhone = Utils.findRequiredViewAsType(source, R.id.tv_auth_withdraw_phone, "field 'mTvAnthWithdrawPhone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthCodeDialog target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding is marked unbound before the fields are cleared, so any later call hits the
        // guard above.
        this.target = null;

        target.mAuthCodeInputView = null;
        target.mBtnAuthWithdraw = null;
        target.mCdbSendCode = null;
        target.mTvAnthWithdrawIntro = null;
        target.mTvAnthWithdrawPhone = null;

        // Removing the listeners stops the views from holding on to the dialog through these click
        // handlers.
        viewWithdraw.setOnClickListener(null);
        viewWithdraw = null;
        viewSendCode.setOnClickListener(null);
        viewSendCode = null;
    }
}
