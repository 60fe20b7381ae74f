/*
 * Item click listener that drops any click arriving less than MIN_INTERVAL ms after the previous
 * one; wrap applies the same rule to an existing listener.
 */
package com.m4399.renvania.controllers;

import android.view.View;
import android.widget.AdapterView;

/**
 * listview item点击事件，忽略间隔过短的重复点击
 *
 */
public abstract class OnSingleItemClickListener implements AdapterView.OnItemClickListener {

    private static final long MIN_INTERVAL = 1000L;
    private long mLastClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long prevTime = mLastClickTime;
        // The time is stored even for dropped clicks, so clicks at 0, 600 and 1200 ms pass only
        // the first; the initial 0 lets the very first click through.
        mLastClickTime = System.currentTimeMillis();
        if (mLastClickTime - prevTime >= MIN_INTERVAL) {
            onSingleItemClick(parent, view, position, id);
        }
    }

    public static AdapterView.OnItemClickListener wrap(final AdapterView.OnItemClickListener onItemClickListener) {
        return new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        };
    }

    public abstract void onSingleItemClick(AdapterView<?> parent, View view, int pos, long id);
}
