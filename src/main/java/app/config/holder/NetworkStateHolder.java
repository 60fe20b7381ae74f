/*
 * Wraps one NetworkState value in a holder; the constructor sets it and the getter reads it, with
 * nothing changing it afterwards.
 */
package app.config.holder;

import com.renvania.framework.network.NetworkState;

public class NetworkStateHolder {

    public NetworkStateHolder(NetworkState networkState) {
        this.networkState = networkState;
    }

    public NetworkState getNetworkState() {
        return networkState;
    }

    private NetworkState networkState;
}
