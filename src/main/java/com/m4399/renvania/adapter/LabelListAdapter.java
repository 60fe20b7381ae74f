/*
 * Shows each Label's name in a grid cell. Every position uses one layout, and only the name is
 * bound.
 */
package com.m4399.renvania.adapter;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.Label;

/**
 * Grid of label names; the page handles the clicks.
 */
public class LabelListAdapter extends SimpleListAdapter<Label> {

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_label_grid_item;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, Label label, int position) {
        holder.setText4(R.id.tv_label, label.getName());
    }
}
