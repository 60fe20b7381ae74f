/*
 * Click listener that passes a click on to onSingleClick only if at least MIN_INTERVAL ms have
 * passed since the previous click; every click, forwarded or dropped, restarts that timer.
 */
package com.renvania.media.upload.ui;

import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000L;//点击事件之间最小间隔
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long lastClickTime = mLastClickTime;
        long currentClickTime = mLastClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime >= MIN_INTERVAL) {
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
