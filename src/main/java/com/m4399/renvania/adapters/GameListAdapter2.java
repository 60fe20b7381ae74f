/*
 * Shows each Game in the all-results search list with its name and icon. On a debounced tap it
 * records an analytics event and opens the game's tab screen by id.
 */
package com.m4399.renvania.adapters;

import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;

/**
 *  游戏列表adapter
 */
public class GameListAdapter2 extends SimpleRecyclerAdapter<Game> {
    @Override
    protected void convert(RecyclerViewHolder holder, final Game game, int position) {
        holder.setText3(R.id.tv_game_name, game.getGameName());
        holder.loadImage(R.id.iv_game, game.getIconURL(), ImageUtil.DefaultImageType.ICON);
        // Rebuilt on every bind so the click always refers to the game currently bound to this
        // holder.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> kv = new HashMap<>();
                // The event carries one fixed key/value pair that marks the tapped result as a
                // game.
                kv.put("内容", "游戏");
                AnalyticsUtil.trackEventWithParams("searchresult_all_game_click", kv);

                GameTabActivity.enterActivity(holder.getContext(), game.getId());
            }
        });
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_item_result_all_game;
    }
}
