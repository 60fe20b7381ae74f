package com.renvania.media.live.core.filter.video.effect;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renvania.media.live.core.filter.video.VideoFilter;

/**
 * Stand-in: draws an image (the muted-microphone mark) into a rectangle of the pushed frames.
 */
public class WatermarkFilter extends VideoFilter {
    private final Bitmap image;
    private final Rect position;

    public WatermarkFilter(Bitmap image, Rect position) {
        this.image = image;
        this.position = position;
    }
}
