/*
 * Wires a LiveSectionView's count, logo and title fields to the views with ids ctv_live_num,
 * iv_type_logo and tv_type_title found under a source view, and clears them again on unbind. The
 * one-argument constructor searches the target itself. A lookup that finds no view, or a view of
 * the wrong type, fails during construction.
 */
package com.m4399.renvania.controllers.hot.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.view.ColourTextView;

public class LiveSectionView_ViewBinding implements Unbinder {
  private LiveSectionView target;

  @UiThread
  public LiveSectionView_ViewBinding(LiveSectionView target) {
    this(target, target);
  }

  @UiThread
  public LiveSectionView_ViewBinding(LiveSectionView target, View source) {
    this.target = target;

    target.mCtvLiveNum = Utils.findRequiredViewAsType(source, R.id.ctv_live_num, "field 'mCtvLiveNum'", ColourTextView.class);
    target.mIvTypeLogo = Utils.findRequiredViewAsType(source, R.id.iv_type_logo, "field 'mIvTypeLogo'", ImageView.class);
    target.mTvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'mTvTypeTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveSectionView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCtvLiveNum = null;
    target.mIvTypeLogo = null;
    target.mTvTypeTitle = null;
  }
}
