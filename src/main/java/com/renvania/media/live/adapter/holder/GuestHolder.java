/*
 * Binds one guest row: avatar, nick, level image and optional badge. The uid "-4399" hides both
 * images and uses a fixed nick colour and tinted background. Every other uid shows the level image
 * from ResourceManager, plus the badge when one is present.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GuestHolder extends RefreshViewHolder {

    private CircleImageView avatarView;
    private TextView nickText;
    private ImageView levelImage;
    private ImageView badgeImage;

    public GuestHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(LiveGuest guest) {
        // The nick gets 192dp when getBadge is non-empty and 251dp otherwise, leaving room for the
        // badge image beside it.
        nickText.setMaxWidth(getNickMaxWidth(!TextUtils.isEmpty(guest.getBadge())));
        nickText.setText(guest.getNickName());
        ImageUtil.load(context, guest.getAvatar(), avatarView);
        boolean isSpecial = "-4399".equals(guest.getUid());
        if (isSpecial) {
            badgeImage.setVisibility(View.GONE);
            levelImage.setVisibility(View.GONE);
            nickText.setTextColor(Color.parseColor("#5644A1"));
            itemView.setBackgroundColor(Color.parseColor("#F7F5FF"));
        } else {
            // The nick colour and background are reset here because a recycled row may come from
            // the "-4399" style.
            nickText.setTextColor(context.getResources()
                    .getColor(R.color.m4399youpai_text_normal_color));
            itemView.setBackgroundColor(Color.TRANSPARENT);
            ResourceManager.setImageViewLevelImg(levelImage, guest.getLevel());
            // The special branch hides the level image, so a recycled row must make it visible
            // again here.
            levelImage.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(guest.getBadge())) {
                badgeImage.setVisibility(View.GONE);
            } else {
                badgeImage.setVisibility(View.VISIBLE);
                ImageUtil.load(context, guest.getBadge(), badgeImage);
            }
        }
    }

    /**
     * Fills the fields that bind reads.
     */
    @Override
    protected void initView() {
        avatarView = (CircleImageView) findViewById(R.id.civ_user_img);
        nickText = (TextView) findViewById(R.id.tv_user_nick);
        levelImage = (ImageView) findViewById(R.id.iv_level);
        badgeImage = (ImageView) findViewById(R.id.iv_badge);
    }

    private int getNickMaxWidth(boolean hasBadge) {
        if (hasBadge) {
            return DensityUtil.dp2px(context, 192);
        } else {
            return DensityUtil.dp2px(context, 251);
        }
    }

}
