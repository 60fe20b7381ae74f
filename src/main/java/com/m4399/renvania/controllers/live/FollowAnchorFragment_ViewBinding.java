/*
 * Puts the fragment's rl_fail RelativeLayout into its mRlFail field and clears it again on unbind.
 * The fragment reference is held only until unbind, so a second unbind throws
 * IllegalStateException.
 */
package com.m4399.renvania.controllers.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class FollowAnchorFragment_ViewBinding implements Unbinder {
    private FollowAnchorFragment target;

    @UiThread
    public FollowAnchorFragment_ViewBinding(FollowAnchorFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if rl_fail is absent from source or is not a
        // RelativeLayout, and the quoted field name is used in that error message.
        target.mRlFail = Utils.findRequiredViewAsType(source, R.id.rl_fail, "field 'mRlFail'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowAnchorFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlFail = null;
    }
}
