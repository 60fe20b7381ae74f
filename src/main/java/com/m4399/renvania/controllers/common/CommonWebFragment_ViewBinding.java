/*
 * Connects CommonWebFragment's title bar, web view and content frame fields to views in an
 * inflated layout, and clears them again on unbind. The constructor fills the fields right away.
 * unbind may be called only once per binding.
 */
package com.m4399.renvania.controllers.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.widget.TitleBar;

public class CommonWebFragment_ViewBinding implements Unbinder {
  private CommonWebFragment target;

  @UiThread
  public CommonWebFragment_ViewBinding(CommonWebFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has another
    // type, so a layout change shows up here at bind time.
    target.mTbTitle = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTbTitle'", TitleBar.class);
    target.mWebContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWebContent'", WebView.class);
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonWebFragment target = this.target;
    // A second unbind fails fast instead of clearing the fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding no longer holds the fragment.
    this.target = null;

    target.mTbTitle = null;
    target.mWebContent = null;
    target.mFlContent = null;
  }
}
