package cn.m4399.giab.support.component;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * Spinning arc shown by SpinnerHelper; the anchor view it is shown in redraws it.
 */
class SpinnerDrawable extends CircularProgressDrawable {

    SpinnerDrawable(Context context, View anchor) {
        super(context);
        setCallback(anchor);
    }
}
