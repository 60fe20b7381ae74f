/*
 * Binds one contribution ranking row: avatar, nick, a formatted value and an optional badge image.
 * After layout, the nick's maximum width is capped so it shares the container with the badge. The
 * uid "-4399" gets its own colours and no badge.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveContributionItem;
import com.renvania.media.live.R;

public class ContributionHolder extends RefreshViewHolder {

    private ImageView avatarView;
    private TextView nameText;
    private TextView hebiText;
    private ImageView badgeView;
    private LinearLayout container;

    public ContributionHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.civ_user_img);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        hebiText = (TextView) findViewById(R.id.tv_hebi);
        badgeView = (ImageView) findViewById(R.id.iv_badge);
        container = (LinearLayout) findViewById(R.id.ll_contain);
    }

    public void bind(final LiveContributionItem model) {
        ImageUtil.load(context, model.getAvatar(), avatarView);

        nameText.setText(model.getNick());
        hebiText.setText(context.getString(R.string.ypsdk_hebi_count, model.getValue()));
        // Widths are only known after layout, so the cap is set in a one-shot global layout
        // listener that removes itself on first call. Example: a 300px container, a 40px badge and
        // 7dp as 14px give 246px. A gone badge has width 0 and leaves the width unlimited.
        nameText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nameText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (container.getWidth() > 0
                        && badgeView.getWidth() > 0
                        && (container.getWidth() - badgeView.getWidth()) > 0) {
                    nameText.setMaxWidth(container.getWidth() - badgeView.getWidth() - DensityUtil.dp2px(getContext(), 7));
                } else {
                    nameText.setMaxWidth(Integer.MAX_VALUE);
                }
            }
        });

        // Both branches set text colour, badge visibility and background, so a recycled row does
        // not keep the other style.
        boolean isSpecial = "-4399".equals(model.getUid());
        if (isSpecial) {
            nameText.setTextColor(Color.parseColor("#5644A1"));
            badgeView.setVisibility(View.GONE);
            itemView.setBackgroundColor(Color.parseColor("#F7F5FF"));
        } else {
            nameText.setTextColor(context.getResources()
                    .getColor(R.color.m4399youpai_text_normal_color));
            if (!TextUtils.isEmpty(model.getBadge())) {
                badgeView.setVisibility(View.VISIBLE);
                ImageUtil.load(context, model.getBadge(), badgeView);
            } else {
                badgeView.setVisibility(View.GONE);
            }
            itemView.setBackgroundColor(0);
        }
    }

}
