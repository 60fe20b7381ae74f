/*
 * Tells a listener when the layout's height drops below, or climbs back to, the tallest height it
 * has had. onSizeChanged raises fullHeight. onMeasure compares the current laid-out height with
 * the newly proposed one to detect each change of side.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChatRootRelativeLayout extends RelativeLayout {

    private OnMeasureListener listener;
    /**
     * Tallest height seen; it stays zero until the first size change, and until then no listener
     * call is made.
     */
    private int fullHeight;

    public ChatRootRelativeLayout(Context context) {
        super(context);
    }

    public ChatRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fullHeight != 0 && listener != null) {
            int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
            int currHeight = getHeight();
            // Example with fullHeight 1800: at height 1800, a proposal of 1000 reports false;
            // later, at height 1000, a proposal of 1800 reports true. Proposals that stay on the
            // same side report nothing.
            if (currHeight == fullHeight) {
                if (proposedHeight < fullHeight) {
                    listener.onMeasure(false);
                }
            } else {
                if (proposedHeight >= fullHeight) {
                    listener.onMeasure(true);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (fullHeight < h) {
            fullHeight = h;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        this.listener = listener;
    }

    public interface OnMeasureListener {

        void onMeasure(boolean showKeyboard);
    }
}
