/*
 * Shows a guild chat member card with avatar, nickname, job and withdrawal markers, thrown hebi
 * and three combat figures. It also offers chat and personal page actions, plus a ban or unban
 * action when the reply's isManager flag is set. The constructor inflates the views and fills the
 * figures with zero placeholders. bind then shows the avatar and nickname it receives, wires the
 * chat and personal page buttons, and requests the member's relation data. When that request
 * succeeds while the dialog is showing, the card is refilled from the reply; a ban or unban tap
 * sends a separate request and closes the card.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildMemberRelateProvider;
import com.m4399.renvania.entity.GuildMember;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公会--群聊--成员信息
 */
public class GuildMemberInfoDialog extends Dialog {

    //人物信息
    private ImageView withdrawalIcon;
    private ImageView jobIcon;
    private CircleImageView avatar;
    private TextView nickText;
    private ColourTextView poolHebiText;
    private ColourTextView availableCombatText;
    private ColourTextView totalCombatText;
    private ColourTextView threeDayCombatText;
    private TextView forbidText;
    //操作
    private TextView chatText;
    private TextView personalPageText;

    //分割线
    private View dividerTop;
    private View dividerBottom;

    /**
     * Set by bind and read later by operateMember. The forbid button is wired only after bind's
     * request succeeds, so both values are present by then.
     */
    private String groupId;
    private String targetUid;

    public GuildMemberInfoDialog(@NonNull Context context) {
        super(context, R.style.RenvaNia_Base_Dialog);
        // The views are looked up here, before any bind, so bind can write to them directly.
        initViews();
    }

    private void loadMemberInfo(final String targetId) {
        // A new provider is created on every call. The callback captures it to read the code,
        // target and message once the reply arrives.
        final GuildMemberRelateProvider relateProvider = new GuildMemberRelateProvider();
        relateProvider.setCallback(new ProviderCallback() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The reply is dropped if the dialog is not showing at that moment. This includes
                // the case where bind ran before show and the reply came first. The card then
                // keeps the values from bind and the zero placeholders.
                if (!isShowing()) {
                    return;
                }
                // Only code 100 refreshes the card. Any other code shows the provider message, or
                // a fixed fallback text when that message is empty. onError is empty, so a failed
                // request leaves the card unchanged without any notice.
                if (relateProvider.getCode() == 100) {
                    GuildMember target = relateProvider.getTarget();
                    // The avatar and nickname passed to bind are replaced here with the values
                    // from the reply.
                    ImageUtil.load(getContext(), target.getUserPhoto(), avatar);
                    nickText.setText(target.getUserNick());
                    avatar.setFlag(target.getCertificationType());
                    if (target.isInGuild()) {//在公会内
                        withdrawalIcon.setVisibility(View.GONE);
                        // An empty job icon leaves jobIcon at whatever visibility it already has.
                        if (!TextUtils.isEmpty(target.getJobIcon())) {
                            jobIcon.setVisibility(View.VISIBLE);
                            ImageUtil.load(getContext(), target.getJobIcon(), jobIcon);
                        }
                        // Each figure is rebuilt as a label plus a value, with the value passed as
                        // the highlighted part. For example, a pool value of 20 gives "抛了：20盒币"
                        // with "20盒币" coloured.
                        poolHebiText.setHighlightText("抛了：" + target.getPoolHebi() + "盒币",
                                R.color.m4399youpai_primary_color,
                                new String[] {target.getPoolHebi() + "盒币"});
                        availableCombatText.setHighlightText("可用战力值：" + target.getAvailableCombat(),
                                R.color.m4399youpai_primary_color,
                                new String[] {target.getAvailableCombat()});
                        totalCombatText.setHighlightText("总战力值：" + target.getCombatValue(),
                                R.color.m4399youpai_primary_color,
                                new String[] {target.getCombatValue()});
                        threeDayCombatText.setHighlightText("过去3天战力：" + target.getLastThreeDayCombat(),
                                R.color.m4399youpai_primary_color,
                                new String[] {target.getLastThreeDayCombat()});

                        if (target.isManager()) {//如果是管理员，则展示 禁言/解禁
                            forbidText.setVisibility(View.VISIBLE);
                            dividerTop.setVisibility(View.VISIBLE);
                            if (target.isForbid()) {
                                forbidText.setText("解禁");
                                forbidText.setTextColor(getContext().getResources()
                                        .getColor(R.color.m4399youpai_primary_color));
                                // The tag carries the operate code to the click handler below, so
                                // the handler needs no reference to the target.
                                forbidText.setTag(2);
                            } else {
                                forbidText.setText("禁言");
                                forbidText.setTextColor(getContext().getResources()
                                        .getColor(R.color.m4399youpai_text_normal_color));
                                forbidText.setTag(1);
                            }

                            // This handler is set only in the manager branch, so for other members
                            // the forbid text has no click handler.
                            forbidText.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onDebouncedClick(View v) {
                                    //1：禁言，2：解禁
                                    int tag = (Integer) v.getTag();
                                    if (tag == 1) {
                                        trackClick("banned");
                                    } else {
                                        trackClick("un_banned");
                                    }
                                    // The request is sent before the dialog closes. Its result
                                    // toast does not use the dialog, so closing straight away does
                                    // not affect it.
                                    operateMember(tag);
                                    if (isShowing()) {
                                        dismiss();
                                    }
                                }
                            });
                        }
                    } else {
                        // A member outside the guild shows the withdrawal marker and no job icon.
                        // The figures and the forbid text keep their earlier state.
                        withdrawalIcon.setVisibility(View.VISIBLE);
                        jobIcon.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(relateProvider.getMessage())) {
                        ToastUtil.showToast(getContext(), relateProvider.getMessage());
                    } else {
                        ToastUtil.showToast(getContext(), "获取用户信息失败");
                    }
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg, ResponseStatus status,
                                JSONObject ext) {
            }
        });
        relateProvider.requestRelation(targetId);
    }

    private void initViews() {
        setContentView(R.layout.m4399_view_dialog_guild_chat_user_info);
        this.withdrawalIcon = findViewById(R.id.iv_withdrawal);
        this.jobIcon = findViewById(R.id.iv_job_icon);
        this.avatar = findViewById(R.id.civ_user_img);
        this.nickText = findViewById(R.id.tv_user_nick);
        this.poolHebiText = findViewById(R.id.tv_pool_hebi);
        this.availableCombatText = findViewById(R.id.tv_combat_available);
        this.totalCombatText = findViewById(R.id.tv_combat_total);
        this.threeDayCombatText = findViewById(R.id.tv_combat_three_days);
        this.forbidText = findViewById(R.id.tv_forbid);
        this.chatText = findViewById(R.id.tv_chat);
        this.personalPageText = findViewById(R.id.tv_personal_page);
        this.dividerTop = findViewById(R.id.v_vertical_divider_1);
        this.dividerBottom = findViewById(R.id.v_vertical_divider_2);
        // The placeholders keep the labels readable until the reply arrives, and they remain if no
        // reply ever fills them.
        this.poolHebiText.setHighlightText("抛了：0盒币",
                R.color.m4399youpai_primary_color, new String[] {"0盒币"});
        this.availableCombatText.setHighlightText("可用战力值：0",
                R.color.m4399youpai_primary_color, new String[] {"0"});
        this.totalCombatText.setHighlightText("总战力值：0",
                R.color.m4399youpai_primary_color, new String[] {"0"});
        this.threeDayCombatText.setHighlightText("过去3天战力：0",
                R.color.m4399youpai_primary_color, new String[] {"0"});

    }

    /**
     * Call after construction, before or while showing. The avatar and nickname passed here appear
     * at once, and the chat screen always opens with these values rather than the ones from the
     * reply.
     */
    public void bind(String groupId, String targetId, String targetAvatar, final String targetNick) {
        this.groupId = groupId;
        this.targetUid = targetId;
        ImageUtil.load(getContext(), targetAvatar, avatar);
        this.nickText.setText(targetNick);

        final String targetUid = targetId;
        chatText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackClick("chat");
                if (isShowing()) {
                    dismiss();
                }
                ChatActivity.enterActivity(getContext(), targetUid,
                        targetNick, targetAvatar);
            }
        });

        personalPageText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackClick("personal");
                if (isShowing()) {
                    dismiss();
                }
                PersonalActivity.enterActivity(getContext(), targetUid);
            }
        });
        //如果是自己，则不显示 聊天
        if (UserUtil.getUid().equals(targetId)) {
            // Only the chat action and its divider are hidden for the current user; the personal
            // page action stays.
            chatText.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
        }
        // The request goes out last, after the buttons are wired, so chat and personal page work
        // while the data loads.
        loadMemberInfo(targetId);
    }

    /**
     * operate is 1 or 2, as set in the forbid tag. It is sent together with groupId and targetUid
     * from bind.
     */
    private void operateMember(int operate) {
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The application context is used because the dialog is dismissed right after the
                // request is sent. The toast shows whatever message the server returns, and errors
                // produce no notice.
                ToastUtil.showToast(RenvaNiaApplication.getContext(), provider.getMessage());
            }

            @Override
            public void onError(Throwable e, String errorMsg, ResponseStatus status,
                                JSONObject ext) {
            }
        });

        RequestParams params = new RequestParams();
        params.put("ban_uid", targetUid);
        params.put("operate", operate);
        params.put("group_id", groupId);
        provider.request("group-ban.html", 1, params);
    }

    /**
     * 点击统计
     */
    private void trackClick(String action) {
        // Each tap sends one parameter, type, under the user card event. For example, the chat
        // button sends type "chat".
        Map<String, String> params = new HashMap<>();
        params.put("type", action);
        AnalyticsUtil.trackEventWithParams("guild_chat_user_card_click", params);
    }

}
