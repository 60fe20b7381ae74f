/*
 * Binds the five MenuItemView fields of MessageSwitchFragment to their views by id, and later
 * clears them. unbind may run once, since a second call finds target null and throws
 * IllegalStateException.
 */
package com.m4399.renvania.controllers.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.view.MenuItemView;

public class MessageSwitchFragment_ViewBinding implements Unbinder {
  private MessageSwitchFragment target;

  @UiThread
  public MessageSwitchFragment_ViewBinding(MessageSwitchFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view is not a
    // MenuItemView.
    target.mTbChatSwitch = Utils.findRequiredViewAsType(source, R.id.tb_chat_switch, "field 'mTbChatSwitch'", MenuItemView.class);
    target.mTbSystemSwitch = Utils.findRequiredViewAsType(source, R.id.tb_system_switch, "field 'mTbSystemSwitch'", MenuItemView.class);
    target.mTbPaidouSwitch = Utils.findRequiredViewAsType(source, R.id.tb_paidou_switch, "field 'mTbPaidouSwitch'", MenuItemView.class);
    target.mTbCommentSwitch = Utils.findRequiredViewAsType(source, R.id.tb_comment_switch, "field 'mTbCommentSwitch'", MenuItemView.class);
    target.mTbFollowSwitch = Utils.findRequiredViewAsType(source, R.id.tb_follow_switch, "field 'mTbFollowSwitch'", MenuItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSwitchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the null check instead of
    // clearing again.
    this.target = null;

    target.mTbChatSwitch = null;
    target.mTbSystemSwitch = null;
    target.mTbPaidouSwitch = null;
    target.mTbCommentSwitch = null;
    target.mTbFollowSwitch = null;
  }
}
