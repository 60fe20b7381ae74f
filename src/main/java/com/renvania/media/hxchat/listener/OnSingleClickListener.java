/*
 * Click listener that passes a click on to onSingleClick only when at least 1000 ms have passed
 * since the previous click on the same instance. The wrap method gives any ordinary listener the
 * same behaviour.
 */
package com.renvania.media.hxchat.listener;

import android.view.View;

/**
 * 防止短时间内连续点击
 */

public abstract class OnSingleClickListener implements View.OnClickListener {

    /**
     * 将事件通知代理给链式调用者
     */
    public abstract void onSingleClick(View v);

    public static View.OnClickListener wrap(final View.OnClickListener listener) {
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.onClick(v);
            }
        };
    }
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // Each click updates the time, even an ignored one, so steady tapping keeps being dropped.
        // For example, clicks at 0, 900 and 1800 ms let only the first through. The first click
        // always passes because lastClickTime starts at 0.
        long previous = lastClickTime;
        lastClickTime = now;
        if (now - previous >= 1000) {
            // 1000 ms 内的多次点击会被忽略
            onSingleClick(v);
        }
    }
}
