/*
 * Adds a touch highlight to an ImageView in a way that depends on the API level. On 21 and 22 the
 * image itself is wrapped in a RippleDrawable, both at construction and in each setImageDrawable
 * or setImageResource call. From 23 the ripple is set once as the view's foreground with no
 * content layer. Below 21 drawableStateChanged applies a darkening color filter instead. Every
 * constructor reads the ripple color from a color resource before applyRipple runs.
 */
package com.m4399.renvania.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.m4399.renvania.R;

/**
 * Wrapper for ImageView that allows adding Ripple effect.
 */
public class SelectorImageView extends ImageView {

    /**
     * Ripple tint read from R.color.ripple_material_light; each RippleDrawable gets it as a
     * single-color ColorStateList.
     */
    private int rippleColor;

    public SelectorImageView(Context context) {
        super(context);
        rippleColor = ContextCompat.getColor(getContext(), R.color.ripple_material_light);
        applyRipple();
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rippleColor = ContextCompat.getColor(getContext(), R.color.ripple_material_light);
        applyRipple();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        rippleColor = ContextCompat.getColor(getContext(), R.color.ripple_material_light);
        applyRipple();
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rippleColor = ContextCompat.getColor(getContext(), R.color.ripple_material_light);
        applyRipple();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyRipple() {
        // Below 21 this does nothing, so the pressed look there comes only from the color filter
        // in drawableStateChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Wraps whatever drawable is already set, so an image given in XML also gets the
                // ripple.
                super.setImageDrawable(
                        new RippleDrawable(ColorStateList.valueOf(rippleColor), getDrawable(), null));
            } else {
                // Setting the ripple as the foreground leaves the image drawable untouched, so
                // setImageDrawable needs no wrapping on these versions.
                super.setForeground(new RippleDrawable(ColorStateList.valueOf(rippleColor), null, null));
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Without ripples, darken the image while it is enabled and pressed.
            LightingColorFilter lightingColorFilter = new LightingColorFilter(0xFFCCCCCC, 0x000000);
            boolean clickableInList = false;
            boolean pressedInList = false;
            // getDrawableState lists the ids of the states that are currently on, so both flags
            // end up true only when enabled and pressed appear together.
            for (int state : getDrawableState()) {
                if (state == android.R.attr.state_enabled) {
                    clickableInList = true;
                } else if (state == android.R.attr.state_pressed) {
                    pressedInList = true;
                }
            }
            if (clickableInList && pressedInList) {
                setColorFilter(lightingColorFilter);
            } else {
                // Clearing the filter in every other state restores the image once the press ends
                // or the view is disabled.
                setColorFilter(null);
            }
        }
        // Runs on every API level so the base class still updates its drawables for the new state.
        super.drawableStateChanged();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Same version window as applyRipple; each new drawable must be wrapped again, since
        // replacing the image would otherwise drop the ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.setImageDrawable(
                    new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, null));
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Loads the resource here so it can be wrapped; from 23 on, or below 21, the base
            // method handles the id unchanged.
            super.setImageDrawable(
                    new RippleDrawable(ColorStateList.valueOf(rippleColor),
                            ContextCompat.getDrawable(getContext(), resId), null));
        } else {
            super.setImageResource(resId);
        }
    }
}
