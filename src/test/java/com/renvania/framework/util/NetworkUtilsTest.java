/*
 * Checks how NetworkUtils reads the active network that connect() sets on the ConnectivityManager
 * shadow. Wi-Fi, mobile and Ethernet map to NetworkState's WIFI, MOBILE and OTHER, and a mobile
 * LTE subtype is named "4G". A Wi-Fi network that is present but not connected reads as
 * NETWORK_NONE and as unavailable. Each connect() replaces the previous active network, so the
 * checks depend on running in this order.
 */
package com.renvania.framework.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.renvania.framework.network.NetworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    /**
     * Robolectric's application context, the same one whose ConnectivityManager connect() changes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The flag sets both the detailed state and the state, CONNECTED or DISCONNECTED, so the two
     * always agree. The fourth argument marks the network available either way, so only the
     * connected state decides NETWORK_NONE.
     */
    private void connect(int type, int subtype, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void theConnectionIsToldByItsKindAndAnUnconnectedOneIsNone() {
        // Subtype 0 is given because a Wi-Fi network carries no mobile subtype.
        connect(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals(NetworkState.NETWORK_WIFI, NetworkUtils.getNetworkState(context));
        assertEquals("wifi", NetworkUtils.getNetworkTypeName(context));

        // The LTE subtype is what getNetworkTypeName turns into "4G".
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals(NetworkState.NETWORK_MOBILE, NetworkUtils.getNetworkState(context));
        assertEquals("4G", NetworkUtils.getNetworkTypeName(context));

        connect(ConnectivityManager.TYPE_ETHERNET, 0, true);
        // Ethernet is neither Wi-Fi nor mobile, so it falls to NETWORK_OTHER.
        assertEquals(NetworkState.NETWORK_OTHER, NetworkUtils.getNetworkState(context));

        // A network that is present but not connected counts as none.
        connect(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals(NetworkState.NETWORK_NONE, NetworkUtils.getNetworkState(context));
        assertEquals(false, NetworkUtils.isNetworkAvailable(context));
    }
}
