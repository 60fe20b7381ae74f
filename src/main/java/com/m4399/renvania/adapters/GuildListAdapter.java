/*
 * Binds each Guild row with its logo, level picture, name and description, plus one action view
 * chosen from a status code. updateButtonState is the only place that decides which view that is:
 * it hides all six candidates and then shows one, and both convert and the join click go through
 * it. A debounced tap on the join view, with network available, switches the row to the loading
 * state. It then passes the guild and its current adapter position to OnGuildJoinListener.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.Guild;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;

/**
 * 公会列表
 */
public class GuildListAdapter extends SimpleRecyclerAdapter<Guild> {
    /**
     * 申请中
     */
    public static final int STATE_LOADING = -100;
    /**
     * Used only to load the logo and level images.
     */
    private Context context;
    private OnGuildJoinListener joinListener;

    public GuildListAdapter(Context context) {
        this.context = context;
    }

    private void updateButtonState(RecyclerViewHolder holder, int state) {
        holder.setVisible(R.id.view_progress, false);
        holder.setVisible(R.id.tv_guild_join, false);
        holder.setVisible(R.id.tv_guild_full, false);
        holder.setVisible(R.id.tv_guild_wait, false);
        holder.setVisible(R.id.tv_guild_no_require, false);
        holder.setVisible(R.id.tv_guild_entry, false);
        // STATE_LOADING shows the progress view, -2 shows tv_guild_full, -1 shows
        // tv_guild_no_require, 1 shows tv_guild_entry, and 2 shows tv_guild_wait. A value of 0, or
        // any other value, falls to default and shows the join view.
        switch (state) {
            case STATE_LOADING:
                holder.setVisible(R.id.view_progress, true);
                break;
            case -2:
                holder.setVisible(R.id.tv_guild_full, true);
                break;
            case -1:
                holder.setVisible(R.id.tv_guild_no_require, true);
                break;
            case 1:
                holder.setVisible(R.id.tv_guild_entry, true);
                break;
            case 2:
                holder.setVisible(R.id.tv_guild_wait, true);
                break;
            default:
                holder.setVisible(R.id.tv_guild_join, true);
                break;
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final Guild guild, int position) {
        ImageUtil.load(context, guild.getLogo(), (CircleImageView) holder.getView(R.id.civ_logo));
        ImageUtil.load(context, guild.getLevelPic(), (ImageView) holder.getView(R.id.iv_level));
        holder.setText3(R.id.tv_guild_name, guild.getName());
        holder.setText3(R.id.tv_guild_desc, guild.getDesc());
        // isFull takes precedence over getStatus, so a full guild shows the -2 view whatever its
        // status.
        if (guild.isFull()) {
            updateButtonState(holder, -2);
        } else {
            updateButtonState(holder, guild.getStatus());
        }
        holder.getView(R.id.tv_guild_join).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (NetworkUtils.isNetworkAvailable(holder.getContext())) {
                    updateButtonState(holder, STATE_LOADING);
                    if (joinListener != null) {
                        // getAdapterPosition gives the row's position at click time rather than
                        // the one captured at bind time. It can be RecyclerView.NO_POSITION (-1)
                        // while the adapter has pending changes or after the row has been removed.
                        joinListener.onJoin(guild, holder.getAdapterPosition());
                    }
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_guild_list_item;
    }

    public interface OnGuildJoinListener {
        void onJoin(Guild guild, int position);
    }

    public void setJoinListener(OnGuildJoinListener joinListener) {
        this.joinListener = joinListener;
    }
}
