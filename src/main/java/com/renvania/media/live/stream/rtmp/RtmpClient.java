/*
 * Static JNI bindings to the native library for RTMP connections. open returns the native pointer
 * that every other call takes.
 */
package com.renvania.media.live.stream.rtmp;

/**
 * Low level RTMP client backed by the native "rtmp" library.
 */
public class RtmpClient {
    static{
        try {
            // A failed load is only printed. Calling any native method below then throws
            // UnsatisfiedLinkError.
            System.loadLibrary("rtmp");
        }catch (Exception | UnsatisfiedLinkError e){
            e.printStackTrace();
        }
    }

    public static native long open(String url, boolean isPublishMode);
    public static native int read(long rtmpPointer, byte[] data, int offset, int size);
    public static native int write(long rtmpPointer, byte[] data, int size, int type, int ts);
    public static native int close(long rtmpPointer);
    public static native String getIpAddr(long rtmpPointer);
}
