/*
 * Plain stand-in for the LeCloud SDK skin's state callback (the vendor SDK is not served), written
 * from the app's caller. The states are listed in VODPlayCenter.
 */
package com.lecloud.skin;

public interface PlayerStateCallback {
    void onStateChange(int playerState, Object... infors);
}
