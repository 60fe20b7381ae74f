/*
 * Connects WithdrawDetailFragment's annotated fields to the views in its inflated layout and
 * routes taps on the feedback text to the fragment's onClick. The constructor looks up each view
 * by id and assigns it to the matching field. unbind reverses this by clearing the fields and
 * removing the click listener, and it may run only once.
 */
package com.m4399.renvania.controllers.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.widget.TitleBar;

public class WithdrawDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value then marks the bindings as cleared.
   */
  private WithdrawDetailFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View feedbackView;

  @UiThread
  public WithdrawDetailFragment_ViewBinding(final WithdrawDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given type, so a layout change surfaces here at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mIvBankIcon = Utils.findRequiredViewAsType(source, R.id.iv_bank_icon, "field 'mIvBankIcon'", ImageView.class);
    target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'", TextView.class);
    target.mTvWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_money, "field 'mTvWithdrawMoney'", TextView.class);
    target.mTvPayDate = Utils.findRequiredViewAsType(source, R.id.tv_pay_date, "field 'mTvPayDate'", TextView.class);
    target.mTvBankcardNumber = Utils.findRequiredViewAsType(source, R.id.tv_bankcard_number, "field 'mTvBankcardNumber'", TextView.class);
    target.mTvWithdrawTime = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_time, "field 'mTvWithdrawTime'", TextView.class);
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    target.mTvFailReason = Utils.findRequiredViewAsType(source, R.id.tv_fail_reason, "field 'mTvFailReason'", TextView.class);
    // The feedback view is looked up once and serves both the field and the click handler, which
    // is why the description names both.
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'mTvToFeedback' and method 'onClick'");
    target.mTvToFeedback = Utils.castView(view, R.id.tv_feedback, "field 'mTvToFeedback'", TextView.class);
    feedbackView = view;
    // DebouncingOnClickListener drops taps that arrive too soon after the previous one before
    // forwarding to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // These views are bound as plain View, so no type cast or type check is needed.
    target.mContentViewGroup = Utils.findRequiredView(source, R.id.cl_content, "field 'mContentViewGroup'");
    target.mPlaceHolderView = Utils.findRequiredView(source, R.id.place_holder, "field 'mPlaceHolderView'");
    target.mGpCheck = Utils.findRequiredViewAsType(source, R.id.gp_check, "field 'mGpCheck'", Group.class);
    target.mGpBank = Utils.findRequiredViewAsType(source, R.id.gp_bank, "field 'mGpBank'", Group.class);
    target.mGpSuccess = Utils.findRequiredViewAsType(source, R.id.gp_success, "field 'mGpSuccess'", Group.class);
    target.mTvCheckMsg = Utils.findRequiredViewAsType(source, R.id.tv_check_msg, "field 'mTvCheckMsg'", TextView.class);
    target.mTvBankMsg = Utils.findRequiredViewAsType(source, R.id.tv_bank_msg, "field 'mTvBankMsg'", TextView.class);
    target.mTvSuccessMsg = Utils.findRequiredViewAsType(source, R.id.tv_success_msg, "field 'mTvSuccessMsg'", TextView.class);
    target.mIvProgress2 = Utils.findRequiredViewAsType(source, R.id.iv_progress2, "field 'mIvProgress2'", ImageView.class);
    target.mIvProgress3 = Utils.findRequiredViewAsType(source, R.id.iv_progress3, "field 'mIvProgress3'", ImageView.class);
    target.mIvProgress4 = Utils.findRequiredViewAsType(source, R.id.iv_progress4, "field 'mIvProgress4'", ImageView.class);
    target.mLine1 = Utils.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mLine3 = Utils.findRequiredView(source, R.id.line3, "field 'mLine3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawDetailFragment target = this.target;
    // A second call to unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so even if a later step fails, the object counts as unbound.
    this.target = null;

    target.mTitleBar = null;
    target.mIvBankIcon = null;
    target.mTvBankName = null;
    target.mTvWithdrawMoney = null;
    target.mTvPayDate = null;
    target.mTvBankcardNumber = null;
    target.mTvWithdrawTime = null;
    target.mFlContainer = null;
    target.mTvFailReason = null;
    target.mTvToFeedback = null;
    target.mContentViewGroup = null;
    target.mPlaceHolderView = null;
    target.mGpCheck = null;
    target.mGpBank = null;
    target.mGpSuccess = null;
    target.mTvCheckMsg = null;
    target.mTvBankMsg = null;
    target.mTvSuccessMsg = null;
    target.mIvProgress2 = null;
    target.mIvProgress3 = null;
    target.mIvProgress4 = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // fragment.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
