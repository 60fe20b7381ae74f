/*
 * Overlay frame that shows one single-line scrolling text label. The setters only store the text,
 * colours, size and gravity. populate reads them when it builds a fresh label. The inner TextView
 * always reports focus, because marquee ellipsizing scrolls only while the view is focused or
 * selected. The label is a third of the frame width, so longer text scrolls instead of growing the
 * label.
 */
package com.renvania.media.live.stream.filter.video.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MarqueeTextFakeView extends FakeView {
    private String text = "";
    private int textColor = Color.BLUE;
    private int textSize = 12;
    private int textBackgroundColor = Color.TRANSPARENT;
    private int gravity = Gravity.TOP | Gravity.LEFT;
    // always reports focus so the marquee keeps scrolling
    class MarqueeTextView2 extends TextView {
        public MarqueeTextView2(Context context) {
            super(context);
        }

        @Override
        public boolean isFocused() {
            return true;
        }
    }
    public MarqueeTextFakeView(Context context) {
        super(context);
    }

    @Override
    public void populate() {
        MarqueeTextView2 txt = new MarqueeTextView2(getContext());
        // For example, a 720 px frame gives a 240 px label. The -2 height is WRAP_CONTENT.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 3, -2);
        params.gravity = gravity;
        params.setMargins(10,10,10,10);
        txt.setSingleLine();
        txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end.
        txt.setMarqueeRepeatLimit(-1);
        txt.setText(text);
        // setTextSize(int) reads the value as scaled pixels (sp).
        txt.setTextSize(textSize);
        txt.setTextColor(textColor);
        txt.setBackgroundColor(textBackgroundColor);
        txt.setLayoutParams(params);
        addView(txt);
    }

    /**
     * These setters change nothing already on screen. They apply only at the next populate, which
     * setSize runs.
     */
    public void setGravity(int gravity){
        this.gravity = gravity;
    }
    public void setText(String text){
        this.text = text;
    }
    public void setTextBackgroundColor(int color){
        this.textBackgroundColor = color;
    }
    public void setTextColor(int color){
        this.textColor = color;
    }
    public void setTextSize(int size){
        this.textSize = size;
    }
}
