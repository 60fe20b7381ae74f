/*
 * Binds each ranking row from one contribution item, reusing the live ranking row layout and
 * hiding its live, detail and follow views.
 */
package com.m4399.renvania.recycler;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.FansContributionItem;
import com.renvania.framework.util.ImageUtil;

/**
 * Rows of an anchor's fans contribution ranking: rank (the first three as medals), avatar, nick
 * and the coins given. It uses the row of the live ranking.
 */
public class FansContributionAdapter extends BaseRecyclerAdapter<FansContributionItem> {

    @Override
    protected void convert(RecyclerViewHolder holder, FansContributionItem item, int position) {
        int rank = item.getRank();
        // Cleared first because views are recycled: a medal row must not keep the number text of a
        // row bound there before.
        holder.setText3(R.id.tv_rank, "");
        switch (rank) {
            case 1:
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.m4399_ypsdk_png_live_contribute_rank_1);
                break;
            case 2:
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.m4399_ypsdk_png_live_contribute_rank_2);
                break;
            case 3:
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.m4399_ypsdk_png_live_contribute_rank_3);
                break;
            default:
                // Any other rank, including 0 or a negative one, shows its number on a transparent
                // background. For example, rank 4 shows "4", while rank 2 shows the second medal
                // with empty text.
                holder.setBackgroundColor2(R.id.tv_rank, android.R.color.transparent);
                holder.setText3(R.id.tv_rank, String.valueOf(rank));
                break;
        }
        holder.setText3(R.id.tv_user_nick, item.getUserNick());
        holder.loadImage(R.id.civ_user_img, item.getUserImg(), ImageUtil.DefaultImageType.USER);
        holder.setVisible(R.id.tv_hebi, true);
        holder.setText3(R.id.tv_hebi, "送出盒币 " + item.getHebi());
        // All three are set on every bind, so a recycled row shows them hidden whatever it showed
        // before.
        holder.setVisible(R.id.tv_living, false);
        holder.setVisible(R.id.iv_go_to_detail, false);
        holder.setVisible(R.id.iv_follow, false);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_live_ranking_item;
    }
}
