/*
 * Native routines for NV21 frame data: transforming a frame for a camera orientation, converting
 * it to semi-planar or planar YUV420 or to ARGB ints, and passing one int pixel array into
 * another. The class loads no library itself, so one providing these routines must be loaded
 * first.
 */
package com.renvania.media.live.core;

/**
 * 视频数据格式转换
 */

public class ColorHelper {
    public static native void NV21Transform(byte[] yuvIn, byte[] yuvOut,
                                            int width, int height, int camOrientation);

    public static native void NV21TOYUV420SP(byte[] nv21, byte[] nv12,
                                             int frameSize);

    public static native void NV21TOYUV420P(byte[] nv21, byte[] yuv420,
                                            int frameSize);

    public static native void NV21TOARGB(byte[] nv21, int[] out, int width,
                                         int height);

    public static native void FIXGLPIXEL(int[] input, int[] out, int width,
                                         int height);
}
