/*
 * Binds UserView's six view fields by id and routes clicks on the header row to
 * UserView.onViewClicked. unbind clears the fields and the listener, and can succeed only once.
 * The one-argument constructor uses the view itself as the lookup root. Every lookup is required,
 * so a missing id or a wrong view type stops binding with an error naming the field.
 */
package com.m4399.renvania.controllers.hot.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class UserView_ViewBinding implements Unbinder {
  private UserView target;

  /**
   * Kept so that unbind can detach the header row's listener.
   */
  private View viewPcVideoTitle;

  @UiThread
  public UserView_ViewBinding(UserView target) {
    // UserView is both the binding target and the root searched for ids.
    this(target, target);
  }

  @UiThread
  public UserView_ViewBinding(final UserView target, View source) {
    this.target = target;

    View view;
    target.mIvGameUserLogo = Utils.findRequiredViewAsType(source, R.id.iv_game_user_logo, "field 'mIvGameUserLogo'", ImageView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mCtvHotPcMore = Utils.findRequiredViewAsType(source, R.id.ctv_hot_pc_more, "field 'mCtvHotPcMore'", TextView.class);
    // Looked up as a plain View because that same instance serves both the field cast and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.ll_pcVideo_title, "field 'mLlPcVideoTitle' and method 'onViewClicked'");
    target.mLlPcVideoTitle = Utils.castView(view, R.id.ll_pcVideo_title, "field 'mLlPcVideoTitle'", LinearLayout.class);
    viewPcVideoTitle = view;
    // Rapid repeated taps on the header are filtered, so onViewClicked is not fired twice in a
    // row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mHlvGameUser = Utils.findRequiredViewAsType(source, R.id.hlv_game_user, "field 'mHlvGameUser'", RecyclerView.class);
    target.mLlHotVideo = Utils.findRequiredViewAsType(source, R.id.ll_hotVideo, "field 'mLlHotVideo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserView target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGameUserLogo = null;
    target.mTvType = null;
    target.mCtvHotPcMore = null;
    target.mLlPcVideoTitle = null;
    target.mHlvGameUser = null;
    target.mLlHotVideo = null;

    // Removing the listener drops the listener's reference to the UserView.
    viewPcVideoTitle.setOnClickListener(null);
    viewPcVideoTitle = null;
  }
}
