/*
 * Binds GameView's one RecyclerView field by id and clears it on unbind. A missing or wrongly
 * typed view fails at bind time, and a second unbind throws.
 */
package com.m4399.renvania.controllers.hot.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class GameView_ViewBinding implements Unbinder {
  private GameView target;

  @UiThread
  public GameView_ViewBinding(GameView target) {
    this(target, target);
  }

  @UiThread
  public GameView_ViewBinding(GameView target, View source) {
    this.target = target;

    target.mHlvGameUser = Utils.findRequiredViewAsType(source, R.id.hlv_game_user, "field 'mHlvGameUser'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call hits the check above.
    this.target = null;

    target.mHlvGameUser = null;
  }
}
