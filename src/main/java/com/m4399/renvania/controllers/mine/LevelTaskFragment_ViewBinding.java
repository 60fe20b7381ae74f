/*
 * Binds the fragment's WebView and content FrameLayout by id, throwing if either view is missing
 * or of another type. unbind nulls both fields, and a second unbind throws IllegalStateException.
 */
package com.m4399.renvania.controllers.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m4399.renvania.R;

public class LevelTaskFragment_ViewBinding implements Unbinder {
    private LevelTaskFragment target;

    @UiThread
    public LevelTaskFragment_ViewBinding(LevelTaskFragment target, View source) {
        this.target = target;

        target.mWebContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWebContent'", WebView.class);
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LevelTaskFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind fails at the check above.
        this.target = null;

        target.mWebContent = null;
        target.mFlContent = null;
    }
}
