package com.m4399.renvania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells a page that the network changed while it was open, so that its player pauses and picks
 * up again instead of starting over. The sticky broadcast that comes on registering is not
 * passed on.
 */
public class EventReceiver extends BroadcastReceiver {

    private final Context context;
    private NetworkReceiverListener listener;
    private boolean registered;

    public EventReceiver(Context context) {
        this.context = context;
    }

    public void setListener(NetworkReceiverListener listener) {
        this.listener = listener;
    }

    public void setNetworkReceiverListener(NetworkReceiverListener listener) {
        setListener(listener);
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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
        if (isInitialStickyBroadcast() || listener == null
                || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        listener.onNetworkChanged();
        listener.onReceived();
        listener.onReceiverEvent();
    }

    /**
     * The pages override the one callback their version names; each change calls all three.
     */
    public abstract static class NetworkReceiverListener {

        public void onNetworkChanged() {
        }

        public void onReceived() {
        }

        public void onReceiverEvent() {
        }
    }
}
