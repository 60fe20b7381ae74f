/*
 * Binds a VideoSectionView's divider, type icon and type title by id under the source view. The
 * divider is taken as a plain View, so no cast is checked for it, while the other two views must
 * match their field types. unbind clears all three fields and throws if it is called again.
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

public class VideoSectionView_ViewBinding implements Unbinder {
  private VideoSectionView target;

  @UiThread
  public VideoSectionView_ViewBinding(VideoSectionView target) {
    // The section view itself is the lookup root for the children inflated into it.
    this(target, target);
  }

  @UiThread
  public VideoSectionView_ViewBinding(VideoSectionView target, View source) {
    this.target = target;

    target.mViewDivider = Utils.findRequiredView(source, R.id.view_list_divider, "field 'mViewDivider'");
    target.mIvTypeLogo = Utils.findRequiredViewAsType(source, R.id.iv_type_logo, "field 'mIvTypeLogo'", ImageView.class);
    target.mTvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'mTvTypeTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSectionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewDivider = null;
    target.mIvTypeLogo = null;
    target.mTvTypeTitle = null;
  }
}
