/*
 * Binds a GameFragment's view fields to views found by id under a given root view, and wires the
 * subscription button and the back area to the fragment's click handlers. The constructor runs on
 * the UI thread once the layout exists. Every lookup is required, so a missing id or a wrong view
 * type stops binding with an error naming the field, rather than leaving a null field. unbind
 * undoes this once: it nulls the fragment's fields, detaches both click listeners and drops its
 * own references.
 */
package com.m4399.renvania.controllers.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class GameFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private GameFragment target;
    /**
     * Views that received click listeners, kept so unbind can detach them without looking them up
     * again.
     */
    private View viewSubscription;
    private View viewBack;

    @UiThread
    public GameFragment_ViewBinding(final GameFragment target, View source) {
        this.target = target;

        View view;
        target.mFlLoad = Utils.findRequiredViewAsType(source, R.id.fl_load, "field 'mFlLoad'", FrameLayout.class);
        target.mTvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_playCount, "field 'mTvPlayCount'", TextView.class);
        target.mTvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_videoCount, "field 'mTvVideoCount'", TextView.class);
        target.mTvSubscriptionCount = Utils.findRequiredViewAsType(source, R.id.tv_subscriptionCount, "field 'mTvSubscriptionCount'", TextView.class);
        // The subscription button is both a field and a click target, so it is found as a plain
        // View first, then cast for the field, and that same instance gets the listener.
        view = Utils.findRequiredView(source, R.id.bt_subscription, "field 'mBtnSubscription' and method 'onViewClicked'");
        target.mBtnSubscription = Utils.castView(view, R.id.bt_subscription, "field 'mBtnSubscription'", Button.class);
        viewSubscription = view;
        // DebouncingOnClickListener filters rapid repeated clicks, so a double tap does not call
        // onViewClicked twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mLlModule = Utils.findRequiredViewAsType(source, R.id.ll_module, "field 'mLlModule'", LinearLayout.class);
        // llTalent is bound as a plain View, so no type check applies to it.
        target.llTalent = Utils.findRequiredView(source, R.id.ll_talent, "field 'llTalent'");
        target.mLvGameTalent = Utils.findRequiredViewAsType(source, R.id.rv_game_talent, "field 'mLvGameTalent'", RecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvHeader = Utils.findRequiredViewAsType(source, R.id.iv_header_pic, "field 'mIvHeader'", ImageView.class);
        // The back area binds only a handler and no field; the description string names the
        // handler for the error message if the id is missing.
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameFragment target = this.target;
        // A second unbind throws here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlLoad = null;
        target.mTvPlayCount = null;
        target.mTvVideoCount = null;
        target.mTvSubscriptionCount = null;
        target.mBtnSubscription = null;
        target.mLlModule = null;
        target.llTalent = null;
        target.mLvGameTalent = null;
        target.mTvTitle = null;
        target.mIvHeader = null;

        // Removing the listeners means the views no longer hold the anonymous listeners, which
        // reference the fragment.
        viewSubscription.setOnClickListener(null);
        viewSubscription = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
