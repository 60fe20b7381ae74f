/*
 * Binds a LiveView's RecyclerView and section header by id under the source view, throwing if
 * either is missing or of the wrong type. unbind clears both fields and throws if it is called a
 * second time.
 */
package com.m4399.renvania.controllers.hot.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class LiveView_ViewBinding implements Unbinder {
  private LiveView target;

  @UiThread
  public LiveView_ViewBinding(LiveView target) {
    // The live view is its own lookup root, since its layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public LiveView_ViewBinding(LiveView target, View source) {
    this.target = target;

    target.mRvLive = Utils.findRequiredViewAsType(source, R.id.rv_live, "field 'mRvLive'", RecyclerView.class);
    target.mLiveSectionView = Utils.findRequiredViewAsType(source, R.id.live_section_header, "field 'mLiveSectionView'", LiveSectionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvLive = null;
    target.mLiveSectionView = null;
  }
}
