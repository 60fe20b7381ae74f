package com.renvania.media.player.gesture;

import android.content.Context;

import com.renvania.media.player.widget.GestureLayout;

/**
 * GestureLayout's gestures for a player that hands its touches on (VideoPlayer.onTouchEvent)
 * instead of sitting inside the layout. Never attached to a window, it reads the screen size when
 * made and on each onOrientationChange.
 */
public class PlayerGesture extends GestureLayout {

    public PlayerGesture(Context context) {
        super(context);
        onOrientationChange();
    }

    /**
     * Whether a horizontal swipe seeks (onScrollLeftRight); on by default.
     */
    public void needLeftRightSeek(boolean need) {
        leftRightSeek = need;
    }
}
