/*
 * Binds each subscribed Game with its icon, name and count of new videos. The counts come from a
 * map keyed by the game id as a string and set through setUpdateInfo. The cancel button reports
 * the game id and row position to SubscriptionItemListener.onItemOption, and removeItem drops a
 * row from the list.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;

/**
 * The subscribed games, each with its count of new videos and a button that asks to cancel the
 * subscription (the option type passed on is the game's id).
 */
public class SubscriptionAdapter extends SimpleListAdapter<Game> {

    private Context context;
    /**
     * Starts empty, so rows bind with no badge before setUpdateInfo is called.
     */
    private HashMap<String, Integer> updateInfo = new HashMap<>();
    private SubscriptionItemListener itemListener;

    public SubscriptionAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(SubscriptionItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * New video counts by game id.
     */
    public void setUpdateInfo(HashMap<String, Integer> updateInfo) {
        // Only swaps the map. Rows already drawn show the new counts the next time they are bound.
        this.updateInfo = updateInfo;
    }

    public void removeItem(int position) {
        getItems().remove(position);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_subscription_item;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, final Game game, final int position) {
        // The key is the id as a string, for example 42 gives "42". A missing game gives null, and
        // that hides the badge just as 0 does.
        Integer count = updateInfo.get(String.valueOf(game.getId()));
        holder.loadImage(R.id.iv_game_icon, game.getGameIconURL(), ImageUtil.DefaultImageType.ICON)
                .setText4(R.id.tv_game_name, game.getGameName())
                .setVisible(R.id.tv_update_count, count != null && count > 0);
        // The text is set only when the badge is visible. A count of 3 fills the format string
        // with 3.
        if (count != null && count > 0) {
            holder.setText4(R.id.tv_update_count, context.getString(R.string.m4399_subscription_update_count, count));
        }
        holder.setOnClickListener3(R.id.tv_cancel, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemListener != null) {
                    // The position is the one captured at bind time.
                    itemListener.onItemOption(game.getId(), position);
                }
            }
        });
    }

    public interface SubscriptionItemListener {
        void onItemOption(int type, int position);
    }
}
