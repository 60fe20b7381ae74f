/*
 * Drives the load-more footer row through four statuses: default, loading, fail and end. These map
 * onto three child views, with at most one visible and none in the default status. Callers store a
 * status with setLoadMoreStatus and then apply it with convert(). When convert() applies the
 * loading status, it also calls the adapter's OnLoadMoreListener, so showing the loading view and
 * requesting more data happen together. Tapping the fail view switches to loading and converts at
 * once, which retries the load.
 */
package com.renvania.media.upload.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvania.media.upload.R;

public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_END = 3;
    private View mLoadingView;
    private View mLoadFailView;
    private View mLoadEndView;
    private int mLoadMoreStatus=STATUS_DEFAULT;
    private UploadVideoAdapter.OnLoadMoreListener mOnLoadMoreListener;

    public FooterViewHolder(View itemView) {
        super(itemView);
        mLoadingView = itemView.findViewById(R.id.loading_view);
        mLoadFailView = itemView.findViewById(R.id.load_fail_view);
        mLoadEndView = itemView.findViewById(R.id.load_end_view);
        // Only the fail view is clickable; the loading and end views react to no taps.
        mLoadFailView.setOnClickListener(this);
    }

    private void hideAllViews() {
        mLoadingView.setVisibility(View.GONE);
        mLoadFailView.setVisibility(View.GONE);
        mLoadEndView.setVisibility(View.GONE);
    }

    private void showLoadEndView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadFailView.setVisibility(View.GONE);
        mLoadEndView.setVisibility(View.VISIBLE);
    }

    private void showLoadFailView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadFailView.setVisibility(View.VISIBLE);
        mLoadEndView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadFailView.setVisibility(View.GONE);
        mLoadEndView.setVisibility(View.GONE);
        // This runs every time convert() is called while the status is LOADING. Rebinding the
        // footer in that status therefore requests another load each time.
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void convert() {
        // A value outside the four constants matches no case and leaves the current visibility as
        // it was.
        switch (mLoadMoreStatus) {
            case STATUS_DEFAULT:
                hideAllViews();
                break;
            case STATUS_LOADING:
                showLoadingView();
                break;
            case STATUS_FAIL:
                showLoadFailView();
                break;
            case STATUS_END:
                showLoadEndView();
                break;
        }
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    @Override
    public void onClick(View v) {
        mLoadMoreStatus = STATUS_LOADING;
        convert();
    }

    /**
     * Only stores the value; the views change when convert() is called next.
     */
    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public void setOnLoadMoreListener(UploadVideoAdapter.OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
    }
}
