/*
 * Connects MyEarningsFragment's annotated fields and click handler to views in its inflated
 * layout. The constructor finds each view by id, failing with a message that names the field when
 * a required view is missing. Four clickable views get a debouncing listener that forwards to
 * target.onClick, and the binding keeps references to those views so unbind can detach them.
 * unbind clears every field and listener, and a second call throws.
 */
package com.m4399.renvania.controllers.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.widget.TitleBar;

public class MyEarningsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private MyEarningsFragment target;

    /**
     * Held only so unbind can remove this view's click listener.
     */
    private View viewWithdraw;

    private View viewChange;

    private View viewBankCard;

    private View viewYesterdayArea;

    @UiThread
    public MyEarningsFragment_ViewBinding(final MyEarningsFragment target, View source) {
        this.target = target;

        View view;
        target.mTvCurHebi = Utils.findRequiredViewAsType(source, R.id.tv_hebi, "field 'mTvCurHebi'", TextView.class);
        target.mTvCurChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'mTvCurChange'", TextView.class);
        target.mTvYestodayEarn = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_earing, "field 'mTvYestodayEarn'", TextView.class);
        // One lookup serves both the field, after a cast, and the click listener.
        view = Utils.findRequiredView(source, R.id.btn_withdraw, "field 'mBtnWithdraw' and method 'onClick'");
        target.mBtnWithdraw = Utils.castView(view, R.id.btn_withdraw, "field 'mBtnWithdraw'", TextView.class);
        viewWithdraw = view;
        // Suppresses rapid repeated taps before forwarding to the fragment's switch on view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_change, "field 'mBtnExChange' and method 'onClick'");
        target.mBtnExChange = Utils.castView(view, R.id.btn_change, "field 'mBtnExChange'", TextView.class);
        viewChange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvWithdrawMsg = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_tip, "field 'mTvWithdrawMsg'", TextView.class);
        target.mTvBankCard = Utils.findRequiredViewAsType(source, R.id.tv_bank_card, "field 'mTvBankCard'", TextView.class);
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_contain, "field 'mFlContainer'", FrameLayout.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mWithdrawStatusView = Utils.findRequiredView(source, R.id.cl_withdraw_status, "field 'mWithdrawStatusView'");
        target.mTvWithdrawTime = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_time, "field 'mTvWithdrawTime'", TextView.class);
        target.mTvWithdrawStatus = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_status, "field 'mTvWithdrawStatus'", TextView.class);
        target.mTvWithdrawCount = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_count, "field 'mTvWithdrawCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_bank_card, "field 'mBankCardArea' and method 'onClick'");
        target.mBankCardArea = Utils.castView(view, R.id.ll_bank_card, "field 'mBankCardArea'", LinearLayout.class);
        viewBankCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This view has no field, only the click handler, so it is looked up purely to attach the
        // listener.
        view = Utils.findRequiredView(source, R.id.yesterday_area, "method 'onClick'");
        viewYesterdayArea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyEarningsFragment target = this.target;
        // Throws on a second call, so unbinding twice fails loudly instead of silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCurHebi = null;
        target.mTvCurChange = null;
        target.mTvYestodayEarn = null;
        target.mBtnWithdraw = null;
        target.mBtnExChange = null;
        target.mTvWithdrawMsg = null;
        target.mTvBankCard = null;
        target.mFlContainer = null;
        target.mTitleBar = null;
        target.mWithdrawStatusView = null;
        target.mTvWithdrawTime = null;
        target.mTvWithdrawStatus = null;
        target.mTvWithdrawCount = null;
        target.mBankCardArea = null;

        // Removes the listeners so the views stop holding the fragment through the forwarding
        // callbacks.
        viewWithdraw.setOnClickListener(null);
        viewWithdraw = null;
        viewChange.setOnClickListener(null);
        viewChange = null;
        viewBankCard.setOnClickListener(null);
        viewBankCard = null;
        viewYesterdayArea.setOnClickListener(null);
        viewYesterdayArea = null;
    }
}
