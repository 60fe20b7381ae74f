/*
 * Binds a guest row that has a mystery image, a badge and a nick. The uid "-4399" shows the
 * mystery image and a plain nick with no badge. Any other uid hides that image, shows the badge
 * when present and prefixes the nick with ChatMessageHolder.buildPrefix.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.live.R;

public class MysteryGuestHolder extends RefreshViewHolder {

    private ImageView mysteryView;
    private ImageView badgeView;
    private TextView nickText;

    public MysteryGuestHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(LiveGuest guest) {
        // Each branch sets all three views, so a recycled row switches cleanly between the two
        // styles.
        boolean isSpecial = "-4399".equals(guest.getUid());
        if (isSpecial) {
            mysteryView.setVisibility(View.VISIBLE);
            nickText.setText(guest.getNickName());
            badgeView.setVisibility(View.GONE);
        } else {
            mysteryView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(guest.getBadge())) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                ImageUtil.load(context, guest.getBadge(), badgeView);
            }
            nickText.setText(ChatMessageHolder.buildPrefix(guest.getLevel(), guest.getNickName()));
        }
    }

    @Override
    protected void initView() {
        mysteryView = (ImageView) findViewById(R.id.iv_mystery);
        badgeView = (ImageView) findViewById(R.id.iv_badge);
        nickText = (TextView) findViewById(R.id.tv_nick);
    }

}
