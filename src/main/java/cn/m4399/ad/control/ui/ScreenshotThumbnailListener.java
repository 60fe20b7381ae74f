/*
 * Tells the game details screen to open its screenshot gallery at the index fixed when this
 * listener was made, with one listener per thumbnail.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

/**
 * Opens the gallery at the tapped thumbnail's screenshot.
 */
final class ScreenshotThumbnailListener implements View.OnClickListener {
    private final AndroidGameDetails details;
    private final int index;

    ScreenshotThumbnailListener(AndroidGameDetails details, int index) {
        this.details = details;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        details.openGallery(index);
    }
}
