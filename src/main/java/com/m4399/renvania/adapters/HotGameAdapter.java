/*
 * Shows hot-page games as a title plus an image, where showType picks the image source. Type 1
 * uses the game logo, and types 2 and 3 use the picture URL.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.HotPageInfo;
import com.renvania.framework.util.ImageUtil;

public class HotGameAdapter extends SimpleRecyclerAdapter<HotPageInfo.Game> {
    @Override
    protected void convert(RecyclerViewHolder holder, HotPageInfo.Game para, int position) {
        // Any show type other than 1, 2 or 3 leaves headUrl at this initial value when it is
        // passed to loadImage.
        String headUrl = "";
        switch (para.getShowType()) {
            case 1:
                headUrl = para.getGameLogo();
                break;
            case 2:
                headUrl = para.getPicUrl();
                break;
            case 3:
                headUrl = para.getPicUrl();
                break;
        }
        holder.setText3(R.id.tv_gameName, para.getTitle())
                .loadImage(R.id.civ_gamePicture, headUrl, ImageUtil.DefaultImageType.ICON);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_view_hot_game_item;
    }
}
