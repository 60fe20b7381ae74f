/*
 * A horizontal, centered row of dot ImageViews for paged content. initIndicator rebuilds the dots
 * for a page count and marks the first as selected; setSelectedPage then swaps images so only the
 * dot at the given index shows the selected drawable. Dot size, margins and both drawables come
 * from XML attributes with defaults.
 */
package com.renvania.media.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.R;

import java.util.ArrayList;
import java.util.List;

public class YPPageIndicator extends LinearLayout {

    private int dotSize, dotMargins;
    private int defaultDotImage, selectedDotImage;
    private List<ImageView> dotViews;

    public YPPageIndicator(Context context) {
        this(context, null);
    }

    public YPPageIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YPPageIndicator);
        // Defaults to WRAP_CONTENT, so without the attribute each dot takes its drawable's size;
        // the value sets both width and height.
        dotSize = a.getDimensionPixelOffset(R.styleable.YPPageIndicator_dotSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        dotMargins = a.getDimensionPixelOffset(R.styleable.YPPageIndicator_dotMargins, DensityUtil.dp2px(context, 2));
        defaultDotImage = a.getResourceId(R.styleable.YPPageIndicator_dotDefaultImg, R.drawable.m4399_ypsdk_png_page_indicator_default);
        selectedDotImage = a.getResourceId(R.styleable.YPPageIndicator_dotSelectedImg, R.drawable.m4399_ypsdk_png_page_indicator_selected);
        a.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        dotViews = new ArrayList<>();
    }

    /**
     * 初始化指示器，注意保证count数大与1才显示
     *
     * @param count
     */
    public void initIndicator(int count) {
        // Old dots are removed before the count check, so a count of 0 or 1 leaves the indicator
        // empty.
        dotViews.clear();
        removeAllViews();

        if(count<=1) return;

        // One LayoutParams is shared by all dots; with margins on both sides, neighboring dots are
        // 2 × dotMargins apart, 4dp by default.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
        layoutParams.setMargins(dotMargins, 0, dotMargins, 0);
        ImageView dotView;
        for (int i = 0; i < count; i++) {
            dotView = new ImageView(getContext());
            dotView.setImageResource(defaultDotImage);
            addView(dotView, layoutParams);
            dotViews.add(dotView);
        }

        if (dotViews.size() > 0) {
            // Page 0 starts selected.
            dotViews.get(0).setImageResource(selectedDotImage);
        }
    }

    /**
     * 通过current改变指示器状态
     *
     * @param current
     */
    public void setSelectedPage(int current) {
        // An index outside the dot range, such as -1, leaves every dot in the default image; with
        // no dots nothing changes.
        for (int i = 0; i < dotViews.size(); i++) {
            if (i == current) {
                dotViews.get(i).setImageResource(selectedDotImage);
            } else {
                dotViews.get(i).setImageResource(defaultDotImage);
            }
        }
    }
}
