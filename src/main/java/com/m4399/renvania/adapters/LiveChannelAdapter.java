/*
 * Shows live channel tiles with a logo, a title and a live count. In edit mode each tile also
 * shows an add or remove icon that follows the tile's checked state.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.LiveBlock;
import com.renvania.framework.util.ImageUtil;

/**
 * 直播频道列表内容适配器
 */

public class LiveChannelAdapter extends SimpleRecyclerAdapter<LiveBlock> {

    private boolean editMode = false;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Redraws every tile so that all flag icons appear or disappear together.
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_view_live_channel_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, LiveBlock o, int position) {
        holder.loadImage(R.id.iv_logo, o.getLogo(), ImageUtil.DefaultImageType.ICON);
        holder.setText3(R.id.tv_module_name, o.getTitle());
        String livingCount = o.getLivingCount();
        // Only the exact string "0" hides the live count. A null or any other value keeps it
        // shown.
        boolean isShowLivingCount = !("0".equals(livingCount));
        holder.setVisible(R.id.ll_living_count, isShowLivingCount);
        holder.setText3(R.id.tv_living_count, o.getLivingCount());
        // 设置添加/删除图标
        holder.setImageResource2(R.id.iv_flag, o.isChecked() ? R.drawable.m4399_png_game_channel_del : R.drawable.m4399_png_game_channel_add);
        holder.setVisible(R.id.iv_flag, editMode);
    }

    @Override
    protected boolean isFastClick() {
        // Returns false for every click, so the base class sees no tap as a fast click.
        return false;
    }
}
