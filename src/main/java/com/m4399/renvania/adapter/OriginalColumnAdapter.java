/*
 * Binds Game items into a grid of column cards, loading each poster through ImageUtil and showing
 * the newest episode and the game name. It then sets the poster height from the screen width, so
 * every card has the same shape on any device.
 */
package com.m4399.renvania.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.ImageUtil;

/**
 * 原创栏目列表Adapter.
 */
public class OriginalColumnAdapter extends QuickAdapter<Game>{
    /**
     * Kept for the Activity cast and the screen-width lookup in convert.
     */
    private final Context mContext;

    public OriginalColumnAdapter(Context context) {
        this(context, R.layout.m4399_view_original_column_grid_item);
    }

    public OriginalColumnAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Game item) {
        ImageUtil.displayImageWithPlaceholder(item.getPictureURL(), (ImageView) helper.getView(R.id.img_column), false);
        helper.setText(R.id.tv_new_count, item.getNewEpisode());
        helper.setText(R.id.tv_colunm_name, item.getGameName());

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        int width = DensityUtil.getScreenWidth(mContext);
        // two columns with 30dp of total margin
        int hight = (int) ((width - 30.0F * density) / 2.0F * 1.14);


        // Only the height is changed, and the width stays whatever the grid item layout gives.
        ViewGroup.LayoutParams layoutParams = helper.getView().findViewById(R.id.img_column).getLayoutParams();
        layoutParams.height = hight;
        helper.getView().findViewById(R.id.img_column).setLayoutParams(layoutParams);

    }
}
