/*
 * A ProgressBar with only the two platform constructors, so it can be built in code or from layout
 * XML; TipsView uses it as its loading spinner.
 */
package com.m4399.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形的加载进度
 */
public class CircularProgress extends ProgressBar {

    public CircularProgress(Context context) {
        super(context);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
