/*
 * Base class for a load-more footer. It holds the current LoadMoreStatus and an optional listener.
 * setStatus stores the status and redraws through updateView, which sends it to one of four
 * abstract show methods. triggerLoad only reaches the listener while the status is LOADING, so
 * callers must set LOADING first.
 */
package com.renvania.framework.refresh.loadmore;

import android.content.Context;
import android.view.View;

import com.renvania.framework.refresh.RefreshViewHolder;

public abstract class LoadMoreHolderBase extends RefreshViewHolder {

    private LoadMoreListener listener;
    private LoadMoreStatus status = LoadMoreStatus.DEFAULT;

    public LoadMoreHolderBase(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * This does nothing unless the status is LOADING and a listener is set. Calling it in DEFAULT,
     * FAILURE or END never starts a load.
     */
    final public void triggerLoad() {
        if (status == LoadMoreStatus.LOADING && listener != null) {
            listener.onLoadMore();
        }
    }

    final public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    final public LoadMoreStatus getStatus() {
        return status;
    }

    final public LoadMoreListener getLoadMoreListener() {
        return listener;
    }

    public final void updateView() {
        switch (status) {
            case FAILURE:
                showFailure();
                break;
            case LOADING:
                showLoading();
                break;
            case END:
                showEnd();
                break;
            default:
                showDefault();
                break;
        }
    }

    public final void setStatus(LoadMoreStatus status) {
        this.status = status;
        updateView();
    }

    protected abstract void showDefault();

    protected abstract void showFailure();

    protected abstract void showEnd();

    protected abstract void showLoading();

}
