/*
 * Connects ExchangeFragment's annotated fields to the views in its inflated layout and routes
 * clicks on the exchange button to onClick. ButterKnife.bind in ExchangeFragment.onCreateView
 * creates it, and unbind undoes every assignment.
 */
package com.m4399.renvania.controllers.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class ExchangeFragment_ViewBinding implements Unbinder {
  private ExchangeFragment target;

  private View btnExchangeView;

  @UiThread
  public ExchangeFragment_ViewBinding(final ExchangeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and names the field
    // in the message.
    target.mTvCurrentHb = Utils.findRequiredViewAsType(source, R.id.tv_current_hb, "field 'mTvCurrentHb'", TextView.class);
    target.mTvExchangeTip = Utils.findRequiredViewAsType(source, R.id.tv_exchange_tip, "field 'mTvExchangeTip'", TextView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mEtExchangeHebi = Utils.findRequiredViewAsType(source, R.id.et_exchange_hebi, "field 'mEtExchangeHebi'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_exchange, "field 'mBtnExchange' and method 'onClick'");
    target.mBtnExchange = Utils.castView(view, R.id.btn_exchange, "field 'mBtnExchange'", Button.class);
    btnExchangeView = view;
    // DebouncingOnClickListener ignores clicks that follow the first within the same frame, so a
    // quick double tap opens only one confirm dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeFragment target = this.target;
    // A second unbind fails instead of passing silently. Clearing target first marks the binding
    // as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCurrentHb = null;
    target.mTvExchangeTip = null;
    target.mTvHint = null;
    target.mEtExchangeHebi = null;
    target.mBtnExchange = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    btnExchangeView.setOnClickListener(null);
    btnExchangeView = null;
  }
}
