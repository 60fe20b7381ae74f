/*
 * Binds hot game recommendation items, each row showing the game name and the game icon loaded
 * with the icon placeholder type. Every view type uses the same layout.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.ImageUtil;

public class HotGameAdapter2 extends SimpleRecyclerAdapter<Game> {

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_home_hot_game_rec_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Game game, int position) {
        holder.setText3(R.id.tv_game_name, game.getGameName())
                .loadImage(R.id.iv_game_icon, game.getPictureURL(), ImageUtil.DefaultImageType.ICON);
    }
}
