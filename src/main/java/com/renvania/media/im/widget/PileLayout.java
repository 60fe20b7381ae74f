package com.renvania.media.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A row of small images (avatars, medals) that may overlap: each image after the first is moved by
 * the pile width (in dp; negative overlaps the one before).
 */
public class PileLayout extends LinearLayout {

    private static final float DEFAULT_SIZE_DP = 28f;

    private float pileViewWidth;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setPileViewWidth(float pileViewWidthDp) {
        this.pileViewWidth = pileViewWidthDp;
    }

    public void setImageList(List<String> urls, boolean circle) {
        setImageList(urls, circle, DEFAULT_SIZE_DP);
    }

    /**
     * Replaces the images; circle crops them to circles (avatars). Later images are drawn above
     * earlier ones.
     */
    public void setImageList(List<String> urls, boolean circle, float sizeDp) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        int size = DensityUtil.dip2px(getContext(), sizeDp);
        int offset = DensityUtil.dip2px(getContext(), Math.abs(pileViewWidth)) * (pileViewWidth < 0 ? -1 : 1);
        for (int i = 0; i < urls.size(); i++) {
            ImageView image = circle ? new CircleImageView(getContext()) : new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = offset;
            }
            addView(image, params);
            ImageUtil.load(getContext(), urls.get(i), image);
        }
    }
}
