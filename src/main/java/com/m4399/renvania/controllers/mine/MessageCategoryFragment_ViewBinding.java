/*
 * Binds the eight views of MessageCategoryFragment's layout to its fields by id, through
 * ButterKnife's Utils. Each lookup throws with the quoted field name if the view is missing or has
 * the wrong type. unbind clears every field and then the target reference, so a second unbind
 * fails.
 */
package com.m4399.renvania.controllers.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class MessageCategoryFragment_ViewBinding<T extends MessageCategoryFragment> implements Unbinder {
  protected T target;

  /**
   * All lookups run in the constructor, so by the time the constructor returns, every field either
   * holds its view or the binding has thrown.
   */
  @UiThread
  public MessageCategoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvPaidouCount = Utils.findRequiredViewAsType(source, R.id.tv_paidou_count, "field 'mTvPaidouCount'", TextView.class);
    target.mTvFollowCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'mTvFollowCount'", TextView.class);
    target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
    target.mTvSystemCount = Utils.findRequiredViewAsType(source, R.id.tv_system_count, "field 'mTvSystemCount'", TextView.class);
    target.mRlMessagePaidou = Utils.findRequiredViewAsType(source, R.id.rl_message_paidou, "field 'mRlMessagePaidou'", RelativeLayout.class);
    target.mRlMessageFollow = Utils.findRequiredViewAsType(source, R.id.rl_message_follow, "field 'mRlMessageFollow'", RelativeLayout.class);
    target.mRlMessageComment = Utils.findRequiredViewAsType(source, R.id.rl_message_comment, "field 'mRlMessageComment'", RelativeLayout.class);
    target.mRlMessageSystem = Utils.findRequiredViewAsType(source, R.id.rl_message_system, "field 'mRlMessageSystem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it again throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvPaidouCount = null;
    target.mTvFollowCount = null;
    target.mTvCommentCount = null;
    target.mTvSystemCount = null;
    target.mRlMessagePaidou = null;
    target.mRlMessageFollow = null;
    target.mRlMessageComment = null;
    target.mRlMessageSystem = null;

    // Dropping the target last lets the guard above catch any later unbind call.
    this.target = null;
  }
}
