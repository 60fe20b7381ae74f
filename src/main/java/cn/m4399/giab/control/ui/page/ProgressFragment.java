/*
 * A full-size frame with a spinner centred in it, built in code without a layout file.
 */
package cn.m4399.giab.control.ui.page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.m4399.giab.control.ui.base.BackHandleFragment;

/**
 * Shows that a payment is going on; back does not leave it.
 */
public class ProgressFragment extends BackHandleFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public boolean isBackHandled() {
        // Returning true tells the screen that back was handled, so it stays on this page while a
        // payment runs; InitFragment overrides this to let back leave.
        return true;
    }
}
