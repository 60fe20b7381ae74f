/*
 * Adapts a list of items to RecyclerView rows and wraps the data with an optional header, empty
 * row, footer and load-more row, each a ready-made holder. Rows run header, data, footer,
 * load-more. When the list is empty and an empty holder is set, only the header and the empty row
 * are shown. getItemCount, getItemViewType and getLoadMorePosition must agree on this layout, and
 * each mutator turns a data index into a row index by adding one when a header exists. Subclasses
 * supply item layouts, item holders and binding. The status setters pass refresh and load-more
 * states to the empty and load-more holders.
 */
package com.renvania.framework.refresh;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.click.SingleClickListener;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyStatus;
import com.renvania.framework.refresh.loadmore.LoadMoreHolderBase;
import com.renvania.framework.refresh.loadmore.LoadMoreStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个支持FooterView, HeaderView, LoadMore的RecyclerView.Adapter基类
 *
 */
public abstract class BaseRefreshAdapter<T, VH extends RefreshViewHolder> extends RecyclerView.Adapter<RefreshViewHolder> {

    /**
     * Reserved view types for the special rows; getDataItemViewType must return other values, or
     * data rows would be treated as special rows when created and bound.
     */
    private static final int TYPE_EMPTY = 100;
    private static final int TYPE_LOAD_MORE = 101;
    private static final int TYPE_HEADER = 102;
    private static final int TYPE_FOOTER = 103;

    /**
     * Never null: the constructor substitutes a new list for null, and keeps a caller's list
     * without copying it, so the adapter edits that list in place.
     */
    private List<T> dataList;

    /**
     * Special-row holders are single instances returned as-is by onCreateViewHolder, so each of
     * these rows appears at most once.
     */
    private AbstractEmptyHolder emptyViewHolder;
    private LoadMoreHolderBase loadMoreViewHolder;
    private RefreshViewHolder headerViewHolder;
    private RefreshViewHolder footerViewHolder;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Set while the adapter is attached and reset to null on detach; onViewAttachedToWindow reads
     * the layout manager through it.
     */
    private RecyclerView attachedRecyclerView;

    public BaseRefreshAdapter() {
        this(null);
    }

    public BaseRefreshAdapter(List<T> dataList) {
        super();
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    /**
     * 添加item
     */
    public void add(int location, T object) {
        dataList.add(location, object);
        // The row index is one past the data index when a header occupies row 0.
        notifyItemInserted(hasHeader() ? location + 1 : location);
    }

    /**
     * 在末尾添加数据
     */
    public void addAll(List<T> dataSet) {
        dataList.addAll(dataSet);
        // A full change notification rather than a range insert, so the footer and load-more rows
        // are rebound too.
        notifyDataSetChanged();
    }

    protected final boolean hasFooter() {
        return getFooterViewHolder() != null;
    }

    /**
     * 重置所有数据
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public boolean contains(T object) {
        return dataList.contains(object);
    }

    /**
     * 是否有`HeaderView`
     */
    protected final boolean hasHeader() {
        return getHeaderViewHolder() != null;
    }

    public final RecyclerView getAttachedRecyclerView() {
        return attachedRecyclerView;
    }

    public int getDataSize() {
        return dataList.size();
    }

    public final AbstractEmptyHolder getEmptyViewHolder() {
        return emptyViewHolder;
    }

    public final RefreshViewHolder getFooterViewHolder() {
        return footerViewHolder;
    }

    public final RefreshViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    public T getItem(int position) {
        // Returns null for any index past the data instead of throwing.
        if (dataList.isEmpty() || position >= dataList.size()) {
            return null; // 防止越界
        }

        return dataList.get(position);
    }

    /**
     * Example: a header, three items, a footer and a load-more holder give 3 + 1 + 1 + 1 = 6 rows.
     * With no data and an empty holder, the count stops at the header plus the empty row, hiding
     * the footer and load-more rows.
     */
    @Override
    public int getItemCount() {
        // HeaderView + data count
        int count = dataList.size();
        if (hasHeader()) {
            count += 1;
        }

        if (dataList.isEmpty() && hasEmpty()) {
            // 空内容
            count += 1;
            return count;
        }
        // footer
        if (hasFooter()) {
            count += 1;
        }
        // loadmore
        if (!dataList.isEmpty() && hasLoadMore()) {
            count += 1;
        }
        return count;
    }

    /**
     * Hook for multiple item types; it receives the data index, not the row index.
     */
    protected int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }

        // Once the list is empty and an empty holder is set, every row after the header is the
        // empty row.
        if (dataList.isEmpty() && hasEmpty()) {
            return TYPE_EMPTY;
        }

        // The footer row sits right after the data, before any load-more row.
        if (hasFooter() && position == getLoadMorePosition() - 1) {
            return TYPE_FOOTER;
        }

        // Example: a header, three items and a footer give load-more position 5, so the rows are 0
        // header, 1 to 3 data, 4 footer and 5 load-more; position 0 is never the load-more row.
        if (hasLoadMore() && position > 0 && position == getLoadMorePosition()) {
            return TYPE_LOAD_MORE;
        }

        // Any other row is data, and the header offset is removed before asking the subclass.
        return getDataItemViewType(hasHeader() ? position - 1 : position);
    }

    public final LoadMoreHolderBase getLoadMoreViewHolder() {
        return loadMoreViewHolder;
    }

    /**
     * Counts header, data and footer rows, giving the row right after them; the footer therefore
     * sits at this value minus one.
     */
    private int getLoadMorePosition() {
        // Header + content + Footer + load more
        int lastPosition = dataList.size();
        if (hasHeader()) {
            lastPosition += 1;
        }
        if (hasFooter()) {
            lastPosition += 1;
        }
        return lastPosition;
    }

    /**
     * 是否有设置`AbstractEmptyHolder`
     */
    protected final boolean hasEmpty() {
        return getEmptyViewHolder() != null;
    }

    private boolean hasLoadMore() {
        return loadMoreViewHolder != null;
    }

    protected abstract VH createItemViewHolder(View itemView, int viewType);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attachedRecyclerView = recyclerView;

        // Only a GridLayoutManager gets a span lookup; other layout managers are left as they are.
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof GridLayoutManager)) {
            return;
        }

        final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
        // The previous lookup is kept so that data rows still get whatever span sizes it gave.
        final GridLayoutManager.SpanSizeLookup defaultLookup = gridLayoutManager.getSpanSizeLookup();
        // Header/LoadMore占满一行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Load-more, header, empty and footer rows span the full width of the grid.
                int type = getItemViewType(position);
                if (type == TYPE_LOAD_MORE || type == TYPE_HEADER || type == TYPE_EMPTY || type == TYPE_FOOTER) {
                    return gridLayoutManager.getSpanCount();
                }

                // Data rows defer to the previous lookup, or take one span if there was none.
                return defaultLookup != null ? defaultLookup.getSpanSize(position) : 1;
            }
        });

        gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
    }

    @Override
    public void onBindViewHolder(RefreshViewHolder holder, int position) {
        // Switches on the view type RecyclerView stored in the holder when it was created.
        switch (holder.getItemViewType()) {
            case TYPE_EMPTY:
                // Passes the header holder to size the empty row, then refreshes the empty row's
                // status view.
                getEmptyViewHolder().measureEmptyHeight(getHeaderViewHolder());
                getEmptyViewHolder().updateView();
                break;
            case TYPE_LOAD_MORE:
                getLoadMoreViewHolder().updateView();
                break;
            case TYPE_FOOTER:
                break;
            case TYPE_HEADER:
                break;
            default:
                bindDataItem(holder, position);
                break;
        }
    }

    /**
     * 绑定点击事件
     */
    protected final void bindClickListeners(final RefreshViewHolder holder, final int position) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
        }
    }

    protected abstract void onBindItemViewHolder(VH holder, T item, int position);

    protected abstract int getItemLayoutId(int viewType);

    protected void bindDataItem(RefreshViewHolder holder, int position) {
        if (hasHeader()) {
            position -= 1; // data内容位置
        }
        // Clamps an index past the data to the last item.
        if (position >= dataList.size()) {
            position = dataList.size() - 1; // 防止越界
        }
        // The unchecked cast holds because data-row holders come only from createItemViewHolder.
        onBindItemViewHolder(((VH) holder), dataList.get(position), position);

        bindClickListeners(holder, position);
    }

    @Override
    public RefreshViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_EMPTY:
                // The special types occur only when the matching holder is set, as the has-checks
                // in getItemViewType ensure, so the preset holder is returned instead of being
                // inflated.
                return getEmptyViewHolder();
            case TYPE_LOAD_MORE:
                return getLoadMoreViewHolder();
            case TYPE_FOOTER:
                return getFooterViewHolder();
            case TYPE_HEADER:
                return getHeaderViewHolder();
            default:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // The parent is passed only for layout params; the view is not attached to it
                // here.
                View itemView = inflater.inflate(getItemLayoutId(viewType), parent, false);
                return createItemViewHolder(itemView, viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        attachedRecyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(RefreshViewHolder holder) {
        // Runs each time the load-more row comes into view, so reaching the end of the list asks
        // the holder to trigger a load.
        if (hasLoadMore() && attachedRecyclerView != null && holder instanceof LoadMoreHolderBase) {
            // 是加载更多View
            LoadMoreHolderBase loadMoreHolder = (LoadMoreHolderBase) holder;
            loadMoreHolder.triggerLoad(); // 自动加载更多
            if (loadMoreHolder.getStatus() == LoadMoreStatus.END) {
                // 列表位于顶部时恢复默认状态
                RecyclerView.LayoutManager layoutManager = attachedRecyclerView.getLayoutManager();
                // Only LinearLayoutManager and its subclass GridLayoutManager can report the first
                // visible position here.
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (firstPosition == 0) {
                        loadMoreHolder.setStatus(LoadMoreStatus.DEFAULT);
                    }
                }
            }
        }
    }

    /**
     * 移除Item
     */
    public void remove(int location) {
        dataList.remove(location);

        // Example: with a header and five items, remove(2) removes row 3, then rebinds 4 − 2 = 2
        // rows from row 3, whose click listeners still hold their old positions.
        int row = hasHeader() ? location + 1 : location;
        notifyItemRemoved(row);    // notify item
        notifyItemRangeChanged(row, dataList.size() - location); // notify position
    }

    /**
     * 重置数据
     */
    public void replaceAll(List<T> dataSet) {
        dataList.clear();
        dataList.addAll(dataSet);
        notifyDataSetChanged();
    }

    /**
     * The holder setters only store a value and send no notification; set them before attaching,
     * or notify afterwards.
     */
    public final void setEmptyViewHolder(AbstractEmptyHolder emptyViewHolder) {
        this.emptyViewHolder = emptyViewHolder;
    }

    public final void setFooterViewHolder(RefreshViewHolder viewHolder) {
        footerViewHolder = viewHolder;
    }

    public final void setHeaderViewHolder(RefreshViewHolder viewHolder) {
        headerViewHolder = viewHolder;
    }

    /**
     * Each load-more status setter does nothing when no load-more holder is set.
     */
    public final void setLoadMoreDefault() {
        if (hasLoadMore()) {
            getLoadMoreViewHolder().setStatus(LoadMoreStatus.DEFAULT);
        }
    }

    public final void setLoadMoreEnd() {
        if (hasLoadMore()) {
            getLoadMoreViewHolder().setStatus(LoadMoreStatus.END);
        }
    }

    public final void setLoadMoreFailure() {
        if (hasLoadMore()) {
            getLoadMoreViewHolder().setStatus(LoadMoreStatus.FAILURE);
        }
    }

    public final void setLoadMoreLoading() {
        if (hasLoadMore()) {
            getLoadMoreViewHolder().setStatus(LoadMoreStatus.LOADING);
        }
    }

    public final void setLoadMoreViewHolder(LoadMoreHolderBase loadMoreViewHolder) {
        this.loadMoreViewHolder = loadMoreViewHolder;
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 刷新数据失败
     *
     * @param isNetworkAvailable 网络是否可用
     */
    public void setRefreshFailure(boolean isNetworkAvailable) {
        // The empty row shows ERROR when the network is up and NO_NETWORK otherwise.
        if (hasEmpty()) {
            if (isNetworkAvailable) {
                // 网络可用
                getEmptyViewHolder().setStatus(EmptyStatus.ERROR);
            } else {
                getEmptyViewHolder().setStatus(EmptyStatus.NO_NETWORK);
            }
        }
    }

    public void setRefreshLoading() {
        if (hasEmpty()) {
            getEmptyViewHolder().setStatus(EmptyStatus.LOADING);
        }
    }

    public void setRefreshSuccess() {
        // 刷新数据成功
        if (hasEmpty()) {
            getEmptyViewHolder().setStatus(EmptyStatus.DEFAULT);
        }
    }

    /**
     * 交换Item
     *
     * @param fromPosition 源位置
     * @param toPosition   目标位置
     */
    public void swap(int fromPosition, int toPosition) {
        // Positions are data indexes; the adapter rows come after the header.
        Collections.swap(dataList, fromPosition, toPosition);

        int offset = hasHeader() ? 1 : 0;
        // Example: with a header, swap(0, 2) moves row 1 to row 3.
        notifyItemMoved(fromPosition + offset, toPosition + offset);
    }

    /**
     * Item点击事件
     */
    public interface OnItemClickListener {
        /**
         * The position is the data index, without the header offset.
         */
        void onItemClick(View itemView, int position);
    }

    /**
     * 长按Item事件
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }
}
