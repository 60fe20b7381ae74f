/*
 * Shows a grid of game channels with icon, name and video count. In edit mode, each tile also
 * shows an add or delete flag chosen by the game's checked state.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.ImageUtil;

/**
 * 游戏频道
 */

public class GameChannelAdapter extends SimpleRecyclerAdapter<Game> {
    /**
     * Applies to every row at once. setEditMode rebinds the whole list so each flag shows or hides
     * together.
     */
    private boolean editMode = false;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_game_channel_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Game game, int position) {
        holder.loadImage(R.id.iv_logo, game.getIconURL(), ImageUtil.DefaultImageType.ICON);
        holder.setText(R.id.tv_game_name, game.getGameName());
        holder.setVisible(R.id.iv_flag, editMode);
        // Checked games show the delete icon and unchecked ones the add icon. The icon is set even
        // when the flag is hidden.
        holder.setImageResource(R.id.iv_flag,
                game.isChecked() ? R.drawable.m4399_png_game_channel_del : R.drawable.m4399_png_game_channel_add);
        // The count is hidden when it is null, empty or the string "0". The text is set either
        // way.
        holder.setVisible(R.id.tv_video_count, !TextUtils.isEmpty(game.getVideoCount()) && !"0".equals(game.getVideoCount()));
        holder.setText(R.id.tv_video_count, game.getVideoCount());
    }

    /**
     * Returns false to the base adapter's isFastClick check for this list.
     */
    @Override
    protected boolean isFastClick() {
        return false;
    }
}
