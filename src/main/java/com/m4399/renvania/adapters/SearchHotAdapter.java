/*
 * Binds each hot-search Label to a row showing an optional icon and its name, and reports row
 * taps, with the row's position, to a listener set from outside.
 */
package com.m4399.renvania.adapters;

import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.util.StringUtil;

/**
 * 搜索热词适配器
 */

public class SearchHotAdapter extends SimpleRecyclerAdapter<Label> {


    /**
     * Null until setItemClickListener is called, and taps before then are ignored.
     */
    private OnItemClickListener listener;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_search_hot_recycle_item;
    }


    @Override
    protected void convert(RecyclerViewHolder holder, Label label, final int position) {

        // The icon is shown only when the label has a picture URL. Visibility is set in both
        // branches because rows are reused.
        if (!StringUtil.isNullOrEmpty(label.getPictureURL())) {
            holder.loadImage(R.id.iv_search_ic, label.getPictureURL());
            holder.setVisible(R.id.iv_search_ic, true);
        } else {
            holder.setVisible(R.id.iv_search_ic, false);
        }

        holder.setText3(R.id.tv_search_hot_name, label.getName())
                .setOnClickListener2(R.id.item, new DebouncedClickListener() {

                    @Override
                    public void onDebouncedClick(View v) {
                        if (null != listener) {
                            // The position is the one captured when this row was bound.
                            listener.onItemClick(v, position);
                        }
                    }
                });
    }

    /**
     * 定义外用点击回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * 设置外用点击回调接口
     */
    public final void setItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener, and passing null stops click forwarding.
        this.listener = listener;
    }
}
