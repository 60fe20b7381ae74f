/*
 * Drops repeated clicks on the same view that arrive within an interval (1000 ms by default) and
 * forwards all others to onDebouncedClick. The timer restarts on every click, including dropped
 * ones. wrap adapts an ordinary OnClickListener.
 */
package com.m4399.renvania.controllers.listener;

import android.view.View;

/**
 * No-repeat click listener.
 */

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long intervalMillis = 1000;
    private long lastClickTime;
    private int lastClickViewId;

    /**
     * Set the minimum required time interval for clicks.
     */
    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void onClick(View v) {
        long lLastClickTime = lastClickTime;
        // The time is stored before the check, so dropped clicks extend the window. For clicks at
        // 0, 800 and 1600 ms, only the first is forwarded, because each gap is 800 ms.
        long curClickTime = lastClickTime = System.currentTimeMillis();
        // A click on a different view id always passes, even within the interval.
        if (v.getId() == lastClickViewId) {
            if (curClickTime - lLastClickTime < intervalMillis) {
                return;
            }
        }
        lastClickViewId = v.getId();
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);

    public static View.OnClickListener wrap(final View.OnClickListener l) {
        return new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                l.onClick(v);
            }
        };
    }
}
