/*
 * A ScrollView that hides the soft keyboard when the user drags, and reports a tap when a touch
 * ends without dragging. It records the start Y on the down event, in the intercept path and in
 * its own touch handling, and compares each move against the system touch slop. It also forwards
 * every scroll change to an optional listener.
 */
package cn.m4399.giab.channel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class KBAdaptiveScrollView extends ScrollView {
    /**
     * -1 marks the slop as not yet read; it is fetched once, on the first touch event.
     */
    private int touchSlop = -1;
    private float touchStartY;
    private boolean scrolling;
    private OnShowClickListener showClickListener;
    private ScrollChangeListener scrollListener;

    public interface ScrollChangeListener {
        void onScrolled(KBAdaptiveScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public KBAdaptiveScrollView(Context context) {
        super(context);
    }

    public KBAdaptiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KBAdaptiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            scrollListener.onScrolled(KBAdaptiveScrollView.this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A child may take the down event; record the start here so a later drag measures from it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrolling = false;
            touchStartY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (touchSlop == -1) {
            this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        // The ScrollView handles the event first, so scrolling works as normal and its result is
        // returned unchanged.
        boolean result = super.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = false;
                touchStartY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                // A release after a drag hides the keyboard again. A release without a drag counts
                // as a tap and calls the show-click listener if one is set.
                if (scrolling) {
                    InputMethodUtils.hideKeyboard(getContext(), KBAdaptiveScrollView.this);
                } else {
                    if (null != showClickListener) {
                        showClickListener.onShowClick();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The flag is recomputed on every move: with a slop of 24, a 30-pixel drag sets
                // it, but moving back to within 24 pixels of the start clears it again.
                scrolling = Math.abs(ev.getY() - touchStartY) > touchSlop;
                if (scrolling) {
                    InputMethodUtils.hideKeyboard(getContext(), KBAdaptiveScrollView.this);
                }
                break;
        }
        return result;
    }

    public void setOnShowClickListener(OnShowClickListener showClickListener) {
        this.showClickListener = showClickListener;
    }

    public void setScrollChangeListener(ScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnShowClickListener {
        void onShowClick();
    }
}
