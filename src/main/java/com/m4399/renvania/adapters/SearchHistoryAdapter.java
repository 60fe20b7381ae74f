/*
 * Shows search history strings and reports a tap on any entry to an outside listener, passing the
 * clicked view and the bound position.
 */
package com.m4399.renvania.adapters;

import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;

public class SearchHistoryAdapter extends SimpleRecyclerAdapter<String> {
    private OnItemClickListener listener;

    @Override
    protected void convert(RecyclerViewHolder holder, String s, final int position) {
        holder.setText3(R.id.tv_search_histroy_name, s).setOnClickListener2(R.id.tv_search_histroy_name, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The position is the one captured at bind time, and a tap is dropped when no
                // listener has been set.
                if (listener != null) listener.onItemClick(v, position);

            }
        });
    }

    public final void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_search_history_recycle_item;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
