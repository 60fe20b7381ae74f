/*
 * Hosts a HotDisplayer carousel for the hot channel. Construction inflates the layout and fixes
 * the displayer's aspect ratio. setCarouselData converts carousel entries into display items,
 * refreshes and takes focus, and release stops auto-scrolling.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.hot.HotPageParser;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.view.HotDisplayer;

import java.util.List;

public class CarouselView extends ConstraintLayout {
    private HotDisplayer displayer;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CarouselView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_layout_hot_carousel, this);
        displayer = (HotDisplayer) findViewById(R.id.hotDisplayer);
        // The cast requires the displayer's parent in the layout to be a ConstraintLayout, or a
        // ClassCastException follows.
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) displayer.getLayoutParams();
        // A ratio of 1000:319 makes the height about 0.319 of the width, so 1080 px wide gives
        // roughly 345 px tall.
        layoutParams.dimensionRatio = "1000:319";
        displayer.setLayoutParams(layoutParams);
    }

    public void setCarouselData(List<HotPageInfo.Carousel> data) {
        displayer.setChannel("hot");
        // Carousel entries go through HotPageParser to become display items before refresh redraws
        // them.
        displayer.setDisplayItems(HotPageParser.toDisplayItems(data));
        displayer.refresh();
        // Focusable in touch mode is needed for requestFocus to succeed when the user is
        // interacting by touch.
        displayer.setFocusable(true);
        displayer.setFocusableInTouchMode(true);
        displayer.requestFocus();
    }

    public void release() {
        // This only stops auto-scrolling. The displayer keeps its items, so a later
        // setCarouselData call reuses it.
        if (displayer != null) {
            displayer.stopAutoScroll();
        }
    }
}
