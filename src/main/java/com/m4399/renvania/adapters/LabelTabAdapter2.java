/*
 * Shows a strip of label tabs, where the selected tab is matched by labelType string rather than
 * by position. Each selection setter stores the type and rebinds every row.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Label;

public class LabelTabAdapter2 extends SimpleRecyclerAdapter<Label> {

    private int selectedIndex = 0;
    private String selectedLabelType = "";


    @Override
    protected void convert(RecyclerViewHolder holder, Label item, int position) {
        // Names longer than 8 characters are cut to their first 8 plus "..."; a 10-character name
        // shows 8 characters and the dots, and one of exactly 8 stays whole.
        CharSequence tab = item.getName();
        holder.setText3(R.id.chb_label,
                tab.length() > 8 ? tab.subSequence(0, 8) + "..." : tab);
        // selectedLabelType is the receiver of equals, so it must be non-null at bind time or this
        // line throws; a null item labelType simply compares as false.
        holder.setSelected2(R.id.chb_label,
                selectedLabelType.equals(item.getLabelType()));
    }


    public void setSelection(int position, String labelType) {
        this.selectedIndex = position;
        this.selectedLabelType = labelType;
        notifyDataSetChanged();
    }

    public void setSelectedLabelType(String labelType) {
        this.selectedLabelType = labelType;
        notifyDataSetChanged();
    }


    @Override
    protected boolean isFastClick() {
        return false;
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_view_game_label_tab_item;
    }
}
