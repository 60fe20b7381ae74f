/*
 * Binds one guild's assembly entry to a list row. initView looks up the logo, the name, the stage
 * label, and two progress bars with their count texts. bind then fills them from an AssembleInfo
 * and wires a logo tap that opens the guild screen for that guild id. bind reads the fields that
 * initView sets, so the views must be looked up before the first bind. The level string decides
 * whether the gift label, gift bar and gift count are visible.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.im.util.YPReflexUtil;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class AssembleGuildViewHolder extends RefreshViewHolder {

    private CircleImageView guildLogo;
    private TextView guildName, levelText, memberCountText,
            giftCountText,giftLabel;
    private ProgressBar memberProgress,giftProgress;

    public AssembleGuildViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(final AssembleInfo assembleInfo){

        ImageUtil.load(context, assembleInfo.getGuildLogo(), guildLogo, ImageUtil.DefaultImageType.USER);
        guildName.setText(assembleInfo.getGuildName());
        // Level is compared as a string, so only exactly "0" counts as the first stage. Any other
        // value, including null, picks the second label and makes the three gift views below
        // visible.
        levelText.setText("0".equals(assembleInfo.getLevel())?"正在集结":"正在降临");
        giftLabel.setVisibility("0".equals(assembleInfo.getLevel())? View.GONE:View.VISIBLE);
        giftProgress.setVisibility("0".equals(assembleInfo.getLevel())? View.GONE:View.VISIBLE);
        giftCountText.setVisibility("0".equals(assembleInfo.getLevel())? View.GONE:View.VISIBLE);

        // Counts arrive as strings and are parsed here. A null or non-numeric value makes
        // Integer.parseInt throw NumberFormatException, so bind stops before any bar or count text
        // is set.
        int currentMemberCnt = Integer.parseInt(assembleInfo.getMemberCurrentCount());
        int totalMemberCnt = Integer.parseInt(assembleInfo.getMemberTotalCount());
        // Max is set before progress because setProgress clamps against the current max. With 3 of
        // 10 members the bar fills to 30% and the text reads "3/10".
        memberProgress.setMax(totalMemberCnt);
        memberProgress.setProgress(currentMemberCnt);
        memberCountText.setText(String.format("%s/%s", currentMemberCnt, totalMemberCnt));
        // Gift counts are parsed and set even at level "0", when their views are hidden, so a bad
        // gift value still ends the bind.
        int currentHebiCnt = Integer.parseInt(assembleInfo.getHebiCurrentCount());
        int totalHebiCnt = Integer.parseInt(assembleInfo.getHebiTotalCount());
        giftProgress.setMax(totalHebiCnt);
        giftProgress.setProgress(currentHebiCnt);
        giftCountText.setText(String.format("%s/%s", currentHebiCnt, totalHebiCnt));
        // A new listener is set on every bind, replacing the previous one, so a recycled row opens
        // the guild of the item it now shows.
        guildLogo.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                YPReflexUtil.enterGuildActivity(getContext(), assembleInfo.getGuildId());
            }
        });

    }

    @Override
    protected void initView() {
        guildLogo = (CircleImageView) findViewById(R2.id.civ_user);
        guildName = (TextView) findViewById(R2.id.tv_guild_name);
        levelText= (TextView) findViewById(R2.id.tv_level);
        memberProgress = (ProgressBar) findViewById(R2.id.pb_member);
        memberCountText = (TextView) findViewById(R2.id.tv_member_count);
        giftLabel= (TextView) findViewById(R2.id.tv_gift_label);
        giftProgress= (ProgressBar) findViewById(R2.id.pb_gift);
        giftCountText=  (TextView) findViewById(R2.id.tv_gift_count);
    }
}
