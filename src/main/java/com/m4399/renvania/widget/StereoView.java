package com.m4399.renvania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The hot page's block list: a frame that holds the block's items.
 */
public class StereoView extends FrameLayout {

    public StereoView(Context context) {
        super(context);
    }

    public StereoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
