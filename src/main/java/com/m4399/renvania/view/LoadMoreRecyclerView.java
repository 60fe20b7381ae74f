/*
 * Wraps any adapter given to setAdapter in LoadMoreAdapter, which can put a header row at position
 * 0 and a load-more footer at the last position, and calls a listener when a downward scroll shows
 * that last position. The loading flag blocks further calls until setLoadMoreComplete or
 * setLoadingMore clears it. loadMoreComplete has three states read when the footer is bound: null
 * hides it, true shows its loading view and false its end view. Position lookups handle linear,
 * grid and staggered layout managers, and the wrapper forwards the inner adapter's changes shifted
 * past the header.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;

public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * setHeader should run before the adapter is set: the wrapper reads these fields at every
     * count and type lookup, and changing them announces nothing.
     */
    private int headerLayoutRes;
    private boolean headerEnabled;
    private Boolean loadMoreComplete = null;
    private boolean loading;
    /**
     * Also decides whether the wrapper reserves the footer slot in getItemCount and whether the
     * scroll listener can fire.
     */
    private boolean loadMoreEnabled = true;
    private OnRecyclerLoadMoreListener loadMoreListener;
    private LoadMoreAdapter loadMoreAdapter;

    public final static int VIEW_TYPE_DEFAULT = 0;
    public final static int VIEW_TYPE_HEADER = 1;
    public final static int VIEW_TYPE_FOOTER = 2;
    public final static int VIEW_TYPE_LINEAR = 3;
    public final static int VIEW_TYPE_STAGGERED = 4;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    public void setHeader(boolean addHeader, int headerLayout) {
        this.headerEnabled = addHeader;
        this.headerLayoutRes = headerLayout;
    }

    private void initScrollListener() {
        super.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (loadMoreListener != null) {
                    if(loadMoreEnabled && !loading && dy > 0){//只在不loading中并且是向下滚动时才触发
                        int lastVisibleItem = getLastVisiblePosition();
                        // The wrapper's count includes header and footer; e.g. 10 items plus both
                        // extras give 12, so the load fires when position 11, the footer, is the
                        // last one shown.
                        int totalItemCount = loadMoreAdapter.getItemCount();
                        //到底后触发加载更多
                        if (lastVisibleItem + 1 == totalItemCount) {
                            // Set before calling out, so a listener that finishes synchronously
                            // and calls setLoadMoreComplete leaves loading false.
                            loading = true;
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }

        });
    }

    /**
     * Returns 0 for any other layout manager, and for staggered grids the smallest first position
     * over all spans.
     */
    private int getFirstVisiblePosition() {
        int position = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
            position = findMinPosition(staggeredGridLayoutManager.findFirstVisibleItemPositions(positions));
        }
        return position;
    }

    /**
     * For staggered grids the largest last position across spans, e.g. spans ending at 8 and 9
     * give 9; with any other manager every item counts as visible.
     */
    private int getLastVisiblePosition(){
        int lastVisibleItem = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
            lastVisibleItem = findMaxPosition(staggeredGridLayoutManager.findLastVisibleItemPositions(positions));
        }else{
            lastVisibleItem = getLayoutManager().getItemCount()-1;
        }
        return lastVisibleItem;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter != null) {
            loadMoreAdapter = new LoadMoreAdapter(adapter);
        }
        // Passing true recycles the existing views instead of reusing them for the new wrapper.
        swapAdapter(loadMoreAdapter, true);
    }

    /**
     * Also clears loading, so the next downward scroll to the end can fire the listener again; the
     * last position is the footer only while loadMoreEnabled is true.
     */
    public void setLoadMoreComplete(Boolean loadMoreComplete) {
        this.loadMoreComplete = loadMoreComplete;
        loading = false;
        // Nothing was removed: the footer, the last position, is rebound to show the new state.
        getAdapter().notifyItemChanged(getAdapter().getItemCount() - 1);
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnabled = enable;
    }


    /**
     * Lets callers mark a load in progress themselves, so the scroll listener does not start
     * another.
     */
    public void setLoadingMore(boolean loading){
        this.loading = loading;
    }

    public void setOnLoadMoreListener(OnRecyclerLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Returns Integer.MAX_VALUE for an empty array; e.g. {4, 3} gives 3.
     */
    private int findMinPosition(int[] into) {
        int minPosition = Integer.MAX_VALUE;
        for (int value : into) {
            minPosition = Math.min(minPosition, value);
        }
        return minPosition;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array.
     */
    private int findMaxPosition(int[] into) {
        int maxPosition = Integer.MIN_VALUE;
        for (int value : into) {
            maxPosition = Math.max(maxPosition, value);
        }
        return maxPosition;
    }

    /**
     * The first visible position is read from the old manager before the swap, then the new
     * manager scrolls to it.
     */
    public void setLayoutManagerKeepPosition(RecyclerView.LayoutManager layout) {
        int position = getFirstVisiblePosition();
        setLayoutManager(layout);
        getLayoutManager().scrollToPosition(position);
    }

    /**
     * Positions map as follows: 0 is the header when headerEnabled, the last is the footer when
     * loadMoreEnabled, and wrapped item i sits at i + 1 with a header or at i without.
     */
    public class LoadMoreAdapter extends Adapter<ViewHolder> {
        private Adapter wrappedAdapter;

        public LoadMoreAdapter(Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
            // Changes announced on the wrapped adapter are passed on, shifted past the header.
            wrappedAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + (headerEnabled ? 1 : 0), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Example: with a header, three rows inserted at 0 in the wrapped adapter are
                    // announced at positions 1 to 3 of the wrapper.
                    notifyItemRangeInserted(positionStart + (headerEnabled ? 1 : 0), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + (headerEnabled ? 1 : 0), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + (headerEnabled ? 1 : 0), toPosition + (headerEnabled ? 1 : 0));
                }
            });
        }

        @Override
        public int getItemCount() {
            int result = wrappedAdapter.getItemCount() + (headerEnabled ? 1 : 0) + (loadMoreEnabled ? 1 : 0);
            return result;
        }

        @Override
        public int getItemViewType(int position) {
            // Header takes 0 and footer the last position; every other row gets its type from the
            // layout manager, so the wrapped adapter's own view types are never consulted and its
            // onCreateViewHolder receives 0, 3 or 4.
            int total = getItemCount() - 1;
            int result = VIEW_TYPE_DEFAULT;
            if (position == 0 && headerEnabled && headerLayoutRes > 0) {
                result = VIEW_TYPE_HEADER;
            } else if (total == position && loadMoreEnabled) {
                result = VIEW_TYPE_FOOTER;
            } else if(getLayoutManager() instanceof  LinearLayoutManager){
                result = VIEW_TYPE_LINEAR;
            } else if(getLayoutManager() instanceof StaggeredGridLayoutManager){
                result = VIEW_TYPE_STAGGERED;
            }
            return result;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case VIEW_TYPE_HEADER:
                    break;
                case VIEW_TYPE_FOOTER:
                    // 没有数据或全部条目都已可见时隐藏 footer
                    boolean isZero = wrappedAdapter.getItemCount() <= 0;
                    // True when all rows fit on screen: e.g. 12 positions with first visible 0 and
                    // last visible 10 give 10 - 0 + 2 = 12.
                    boolean isVisible = getLastVisiblePosition()-getFirstVisiblePosition() + 2 == getItemCount();

                    if(!isZero && !isVisible ) {
                        if(loadMoreComplete !=null) {
                            FooterViewHolder footerViewHolder = ((FooterViewHolder) holder);
                            View loadingView = footerViewHolder.loadingView;
                            View loadEnd = footerViewHolder.endView;

                            if (loadMoreComplete) {
                                loadingView.setVisibility(VISIBLE);
                                loadEnd.setVisibility(GONE);
                            } else {
                                loadingView.setVisibility(GONE);
                                loadEnd.setVisibility(VISIBLE);
                            }
                            holder.itemView.setVisibility(VISIBLE);

                        }else{
                            holder.itemView.setVisibility(GONE);
                        }

                    }else{
                        holder.itemView.setVisibility(GONE);
                    }
                    break;
                default:
                    // Shifts back past the header, e.g. wrapper position 1 binds wrapped item 0
                    // when headerEnabled.
                    int realPosition = headerEnabled ? position - 1 : position;
                    wrappedAdapter.onBindViewHolder(holder, realPosition);
                    break;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header comes from headerLayoutRes and the footer from the same load-more layout
            // LoadMoreListView uses; binding does nothing for the header and only sets visibility
            // for the footer.
            if (viewType == VIEW_TYPE_HEADER) {
                CustomViewHolder holder = new CustomViewHolder(LayoutInflater
                        .from(parent.getContext()).inflate(headerLayoutRes, parent,
                                false));
                return holder;
            } else if (viewType == VIEW_TYPE_FOOTER) {
                FooterViewHolder holder = new FooterViewHolder(LayoutInflater
                        .from(parent.getContext()).inflate(R.layout.m4399_layout_load_more, parent,
                                false));
                return holder;
            } else {
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        /**
         * Looks up both children once, so binding only toggles their visibility.
         */
        public class FooterViewHolder extends ViewHolder {
            View loadingView;
            View endView;

            public FooterViewHolder(View itemView) {
                super(itemView);
                loadingView = itemView.findViewById(R.id.loading_view);
                endView = itemView.findViewById(R.id.load_end_view);
            }
        }

        public class CustomViewHolder extends ViewHolder {
            public CustomViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    public interface OnRecyclerLoadMoreListener {
        void onLoadMore();
    }

}
