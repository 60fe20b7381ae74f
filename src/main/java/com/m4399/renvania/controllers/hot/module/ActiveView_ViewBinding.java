/*
 * Wires an ActiveView to its child views. The constructor looks up each required view by id under
 * the source view, casts it to the field's type and stores it in the target. It also attaches
 * click listeners to the "more" row and the cover that forward to target.onViewClicked. unbind
 * reverses this by nulling the fields and detaching both listeners, and it may be called only once
 * per binding.
 */
package com.m4399.renvania.controllers.hot.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.widget.MarqueeTextView;

public class ActiveView_ViewBinding implements Unbinder {
  private ActiveView target;

  /**
   * Kept so unbind can detach the listener from the "more" row.
   */
  private View viewActiveMore;

  private View viewActive;

  @UiThread
  public ActiveView_ViewBinding(ActiveView target) {
    // Uses the view itself as the lookup root, since the layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public ActiveView_ViewBinding(final ActiveView target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails with an exception that names the field, so
    // the layout and the fields must stay in step.
    target.mIvActiveLogo = Utils.findRequiredViewAsType(source, R.id.iv_active_logo, "field 'mIvActiveLogo'", ImageView.class);
    target.mTvActiveTitle = Utils.findRequiredViewAsType(source, R.id.tv_active_title, "field 'mTvActiveTitle'", MarqueeTextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_active_more, "field 'mLlActiveMore' and method 'onViewClicked'");
    target.mLlActiveMore = Utils.castView(view, R.id.ll_active_more, "field 'mLlActiveMore'", LinearLayout.class);
    viewActiveMore = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables on the main
    // thread, so a double tap does not open two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_active, "field 'mIvActive' and method 'onViewClicked'");
    target.mIvActive = Utils.castView(view, R.id.iv_active, "field 'mIvActive'", ImageView.class);
    viewActive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveView target = this.target;
    // A second unbind throws instead of repeating the cleanup on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvActiveLogo = null;
    target.mTvActiveTitle = null;
    target.mTvMore = null;
    target.mLlActiveMore = null;
    target.mIvActive = null;

    // Removing the listeners drops their references back to the target.
    viewActiveMore.setOnClickListener(null);
    viewActiveMore = null;
    viewActive.setOnClickListener(null);
    viewActive = null;
  }
}
