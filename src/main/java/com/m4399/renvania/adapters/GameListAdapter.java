/*
 * Shows a list of games, each row setting the game name and loading its icon, with the ICON
 * default image, into one shared layout.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.ImageUtil;

import java.util.List;

/**
 * 游戏列表适配器
 */
public class GameListAdapter extends SimpleRecyclerAdapter<Game> {
    /**
     * The list is handed to the base class, which holds the rows.
     */
    public GameListAdapter(List<Game> items) {
        super(items);
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, Game item, int position) {
        holder
                .setText(R.id.tv_gameName, item.getGameName())
                .loadImage(R.id.riv_gamePicture, item.getIconURL(), ImageUtil.DefaultImageType.ICON);


    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_live_game_item;
    }
}
