/*
 * Binds a mixed list in which LiveInfo items become room cards and HotPageInfo.ActiveRec items
 * show their site as the title; the view type comes from the runtime class. bindLive is static and
 * also used by HotItemAdapter and LiveLabelListAdapter, so changing its view ids changes their
 * cards too.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.AdapterBase;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.CountFormatUtil;
import com.renvania.media.im.entity.LiveInfo;

/**
 * Live rooms of the hot page, mixed with recommended activities. Rooms are type 11 (13 for a
 * carried room, live tag 1), every other item is an activity of type 12.
 */
public class LiveAdapter extends AdapterBase<Object> {

    public static final int TYPE_LIVE = 11;
    public static final int TYPE_ACTIVE = 12;
    public static final int TYPE_LIVE_CARRY = 13;

    public LiveAdapter(Context context) {
    }

    @Override
    protected int getDataItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof LiveInfo) {
            // Live tag 1 picks the carry layout and any other tag the plain card. Both are filled
            // by bindLive, so the carry layout must hold the same view ids.
            return ((LiveInfo) item).getLiveTag() == 1 ? TYPE_LIVE_CARRY : TYPE_LIVE;
        }
        // Any object that isn't a LiveInfo gets the activity type. convert binds text only when it
        // is a HotPageInfo.ActiveRec.
        return TYPE_ACTIVE;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Object item, int position) {
        if (item instanceof LiveInfo) {
            bindLive(holder, (LiveInfo) item);
        } else if (item instanceof HotPageInfo.ActiveRec) {
            holder.setText3(R.id.tv_active_title, ((HotPageInfo.ActiveRec) item).getSite());
        }
    }

    /**
     * The cover, title, online count, anchor and game of a live room card.
     */
    static void bindLive(RecyclerViewHolder holder, LiveInfo info) {
        // The online count is passed through CountFormatUtil.formatCount before it is shown.
        holder.loadImage(R.id.riv_picture, info.getLogo())
                .setText3(R.id.tv_live_name, info.getLiveTitle())
                .setText3(R.id.tv_online_count, CountFormatUtil.formatCount(info.getOnlineCount()))
                .setText3(R.id.tv_user_nick, info.getNickName())
                .setText3(R.id.tv_game_name, info.getGameName());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_LIVE:
                return R.layout.m4399_view_home_hot_live_item;
            case TYPE_LIVE_CARRY:
                return R.layout.m4399_view_home_hot_live_carry_item;
            // Also covers TYPE_ACTIVE and any other type value.
            default:
                return R.layout.m4399_view_hot_active_rec_item;
        }
    }
}
