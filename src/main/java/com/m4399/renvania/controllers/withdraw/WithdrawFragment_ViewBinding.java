/*
 * Connects WithdrawFragment to its layout by looking up each annotated field's view id in the
 * inflated view and assigning it. A missing id or a view of the wrong type makes the required
 * lookup fail with a message that names the field. unbind clears every field and the target, so
 * views are not held after the fragment's view is gone.
 */
package com.m4399.renvania.controllers.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.widget.TitleBar;

public class WithdrawFragment_ViewBinding implements Unbinder {
    private WithdrawFragment target;

    @UiThread
    public WithdrawFragment_ViewBinding(WithdrawFragment target, View source) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'",
                FrameLayout.class);
        target.mIvBankIcon = Utils.findRequiredViewAsType(source, R.id.iv_bank_icon, "field 'mIvBankIcon'", ImageView
                .class);
        target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'", TextView
                .class);
        target.mTvBankNum = Utils.findRequiredViewAsType(source, R.id.tv_bank_num, "field 'mTvBankNum'", TextView.class);
        target.mTvCurCash = Utils.findRequiredViewAsType(source, R.id.tv_cur_cash, "field 'mTvCurCash'", TextView
                .class);
        target.mEtWithdrawCash = Utils.findRequiredViewAsType(source, R.id.et_withdraw_cash, "field 'mEtWithdrawCash'",
                EditText.class);
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
        target.mTvTaxPercent = Utils.findRequiredViewAsType(source, R.id.tv_tax_percent, "field 'mTvTaxPercent'",
                TextView.class);
        target.mBtnWithdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'mBtnWithdraw'", Button
                .class);
        target.mTvWithdrawTip = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_tip, "field 'mTvWithdrawTip'",
                TextView.class);
        // mBankArea is declared as a plain View, so it needs no type check.
        target.mBankArea = Utils.findRequiredView(source, R.id.bank_area, "field 'mBankArea'");
        target.mTvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'mTvAll'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WithdrawFragment target = this.target;
        // A second unbind finds target already null and throws, which stops bindings from being
        // cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so that a repeated call is detected.
        this.target = null;

        target.mTitleBar = null;
        target.mFlContainer = null;
        target.mIvBankIcon = null;
        target.mTvBankName = null;
        target.mTvBankNum = null;
        target.mTvCurCash = null;
        target.mEtWithdrawCash = null;
        target.mTvHint = null;
        target.mTvTaxPercent = null;
        target.mBtnWithdraw = null;
        target.mTvWithdrawTip = null;
        target.mBankArea = null;
        target.mTvAll = null;
    }
}
