/*
 * Binds one row of the guardian board list: rank number, avatar, badge, nickname, and guardian
 * days and value formatted through string resources. bind also takes the row's position and the
 * list size so it can choose between two nine-patch backgrounds for the row.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.GuardianRankInfo;
import com.renvania.media.live.sdk.R;

/**
 * 守护排行榜列表项
 */
public class GuardianRankItemViewHolder extends RefreshViewHolder {
    private TextView rankIndexText;
    private ImageView headImage;
    private ImageView badgeImage;
    private TextView nickText;
    /**
     * 守护日期（已守护*天）
     */
    private TextView dateText;
    /**
     * 守护值
     */
    private TextView valueText;
    private View itemLayout;

    public GuardianRankItemViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        rankIndexText = findViewById(R.id.tv_rank_index);
        headImage = findViewById(R.id.civ_guardian_rank_head);
        badgeImage = findViewById(R.id.iv_guardian_rank_badge);
        nickText = findViewById(R.id.tv_guardian_rank_nick);
        dateText = findViewById(R.id.tv_guardian_rank_date);
        valueText = findViewById(R.id.tv_guardian_rank_value);
        itemLayout = findViewById(R.id.rl_ranking_list_item_layout);
    }

    /**
     * total is the number of rows in the list. Only the row whose position equals total - 1 gets
     * the bottom nine-patch, and every other row gets the centre one. For example, with total 5
     * the row at position 4 gets the bottom piece and positions 0 to 3 get the centre piece. The
     * background is set on every bind, so a recycled row never keeps the wrong piece.
     */
    public void bind(GuardianRankInfo guardianRankInfo, int position, int total) {
        rankIndexText.setText(String.valueOf(guardianRankInfo.getRank()));
        ImageUtil.load(getContext(), guardianRankInfo.getUserHeadImg(), headImage, ImageUtil.DefaultImageType.USER);
        ImageUtil.load(getContext(), guardianRankInfo.getBadgeImg(), badgeImage);
        nickText.setText(guardianRankInfo.getUserNick());
        dateText.setText(getContext().getString(R.string.ypsdk_guardian_date, guardianRankInfo.getDuration()));
        valueText.setText(getContext().getString(R.string.ypsdk_guardian_value_two_line, guardianRankInfo.getValue()));

        if (position == total - 1) {
            itemLayout.setBackgroundResource(R.drawable.m4399_ypsdk_patch9_guardian_board_bg_bottom);
        } else {
            itemLayout.setBackgroundResource(R.drawable.m4399_ypsdk_patch9_guardian_board_bg_center);
        }
    }
}
