/*
 * Shows a user's profile sections: guild and job icon, anchor and up certification badges, live
 * and video ranking avatars, the anchor's guardians, and the anchor this user guards.
 * initIntentData sets isSelf from the intent uid. initViews looks up the views, titles the
 * guardian menus by isSelf, and attaches debounced listeners that log an analytics event and open
 * a page for the current user. The User can arrive before or after the views exist: setUser stores
 * it and binds only after initViews has run, and initViews binds any user already set.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.guild.GuildDataPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.view.CircleImageView;
import com.m4399.renvania.view.MenuItemView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.widget.PileLayout;

import java.util.HashMap;

/**
 * 我的-个人信息页
 */

public class PersonalInfoFragment extends BaseFragment {

    // 公会
    private MenuItemView guildMenu;
    private ImageView guildJobIcon;
    // 个人认证-优拍认证
    private MenuItemView identityMenu;
    private ImageView anchorBadgeIcon;
    private ImageView upBadgeIcon;

    // 直播榜
    private MenuItemView liveRankMenu;
    private PileLayout liveRankPile;
    // 录播榜
    private MenuItemView videoRankMenu;
    private PileLayout videoRankPile;
    // 守护者
    private MenuItemView guardianMenu;
    private PileLayout guardianPile;

    // 我守护了谁
    private MenuItemView guardMenu;
    private CircleImageView guardAvatar;

    /**
     * Set by setUser, possibly before the views exist. Every click handler and bindUser check it
     * for null, so a click before data arrives only logs its event.
     */
    private User user;
    // 当前为本人个人页
    private boolean isSelf;

    @Override
    protected void initViews() {
        guildMenu = getView().findViewById(R.id.menu_guild);
        guildJobIcon = getView().findViewById(R.id.iv_guild_job);
        identityMenu = getView().findViewById(R.id.menu_identity);
        anchorBadgeIcon = getView().findViewById(R.id.iv_certification_anchor_badge_ic);
        upBadgeIcon = getView().findViewById(R.id.iv_certification_up_badge_ic);

        liveRankMenu = getView().findViewById(R.id.menu_live_rank);
        liveRankPile = getView().findViewById(R.id.pl_live_rank);

        videoRankMenu = getView().findViewById(R.id.menu_video_rank);
        videoRankPile = getView().findViewById(R.id.pl_video_rank);

        guardianMenu = getView().findViewById(R.id.menu_guardian);
        // Reads isSelf, so initIntentData must already have run; if it has not, the other-user
        // titles appear.
        guardianMenu.setTitle(isSelf ? "我的守护者" : "TA的守护者");
        guardianPile = getView().findViewById(R.id.pl_guardian);

        guardMenu = getView().findViewById(R.id.menu_guard);
        guardMenu.setTitle(isSelf ? "我守护了谁" : "TA守护了谁");
        guardAvatar = getView().findViewById(R.id.iv_guard_avatar);

        guildMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("user_button_guild_click");
                if (user != null) {
                    // Opens the guild page by guild id; the analytics event above is logged even
                    // when no user is set yet.
                    GuildDataPageActivity.enterActivity(getActivity(), user.getGuildId());
                }
            }
        });

        identityMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> pageMap = new HashMap<>();
                // Tags the click with whether it came from one's own page or another user's page.
                pageMap.put("页面", isSelf ? "我的主页" : "他人主页");
                AnalyticsUtil.trackEventWithParams("user_renvania_auth_click", pageMap);
                if (user != null) {
                    CertificationActivity.enterActivity(getActivity(), user.getId());
                }
            }
        });

        liveRankMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("user_meun_live_click");
                if (user != null) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), user.
                            getLiveRankUrl());
                }
            }
        });

        videoRankMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("user_meun_video_click");
                if (user != null) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), user.
                            getVideoRankUrl());
                }
            }
        });

        guardianMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("user_meun_guardian_click");
                if (user != null) {
                    ActiveDetailPageActivity.enterActivity(getActivity(), user.getGuardianUrl());
                }
            }
        });

        guardMenu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("user_meun_guard_click");
                if (user != null) {
                    // Opens the page of the uid stored on the guardian badge. With no badge the
                    // click only logs its event, and PersonalActivity.enterActivity also ignores
                    // an empty uid.
                    if (user.getGuardianBadge() != null) {
                        PersonalActivity.enterActivity(getActivity(), user.getGuardianBadge()
                                .getGuardianUid());
                    }
                }
            }
        });
        // Binds a user that setUser stored before the views were created.
        bindUser();
    }

    public void bindUser() {
        // Skips binding once the hosting activity is gone, so a late setUser after the screen
        // closes neither touches views nor loads images.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (user == null) {
            return;
        }
        //公会、公会职位
        if (!TextUtils.isEmpty(user.getGuildId())) {
            guildMenu.setTitle("公会：" + user.getGuildName());
            guildMenu.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(user.getGuildJobPic())) {
                ImageUtil.load(getContext(), user.getGuildJobPic(), guildJobIcon);
                guildJobIcon.setVisibility(View.VISIBLE);
            } else {
                guildJobIcon.setVisibility(View.GONE);
            }
        } else {
            guildMenu.setVisibility(View.GONE);
            guildJobIcon.setVisibility(View.GONE);
        }
        //主播认证标识
        if (user.isCertificationAnchor()) {
            ImageUtil.load(getContext(), user.getCertificationAnchorBadge(), anchorBadgeIcon);
            anchorBadgeIcon.setVisibility(View.VISIBLE);
        } else {
            anchorBadgeIcon.setVisibility(View.GONE);
        }
        //UP主认证标识
        if (user.isCertificationUp()) {
            ImageUtil.load(getContext(), user.getCertificationUpBadge(), upBadgeIcon);
            upBadgeIcon.setVisibility(View.VISIBLE);
        } else {
            upBadgeIcon.setVisibility(View.GONE);
        }
        // 直播榜用户头像
        liveRankPile.setImageList(user.getLiveRankUserImgs(), true);

        // 录播榜用户头像
        videoRankPile.setImageList(user.getVideoRankUserImgs(), true);

        // 主播守护者
        if (user.isAnchor() && user.getGuardianUserImgs().size() > 0) {
            // Reached only for an anchor with at least one guardian image. An anchor with none, or
            // any non-anchor, takes the branch that hides the row.
            guardianMenu.setVisibility(View.VISIBLE);
            guardianPile.setImageList(user.getGuardianUserImgs(), true);
        } else {
            guardianMenu.setVisibility(View.GONE);
        }

        // 用户守护主播
        if (user.getGuardianBadge() != null) {
            // The avatar comes from the guardian badge; without a badge the whole guard row is
            // hidden.
            ImageUtil.load(activity, user.getGuardianBadge().getGuardianAvatar(), guardAvatar);
            guardAvatar.setVisibility(View.VISIBLE);
            guardMenu.setVisibility(View.VISIBLE);
        } else {
            guardMenu.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_view_personal_user_info;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        String uid = intent.getStringExtra("uid");
        String myUid = UserUtil.getUid();
        // The comparison starts from the signed-in uid, so a missing intent uid makes isSelf
        // false.
        isSelf = myUid.equals(uid);
    }

    /**
     * Opens the signature editor on one's own page, with the user's signature and its tip, once a
     * user is set.
     */
    public void showSignTip() {
        if (isSelf && user != null) {
            EditSignatureActivity.enterActivity(getActivity(), user.getSign(), user.getSignTip());
        }
    }

    public void setUser(User user) {
        this.user = user;
        // guildMenu is assigned in initViews, so it serves as a sign that the views exist. Before
        // that the user is only stored, and initViews binds it later.
        if (guildMenu != null) {
            bindUser();
        }
    }
}
