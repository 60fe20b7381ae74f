/*
 * Registers one receiver for the screen-on and screen-off broadcasts and forwards each to a single
 * listener. register must come before unregister. Without a Handler, the system delivers these
 * broadcasts on the main thread.
 */
package com.renvania.media.upload.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the screen turns on or off, from the system's screen broadcasts.
 */
public class ScreenObserver {

    private final Context context;
    private ScreenStateListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked because a broadcast can arrive after unregister has cleared the listener.
            if (listener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    };

    public ScreenObserver(Context context) {
        this.context = context;
    }

    public void register(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    /**
     * A non-null listener marks the receiver as registered, so a second call does nothing instead
     * of unregistering an unknown receiver, which throws.
     */
    public void unregister() {
        if (listener != null) {
            listener = null;
            context.unregisterReceiver(receiver);
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
