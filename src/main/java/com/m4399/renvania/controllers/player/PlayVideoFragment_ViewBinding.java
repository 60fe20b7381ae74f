/*
 * Wires a PlayVideoFragment to its layout. It finds the video view, the danmaku controls and the
 * tab and pager views in a source view and stores them in the fragment's fields. Three views get
 * debounced click listeners, and all of them forward to the fragment's onViewClicked. The binder
 * keeps those three views in its own fields so that unbind can detach their listeners after it
 * clears the fragment's references. unbind works only once per binder.
 */
package com.m4399.renvania.controllers.player;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.player.skin.VodVideoView;

public class PlayVideoFragment_ViewBinding implements Unbinder {
  private PlayVideoFragment target;

  /**
   * Held only so that unbind can remove the listener; the same view is also stored in the
   * fragment's mDanmakuState field.
   */
  private View danmakuSwitchView;

  private View danmakuSendView;

  private View playerBackView;

  @UiThread
  public PlayVideoFragment_ViewBinding(final PlayVideoFragment target, View source) {
    this.target = target;

    View view;
    target.mDanMuView = Utils.findRequiredView(source, R.id.ll_danmaku_controller, "field 'mDanMuView'");
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.online_video_view, "field 'mVideoView'", VodVideoView.class);
    // The view is looked up once and then cast, so one instance serves both the field and the
    // click listener. A missing id or a wrong type throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.iv_danmu_switch, "field 'mDanmakuState' and method 'onViewClicked'");
    target.mDanmakuState = Utils.castView(view, R.id.iv_danmu_switch, "field 'mDanmakuState'", ImageView.class);
    danmakuSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mDanmakuInput = Utils.findRequiredViewAsType(source, R.id.et_danmu_create, "field 'mDanmakuInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_danmaku_send, "field 'mDanmakuSend' and method 'onViewClicked'");
    target.mDanmakuSend = Utils.castView(view, R.id.btn_danmaku_send, "field 'mDanmakuSend'", Button.class);
    danmakuSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTabView = Utils.findRequiredViewAsType(source, R.id.rl_tab_content, "field 'mTabView'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.playvideo_tabs, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.playvideo_pager, "field 'mViewPager'", ViewPager.class);
    // The back button has no field in the fragment and only its click handler is bound, so
    // playerBackView is the only reference to it.
    view = Utils.findRequiredView(source, R.id.btn_player_back, "method 'onViewClicked'");
    playerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDanMuView = null;
    target.mVideoView = null;
    target.mDanmakuState = null;
    target.mDanmakuInput = null;
    target.mDanmakuSend = null;
    target.mTabView = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // Removing the listeners stops these views from holding anonymous listeners that still capture
    // the fragment after unbinding.
    danmakuSwitchView.setOnClickListener(null);
    danmakuSwitchView = null;
    danmakuSendView.setOnClickListener(null);
    danmakuSendView = null;
    playerBackView.setOnClickListener(null);
    playerBackView = null;
  }
}
