/*
 * Binds each NavItem's image URL and title into a nav cell through QuickAdapter. Every time a cell
 * is bound, its width, height and image size are recomputed from the current screen width, so
 * cells keep the same proportions across devices.
 */
package com.m4399.renvania.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.NavItem;
import com.renvania.framework.util.DensityUtil;

/**
 * Nav item adapter for the hot page.
 */
public class NavAdapter extends QuickAdapter<NavItem> {
    private final Context mContext;

    public NavAdapter(Context context) {
        this(context, R.layout.m4399_view_hot_nav_item);
    }

    public NavAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        // Kept for the Activity cast and the screen-width lookup in convert.
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, NavItem item) {
        helper.setImageUrl(R.id.iv_nav_item, item.picUrl);
        helper.setText(R.id.tv_nav_item, item.title);

        // The context must be an Activity, because the cast below is the only way this code
        // reaches the window manager.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);

        float density = metric.density;
        int screenWidth = DensityUtil.getScreenWidth(mContext);
        int width = screenWidth;
        // The width depends on the adapter's current item count, so every cell is resized when the
        // data set changes size.
        int count = getCount();
        // fewer than four items share the screen width, otherwise about 3.25 items are visible
        if (count < 4) {
            width /= count;
        } else {
            // The compound division truncates to int. With 8 items on a 1080px screen, 1080 / 3.25
            // gives 332px, so part of a fourth cell shows. With 3 items, each cell is 360px.
            width /= 3.25;
        }

        ViewGroup.LayoutParams layoutParams = helper.getView().getLayoutParams();
        layoutParams.width  = width;
        // Height and image size are fixed fractions of the screen width and do not depend on the
        // item count. On a 1080px screen, a cell is 273px high and its image is 305 by 173px.
        layoutParams.height = (int) (screenWidth*0.253);
        helper.getView().setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParamsImage = helper.getView().findViewById(R.id.iv_nav_item).getLayoutParams();
        layoutParamsImage.width = (int) (screenWidth*0.283);
        layoutParamsImage.height = (int) (screenWidth*0.161);
        helper.getView().findViewById(R.id.iv_nav_item).setLayoutParams(layoutParamsImage);
    }
}
