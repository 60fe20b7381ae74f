/*
 * Binds one guardian-ranking row whose rank badge background depends on how many digits the rank
 * has. bind passes the rank to setRankBackground, then fills the guardian value with the value
 * string as highlight argument, the avatar, nickname, guardian days, badge image and level text.
 * Last, it gives the avatar and the nickname one shared click listener that goes through
 * openPersonalPage.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.click.SingleClickListener;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GuardianRankInfo;
import com.renvania.media.live.sdk.R;

/**
 * 守护排行榜列表项（带排名背景）
 */
public class GuardianRankCountViewHolder extends RefreshViewHolder {
    private ImageView rankBgImage;

    private TextView rankText;
    /**
     * 守护值
     */
    private ColourTextView valueText;
    private ImageView avatarImage;
    private TextView nickText;
    private TextView durationText;
    private ImageView badgeImage;
    private TextView levelText;

    public GuardianRankCountViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Picks one of four backgrounds by digit count. Up to 9 uses bg_1, and that includes 0 and
     * negative ranks. 10 to 99 uses bg_2, 100 to 999 uses bg_3, and anything above 999 uses bg_4
     * with the text capped at 999+. For example, rank 150 gets bg_3 and the text 150, while 1200
     * gets bg_4 and 999+.
     */
    private void setRankBackground(int rankIndex) {
        int index = rankIndex;
        if (index > 999) {
            rankBgImage.setBackgroundResource(R.drawable.m4399_ypsdk_png_guardian_count_rank_bg_4);
            rankText.setText("999+");
        } else if (index > 99) {
            rankBgImage.setBackgroundResource(R.drawable.m4399_ypsdk_png_guardian_count_rank_bg_3);
            rankText.setText("" + index);
        } else if (index > 9) {
            rankBgImage.setBackgroundResource(R.drawable.m4399_ypsdk_png_guardian_count_rank_bg_2);
            rankText.setText("" + index);
        } else {
            rankBgImage.setBackgroundResource(R.drawable.m4399_ypsdk_png_guardian_count_rank_bg_1);
            rankText.setText("" + index);
        }
    }

    @Override
    protected void initView() {
        rankBgImage = findViewById(R.id.iv_rank);
        rankText = findViewById(R.id.tv_rank);
        valueText = findViewById(R.id.tv_guardian_value);
        avatarImage = findViewById(R.id.civ_user_img);
        nickText = findViewById(R.id.tv_user_nick);
        durationText = findViewById(R.id.tv_guardian_time);
        badgeImage = findViewById(R.id.iv_badge);
        levelText = findViewById(R.id.tv_badge_name);
    }

    public void bind(final GuardianRankInfo guardianRankInfo) {
        setRankBackground(guardianRankInfo.getRank());
        // The value goes into the label, and the same value as a string is passed again with the
        // primary colour as the text to highlight within it.
        valueText.setHighlightText("守护值:" + guardianRankInfo.getValue(), R.color.m4399youpai_primary_color, new String[]{guardianRankInfo.getValue() + ""});
        ImageUtil.load(getContext(), guardianRankInfo.getUserHeadImg(), avatarImage, ImageUtil.DefaultImageType.USER);
        nickText.setText(guardianRankInfo.getUserNick());
        durationText.setText("守护时间:" + guardianRankInfo.getDuration() + "天");
        ImageUtil.load(getContext(), guardianRankInfo.getBadgeImg(), badgeImage);
        levelText.setText(guardianRankInfo.getLevelContent());

        // One listener instance is attached to both views, so tapping either the avatar or the
        // nickname opens the same user's page.
        SingleClickListener clickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openPersonalPage(guardianRankInfo.getUid() + "");
            }
        };

        avatarImage.setOnClickListener(clickListener);
        nickText.setOnClickListener(clickListener);
    }

    /**
     * Does nothing when no personal-page listener is registered on LiveManager or the holder's
     * context is null. The uid arrives here already turned into its decimal string.
     */
    private void openPersonalPage(String user) {
        if (LiveManager.getInstance().getOnPersonalListener() != null && context != null) {
            LiveManager.getInstance().getOnPersonalListener().onToPersonal(context, user, null);
        }
    }
}
