package com.renvania.media.live.core.filter.video.effect;

import android.graphics.Bitmap;

import com.renvania.media.live.core.filter.video.VideoFilter;

/**
 * Stand-in: replaces the pushed frames by an image (secret mode), stretched or not.
 */
public class ImageFilter extends VideoFilter {
    private final Bitmap image;
    private final boolean stretch;

    public ImageFilter(Bitmap image, boolean stretch) {
        this.image = image;
        this.stretch = stretch;
    }
}
