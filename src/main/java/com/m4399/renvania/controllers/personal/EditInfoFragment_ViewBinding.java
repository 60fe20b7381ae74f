/*
 * Connects an EditInfoFragment to its inflated layout: the constructor looks up six views and
 * stores them in the fragment's fields, and gives five other views a debouncing click listener
 * that forwards to target.onViewClicked. The binding keeps its own references to those five
 * clickable views so unbind can detach their listeners. The constructor runs on the UI thread once
 * the layout exists. unbind is valid exactly once and leaves every bound field of the fragment
 * null.
 */
package com.m4399.renvania.controllers.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.view.CircleImageView;

public class EditInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private EditInfoFragment target;

  /**
   * Held only so unbind can remove this view's click listener; the other four View fields serve
   * the same purpose.
   */
  private View takePhotoView;

  private View pickPhotoView;

  private View editNameView;

  private View editSignatureView;

  private View goAccountSettingView;

  @UiThread
  public EditInfoFragment_ViewBinding(final EditInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, quoting the given description, when the id is
    // absent or the view is not of the requested class, so a layout missing any of these ids fails
    // here rather than later.
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    target.mUserNameText = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserNameText'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mIvAvatar'", CircleImageView.class);
    target.mUserNickText = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'mUserNickText'", TextView.class);
    target.mTvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mTvSignature'", TextView.class);
    // Bound as a plain View; the clickable account-setting entry is the separate
    // tv_go_account_setting id below.
    target.mGoAccountSetting = Utils.findRequiredView(source, R.id.ll_go_account_setting, "field 'mGoAccountSetting'");
    view = Utils.findRequiredView(source, R.id.rl_take_photo, "method 'onViewClicked'");
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five listeners call the same method with the clicked view, so onViewClicked has to
        // tell them apart by the view's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pick_photo, "method 'onViewClicked'");
    pickPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_name, "method 'onViewClicked'");
    editNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_signature, "method 'onViewClicked'");
    editSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_account_setting, "method 'onViewClicked'");
    goAccountSettingView = view;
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
    EditInfoFragment target = this.target;
    // Clearing target before anything else makes a repeated unbind throw here instead of nulling
    // the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContainer = null;
    target.mUserNameText = null;
    target.mIvAvatar = null;
    target.mUserNickText = null;
    target.mTvSignature = null;
    target.mGoAccountSetting = null;

    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    pickPhotoView.setOnClickListener(null);
    pickPhotoView = null;
    editNameView.setOnClickListener(null);
    editNameView = null;
    editSignatureView.setOnClickListener(null);
    editSignatureView = null;
    goAccountSettingView.setOnClickListener(null);
    goAccountSettingView = null;
  }
}
