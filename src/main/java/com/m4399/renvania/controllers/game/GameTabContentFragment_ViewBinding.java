/*
 * Connects GameTabContentFragment's annotated fields to views in its inflated layout and routes
 * subscribe-button clicks to onViewClicked. The constructor looks up and casts each required view,
 * failing at once if one is missing or of the wrong type; unbind reverses this and may be called
 * only once.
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

public class GameTabContentFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target means the bindings were already released.
     */
    private GameTabContentFragment target;

    /**
     * Kept so unbind can detach the click listener after the fragment's own field has been nulled.
     */
    private View viewSubscription;

    @UiThread
    public GameTabContentFragment_ViewBinding(final GameTabContentFragment target, View source) {
        this.target = target;

        View view;
        target.mFlLoad = Utils.findRequiredViewAsType(source, R.id.fl_load, "field 'mFlLoad'", FrameLayout.class);
        target.mTvLivingCount = Utils.findRequiredViewAsType(source, R.id.tv_living_count, "field 'mTvLivingCount'", TextView.class);
        target.mTvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_playCount, "field 'mTvPlayCount'", TextView.class);
        target.mTvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_videoCount, "field 'mTvVideoCount'", TextView.class);
        target.mTvSubscriptionCount = Utils.findRequiredViewAsType(source, R.id.tv_subscriptionCount, "field 'mTvSubscriptionCount'", TextView.class);
        // Looked up once and used both for the field and as the click source.
        view = Utils.findRequiredView(source, R.id.bt_subscription, "field 'mBtnSubscription' and method 'onViewClicked'");
        target.mBtnSubscription = Utils.castView(view, R.id.bt_subscription, "field 'mBtnSubscription'", Button.class);
        viewSubscription = view;
        // The debouncing listener drops a second click arriving before the first has been handled,
        // so a double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.mLlModule = Utils.findRequiredViewAsType(source, R.id.ll_module, "field 'mLlModule'", LinearLayout.class);
        target.llTalent = Utils.findRequiredView(source, R.id.ll_talent, "field 'llTalent'");
        target.mLvGameTalent = Utils.findRequiredViewAsType(source, R.id.rv_game_talent, "field 'mLvGameTalent'", RecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvHeader = Utils.findRequiredViewAsType(source, R.id.iv_header_pic, "field 'mIvHeader'", ImageView.class);
        target.mRivGameIcon = Utils.findRequiredViewAsType(source, R.id.riv_game_icon, "field 'mRivGameIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameTabContentFragment target = this.target;
        // A second unbind fails here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the fragment holding no views once its view is gone.
        target.mFlLoad = null;
        target.mTvLivingCount = null;
        target.mTvPlayCount = null;
        target.mTvVideoCount = null;
        target.mTvSubscriptionCount = null;
        target.mBtnSubscription = null;
        target.mLlModule = null;
        target.llTalent = null;
        target.mLvGameTalent = null;
        target.mTvTitle = null;
        target.mIvHeader = null;
        target.mRivGameIcon = null;

        // The listener holds the target, so removing it drops that last reference.
        viewSubscription.setOnClickListener(null);
        viewSubscription = null;
    }
}
