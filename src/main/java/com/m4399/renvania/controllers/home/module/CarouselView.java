/*
 * Wraps a HotBannerView carousel whose height follows the screen width. It also lets the banner's
 * background colour be set with the data. setData loads the items, gives the banner focus and
 * chooses the background. A white colour, or one that cannot be parsed, gives a transparent
 * background and hides the bottom strip. Any other colour fills the background and shows the
 * strip. startCarousel and stopCarousel drive the banner's auto-scroll.
 */
package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.DisplayItem;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.widget.HotBannerView;

import java.util.List;

/**
 * 轮播组件封装
 */
public class CarouselView extends ConstraintLayout {

    private HotBannerView banner;
    private View bottomView;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public CarouselView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ViewGroup.inflate(getContext(), R.layout.m4399_layout_home_hot_carousel, this);

        bottomView =  findViewById(R.id.bottom_view);
        banner = (HotBannerView) findViewById(R.id.hot_banner_view);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) banner.getLayoutParams();

        //设定高宽比为3.28
        params.height = (int) ((DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 16 * 2)) / 3.28F);

        banner.setLayoutParams(params);
    }

    public void setData(List<DisplayItem> items, String color) {
        banner.setDisplayItems(items);

        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        // The banner is made focusable and given focus each time new data arrives.
        banner.requestFocus();

        int bgColor = Color.WHITE;
        try {
            // A null or malformed colour string makes parseColor throw, so bgColor stays white.
            bgColor = Color.parseColor(color);
        } catch (Exception ignored) {

        }

        if (bgColor == Color.WHITE) {
            // White counts as having no colour: the background becomes transparent and the bottom
            // view is hidden.
            setBackgroundColor(Color.TRANSPARENT);
            bottomView.setVisibility(View.GONE);
        } else {
            setBackgroundColor(bgColor);
            bottomView.setVisibility(View.VISIBLE);
        }

    }

    public void startCarousel() {
        // Guards against the banner being absent.
        if(banner != null) {
            banner.startAutoScroll();
        }
    }

    public void stopCarousel(){
        if(banner != null) {
            banner.stopAutoScroll();
        }
    }

}
