package com.renvania.media.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that sizes itself to the video: by default the whole picture fits inside the space
 * with its aspect ratio kept; stretch mode fills the space whatever the ratio; fill-crop mode (for
 * list cells) fills the space with a landscape video and cuts the overflow, while a portrait video
 * still fits inside.
 */
public class VideoTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;
    private boolean stretchMode;
    private boolean fillCrop;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fillCrop = false;
        requestLayout();
    }

    public void setStretchMode(boolean stretchMode) {
        this.stretchMode = stretchMode;
        requestLayout();
    }

    public void setFillCropMode(boolean portrait, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fillCrop = !portrait;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && !stretchMode) {
            // Compares the ratios without division: videoWidth / videoHeight against width / height.
            boolean wider = (long) videoWidth * height > (long) width * videoHeight;
            if (wider != fillCrop) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
