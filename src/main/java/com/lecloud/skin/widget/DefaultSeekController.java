/*
 * Plain stand-in for the LeCloud SDK skin's DefaultSeekController (the vendor's live engine is not
 * served and not rebuilt), written from its caller LiveSeekBar beside it. The shift is kept in the
 * controller; there is no live stream to move.
 */
package com.lecloud.skin.widget;

public class DefaultSeekController extends SeekController {
    public DefaultSeekController(LiveSeekBar seekBar) {
    }

    @Override
    public void seekTo(long timeShift) {
        this.timeShift = Math.min(0, timeShift);
    }
}
