/*
 * Plain stand-in for the Letv SDK's player controller interface (the vendor SDK is not served),
 * written from the app's callers (the Letv skin's views). States reach the observers as a Bundle
 * with an int "state".
 */
package com.letv.controller.interfacev1;

import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.UIObserver;

public interface ISplayerController {
    void attachObserver(UIObserver observer);

    PlayObservable getObserver();

    void start();

    void pause();

    void resume();

    /** Plays the current video again from its start after it completed. */
    void resetPlay();

    boolean isPlaying();

    boolean isPlayCompleted();

    /** The position in milliseconds. */
    long getPosition();

    /** The duration in milliseconds. */
    long getDuration();

    void seekTo(long position);

    int getCurrentDefinition();

    void setDefination(int definition);

    void setScreenResolution(int resolution);

    void setCoverConfig(Object coverConfig);
}
