/*
 * Connects MyEarningChangeGuideFragment to its inflated layout. The constructor looks up the
 * amount text, the tip panel and the finish link, assigns all three fields, and routes link clicks
 * to onViewClicked. unbind clears those fields and the listener, and may run only once.
 */
package com.m4399.renvania.controllers.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class MyEarningChangeGuideFragment_ViewBinding implements Unbinder {
    private MyEarningChangeGuideFragment target;

    /**
     * Kept so that unbind can detach the click listener from the finish link.
     */
    private View finishGuideView;

    @UiThread
    public MyEarningChangeGuideFragment_ViewBinding(final MyEarningChangeGuideFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an IllegalStateException naming the quoted field when its id
        // is missing or has the wrong type.
        target.mTvCurHebi = Utils.findRequiredViewAsType(source, R.id.tv_cur_hebi, "field 'mTvCurHebi'", TextView.class);
        target.mRlTip = Utils.findRequiredViewAsType(source, R.id.rl_tip, "field 'mRlTip'", RelativeLayout.class);
        // One lookup serves both the mTvFinish field and the click handler. castView then checks
        // that the view is a TextView before it is assigned.
        view = Utils.findRequiredView(source, R.id.tv_finish_guide, "field 'mTvFinish' and method 'onViewClicked'");
        target.mTvFinish = Utils.castView(view, R.id.tv_finish_guide, "field 'mTvFinish'", TextView.class);
        finishGuideView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // runs onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyEarningChangeGuideFragment target = this.target;
        // A second call fails here instead of working on already cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the fragment holds no views after unbinding.
        target.mTvCurHebi = null;
        target.mRlTip = null;
        target.mTvFinish = null;

        finishGuideView.setOnClickListener(null);
        finishGuideView = null;
    }
}
