/*
 * Connects a LevelUpgradeDialog to its inflated views. On construction it finds the avatar, level,
 * content and reward views by id, writes them into the dialog's fields, and routes clicks on the
 * close button to the dialog's onClick. unbind reverses this once, clearing the fields and the
 * close listener; a second call throws.
 */
package com.m4399.renvania.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.view.CircleImageView;

public class LevelUpgradeDialog_ViewBinding implements Unbinder {
  private LevelUpgradeDialog target;

  private View closeView;

  @UiThread
  public LevelUpgradeDialog_ViewBinding(LevelUpgradeDialog target) {
    // With only the dialog given, view lookup starts from its window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LevelUpgradeDialog_ViewBinding(final LevelUpgradeDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails, quoting the given field description, when the id is absent or the view
    // has another type.
    target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mCircleImageView'", CircleImageView.class);
    target.mtvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mtvLevel'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvViewReward = Utils.findRequiredViewAsType(source, R.id.btn_view_reward, "field 'mTvViewReward'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    // The close view is kept so that unbind can detach its listener.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LevelUpgradeDialog target = this.target;
    // A null target marks the binding as already cleared, which makes repeated unbinding fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircleImageView = null;
    target.mtvLevel = null;
    target.mTvContent = null;
    target.mTvViewReward = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
