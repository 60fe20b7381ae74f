/*
 * An image view that shows a bitmap through a RoundedBitmapDrawable with rounded corners. The
 * corner radius comes from a dimension resource that is meant for the view's size, and it is
 * rescaled to the bitmap's pixel width. Clicks are logged at debug level before the normal click
 * handling runs.
 */
package cn.m4399.be.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import logging.core.Logger;

/**
 * Display rounded icon.
 */
public class BeRoundedImageView extends BeImageView {
    public BeRoundedImageView(Context context) {
        super(context);
    }

    public BeRoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BeRoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * iconRadius is a dimension resource id, not pixels. The view needs layout params with an
     * explicit positive pixel width, because that width is the divisor. With 12px, a 240px-wide
     * bitmap and a 120px layout width, the radius is 12 * 240 / 120 = 24.
     */
    public void setRoundedBitmap(Bitmap icon, int iconRadius) {
        final RoundedBitmapDrawable asset = RoundedBitmapDrawableFactory.create(getResources(), icon);
        // Scale the radius dimension from the view's layout width to the bitmap's width
        asset.setCornerRadius(getResources().getDimension(iconRadius) * icon.getWidth()
                / getLayoutParams().width);
        // Anti-aliasing and dithering smooth the curved edges after the bitmap has been scaled.
        asset.setAntiAlias(true);
        asset.setDither(true);
        setImageDrawable(asset);
    }

    @Override
    public boolean performClick() {
        Logger.debug("performClick");
        return super.performClick();
    }
}
