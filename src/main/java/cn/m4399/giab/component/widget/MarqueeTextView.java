/*
 * Single-line text view that scrolls its text in an endless marquee when it does not fit. TextView
 * runs the marquee only for focused views, so isFocused always reports true and focus-loss
 * callbacks are never passed on, which keeps the text scrolling without real focus.
 */
package cn.m4399.giab.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 显示一行，超过长度跑马灯文字效果
 *
 */
public class MarqueeTextView extends AppCompatTextView{

	public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

	public MarqueeTextView(Context context) {
		super(context);
		initMarquee();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarquee();
    }

	private void initMarquee() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
        setFocusableInTouchMode(true);
    }

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Only gained focus reaches the superclass; a loss is dropped so the marquee is never
		// stopped.
		if(focused) {
			super.onFocusChanged(true, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if(focused) {
			super.onWindowFocusChanged(true);
		}
	}
}
