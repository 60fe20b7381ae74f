/*
 * The subclass names a layout and two drawables, and ReUtils resolves them by name at run time.
 * initView inflates the button and makes this view its click handler. initStyle and
 * showZoomOutStyle set the image. onClick only flips the requested orientation and never changes
 * the image, so the image follows only when one of those two is called again.
 */
package com.m4399.renvania.letv.skin.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lecloud.leutils.ReUtils;

/**
 * Full-screen button of the Letv skin: an ImageView from the layout the subclass names. A tap
 * turns the activity to landscape from portrait and back.
 */
public abstract class BaseChgScreenBtn extends BaseView implements View.OnClickListener {

    private ImageView button;

    public BaseChgScreenBtn(Context context) {
        super(context);
    }

    public BaseChgScreenBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseChgScreenBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract String getLayoutId();

    protected abstract String getZoomInStyle();

    protected abstract String getZoomOutStyle();

    @Override
    protected void initView(Context context) {
        // Inflating with attachToRoot false returns the layout's root for the cast, so that root
        // must be an ImageView; it is then added by hand.
        button = (ImageView) LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, getLayoutId()), this, false);
        addView(button);
        button.setOnClickListener(this);
    }

    /**
     * Shows the image for the current orientation.
     */
    public void initStyle() {
        // Compares the requested orientation, not the actual one. Any value other than landscape,
        // such as unspecified, and any non-Activity context, gets the zoom-in image.
        if (context instanceof Activity
                && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            showZoomOutStyle();
        } else {
            button.setImageResource(ReUtils.getDrawableId(context, getZoomInStyle()));
        }
    }

    public void showZoomOutStyle() {
        button.setImageResource(ReUtils.getDrawableId(context, getZoomOutStyle()));
    }

    @Override
    public void onClick(View v) {
        // With no Activity there is no orientation to request, so a tap does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Every state other than landscape goes to landscape: unspecified becomes landscape, and
        // landscape becomes portrait.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
