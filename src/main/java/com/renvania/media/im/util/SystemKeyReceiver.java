/*
 * Registers itself on the application context for ACTION_CLOSE_SYSTEM_DIALOGS and calls
 * onHomePressed only for the "homekey" reason. The registered flag pairs register with unregister.
 */
package com.renvania.media.im.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the home key (the system's "close system dialogs" broadcast with reason "homekey") while
 * registered.
 */
public class SystemKeyReceiver extends BroadcastReceiver {

    private static final String REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";

    private final Context context;
    private OnSystemKeyDownListener listener;
    /**
     * Stops a second registration, and stops unregisterReceiver from being called on a receiver
     * that is not registered, which throws IllegalArgumentException.
     */
    private boolean registered;

    public SystemKeyReceiver(Context context) {
        // The application context, so the registration does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public void setOnSystemKeyDownListener(OnSystemKeyDownListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other reasons carried by the same broadcast are ignored, and the event is dropped when
        // no listener is set.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && REASON_HOME_KEY.equals(intent.getStringExtra(REASON)) && listener != null) {
            listener.onHomePressed();
        }
    }

    public interface OnSystemKeyDownListener {
        void onHomePressed();
    }
}
