/*
 * Plain stand-in for the LeCloud SDK skin's progress callback (the vendor SDK is not served),
 * written from the app's caller. Positions and durations are in seconds.
 */
package com.lecloud.skin;

public interface PlayerProgressCallback {
    void callback(boolean flag, int currentPosition, long totalDuration);
}
