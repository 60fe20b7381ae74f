/*
 * Binds each game to a grid cell showing its icon, loaded with the ICON default image type, and
 * its name. Every position uses the same layout, and no click handler is set here.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.ImageUtil;

/**
 * Grid of games: icon and name; the page handles the clicks.
 */
public class GameListAdapter extends SimpleListAdapter<Game> {

    public GameListAdapter(Context context) {
    }

    @Override
    protected int getItemLayoutId(int position) {
        // One layout for all positions, so the grid has a single cell kind.
        return R.layout.m4399_view_game_grid_item;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, Game game, int position) {
        holder.loadImage(R.id.iv_game_icon, game.getGameIconURL(), ImageUtil.DefaultImageType.ICON)
                .setText4(R.id.tv_game_name, game.getGameName());
    }
}
