/*
 * Binds the videos of one tab using one of two layouts, chosen by showType: a grid item, or a
 * full-width list item for any other type. Each row shows the cover, name, formatted play count,
 * game name and an error marker. A debounced tap sends an analytics event with the block name and
 * the 1-based position, then opens the player with the video's details. Two nested decorations
 * give the spacing for the grid and list forms.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.video.VideoListDataProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;

/**
 * The videos of one video tab, two a row in the grid show type and one a row otherwise. A tap
 * plays the video.
 */
public class VideoListAdapter extends SimpleRecyclerAdapter<Video> {
    private Context context;
    private String blockName;
    /**
     * Read on every layout and span lookup, so a change needs the rows to be rebound before it
     * shows.
     */
    private int showType;

    public VideoListAdapter(Context context, String blockName) {
        this.context = context;
        this.blockName = blockName;
    }

    /**
     * VideoListDataProvider.SHOW_TYPE_GRID or a list type; set before the rows are bound.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    protected boolean isFullSpan(int position) {
        // Every non-grid type makes each item take the full row; in grid mode items share a row.
        return showType != VideoListDataProvider.SHOW_TYPE_GRID;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // The choice depends only on showType, so every row in the list uses the same layout.
        return showType == VideoListDataProvider.SHOW_TYPE_GRID ? R.layout.m4399_view_video_list_item_grid
                : R.layout.m4399_view_video_list_item_default;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final Video video, final int position) {
        //视频状态 0代表正常，非0代表错误状态
        if(null != video.getErrorMessage() ) {
            // An error message of "0" means the video is normal, and any other value shows the
            // error marker. A null message also hides it.
            holder.setVisible(R.id.tv_error, !video.getErrorMessage().equals("0"));
        } else {
            holder.setVisible(R.id.tv_error, false);
        }

        ImageUtil.load(context, video.getPictureURL(), (android.widget.ImageView) holder.getView(R.id.img_video));
        holder.setText3(R.id.tv_videoname, video.getVideoName());
        // The empty-string concatenation makes sure a String is passed to setText3.
        holder.setText3(R.id.tv_playtimes, CountFormatUtil.formatCount(video.getPlayTimes()) + "");
        // The video must have a game, since its name is read without a null check.
        holder.setText3(R.id.tv_gamename, video.getGame().getGameName());
        holder.getItemView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("模块", blockName);
                // The position is stored 1-based, so the first row is reported as "1". It is the
                // position captured when the row was bound.
                params.put("位置", String.valueOf(position + 1));
                AnalyticsUtil.trackEventWithParams("videotab_video_click", params);
                // The player gets the id, name, path, picture and game name straight from the
                // bound video.
                PlayVideoActivity.enterActivity(context, video.getId(), video.getVideoName(), video.getVideoPath(),
                        video.getPictureURL(), video.getGame().getGameName());
            }
        });
    }

    /**
     * Two columns: 10 dp between them, 16 dp between rows.
     */
    public static class GridSpacingDecoration extends SpacingItemDecoration {
        public GridSpacingDecoration() {
            // Passes 10 dp of space between columns and 16 dp between rows to the base decoration.
            super(10f, 16f, false);
        }
    }

    /**
     * One video a row: 10 dp between rows.
     */
    public static class ListSpacingDecoration extends SpacingItemDecoration {
        public ListSpacingDecoration() {
            // Passes no column space and 10 dp between rows to the base decoration.
            super(0f, 10f, false);
        }
    }
}
