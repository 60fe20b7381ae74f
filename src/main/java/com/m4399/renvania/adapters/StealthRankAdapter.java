/*
 * Shows ranked users with avatar and nickname, plus a setting control whose text, colour and row
 * background follow each item's stealth flag. A tap on the control passes the bind-time position
 * and the item to the listener.
 */
package com.m4399.renvania.adapters;

import android.graphics.Color;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.StealthRankInfo;

public class StealthRankAdapter extends SimpleRecyclerAdapter<StealthRankInfo> {

    private OnStealthClickListener listener;

    public void setOnStealthClickListener(OnStealthClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final StealthRankInfo info, final int position) {
        holder.loadImage(R.id.civ_avatar, info.getUserAvatar())
                .setText3(R.id.tv_user_nick, info.getUserNick());

        // Both branches set text, colour and background because rows are recycled; in the
        // non-stealth case the row background is cleared to null.
        if (info.isStealth()) {
            holder.setText3(R.id.tv_setting, "隐身中");
            holder.setTextColor2(R.id.tv_setting, Color.parseColor("#999999"));
            holder.setBackgroundColor2(R.id.cl_root, Color.parseColor("#F7F7F7"));
        } else {
            holder.setText3(R.id.tv_setting, "选择隐身");
            holder.setTextColor2(R.id.tv_setting, Color.parseColor("#FDB300"));
            holder.getView(R.id.cl_root).setBackground(null);
        }

        // The listener is read when the tap happens, so it can be set after rows are bound; the
        // position passed is the one from this bind.
        holder.setOnClickListener2(R.id.tv_setting, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (null != listener) {
                    listener.onStealthClick(position, info);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_layout_stealth_rank_list_item;
    }

    public interface OnStealthClickListener {
        void onStealthClick(int position, StealthRankInfo info);
    }
}
