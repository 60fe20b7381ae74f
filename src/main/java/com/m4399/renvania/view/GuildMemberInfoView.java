/*
 * Shows a guild member's avatar, nickname and combat and coin values in a collapsible card.
 * Tapping the top area or the avatar toggles between a compact row with one top value and an
 * expanded detail group. openView's selected state records which of the two is showing. Each
 * toggle also sends an analytics event naming the direction.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.GuildMember;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;

/**
 * 公会成员信息
 */

public class GuildMemberInfoView extends FrameLayout {
    private View userInfoTopView;
    private View openView;
    private CircleImageView userAvatar;
    private TextView nickText;
    private TextView topCombatText;
    private TextView combatAvailableText;
    private TextView combatTotalText;
    private TextView guildCoinText;

    private Group topValueGroup;
    private Group detailGroup;

    public GuildMemberInfoView(@NonNull Context context) {
        this(context, null);
    }

    public GuildMemberInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the layout is inflated and views bound once per
     * instance.
     */
    public GuildMemberInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(getContext(), R.layout.m4399_view_guild_member_info, this);

        initViews();
    }

    private void initViews() {
        userInfoTopView = findViewById(R.id.v_user_info_top);
        openView = findViewById(R.id.v_open);
        nickText = (TextView) findViewById(R.id.tv_nick);
        topCombatText = (TextView) findViewById(R.id.tv_top_combat);
        combatAvailableText = (TextView) findViewById(R.id.tv_combat_available);
        combatTotalText = (TextView) findViewById(R.id.tv_combat_total);
        guildCoinText = (TextView) findViewById(R.id.tv_guild_coin);
        detailGroup = (Group) findViewById(R.id.gp_detail);
        topValueGroup = (Group) findViewById(R.id.gp_top_value);
        userAvatar = (CircleImageView) findViewById(R.id.civ_user);
        nickText.getPaint().setFakeBoldText(true);
        // An empty listener makes the card clickable, so taps on it stop here instead of reaching
        // views below.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //no-op
            }
        });

        userInfoTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetailPane();
            }
        });

        userAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetailPane();
            }
        });
    }

    public void setData(GuildMember guildMember) {
        // A null member leaves the previous contents unchanged.
        if (guildMember == null) {
            return;
        }
        ImageUtil.load(getContext(), guildMember.getUserPhoto(), userAvatar);

        String nick = guildMember.getUserNick();
        // Nicknames over six chars are cut to five plus "...", so "ABCDEFG" becomes "ABCDE..."
        // while a six-char nick stays whole; length counts UTF-16 chars.
        if (nick.length() > 6) {
            nick = nick.substring(0, 5) + "...";
        }
        nickText.setText(nick);
        // The compact top value shows the available combat, the same figure as the first detail
        // line.
        topCombatText.setText(guildMember.getAvailableCombat());
        combatAvailableText.setText("可用战力值: " + guildMember.getAvailableCombat());
        combatTotalText.setText("总战力值: " + guildMember.getCombatValue());
        guildCoinText.setText("公会币: " + guildMember.getGuildCoin());
    }

    /**
     * 切换详情面板
     */
    private void toggleDetailPane() {
        // openView's selected state is the only record of expansion, so each toggle flips whatever
        // setDetailPaneVisibility last set, starting from the layout's initial state.
        boolean show = !openView.isSelected();

        setDetailPaneVisibility(show);
    }

    /**
     * Public so callers can open or close the pane directly; it returns with no change and no
     * event if any of the three views is missing.
     */
    public void setDetailPaneVisibility(boolean visible) {
        if (openView == null || detailGroup == null || topValueGroup == null) {
            return;
        }

        if (visible) {
            openView.setSelected(true);
            detailGroup.setVisibility(VISIBLE);
            topValueGroup.setVisibility(GONE);
        } else {
            openView.setSelected(false);
            detailGroup.setVisibility(GONE);
            topValueGroup.setVisibility(VISIBLE);
        }

        // The event is sent on every call, even direct ones that don't change the state: "pull"
        // when expanding, "pack" when collapsing.
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("action", visible ? "pull" : "pack");

        AnalyticsUtil.trackEventWithParams("guild_home_user_info_click", eventParams);
    }
}
