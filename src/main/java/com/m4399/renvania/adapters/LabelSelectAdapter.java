/*
 * Shows selectable labels, highlighting the one at selectedPosition with a checked background and
 * the primary text colour. Selection starts at the first item and goes back to it on clear.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Label;

public class LabelSelectAdapter extends SimpleRecyclerAdapter<Label> {

    /**
     * This is an adapter index, not a label id.
     */
    private int selectedPosition = 0;

    @Override
    protected boolean isFastClick() {
        // Returns false for the base class's fast-click check.
        return false;
    }

    @Override
    public void clear() {
        super.clear();
        // Resetting here keeps the index from pointing past a newly loaded list.
        selectedPosition = 0;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_upload_video_label_item;
    }

    public int getFooterPosition() {
        // Returns the id of the selected label, or -1 when getItem gives null for the selected
        // index.
        Label item = getItem(selectedPosition);
        if (item != null) {
            return item.getId();
        }
        return -1;
    }

    public void notifyIfAtSize(int footerPosition) {
        // Takes an adapter index and rebinds every row, which moves the highlight to that index.
        selectedPosition = footerPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Label label, int position) {
        holder.setBackgroundRes(R.id.tv_label, selectedPosition == position ? R.drawable.m4399_xml_shape_upload_video_label_bg_checked : R.drawable.m4399_xml_shape_upload_video_label_bg_default);
        holder.setTextColorRes(R.id.tv_label, selectedPosition == position ? R.color.m4399youpai_primary_color : R.color.m4399youpai_text_normal_color);
        holder.setText3(R.id.tv_label, label.getName());
    }
}
