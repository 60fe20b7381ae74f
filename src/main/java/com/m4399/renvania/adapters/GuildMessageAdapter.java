/*
 * Renders guild message rows about applicant users and routes their taps. Avatar and nick open the
 * user's personal page. Agree and reject buttons appear only for items that allow verification,
 * and they hand the bound position and user to the VerifyListener set from outside. Every tap is
 * counted through AnalyticsUtil with an action name before it is acted on. Status text and a
 * highlighted background for new messages are chosen per item, and each visibility or background
 * is set in both branches because rows are recycled.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.GuildMsgItem;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.media.im.resource.ResourceManager;

import java.util.HashMap;

public class GuildMessageAdapter extends SimpleRecyclerAdapter<GuildMsgItem> {


    /**
     * May stay null; the agree and reject handlers check it and then do nothing, not even report
     * the click.
     */
    private VerifyListener verifyListener;
    private Context context;

    public GuildMessageAdapter(Context context) {
        this.context = context;
    }

    public void setVerifyListener(VerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, GuildMsgItem item, final int position) {
        // Every message must carry an applying user, since its level, photo and id are read
        // without a null check.
        final User user = item.getApplyUser();
        ImageView ivLevel = holder.getView(R.id.iv_level);
        ResourceManager.setImageViewLevelImg(ivLevel, user.getLevel());

        holder.loadImage(R.id.civ_user, user.getUserPhoto(), R.drawable.m4399_png_guild_member_avatar_default)
                .setText3(R.id.tv_user_nick, user.getUserNick())
                .setText3(R.id.tv_msg_content, item.getContent())
                .setVisible(R.id.tv_anchor, user.isAnchor())
                .setOnClickListener2(R.id.civ_user, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        reportClick("personal");
                        PersonalActivity.enterActivity(context, user.getId());
                    }
                })
                .setOnClickListener2(R.id.tv_user_nick, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        reportClick("personal");
                        PersonalActivity.enterActivity(context, user.getId());
                    }
                });

        TextView tvAgree = holder.getView(R.id.tv_agree);
        TextView tvReject = holder.getView(R.id.tv_reject);

        if (item.showVerifyEntrance()) {
            tvAgree.setVisibility(View.VISIBLE);
            tvReject.setVisibility(View.VISIBLE);

            // The listeners capture the position at bind time, so they pass the index the row had
            // when it was last bound.
            tvAgree.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (verifyListener != null) {
                        reportClick("agree");
                        verifyListener.onAgree(position, user);
                    }
                }
            });

            tvReject.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (verifyListener != null) {
                        reportClick("refuse");
                        verifyListener.onRefuse(position, user);
                    }
                }
            });
        } else {
            // Hidden buttons keep whatever click listener they were last given, but GONE views
            // receive no taps.
            tvAgree.setVisibility(View.GONE);
            tvReject.setVisibility(View.GONE);
        }

        TextView tvStatus = holder.getView(R.id.tv_status);
        if (item.showStatusView()) {
            tvStatus.setVisibility(View.VISIBLE);
            // The status label text comes from GuildMsgItem's static mapping of the status value.
            tvStatus.setText(GuildMsgItem.getStatusStr(item.getStatus()));
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        if (item.isNewMsg()) {
            holder.setBackgroundRes(R.id.cl_root, R.drawable.m4399_xml_shape_guild_new_message_item_bg);
        } else {
            // Clearing to transparent removes the new-message background a recycled row may still
            // carry.
            holder.setBackgroundColor2(R.id.cl_root, Color.TRANSPARENT);
        }

    }

    /**
     * Sends one guild_message_click event whose single action parameter is personal, agree or
     * refuse.
     */
    private void reportClick(String action) {

        HashMap<String, String> params=new HashMap<>();
        params.put("action", action);
        AnalyticsUtil.trackEventWithParams("guild_message_click",params);

    }

    public interface VerifyListener {
        void onAgree(int position, User user);

        void onRefuse(int position, User user);

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_guild_message_list_item;
    }
}
