package com.renvania.media.live.gift.animator;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * The gift message list's item animator: it tells its callback once all running add, remove and
 * move animations have ended, so the next queued message can go in.
 */
public class GiftItemAnimator extends DefaultItemAnimator {
    private ItemAnimatorCallback callback;
    private boolean endPending;

    public void setCallback(ItemAnimatorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
        super.onAnimationFinished(viewHolder);
        if (callback == null || endPending) {
            return;
        }
        endPending = true;
        isRunning(new ItemAnimatorFinishedListener() {
            @Override
            public void onAnimationsFinished() {
                endPending = false;
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
    }

    public interface ItemAnimatorCallback {
        void onAnimationEnd();
    }
}
