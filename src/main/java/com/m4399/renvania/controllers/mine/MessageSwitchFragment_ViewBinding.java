/*
 * Binds four toggle buttons from the source view into the fragment's fields and sends each
 * button's checked-state changes to the fragment's one onCheckedChanged method. The constructor
 * finds, casts and stores each button, keeps a private reference to it and installs a forwarding
 * listener. unbind undoes all of this. It may run only once per binding, because clearing target
 * at its end makes any later call throw.
 */
package com.m4399.renvania.controllers.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class MessageSwitchFragment_ViewBinding<T extends MessageSwitchFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value is how unbind detects a
   * second call.
   */
  protected T target;

  /**
   * Private copies of the bound views let unbind detach the listeners after it has already nulled
   * the fragment's own fields.
   */
  private View systemSwitchView;

  private View paidouSwitchView;

  private View commentSwitchView;

  private View followSwitchView;

  @UiThread
  public MessageSwitchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted description names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tb_system_switch, "field 'mTbSystemSwitch' and method 'onCheckedChanged'");
    target.mTbSystemSwitch = Utils.castView(view, R.id.tb_system_switch, "field 'mTbSystemSwitch'", ToggleButton.class);
    systemSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All four buttons share this one handler, so the fragment must tell them apart by
        // buttonView.
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_paidou_switch, "field 'mTbPaidouSwitch' and method 'onCheckedChanged'");
    target.mTbPaidouSwitch = Utils.castView(view, R.id.tb_paidou_switch, "field 'mTbPaidouSwitch'", ToggleButton.class);
    paidouSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_comment_switch, "field 'mTbCommentSwitch' and method 'onCheckedChanged'");
    target.mTbCommentSwitch = Utils.castView(view, R.id.tb_comment_switch, "field 'mTbCommentSwitch'", ToggleButton.class);
    commentSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_follow_switch, "field 'mTbFollowSwitch' and method 'onCheckedChanged'");
    target.mTbFollowSwitch = Utils.castView(view, R.id.tb_follow_switch, "field 'mTbFollowSwitch'", ToggleButton.class);
    followSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTbSystemSwitch = null;
    target.mTbPaidouSwitch = null;
    target.mTbCommentSwitch = null;
    target.mTbFollowSwitch = null;

    ((CompoundButton) systemSwitchView).setOnCheckedChangeListener(null);
    systemSwitchView = null;
    ((CompoundButton) paidouSwitchView).setOnCheckedChangeListener(null);
    paidouSwitchView = null;
    ((CompoundButton) commentSwitchView).setOnCheckedChangeListener(null);
    commentSwitchView = null;
    ((CompoundButton) followSwitchView).setOnCheckedChangeListener(null);
    followSwitchView = null;

    // Cleared last, after every field and listener has been released.
    this.target = null;
  }
}
