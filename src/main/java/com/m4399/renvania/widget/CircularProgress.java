package com.m4399.renvania.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round, endless spinner of the app's screens (the framework's CircularProgress).
 */
public class CircularProgress extends com.renvania.framework.widget.CircularProgress {

    public CircularProgress(Context context) {
        super(context);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
