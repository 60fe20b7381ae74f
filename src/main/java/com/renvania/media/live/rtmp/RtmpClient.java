/*
 * Static JNI bindings to the native rtmp library, loaded when the class initializes. open returns
 * a native handle as a long, which write, close and getIpAddr take back.
 */
package com.renvania.media.live.rtmp;

public class RtmpClient {

    static {
        System.loadLibrary("rtmp");
    }

    public static native long open(String url, boolean isPublishMode);

    public static native int write(long rtmpPointer, byte[] data, int size, int type, int ts);

    public static native int close(long rtmpPoint);

    /**
     * @param rtmpPointer open()返回的指针
     */
    public static native String getIpAddr(long rtmpPointer);
}
