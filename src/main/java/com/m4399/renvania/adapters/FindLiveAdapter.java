/*
 * Feeds FindLiveItem entries into FindLiveItemView rows and hands every row the listener given to
 * the constructor. It also appends a page of items with a range insert instead of a full refresh.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.FindLiveItem;
import com.m4399.renvania.widget.FindLiveItemView;

import java.util.List;

/**
 * 发现直播Adapter
 */
public class FindLiveAdapter extends SimpleRecyclerAdapter<FindLiveItem> {

    private FindLiveItemView.OperationListener operationListener;

    public FindLiveAdapter(FindLiveItemView.OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, FindLiveItem findLiveItem, int position) {
        FindLiveItemView findLiveItemView = (FindLiveItemView) holder.getView(R.id.find_live_view);
        // The listener is set again on every bind so that each reused view carries it.
        findLiveItemView.setOperationListener(operationListener);
        findLiveItemView.bindItem(position, findLiveItem);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_find_live_list_item;
    }

    public void addItems(List<FindLiveItem> items) {
        // Read before the append so it is the index of the first new row. For example, with 10
        // rows and 5 new items, rows 10 to 14 are reported as inserted.
        int start = getDataSize();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

}
