/*
 * Shows settings-style rows of two kinds. Type 0 rows navigate: they show an optional arrow,
 * forward taps to the listener and are 55dp tall. Type 1 rows toggle: a tap flips the item's
 * select flag and its check mark, and they are 48dp tall. getFooterPosition later reads those
 * flags to build a comma-joined list of selected ids.
 */
package com.m4399.renvania.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.OperateItem;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.StringUtil;

public class OperateItemAdapter extends SimpleRecyclerAdapter<OperateItem> {


    public String getFooterPosition() {
        // Joins the ids of selected items in list order; for example, selected ids 3 and 7 give
        // "3,7", and with nothing selected the initial value is returned unchanged.
        String footerPosition = "";
        for (int i = 0; i < getDataSize(); i++) {
            if (getItem(i).isSelect()) {
                // The first id is added without a comma because the accumulator is still empty at
                // that point.
                footerPosition += StringUtil.isNullOrEmpty(footerPosition) ?
                        getItem(i).getId() : "," + getItem(i).getId();
            }
        }
        return footerPosition;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final OperateItem item, int position) {
        holder.setText3(R.id.tv_title, item.getDesc())
                .setText3(R.id.tv_tip, item.getTip())
                .setVisible(R.id.iv_arrow, item.getType() == 0 && item.isHasArrow())
                .setVisible(R.id.iv_choose, item.getType() == 1 && item.isSelect());

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getType() == 1) {
                    // The toggle changes the item itself and updates only the check view without
                    // notifying, so the new state survives rebinds and is seen by
                    // getFooterPosition.
                    item.setSelect(!item.isSelect());
                    holder.setVisible(R.id.iv_choose, item.isSelect());
                } else if (item.getType() == 0) {
                    if (null != listener) {
                        listener.onItemClick(item);
                    }
                }
            }
        });

        ViewGroup.LayoutParams params = holder.getItemView().getLayoutParams();
        // The height is set on every bind because a recycled view may last have held a row of the
        // other type.
        params.height = DensityUtil.dpToPx(holder.getContext(), item.getType() == 0 ? 55f : 48f);
        holder.getItemView().setLayoutParams(params);
    }

    public interface  OnOperateItemClickListener {
        void onItemClick(OperateItem item);
    }

    private OnOperateItemClickListener listener;
    public void setOnOperateItemClickListener(OnOperateItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_operate_item_view;
    }
}
