/*
 * Looks up a ListView and a FrameLayout in a source view, stores them in a VideoArchiveFragment's
 * fields, and nulls them on unbind, which throws if it is called twice.
 */
package com.m4399.renvania.controllers.player;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class VideoArchiveFragment_ViewBinding implements Unbinder {
  private VideoArchiveFragment target;

  @UiThread
  public VideoArchiveFragment_ViewBinding(VideoArchiveFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested class, and the
    // message names the field.
    target.mLvArchive = Utils.findRequiredViewAsType(source, R.id.lv_recommend_video_list, "field 'mLvArchive'", ListView.class);
    target.mFlVideoArchive = Utils.findRequiredViewAsType(source, R.id.fl_video_archive, "field 'mFlVideoArchive'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoArchiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvArchive = null;
    target.mFlVideoArchive = null;
  }
}
