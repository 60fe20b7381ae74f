package com.renvania.media.im.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Nine-patch drawables made from plain bitmaps (chat bubbles downloaded at run time).
 */
public class NinePathUtil {

    private static final int NO_COLOR = 0x00000001;

    /**
     * Only the middle third of the bitmap stretches, both ways; the corners keep their size.
     */
    public static NinePatchDrawable getCenterZoomDrawable(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] chunk = buildChunk(width / 3, width - width / 3, height / 3, height - height / 3);
        return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
    }

    /**
     * The serialized Res_png_9patch the framework reads: one stretch region per axis, nine
     * regions without a single colour, no padding.
     */
    private static byte[] buildChunk(int left, int right, int top, int bottom) {
        ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(left);
        buffer.putInt(right);
        buffer.putInt(top);
        buffer.putInt(bottom);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
