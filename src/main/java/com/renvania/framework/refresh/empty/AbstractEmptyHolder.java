/*
 * Tracks which empty-state an empty-list item should show and turns that status into one of four
 * abstract show calls that subclasses implement. setStatus stores the value and redraws straight
 * away through updateView. measureEmptyHeight can be called first to size the item so it fills the
 * list height left over beside another holder.
 */
package com.renvania.framework.refresh.empty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvania.framework.refresh.RefreshViewHolder;

public abstract class AbstractEmptyHolder extends RefreshViewHolder {

    private EmptyStatus status = EmptyStatus.DEFAULT;
    /**
     * Zero means nothing has been measured, and updateView then leaves the inflated layout height
     * alone.
     */
    private int emptyHeight = 0;

    public AbstractEmptyHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * 以列表高度减去给定holder的高度作为empty view高度
     */
    public void measureEmptyHeight(RefreshViewHolder holder) {
        // Only a holder that currently sits in a RecyclerView can be measured; otherwise the
        // earlier height is kept. For example, a 1920 px list and a 400 px header give 1520.
        if (holder != null && holder.itemView.getParent() instanceof RecyclerView) {
            int parentHeight = ((RecyclerView) holder.itemView.getParent()).getHeight();
            emptyHeight = parentHeight - holder.itemView.getHeight();
        }
    }

    public final EmptyStatus getStatus() {
        return status;
    }

    public final void updateView() {
        if (emptyHeight != 0) {
            itemView.getLayoutParams().height = emptyHeight;
        }

        switch (status) {
            case NO_NETWORK:
                showNoNetwork();
                break;
            case ERROR:
                showError();
                break;
            case LOADING:
                showLoading();
                break;
            default:
                showDefault();
                break;
        }
    }

    /**
     * Any change of status redraws at once.
     */
    public final void setStatus(EmptyStatus status) {
        this.status = status;
        updateView();
    }

    protected abstract void showDefault();

    protected abstract void showLoading();

    protected abstract void showError();

    protected abstract void showNoNetwork();
}
