/*
 * Hides a panel when the window's visible area shrinks by more than the keyboard threshold. Each
 * measure pass compares the window's current visible bottom with the largest bottom seen so far.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renvania.framework.util.DensityUtil;

public class ChatPanelFrameLayout extends FrameLayout {

    /**
     * Largest visible-frame bottom seen so far; it only ever grows, so it keeps the unobstructed
     * bottom edge.
     */
    private int maxVisibleBottom;
    private Rect visibleFrame = new Rect();
    private int keyboardThreshold;

    public ChatPanelFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ChatPanelFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPanelFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.keyboardThreshold = DensityUtil.getKeyboardThreshold(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getWindowVisibleDisplayFrame(visibleFrame);
        if (maxVisibleBottom <= visibleFrame.bottom) {
            maxVisibleBottom = visibleFrame.bottom;
        } else {
            // Example: a maximum of 1920 and a current bottom of 1100 give a difference of 820,
            // and if that exceeds the threshold the panel becomes GONE. Nothing in this class
            // makes it visible again.
            if (maxVisibleBottom - visibleFrame.bottom > keyboardThreshold) {
                setVisibility(View.GONE);
            }
        }

        if (getVisibility() == View.GONE) {
            // A GONE panel then reports a 0 by 0 size instead of its normal measurement.
            super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
