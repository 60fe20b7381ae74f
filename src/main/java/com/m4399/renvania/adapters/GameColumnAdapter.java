/*
 * Lays out the game column grid: each Game fills a cell with its picture, new-episode text and
 * name. The picture height is worked out once in the constructor from the screen width and applied
 * to every bound cell.
 */
package com.m4399.renvania.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.util.ScreenUtil;

/**
 * 独家游戏专栏的adapter
 */
public class GameColumnAdapter extends SimpleRecyclerAdapter<Game> {

    private int itemHeight;
    private final Context context;

    public GameColumnAdapter(Context context) {
        this.context = context;
        // Worked out once, so later screen-size changes are not picked up by this adapter
        // instance.
        itemHeight = computeItemHeight();
    }

    /**
     * Treats the context as an Activity to read display metrics, so any other Context type fails
     * with a ClassCastException. Cell width is the display width minus 30 dp, halved for two
     * columns, and the height is 1.14 times that. For example, 1080 px at density 3 gives (1080 -
     * 90) / 2 = 495, and 495 * 1.14 = 564.3, truncated to 564.
     */
    private int computeItemHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        double itemWidth = (ScreenUtil.getDisplayWidth(context) - density * 30.0F) / 2.0F;
        return (int) (itemWidth * 1.14);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Game entity, int position) {
        holder.loadImage(R.id.img_column, entity.getPictureURL());
        holder.setText(R.id.tv_new_count, entity.getNewEpisode())
                .setText(R.id.tv_colunm_name, entity.getGameName());
        // The height is set again on every bind so a recycled view always gets the computed size.
        ViewGroup.LayoutParams params = holder.getView(R.id.img_column).getLayoutParams();
        params.height = itemHeight;
        holder.getView(R.id.img_column).setLayoutParams(params);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_original_column_grid_item;
    }
}
