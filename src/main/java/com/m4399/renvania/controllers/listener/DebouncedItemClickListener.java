/*
 * Drops any item click that arrives within 1000 ms of the previous one, whichever row was tapped,
 * and forwards the rest to onDebouncedItemClick. Unlike the view listener, it has no per-view
 * check and a fixed interval. wrap adapts an ordinary OnItemClickListener.
 */
package com.m4399.renvania.controllers.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * {@link android.widget.ListView} no-duplicate click listener.
 */

public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
    private static final long DEBOUNCE_INTERVAL_MS = 1000;
    private long lastClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long lLastClickTime = lastClickTime;
        // Stored before the check, so dropped taps restart the window too. Taps on different rows
        // at 0 and 500 ms forward only the first.
        long curClickTime = lastClickTime = System.currentTimeMillis();

        // On the first click, lastClickTime is 0, so the gap is the whole current epoch time and
        // the click passes.
        if (curClickTime - lLastClickTime < DEBOUNCE_INTERVAL_MS) return;

        onDebouncedItemClick(parent, view, position, id);
    }

    public abstract void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id);

    public static AdapterView.OnItemClickListener wrap(final AdapterView.OnItemClickListener l) {
        return new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                l.onItemClick(parent, view, position, id);
            }
        };
    }
}
