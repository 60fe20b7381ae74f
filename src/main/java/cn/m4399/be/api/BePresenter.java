package cn.m4399.be.api;

import android.app.Activity;

/**
 * A loaded ad; VideoBeSingleton queues these and removes each one from the queue when it shows it.
 */
public interface BePresenter {
    /**
     * Show view in activity to display ad.
     *
     * @param foreground foreground activity
     * @param callback   callback
     */
    void show(final Activity foreground, AdCallback callback);

    /**
     * Dismiss the ad view.
     */
    void dismiss();
}
