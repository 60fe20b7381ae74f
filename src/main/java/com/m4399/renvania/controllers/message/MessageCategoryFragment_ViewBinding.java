/*
 * Connects eight views of the message-category layout to fields of a MessageCategoryFragment using
 * Butter Knife. The constructor looks up each view by id in the given root and assigns it. unbind
 * clears the same fields so the fragment no longer holds the views, and it can run only once per
 * binding.
 */
package com.m4399.renvania.controllers.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class MessageCategoryFragment_ViewBinding implements Unbinder {
  private MessageCategoryFragment target;

  @UiThread
  public MessageCategoryFragment_ViewBinding(MessageCategoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or is not of the given class, and the
    // quoted field name appears in that error.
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
    MessageCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call hits the exception above.
    this.target = null;

    target.mTvPaidouCount = null;
    target.mTvFollowCount = null;
    target.mTvCommentCount = null;
    target.mTvSystemCount = null;
    target.mRlMessagePaidou = null;
    target.mRlMessageFollow = null;
    target.mRlMessageComment = null;
    target.mRlMessageSystem = null;
  }
}
