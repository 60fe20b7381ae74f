/*
 * Generic RecyclerView adapter that lays out an optional header row, the data rows and an optional
 * load-more footer. When an empty layout is set and there is no data, it shows a single empty row
 * instead. Adapter positions map to list indexes by subtracting one when a header holder is
 * present, and single-row notifications add that offset back. Subclasses supply row layouts and
 * binding through getItemLayoutId and convert, while LoadMoreFooter holds and draws the footer
 * state that the setLoadMore methods switch. Click and long-click listeners are attached once per
 * created holder and report list indexes; a click within one second of the previous click is
 * dropped.
 */
package com.m4399.renvania.adapter.base;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private static final long CLICK_INTERVAL = 1000;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private long lastClickTime;

    private int emptyLayoutId;

    private int emptyViewId;

    private RecyclerView recyclerView;

    /**
     * View types for the special rows; GridSpacingItemDecoration tests for 97 and 98 as literals,
     * so those two values must stay in step with it.
     */
    private static final int TYPE_HEADER = 97;

    private static final int TYPE_EMPTY = 99;

    private static final int TYPE_LOAD_MORE = 98;

    /**
     * The state codes set below are: setLoadMoreDefault 0, setLoadMoreLoading 1, setLoadMoreError
     * 2, setLoadMoreEnd and setLoadMoreEndSilently 3.
     */
    private LoadMoreFooter loadMoreHelper;
    private boolean loadMoreEnabled = false;

    /**
     * A list passed to the constructor is used directly, not copied, so outside changes to it
     * reach this adapter without any notification.
     */
    protected final List<T> items;
    private RecyclerViewHolder headerHolder;

    private View.OnClickListener emptyClickListener;

    public BaseRecyclerAdapter() {
        this(null);
    }

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        this.loadMoreHelper = new LoadMoreFooter();
    }

    public void add(int position, T item) {
        this.items.add(position, item);
        // The header occupies adapter row 0, so with a header the inserted row is reported one
        // position later.
        notifyItemInserted(headerHolder == null ? position : position + 1);
        // The first item brings in the header and footer or replaces the empty row.
        notifyIfAtSize(1);
    }

    public void addAll(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
        // checkLoadMoreFilled runs after each bulk change, so an ended footer is rechecked against
        // the new content.
        checkLoadMoreFilled();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return this.items.contains(item);
    }

    public void setEmptyViewId(int id) {
        this.emptyViewId = id;
    }

    public void setEmptyLayoutId(int emptyLayoutId) {
        this.emptyLayoutId = emptyLayoutId;
    }

    public int getDataSize() {
        return items.size();
    }

    public T getItem(int position) {
        // Returns null instead of throwing for any index outside the data, for example getItem(3)
        // on a list of 3 items.
        if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with a header and load-more give 7 rows; 0 items with an empty layout
        // give 1 row, and 0 items without one give 0, because header and footer appear only when
        // there is data.
        int itemCount = items.size();
        if (getEmptyLayoutId() > 0) {
            if (items.isEmpty()) {
                return 1;
            }
        }
        if (headerHolder != null && itemCount  > 0) {
            itemCount += 1;
        }
        if (loadMoreEnabled && !items.isEmpty()) {
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so the single row at position 0 in that state is not taken
        // for the header.
        if (getEmptyLayoutId() > 0 && items.isEmpty()) {
            return TYPE_EMPTY;
        }
        if (headerHolder != null && position == 0) {
            return TYPE_HEADER;
        }
        // The position > 0 test keeps row 0 from being read as the footer; with 3 items and a
        // header the footer is at position 4. When load-more is off, that position is beyond
        // getItemCount and is never asked for.
        if (position > 0 && position == getFooterPosition()) {
            return TYPE_LOAD_MORE;
        }
        return getDataItemViewType(position);
    }

    /**
     * The default is the base RecyclerView type; subclasses that return several data types must
     * avoid 97, 98 and 99, or those rows would be handled as header, footer or empty rows.
     */
    protected int getDataItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void insertAll(int position, List<T> items) {
        this.items.addAll(position, items);
        notifyDataSetChanged();
        checkLoadMoreFilled();
    }

    public void replaceAt(int position, T item) {
        // Removes and then inserts at the same index, so the index must already exist; only that
        // one row is reported as changed.
        this.items.remove(position);
        this.items.add(position, item);
        notifyItemChanged(headerHolder == null ? position : position + 1);
    }

    public final void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setLoadMoreError() {
        loadMoreHelper.setState(2);
        try {
            // The footer refresh is posted to the current thread's Looper, so it runs after this
            // call returns; creating a Handler on a thread without a Looper throws, and that
            // exception is caught and printed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(getFooterPosition());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager;
        this.recyclerView = recyclerView;
        manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager is adjusted: its existing span lookup is wrapped so header and
        // footer rows, and rows a subclass marks with isFullSpan, take the full width.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);
                    if (itemViewType == TYPE_LOAD_MORE || itemViewType == TYPE_HEADER) {
                        return gridManager.getSpanCount();
                    }
                    if (isFullSpan(position)) {
                        return gridManager.getSpanCount();
                    } else if (originalSpanSizeLookup != null) {
                        return originalSpanSizeLookup.getSpanSize(position);
                    } else {
                        return 1;
                    }
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    /**
     * Example: with a header, remove(2) deletes list index 2, reports row 3 as removed, then marks
     * rows from 3 on (the new size minus 2 of them) as changed so their bound positions refresh.
     * Removing the last item also forces a full refresh through notifyIfAtSize(0).
     */
    public void remove(int position) {
        this.items.remove(position);
        int row = headerHolder == null ? position : position + 1;
        notifyItemRemoved(row);
        notifyIfAtSize(0);
        notifyItemRangeChanged(row, this.items.size() - position);
    }

    /**
     * Replaces the rows with the given list; null leaves no rows.
     */
    public void setData(List<T> items) {
        if (items == null) {
            clear();
        } else {
            replaceAll(items);
        }
    }

    /**
     * Copies the given elements into the list this adapter already owns, so the list object stays
     * the same.
     */
    public void replaceAll(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        checkLoadMoreFilled();
    }

    public void setLoadMoreDefault() {
        loadMoreHelper.setState(0);
        notifyItemChanged(getFooterPosition());
    }

    /**
     * Unlike setLoadMoreDefault, this method catches and prints any failure while notifying the
     * footer row.
     */
    public void setLoadMoreEnd() {
        loadMoreHelper.setState(3);
        try {
            notifyItemChanged(getFooterPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoadMoreLoading() {
        // Only the state changes here, with no notification, so the footer shows it on its next
        // bind; setLoadMoreEndSilently works the same way.
        loadMoreHelper.setState(1);
    }

    /**
     * Swaps the two list entries and reports a move between their adapter rows, adding one to both
     * when a header is present.
     */
    public void swap(int fromPosition, int toPosition) {
        Collections.swap(this.items, fromPosition, toPosition);
        int offset = headerHolder == null ? 0 : 1;
        notifyItemMoved(fromPosition + offset, toPosition + offset);
    }


    /**
     * Listeners are set once, when the holder is created, and read its current layout position on
     * each event, so they stay correct after rows move; a listener set after a holder exists is
     * not attached to that holder.
     */
    private void bindItemListeners(final RecyclerViewHolder holder) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lastClickTime is shared by every row of this adapter, so a second click on
                    // any row within one second is dropped; long clicks are not throttled.
                    if (isFastClick()) {
                        return;
                    }
                    itemClickListener.onItemClick(holder.itemView, headerHolder == null ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1);
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.itemView, headerHolder == null ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_EMPTY:
                // The empty click listener is attached only when both the listener and a view with
                // the id from getEmptyViewId exist.
                View emptyView = holder.getView(getEmptyViewId());
                if (emptyClickListener != null && emptyView != null) {
                    emptyView.setOnClickListener(emptyClickListener);
                }
                break;
            case TYPE_HEADER:
                // Header content is bound by whoever built headerHolder; nothing is bound here.
                break;
            case TYPE_LOAD_MORE:
                loadMoreHelper.render(holder);
                break;
            default:
                // With a header, data rows shift back by one, so convert receives the list index.
                position = headerHolder == null ? position : position - 1;
                convert(holder, items.get(position), position);
        }
    }

    abstract protected void convert(RecyclerViewHolder holder, T item, int position);

    abstract protected int getItemLayoutId(int viewType);

    protected int getEmptyViewId() {
        return emptyViewId;
    }

    protected int getEmptyLayoutId() {
        return emptyLayoutId;
    }

    public RecyclerViewHolder getHeaderHolder() {
        return headerHolder;
    }

    /**
     * lastClickTime is updated on every call, including rejected ones; clicks at 0, 800 and 1500
     * ms drop the last two, because each gap (800 and 700 ms) is under 1000.
     */
    protected boolean isFastClick() {
        long beforeTime = lastClickTime;
        lastClickTime = System.currentTimeMillis();
        return lastClickTime - beforeTime < CLICK_INTERVAL;
    }

    protected boolean isFullSpan(int position) {
        return false;
    }

    /**
     * The footer comes right after the last data row: at items.size() without a header, one
     * position later with one.
     */
    private int getFooterPosition() {
        return headerHolder == null ? items.size() : items.size() + 1;
    }

    /**
     * Does a full refresh only when the size equals i; add passes 1 and remove passes 0, the sizes
     * at which the empty row, header and footer appear or disappear.
     */
    private void notifyIfAtSize(int i) {
        int size = items == null ? 0 : items.size();
        if (size == i) {
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreEndSilently() {
        loadMoreHelper.setState(3);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder;
        int layoutId;
        switch (viewType) {
            case TYPE_HEADER:
                // The header holder is returned as it is, not inflated, so it must be set through
                // setHeaderHolder before a header row is shown; that one holder serves the header
                // row.
                return headerHolder;
            case TYPE_LOAD_MORE:
                layoutId = loadMoreHelper.getLayoutId();
                break;
            case TYPE_EMPTY:
                layoutId = getEmptyLayoutId();
                break;
            default:
                layoutId = getItemLayoutId(viewType);
        }
        // Every other type is inflated from its layout id and passed to onViewHolderCreated; empty
        // and footer rows get no item listeners.
        holder = RecyclerViewHolder.createFromLayout(parent.getContext(), parent, layoutId);
        onViewHolderCreated(parent, viewType, holder.getItemView());
        if (viewType != TYPE_EMPTY && viewType != TYPE_LOAD_MORE) {
            bindItemListeners(holder);
        }
        return holder;
    }

    public void setLoadMoreLayout(int textViewColor) {
        loadMoreHelper.setTextColor(textViewColor);
    }

    public void checkLoadMoreFilled() {
        if (this.loadMoreHelper == null) {
            return;
        }
        // Only state 3 is rechecked; any other footer state is left unchanged.
        if (this.loadMoreHelper.getState() == 3) {
            // recyclerView is set only by onAttachedToRecyclerView; before that, the end state is
            // kept and the footer is refreshed.
            final RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
            // With a linear layout the footer is first reset to 0. After 50 ms, if the first and
            // last fully visible rows are position 0 and the footer, all content fits on screen
            // and the footer stays at 0; otherwise state 3 is set again. For example, 3 items with
            // no header, all visible, give first 0 and last 3.
            if (layoutManager instanceof LinearLayoutManager) {
                setLoadMoreDefault();
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int lastVisiableItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (lastVisiableItem != getFooterPosition() || firstVisibleItem != 0) {
                            setLoadMoreEnd();
                        }
                    }
                }, 50);
            } else {
                setLoadMoreEnd();
            }
        }
    }

    public void setEmptyClickListener(View.OnClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setLoadMoreEnabled(boolean loadMoreFooter) {
        this.loadMoreEnabled = loadMoreFooter;
    }

    public void setLoadMoreBinder(LoadMoreBinder binder) {
        this.loadMoreHelper.setLoadMoreListener(binder);
    }

    /**
     * Called for each inflated holder, but not for the header holder, which is never inflated
     * here.
     */
    protected void onViewHolderCreated(ViewGroup parent, int viewType, View view) {
    }

    /**
     * This setter does not notify, so existing rows keep their old positions until the next
     * refresh, even though a header shifts every data row by one.
     */
    public void setHeaderHolder(RecyclerViewHolder holder) {
        this.headerHolder = holder;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    public interface ItemClickCallback extends OnItemClickListener {
    }

    public interface OnItemLongClickListener {

        void onItemLongClick(View view, int position);

    }

    public interface LoadMoreBinder {

        void bind();

    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
