/*
 * Filters rapid repeat clicks: onClick stores each click time and forwards to the abstract
 * onSingleClick only when at least one second has passed since the previous click. The time is
 * stored even for dropped clicks, so taps under a second apart keep being dropped. wrap applies
 * the same filtering to any plain listener.
 */
package com.renvania.media.library.listener;

import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long last = mLastClickTime;
        mLastClickTime = System.currentTimeMillis();

        long span = mLastClickTime - last;
        if (span >= MIN_INTERVAL) {
            onSingleClick(v);
        }
    }

    public static View.OnClickListener wrap(final View.OnClickListener listener) {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.onClick(v);
            }
        };
    }

    public abstract void onSingleClick(View v);
}
