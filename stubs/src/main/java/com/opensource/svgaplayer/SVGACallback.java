/*
 * Plain stand-in for SVGAPlayer's SVGACallback (SVGAPlayer is not served and its renderer is not
 * rebuilt), written from the app's callers.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
