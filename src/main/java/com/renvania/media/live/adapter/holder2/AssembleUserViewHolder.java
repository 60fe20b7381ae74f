/*
 * Shows one user in an assembly ranking: an avatar loaded with the user-style default image, the
 * nickname, and a level badge that ResourceManager sets from the user's level. initView looks up
 * the three views and must run before bind.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.live.player.entity.AssembleRankItem;
import com.renvania.media.live.res.R2;

import de.hdodenhof.circleimageview.CircleImageView;

public class AssembleUserViewHolder extends RefreshViewHolder {

    private CircleImageView avatar;
    private TextView nickText;
    private ImageView levelIcon;

    public AssembleUserViewHolder(Context context, View itemView) {
        super(context,itemView);
    }

    public void bind(AssembleRankItem.User user){
        ImageUtil.load(context, user.getAvatar(),avatar, ImageUtil.DefaultImageType.USER);
        nickText.setText(user.getUserNick());
        // The badge image is chosen by ResourceManager from the level value. The holder keeps no
        // other state, so each bind fully overwrites the avatar, nick and badge of a recycled row.
        ResourceManager.setImageViewLevelImg(levelIcon,user.getLevel());
    }

    @Override
    protected void initView() {

        avatar = (CircleImageView) findViewById(R2.id.civ_user);
        nickText = (TextView) findViewById(R2.id.tv_user_nick);
        levelIcon= (ImageView) findViewById(R2.id.iv_level);
    }
}
