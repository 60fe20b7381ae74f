/*
 * Binds a TitleBar and a TipsView from a SuggestActivity layout into the activity's fields, and
 * sets them back to null on unbind. The one-argument constructor searches the window's decor view,
 * and the two-argument one searches any root view it is given.
 */
package com.m4399.renvania.controllers.mine;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;
import com.m4399.renvania.view.TipsView;
import com.m4399.renvania.widget.TitleBar;

public class SuggestActivity_ViewBinding implements Unbinder {
  private SuggestActivity target;

  @UiThread
  public SuggestActivity_ViewBinding(SuggestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuggestActivity_ViewBinding(SuggestActivity target, View source) {
    this.target = target;

    target.mTbTitle = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTbTitle'", TitleBar.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", TipsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestActivity target = this.target;
    // A second call to unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTbTitle = null;
    target.mTipView = null;
  }
}
