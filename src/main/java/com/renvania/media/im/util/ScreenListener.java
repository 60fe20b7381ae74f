/*
 * Relays the system's screen-on, screen-off and unlock broadcasts to one ScreenStatusListener.
 * Constructing the object registers the receiver at once, so unRegister must be called before that
 * context goes away; a listener set later only hears broadcasts arriving after it is set.
 */
package com.renvania.media.im.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenListener {

    private Context context;

    private ScreenStatusListener statusListener;

    /**
     * Events arriving while no listener is set are dropped.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (statusListener != null) {
                    statusListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (statusListener != null) {
                    statusListener.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (statusListener != null) {
                    statusListener.userPresent();
                }
            }
        }

    };

    public ScreenListener(Context context) {
        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered at runtime like this, not
        // manifest receivers.
        this.context.registerReceiver(screenReceiver, filter);
    }

    public void setScreenStatusListener(ScreenStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so this must run only once.
     */
    public void unRegister() {
        if (this.context != null)
            this.context.unregisterReceiver(screenReceiver);
    }


    public interface ScreenStatusListener {

        void onScreenOn();

        void onScreenOff();

        void userPresent();
    }

}
