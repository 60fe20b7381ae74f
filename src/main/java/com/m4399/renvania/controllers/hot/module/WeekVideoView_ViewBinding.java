/*
 * Connects WeekVideoView's five bound fields to the views with the matching ids under source,
 * failing if one is missing or has the wrong type. A tap on the image calls onViewClicked with the
 * tapped view through a debouncing listener. unbind clears those fields and that listener, and it
 * may run only once.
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

public class WeekVideoView_ViewBinding implements Unbinder {
  private WeekVideoView target;

  private View view;

  @UiThread
  public WeekVideoView_ViewBinding(WeekVideoView target) {
    // The view itself is the lookup root.
    this(target, target);
  }

  @UiThread
  public WeekVideoView_ViewBinding(final WeekVideoView target, View source) {
    this.target = target;

    target.mIvActiveLogo = Utils.findRequiredViewAsType(source, R.id.iv_active_logo, "field 'mIvActiveLogo'", ImageView.class);
    target.mTvActiveTitle = Utils.findRequiredViewAsType(source, R.id.tv_active_title, "field 'mTvActiveTitle'", MarqueeTextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
    target.mLlActiveMore = Utils.findRequiredViewAsType(source, R.id.ll_active_more, "field 'mLlActiveMore'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.iv_active, "field 'mIvActive' and method 'onViewClicked'");
    target.mIvActive = Utils.castView(view, R.id.iv_active, "field 'mIvActive'", ImageView.class);
    // Kept so that unbind can detach the image's click listener.
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed on so the handler can switch on its id.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekVideoView target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvActiveLogo = null;
    target.mTvActiveTitle = null;
    target.mTvMore = null;
    target.mLlActiveMore = null;
    target.mIvActive = null;

    view.setOnClickListener(null);
    view = null;
  }
}
