/*
 * Binds one row of a sunshine ranking list: initView looks up the badge, avatar, name,
 * sunshine-text and spacer views once, and bindModel fills them from a SunshineRankItem each time
 * the row is shown. The rank picks between a hidden badge, one of three image badges, or a plain
 * number. Only the current user's own row shows the spacer and a breakdown of gift and watch-time
 * figures, passed along with the primary colour to the coloured text view.
 */
package com.renvania.media.im.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.SunshineRankItem;

public class SunshineRankViewHolder extends RefreshViewHolder {

    private TextView rankView;
    private ImageView avatarView;
    private TextView nameView;
    private ColourTextView sunshineView;
    private View spaceView;

    public SunshineRankViewHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView() {
        rankView = (TextView) findViewById(R.id.tv_rank);
        avatarView = (ImageView) findViewById(R.id.civ_user_img);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        sunshineView = (ColourTextView) findViewById(R.id.tv_sunshine_value);
        spaceView = findViewById(R.id.view_space);
    }

    /**
     * Builds the text for the user's own row, dropping a part whose value is the string "0". For
     * example, hb "12" with duration "0" takes the second branch and gives "阳光值 N  (送礼12盒币)". If
     * both are "0", the last branch still shows 0 minutes watched. The String array lists the
     * substrings handed to setColourText together with the colour resource.
     */
    private void showSunshineValue(SunshineRankItem item) {
        if (!"0".equals(item.getHb()) && !"0".equals(item.getDuration())) {
            String value = "阳光值 " + item.getContributeCount() + "  (送礼" + item.getHb() + "盒币 观看" + item.getDuration() + "分钟)";
            sunshineView.setColourText(value, R.color.m4399youpai_primary_color, new String[]{item.getContributeCount() + "", item.getHb(), item.getDuration()});
        } else if (!"0".equals(item.getHb())) {
            String value = "阳光值 " + item.getContributeCount() + "  (送礼" + item.getHb() + "盒币)";
            sunshineView.setColourText(value, R.color.m4399youpai_primary_color, new String[]{item.getContributeCount() + "", item.getHb()});
        } else {
            String value = "阳光值 " + item.getContributeCount() + "  (观看" + item.getDuration() + "分钟)";
            sunshineView.setColourText(value, R.color.m4399youpai_primary_color, new String[]{item.getContributeCount() + "", item.getDuration()});
        }
    }

    /**
     * Clearing the text and restoring visibility first matters because holders are reused, so a
     * row that last showed rank 0 (hidden) or a number would keep that state. Rank 5, for example,
     * shows "5" on a transparent background.
     */
    private void showRankBadge(int rank) {
        rankView.setText("");
        rankView.setVisibility(View.VISIBLE);
        switch (rank) {
            case 0:
                rankView.setVisibility(View.GONE);
                break;
            case 1:
                rankView.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshine_rank_1);
                break;
            case 2:
                rankView.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshine_rank_2);
                break;
            case 3:
                rankView.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_sunshine_rank_3);
                break;
            default:
                rankView.setBackgroundColor(Color.TRANSPARENT);
                rankView.setText(String.valueOf(rank));
                break;
        }
    }

    public void bindModel(SunshineRankItem item) {
        // The views stay null until initView has run, so binding is skipped rather than throwing.
        if (rankView == null) {
            return;
        }
        showRankBadge(item.getRank());
        ImageUtil.load(context, item.getUserImage(), avatarView);
        nameView.setText(item.getUserName());
        // Other users' rows show only the total, with no spacer.
        if (item.isSelf()) {
            spaceView.setVisibility(View.VISIBLE);
            showSunshineValue(item);
        } else {
            spaceView.setVisibility(View.GONE);
            sunshineView.setText("阳光值 " + item.getContributeCount());
        }
    }
}
