/*
 * Plain stand-in for SVGAPlayer's SVGADynamicEntity (SVGAPlayer is not served and its renderer is
 * not rebuilt), written from the app's callers. The stand-in draws no movie, so the images and
 * texts meant to replace its layers are not kept.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;

public class SVGADynamicEntity {
    public void setDynamicImage(Bitmap bitmap, String forKey) {
    }

    public void setDynamicImage(String url, String forKey) {
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
    }
}
