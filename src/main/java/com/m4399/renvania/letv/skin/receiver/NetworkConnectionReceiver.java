/*
 * Turns system connectivity-change broadcasts and a custom network action into a network-state
 * callback, and pauses the bound player when offline play is not allowed. Callers construct it
 * with a context, then set the listener, player controller and config, then call register;
 * unregister goes through the same stored context. onReceive does nothing until a config with
 * network listening enabled has been set.
 */
package com.m4399.renvania.letv.skin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.controller.interfacev1.ISplayerController;
import com.m4399.renvania.letv.skin.listener.ConnectionListener;
import com.renvania.framework.util.NetworkUtils;
import com.m4399.renvania.letv.skin.utils.PlayerConfig;

public class NetworkConnectionReceiver extends BroadcastReceiver {

	/**
	 * The stored context is used for both registerReceiver and unregisterReceiver, so both calls
	 * target the same object.
	 */
	private Context context;
	private ConnectionListener stateListener;
	private ISplayerController playerController;

	private PlayerConfig playConfig;

	public NetworkConnectionReceiver(Context context) {
		this.context = context;
	}

	public void setStateListener(ConnectionListener stateListener) {
		this.stateListener = stateListener;
	}

	public void bindPlayerController(ILetvPlayerController controller) {
		this.playerController = controller.getIsPlayerController();
	}

	public void setPlayConfig(PlayerConfig config) {
		this.playConfig = config;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		// The connection state is queried here and not read from the intent, so the custom action
		// and the system action are handled the same way.
		if (playConfig != null && playConfig.isNetworkListenEnabled()) {
			notifyNetworkState(NetworkUtils.isNetworkAvailable(context), "");
		}
	}

	public void notifyNetworkState(boolean connected, String tips) {
		if (stateListener != null) {
			stateListener.onNetworkStateChanged(connected, tips);
		}
		// Pausing needs three things: the network is down, the config forbids playing without
		// network, and a controller was bound. A listener on its own never stops playback.
		if (!connected && !playConfig.isPlayWithoutNetwork() && playerController != null) {
			playerController.pause();
		}
	}

	public void unregister() {
		// Android throws when unregistering a receiver that is not registered; the exception is
		// caught and printed, so a second call or a call before register does not crash.
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("com.letv.skin.receiver.NET_ACTION");
		context.registerReceiver(this, filter);
	}

}
