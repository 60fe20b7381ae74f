/*
 * ButterKnife binding for BlockView. The constructor finds each annotated view by id under the
 * source view, casting the ones declared with a specific type, and routes clicks on the activity
 * row through a debouncing listener to onClick. unbind reverses all of this. The findRequired
 * lookups throw when an id is missing or the type does not match, so the layout must contain every
 * id.
 */
package com.m4399.renvania.controllers.hot.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.widget.StereoView;

public class BlockView_ViewBinding implements Unbinder {
  private BlockView target;

  private View activityView;

  @UiThread
  public BlockView_ViewBinding(BlockView target) {
    // The view itself serves as the search root for every lookup.
    this(target, target);
  }

  @UiThread
  public BlockView_ViewBinding(final BlockView target, View source) {
    this.target = target;

    View view;
    target.mStereoView = Utils.findRequiredViewAsType(source, R.id.sv_block_list, "field 'mStereoView'", StereoView.class);
    target.mIvActivityIcon = Utils.findRequiredViewAsType(source, R.id.iv_activity_icon, "field 'mIvActivityIcon'", ImageView.class);
    target.mTvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tv_activity_title, "field 'mTvActivityTitle'", TextView.class);
    target.mTvActivityNew = Utils.findRequiredViewAsType(source, R.id.tv_activity_new, "field 'mTvActivityNew'", TextView.class);
    target.mRankAnchor1 = Utils.findRequiredView(source, R.id.rank_anchor1, "field 'mRankAnchor1'");
    target.mRankTalent1 = Utils.findRequiredView(source, R.id.rank_talent1, "field 'mRankTalent1'");
    target.mRankAnchor2 = Utils.findRequiredView(source, R.id.rank_anchor2, "field 'mRankAnchor2'");
    target.mRankTalent2 = Utils.findRequiredView(source, R.id.rank_talent2, "field 'mRankTalent2'");
    view = Utils.findRequiredView(source, R.id.rl_activity, "method 'onClick'");
    // Kept so that unbind can detach the click listener later.
    activityView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap does not open the
    // activity list twice.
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
    BlockView target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStereoView = null;
    target.mIvActivityIcon = null;
    target.mTvActivityTitle = null;
    target.mTvActivityNew = null;
    target.mRankAnchor1 = null;
    target.mRankTalent1 = null;
    target.mRankAnchor2 = null;
    target.mRankTalent2 = null;

    // Detaching the listener drops the anonymous class's captured reference to the target view.
    activityView.setOnClickListener(null);
    activityView = null;
  }
}
