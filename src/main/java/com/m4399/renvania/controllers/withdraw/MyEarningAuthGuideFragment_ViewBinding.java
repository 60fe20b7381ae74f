/*
 * Connects MyEarningAuthGuideFragment to its inflated layout. The constructor looks up the
 * ll_anth_intro panel and the close button, stores the panel in the fragment field, and routes
 * button clicks to onViewClicked. unbind undoes all of this and may run only once.
 */
package com.m4399.renvania.controllers.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class MyEarningAuthGuideFragment_ViewBinding implements Unbinder {
    private MyEarningAuthGuideFragment target;

    /**
     * Kept so that unbind can later detach the click listener from the close button.
     */
    private View closeGuideView;

    @UiThread
    public MyEarningAuthGuideFragment_ViewBinding(final MyEarningAuthGuideFragment target, View source) {
        this.target = target;

        View view;
        // The findRequiredView lookups throw an IllegalStateException naming the quoted field or
        // method when the id is missing from the layout, so the layout and the annotations must
        // stay in step.
        target.mLlAnthIntro = Utils.findRequiredViewAsType(source, R.id.ll_anth_intro, "field 'mLlAnthIntro'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_close_guide, "method 'onViewClicked'");
        closeGuideView = view;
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
        MyEarningAuthGuideFragment target = this.target;
        // A second call fails here instead of working on fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlAnthIntro = null;

        // Removing the listener drops the anonymous class's reference to the fragment, so the
        // button no longer keeps it reachable.
        closeGuideView.setOnClickListener(null);
        closeGuideView = null;
    }
}
