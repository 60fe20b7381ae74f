/*
 * Binds five text views of a SearchAllFragment from its root view by resource id and clears them
 * again on unbind. The constructor fills the target's fields and unbind nulls them and drops the
 * target, so the two must run in that order, and unbind only once.
 */
package com.m4399.renvania.controllers.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class SearchAllFragment_ViewBinding implements Unbinder {
  private SearchAllFragment target;

  @UiThread
  public SearchAllFragment_ViewBinding(SearchAllFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, and the quoted field
    // name appears in that error.
    target.mUserTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_user_title, "field 'mUserTitleTextView'", TextView.class);
    target.mLiveTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_live_title, "field 'mLiveTitleTextView'", TextView.class);
    target.mLiveMoreTextView = Utils.findRequiredViewAsType(source, R.id.tv_live_more, "field 'mLiveMoreTextView'", TextView.class);
    target.mVideoTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'mVideoTitleTextView'", TextView.class);
    target.mVideoMoreTextView = Utils.findRequiredViewAsType(source, R.id.tv_video_more, "field 'mVideoMoreTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAllFragment target = this.target;
    // Because the reference is cleared just below, any second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserTitleTextView = null;
    target.mLiveTitleTextView = null;
    target.mLiveMoreTextView = null;
    target.mVideoTitleTextView = null;
    target.mVideoMoreTextView = null;
  }
}
