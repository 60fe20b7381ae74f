/*
 * Fills a ranking row for one guild from an AssembleRankItem: logo, name, a top marker, and two
 * formatted count lines. The hebi count goes into a plain string resource. The member count goes
 * through ColourTextView together with a colour resource and the raw count. initView must have
 * looked up the views before bind uses them.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.live.player.entity.AssembleRankItem;
import com.renvania.media.live.res.R2;

import de.hdodenhof.circleimageview.CircleImageView;

public class AssembleRankGuildViewHolder extends RefreshViewHolder {

    private CircleImageView guildLogo;
    private TextView guildName, hebiCountText;
    private ColourTextView memberCountText;
    private ImageView topIcon;

    public AssembleRankGuildViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(final AssembleRankItem assembleRankItem){

        ImageUtil.load(context, assembleRankItem.getGuildLogo(), guildLogo);
        // GONE rather than INVISIBLE, so rows that are not top leave no gap where the icon would
        // be. The visibility is set both ways on every bind, so a recycled row never keeps the
        // icon.
        topIcon.setVisibility(assembleRankItem.isTop()?View.VISIBLE:View.GONE);
        guildName.setText(assembleRankItem.getGuildName());
        hebiCountText.setText(getContext().getString(R2.ResourceStrings.ypsdk_assemble_hebi_count,assembleRankItem.getHebiCount()));
        // The member count is passed twice: once as the format argument that builds the sentence,
        // and once inside the array handed to setColouredText along with the primary colour
        // resource.
        memberCountText.setColouredText(getContext().getString(R2.ResourceStrings.ypsdk_assemble_member_count,assembleRankItem.getMemberCount()),
                R2.Colors.m4399youpai_primary_color, new String[]{assembleRankItem.getMemberCount()});
    }

    @Override
    protected void initView() {
        guildLogo = (CircleImageView) findViewById(R2.id.civ_guild);
        guildName = (TextView) findViewById(R2.id.tv_guild_name);
        hebiCountText= (TextView) findViewById(R2.id.tv_hebi_count);
        memberCountText = (ColourTextView) findViewById(R2.id.tv_member_count);
        topIcon= (ImageView) findViewById(R2.id.iv_top);
    }
}
