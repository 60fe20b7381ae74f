/*
 * A full-size RelativeLayout with a light background and a 55dp ImageView centered in it. The
 * ImageView's background is a frame animation that starts as soon as the view is constructed.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

public class PageLoadingView extends RelativeLayout {

    private ImageView spinnerView;
    private AnimationDrawable spinnerAnimation;

    public PageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.hui_FAFAFA));
        setLayoutParams(new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // spinner view
        spinnerView = new ImageView(context);
        addView(spinnerView);

        RelativeLayout.LayoutParams spinnerLayoutParams = new LayoutParams(DensityUtil.dip2px(context, 55), DensityUtil.dip2px(context, 55));
        spinnerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        spinnerView.setLayoutParams(spinnerLayoutParams);
        spinnerView.setBackgroundResource(R.anim.m4399_xml_anim_page_loading);
        // The cast holds only if the background resource is an animation-list, which Android
        // inflates as an AnimationDrawable.
        spinnerAnimation = (AnimationDrawable) spinnerView.getBackground();
        // Starting here means the spinner runs from construction, with no separate start call
        // needed.
        spinnerAnimation.start();
    }

}
