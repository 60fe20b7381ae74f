/*
 * Binds ranking users into rows with a nick, an avatar, a rank icon chosen by position, and a
 * marker shown on the first two rows only.
 */
package com.m4399.renvania.adapters;

import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.VideoPageInfo;
import com.renvania.framework.util.ImageUtil;

/**
 * 排行榜
 */
public class RankingUserAdapter extends BaseRecyclerAdapter<VideoPageInfo.RankingList.Data.User> {

    @Override
    protected void convert(RecyclerViewHolder holder, VideoPageInfo.RankingList.Data.User item, int position) {
        // INVISIBLE rather than GONE, so rows below the first two keep the same layout width.
        holder.getView(R.id.iv_dir).setVisibility(position == 0 || position == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.setText3(R.id.tv_nick, item.getNick());
        holder.loadImage(R.id.civ_avatar, item.getAvatar(), ImageUtil.DefaultImageType.USER);
        // The icon is looked up by a name built from the position: position 0 gives
        // "m4399_png_home_rank_01" and position 8 gives "m4399_png_home_rank_09". getIdentifier
        // returns 0 when no drawable has that name.
        String imageName = "m4399_png_home_rank_0" + (position + 1);
        holder.setImageResource2(R.id.iv_ranking_icon, holder.getContext().getResources().getIdentifier(imageName, "drawable", holder.getContext().getPackageName()));
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_home_video_ranking_list_item;
    }

}
