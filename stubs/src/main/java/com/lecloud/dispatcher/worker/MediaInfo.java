/*
 * Plain stand-in for the LeCloud SDK's MediaInfo (the vendor SDK is not served), written from the
 * app's caller, which reads the cover configuration handed in with a playback state.
 */
package com.lecloud.dispatcher.worker;

public class MediaInfo {
    private Object coverConfig;

    public Object getCoverConfig() {
        return coverConfig;
    }
}
