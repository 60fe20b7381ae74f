/*
 * Delayed task posted by ContainerClickListener. It flips the top bar between visible and gone and
 * records the result in topBarVisible, unless the tap only deselected text. It always clears
 * skipToggle afterwards, so the next tap toggles normally.
 */
package com.renvania.media.live.ui;

import android.view.View;

class ToggleTopBarTask implements Runnable {

    final ContainerClickListener listener;

    ToggleTopBarTask(ContainerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.skipToggle) {
            if (listener.fragment.topBar.getVisibility() == View.VISIBLE) {
                listener.fragment.topBar.setVisibility(View.GONE);
                listener.fragment.topBarVisible = false;
            } else {
                listener.fragment.topBar.setVisibility(View.VISIBLE);
                listener.fragment.topBarVisible = true;
            }
        }
        listener.skipToggle = false;
    }
}
