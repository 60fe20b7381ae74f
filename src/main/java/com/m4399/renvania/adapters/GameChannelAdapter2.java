/*
 * Binds each Game to a channel tile with its icon and name, plus a flag image shown only when the
 * adapter is built in delete mode. A checked game gets the delete icon and an unchecked one the
 * add icon.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.ImageUtil;

/**
 * 游戏频道适配器
 *
 * @属性 deleteMode true代表 显示+ 和-号  false代表不显示
 */

public class GameChannelAdapter2 extends SimpleRecyclerAdapter<Game> {
    /**
     * Fixed at construction; no setter is shown, so switching modes means building a new adapter.
     */
    private boolean deleteMode = false;

    public GameChannelAdapter2(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    protected boolean isFastClick() {
        // Overrides the base adapter's fast-click hook to return false for every tile.
        return false;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_game_channel_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Game item, int position) {
        holder.loadImage(R.id.iv_logo, item.getIconURL(), ImageUtil.DefaultImageType.ICON)
                .setText(R.id.tv_game_name, item.getGameName());
        holder.setVisible(R.id.iv_flag, deleteMode);
        // The flag image is set even when it is hidden, so it is already right if the view becomes
        // visible.
        holder.setImageResource(R.id.iv_flag, item.isChecked() ? R.drawable.m4399_png_game_channel_del
                : R.drawable.m4399_png_game_channel_add);
    }
}
