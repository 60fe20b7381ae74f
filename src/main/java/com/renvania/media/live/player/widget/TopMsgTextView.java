/*
 * Single-line text that scrolls as an endless marquee and reports itself as always focused. After
 * its first changed layout it marks itself selected and stops measuring to its content, so later
 * text changes do not resize it.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 拥有焦点的textview
 */
public class TopMsgTextView extends TextView {

    private boolean wrapContent = true;

    public TopMsgTextView(Context context) {
        this(context,null,0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posted so selection and the switch away from content measuring happen after the current
        // layout pass, not during it.
        if(changed){
            post(new Runnable() {
                @Override
                public void run() {
                    setSelected(true);
                    wrapContent = false;
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(wrapContent){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            // getDefaultSize keeps the current size only for an UNSPECIFIED spec; for AT_MOST or
            // EXACTLY it takes the size from the spec.
            int width = getDefaultSize(getWidth(),widthMeasureSpec);
            int height = getDefaultSize(getHeight(),heightMeasureSpec);
            setMeasuredDimension(width,height);
        }
    }

    public TopMsgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopMsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
