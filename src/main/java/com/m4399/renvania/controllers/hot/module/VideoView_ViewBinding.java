/*
 * Connects VideoView's bound fields to the views with the matching ids under source, failing if
 * one is missing or has the wrong type. Clicks on the title row reach onViewClicked through a
 * debouncing listener. unbind reverses this once: it clears every field and detaches that
 * listener, and a second call throws.
 */
package com.m4399.renvania.controllers.hot.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.view.ColourTextView;

public class VideoView_ViewBinding implements Unbinder {
  private VideoView target;

  private View view;

  @UiThread
  public VideoView_ViewBinding(VideoView target) {
    // The view itself is the lookup root, so ids are searched among its own inflated children.
    this(target, target);
  }

  @UiThread
  public VideoView_ViewBinding(final VideoView target, View source) {
    this.target = target;

    target.mIvTypeLogo = Utils.findRequiredViewAsType(source, R.id.iv_type_logo, "field 'mIvTypeLogo'", ImageView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mCtvHotPcMore = Utils.findRequiredViewAsType(source, R.id.ctv_hot_pc_more, "field 'mCtvHotPcMore'", ColourTextView.class);
    View view = Utils.findRequiredView(source, R.id.ll_pcVideo_title, "field 'mLlPcVideoTitle' and method 'onViewClicked'");
    target.mLlPcVideoTitle = Utils.castView(view, R.id.ll_pcVideo_title, "field 'mLlPcVideoTitle'", LinearLayout.class);
    // Only the title row is kept, since it is the one view given a listener here and unbind must
    // remove that listener.
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mGvPcVideo = Utils.findRequiredViewAsType(source, R.id.gv_pcVideo, "field 'mGvPcVideo'", GridView.class);
    target.mIvChange = Utils.findRequiredViewAsType(source, R.id.iv_change, "field 'mIvChange'", ImageView.class);
    target.mLlChange = Utils.findRequiredViewAsType(source, R.id.ll_change, "field 'mLlChange'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind fails the null check above.
    this.target = null;

    target.mIvTypeLogo = null;
    target.mTvType = null;
    target.mCtvHotPcMore = null;
    target.mLlPcVideoTitle = null;
    target.mGvPcVideo = null;
    target.mIvChange = null;
    target.mLlChange = null;

    view.setOnClickListener(null);
    view = null;
  }
}
