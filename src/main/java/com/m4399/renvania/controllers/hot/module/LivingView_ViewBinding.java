/*
 * Connects LivingView's mRvLive and mLiveSectionView to the views with ids rv_live and
 * live_section_header under a source view, and nulls both on unbind. Construction fails if either
 * view is absent or of the wrong type.
 */
package com.m4399.renvania.controllers.hot.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class LivingView_ViewBinding implements Unbinder {
  private LivingView target;

  @UiThread
  public LivingView_ViewBinding(LivingView target) {
    this(target, target);
  }

  @UiThread
  public LivingView_ViewBinding(LivingView target, View source) {
    this.target = target;

    target.mRvLive = Utils.findRequiredViewAsType(source, R.id.rv_live, "field 'mRvLive'", RecyclerView.class);
    target.mLiveSectionView = Utils.findRequiredViewAsType(source, R.id.live_section_header, "field 'mLiveSectionView'", LiveSectionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivingView target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvLive = null;
    target.mLiveSectionView = null;
  }
}
