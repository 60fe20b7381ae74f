/*
 * Binds each game category item to its name, a logo loaded with the icon placeholder, and a corner
 * flag chosen from its mark.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.GameCategoryItem;
import com.renvania.framework.util.ImageUtil;

public class GameCategoryAdapter extends SimpleRecyclerAdapter<GameCategoryItem> {

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_game_category_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, GameCategoryItem data, int position) {
        holder.setText3(R.id.tv_name, data.getName());
        holder.loadImage(R.id.iv_logo, data.getLogo(), ImageUtil.DefaultImageType.ICON);
        // Mark 1 shows the hot flag and mark 2 the new flag. Any other value clears the image,
        // which also removes a flag left over from a recycled row.
        switch (data.getMark()) {
            case 1:
                //热
                holder.setImageResource2(R.id.flag, R.drawable.m4399_png_flag_hot);
                break;
            case 2:
                //新
                holder.setImageResource2(R.id.flag, R.drawable.m4399_png_flag_new);
                break;
            default:
                holder.setImageDrawable2(R.id.flag, null);
                break;
        }
    }
}
