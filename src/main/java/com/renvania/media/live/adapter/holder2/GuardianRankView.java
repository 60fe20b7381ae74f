/*
 * Renders one row of the guardian ranking: the user's avatar and nick, guardian days, badge icon,
 * level text and guardian value. bind fills the views and attaches one shared click handler to
 * both the avatar and the nick. That handler opens the user's personal page through the
 * personal-page listener on the LiveManager singleton, passing the uid as a string.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.click.SingleClickListener;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GuardianRankInfo;
import com.renvania.media.live.sdk.R;

/**
 * 守护排行榜项
 */
public class GuardianRankView extends RefreshViewHolder {

    private ImageView avatarView;
    private TextView nickView;
    private TextView guardianTimeView;
    private ImageView badgeIconView;
    private TextView badgeNameView;
    private TextView guardianValueView;

    public GuardianRankView(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.civ_user_img);
        nickView = (TextView) findViewById(R.id.tv_user_nick);
        guardianTimeView = (TextView) findViewById(R.id.tv_guardian_time);
        badgeIconView = (ImageView) findViewById(R.id.iv_badge);
        badgeNameView = (TextView) findViewById(R.id.tv_badge_name);
        guardianValueView = (TextView) findViewById(R.id.tv_guardian_value);
    }

    public void bind(final GuardianRankInfo info) {
        ImageUtil.load(getContext(), info.getUserHeadImg(), avatarView, ImageUtil.DefaultImageType.USER);
        nickView.setText(info.getUserNick());
        // The days and value labels are built by concatenation with fixed Chinese prefixes rather
        // than string resources.
        guardianTimeView.setText("守护时间:" + info.getDuration() + "天");
        ImageUtil.load(getContext(), info.getBadgeImg(), badgeIconView);
        badgeNameView.setText(info.getLevelContent());
        guardianValueView.setText("守护值:" + info.getValue());
        // The single handler is shared, so a tap on the avatar or the nick behaves the same way.
        SingleClickListener authorImgClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The uid is turned into a string by concatenation with an empty string.
                jumpToPersonal("" + info.getUid());
            }
        };
        avatarView.setOnClickListener(authorImgClickListener);
        nickView.setOnClickListener(authorImgClickListener);
    }

    private void jumpToPersonal(String uid) {
        // The method returns silently when no personal-page listener is registered or the context
        // is null, so the tap does nothing.
        if (LiveManager.getInstance().getOnPersonalListener() == null || context == null) {
            return;
        }
        LiveManager.getInstance().getOnPersonalListener().onToPersonal(context, uid, null);
    }

}
