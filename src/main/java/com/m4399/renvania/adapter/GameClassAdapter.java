/*
 * Binds the games of one class to cells that show the icon, the name and a video count line. The
 * count is formatted by CountFormatUtil.format and placed into the m4399_game_video_count string.
 * No click handlers are set here, so the page handles taps.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.util.CountFormatUtil;
import com.renvania.framework.util.ImageUtil;

/**
 * Games of one game class (mobile, online, collections); the page handles the clicks.
 */
public class GameClassAdapter extends SimpleRecyclerAdapter<Game> {

    /**
     * The context is used only to build the video count string while binding.
     */
    private Context context;

    public GameClassAdapter(Context context, int gameType) {
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Game game, int position) {
        holder.loadImage(R.id.iv_game_icon, game.getIconURL(), ImageUtil.DefaultImageType.ICON)
                .setText3(R.id.tv_game_name, game.getGameName())
                .setText3(R.id.tv_video_count, context.getString(R.string.m4399_game_video_count,
                        CountFormatUtil.format(game.getVideoCount())));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_game_class_item;
    }
}
