/*
 * A bottom-sheet dialog for confirming a withdrawal with an authorization code. The five-argument
 * constructor stores amount, quantity, account name and phone number; onCreate sets up the window,
 * binds the views and formats these values into the intro and phone tip. The submit button is
 * enabled only once six or more characters are entered. Taps on submit, resend and the input are
 * reported through AuthCodeListener, which must be set for either button to react.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m4399.renvania.R;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.view.AuthCodeInputView;

/**
 * 提现授权码dialog
 */
public class AuthCodeDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.aiv_auth_code)
    AuthCodeInputView mAuthCodeInputView;
    @BindView(R.id.btn_auth_withdraw)
    TextView mBtnAuthWithdraw;
    @BindView(R.id.cdb_send_code)
    CountDownButton mCdbSendCode;
    @BindView(R.id.tv_auth_withdraw_intro)
    TextView mTvAnthWithdrawIntro;
    @BindView(R.id.tv_auth_withdraw_phone)
    TextView mTvAnthWithdrawPhone;

    private AuthCodeListener listener;
    private String amount;
    private int quantity;
    private String accountName;
    private String phoneNumber;

    @Override
    @OnClick({R.id.btn_auth_withdraw, R.id.cdb_send_code})
    public void onClick(View view) {
        // Without a listener both buttons do nothing, and the resend countdown does not start.
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_auth_withdraw:
                // Passes the code as entered; its length is enforced only through the button's
                // enabled state.
                listener.onSubmit(mAuthCodeInputView.getAuthCode());
                break;
            case R.id.cdb_send_code:
                listener.onResendCode();
                // The countdown starts right after onResendCode returns, whether or not the resend
                // later succeeds.
                mCdbSendCode.startTimer();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.m4399_view_dialog_auth_code);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogBottomAnim);
        // Clearing the decor padding and using MATCH_PARENT width lets the sheet span the full
        // screen width at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // Views are bound only after setContentView, and setupViews needs them bound.
        ButterKnife.bind(this);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        setupViews();
    }

    private void setupViews() {
        mAuthCodeInputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reports only the initial press; returning false lets the input view still handle
                // the touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        && listener != null) {
                    listener.onInputTouched();
                }
                return false;
            }
        });
        mAuthCodeInputView.setOnAuthCodeChangeListener(new AuthCodeInputView.OnAuthCodeChangeListener() {
            @Override
            public void onAuthCodeChanged(String authCode) {
                // Six or more characters enable the button and show the amount, for example amount
                // "50" gives 提现50元; fewer disable it and restore 确定提现.
                if (authCode.length() >= 6) {
                    mBtnAuthWithdraw.setEnabled(true);
                    mBtnAuthWithdraw.setText("提现" + amount + "元");
                } else {
                    mBtnAuthWithdraw.setEnabled(false);
                    mBtnAuthWithdraw.setText("确定提现");
                }
            }
        });
        // The formatted intro is passed through Html.fromHtml, so any markup in the resource is
        // shown as styled text.
        String intro = getContext().getString(R.string.withdraw_content_intro, amount, quantity, accountName);
        mTvAnthWithdrawIntro.setText(Html.fromHtml(intro));
        // The number is passed through StringUtil.maskPhone before it is put into the tip.
        mTvAnthWithdrawPhone.setText(
                getContext().getString(R.string.withdraw_auth_tip, StringUtil.maskPhone(phoneNumber))
        );
    }

    public AuthCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AuthCodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Sets the four values that setupViews formats into the texts.
     */
    public AuthCodeDialog(Context context, String amount, int quantity, String accountName, String phoneNumber) {
        super(context, R.style.RenvaNia_Base_Dialog);
        this.amount = amount;
        this.quantity = quantity;
        this.accountName = accountName;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Can be set before or after showing, since the callbacks read the field only when an event
     * happens.
     */
    public void setListener(AuthCodeListener listener) {
        this.listener = listener;
    }

    /**
     * 验证码 回调接口
     */
    public interface AuthCodeListener {
        /**
         * 提交按钮 回调
         * @param code 验证码
         */
        void onSubmit(String code);

        /**
         * 重发验证码 回调
         */
        void onResendCode();

        /**
         * 按下验证码输入框 回调
         */
        void onInputTouched();
    }
}
