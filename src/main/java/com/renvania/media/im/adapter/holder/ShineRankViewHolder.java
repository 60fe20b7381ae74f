/*
 * Serves two row kinds of the sunshine reward list with one holder. viewType 1 looks up the rank,
 * avatar, name and value views, and any other type looks up the title and no-luck views. The
 * lookups happen in the constructor, not in initView. bindModel and bindTitle each return early
 * when their views were not looked up, so calling the other kind's method on a holder does
 * nothing.
 */
package com.renvania.media.im.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.SunshineRankItem;

/**
 * 阳光普照Item
 */
public class ShineRankViewHolder extends RefreshViewHolder {

    private TextView rankView;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView valueView;

    private TextView titleView;
    private TextView noLuckView;

    /**
     * 阳光普照Item
     *
     * @param context context
     * @param view    view
     * @param viewType 1 奖励，其他 标题
     */
    public ShineRankViewHolder(Context context, View view, int viewType) {
        super(context, view);
        if (viewType == 1) {
            rankView = (TextView) findViewById(R.id.tv_rank);
            avatarView = (ImageView) findViewById(R.id.civ_user_img);
            userNameView = (TextView) findViewById(R.id.tv_user_name);
            valueView = (TextView) findViewById(R.id.tv_sunshine_value);
        } else {
            titleView = (TextView) findViewById(R.id.tv_title);
            noLuckView = (TextView) findViewById(R.id.tv_no_luck_user);
        }
    }

    /**
     * Ranks 1 to 3 show a medal background with empty text, and 0 hides the view. Any other value
     * shows the number on a transparent background, so rank 7 shows "7". Visibility is restored
     * first because a reused rank-0 row left it gone.
     */
    private void drawRankView(int rank) {
        rankView.setText("");
        rankView.setVisibility(View.VISIBLE);
        switch (rank) {
            case 1:
                rankView.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshine_rank_1);
                break;
            case 2:
                rankView.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshine_rank_2);
                break;
            case 3:
                rankView.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshine_rank_3);
                break;
            case 0:
                rankView.setVisibility(View.GONE);
                break;
            default:
                rankView.setBackgroundColor(Color.TRANSPARENT);
                rankView.setText(String.valueOf(rank));
                break;
        }

    }

    /**
     * 绑定奖励排行
     *
     * @param model model
     */
    public void bindModel(SunshineRankItem model) {
        // A title holder never looked up rankView, so reward data is ignored on it.
        if (rankView == null) {
            return;
        }
        drawRankView(model.getRank());
        ImageUtil.load(context, model.getUserImage(), avatarView);
        userNameView.setText(model.getUserName());
        valueView.setText(model.getReward());
    }

    public void bindTitle(int rewardStatus, int noLuck, long time) {
        if (titleView == null) {
            return;
        }

        // Status 0 shows the start time formatted as month, day and 24-hour time. Any other status
        // shows the lucky-user title and shows the no-luck hint only when noLuck is 1.
        if (rewardStatus == 0) {
            titleView.setText(getContext().getString(R.string.ypsdk_time_start_sunshine,
                    TimeFormatUtils.formatTime(time, "M月d日 HH:mm")));
        } else {
            titleView.setText(getContext().getString(R.string.ypsdk_lucky_user));
            if (noLuck == 1) {
                noLuckView.setVisibility(View.VISIBLE);
            } else {
                noLuckView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView() {

    }
}
