/*
 * A text view that shows a millisecond time as mm:ss, or as h:mm:ss once it reaches an hour, using
 * one Formatter bound to a reused StringBuilder for every call.
 */
package com.renvania.media.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

public class PlayerTime extends TextView {

    private StringBuilder builder;
    private Formatter formatter;

    public PlayerTime(Context context) {
        super(context);
        init();
    }

    public PlayerTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        builder = new StringBuilder();
        formatter = new Formatter(builder, Locale.getDefault());
    }
    public void setTime(long duration){
        String text = formatTime(duration);
        setText(text);
    }

    /**
     * Fractions of a second are dropped: 3725000 ms is 3725 s, or 1:02:05, and 65000 ms is 01:05.
     * The builder is emptied first because the Formatter appends to it.
     */
    private String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        builder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
