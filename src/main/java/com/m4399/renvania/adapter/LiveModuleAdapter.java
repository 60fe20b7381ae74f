/*
 * Fills a grid with the rooms of one LivePageInfo module, showing each room's cover picture and
 * title. The constructor and setModuleInfo both pass the module's data list to setData.
 */
package com.m4399.renvania.adapter;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.LivePageInfo;

/**
 * Grid of the rooms of one live page module: cover and title; the view handles the clicks.
 */
public class LiveModuleAdapter extends SimpleListAdapter<LivePageInfo.ResultBean.DataBean> {

    public LiveModuleAdapter(Context context, LivePageInfo.ResultBean info) {
        setModuleInfo(info);
    }

    /**
     * Replaces the shown rooms with those of the given module. info must not be null, because it
     * is dereferenced here.
     */
    public void setModuleInfo(LivePageInfo.ResultBean info) {
        setData(info.getData());
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_live_module_item;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, LivePageInfo.ResultBean.DataBean room, int position) {
        holder.loadImage(R.id.riv_picture, room.getPic_url())
                .setText4(R.id.tv_live_name, room.getTitle());
    }
}
