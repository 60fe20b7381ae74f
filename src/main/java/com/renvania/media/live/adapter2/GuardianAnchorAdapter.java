/*
 * Lists guardian anchors, each row with a badge that can be worn and a badge board that opens per
 * row. Holder callbacks come back through this adapter. Use and unuse requests go to the external
 * AnchorListener, while board opening is handled here so that one open board is tracked, through
 * anchorPosition. Positions from holders are data indexes, and every notify adds one when a header
 * row exists, to reach the adapter position.
 */
package com.renvania.media.live.adapter2;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.GuardianAnchor;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.GuardianAnchorView;

public class GuardianAnchorAdapter extends BaseRefreshAdapter<GuardianAnchor, GuardianAnchorView> implements GuardianAnchorView.OnOperateListener {

    private AnchorListener listener;
    /**
     * Data index of the row whose board is open, or -1 when none is tracked.
     */
    private int anchorPosition = -1;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R2.Layouts.m4399_ypsdk_view_guardian_anchor_item;
    }

    @Override
    protected GuardianAnchorView createItemViewHolder(View view, int viewType) {
        GuardianAnchorView holder = new GuardianAnchorView(view.getContext(), view);
        holder.setOperateListener(this);
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(GuardianAnchorView holder, GuardianAnchor item, int position) {
        // Every row learns whether any row is worn, which takes a scan of the whole list on each
        // bind.
        holder.bind(item, position, hasInUse());
    }

    private boolean hasInUse() {
        for (int i = 0; i < getDataSize(); i++) {
            // A use value of 1 marks the worn badge.
            if (getItem(i).getUse() == 1) {
                return true;
            }
        }
        return false;
    }

    public void setListener(AnchorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUnuseBadge(int position) {
        // Without a listener, use and unuse requests are dropped.
        if (listener != null) {
            listener.onClose(position);
        }
    }

    @Override
    public void onUseBadge(int position) {
        if (listener != null) {
            listener.onSelected(position);
        }
    }

    @Override
    public void onOpenBadgeBoard(int position) {
        // Opening a board first flags the previously open row to play its close animation.
        if (anchorPosition != -1) {
            GuardianAnchor anchor = getItem(anchorPosition);
            anchor.setShowCloseAnim(true);
            int realPosition = anchorPosition;
            if (hasHeader()) {
                realPosition++;
            }
            if (getAttachedRecyclerView()!=null && getAttachedRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
                int firstPosition = ((LinearLayoutManager) getAttachedRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
                int lastPosition = ((LinearLayoutManager) getAttachedRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
                // The visible-range check works in adapter positions, hence the header shift
                // above.
                if (realPosition >= firstPosition && realPosition <= lastPosition) {
                    anchor.setJustnowVisiable(true);
                } else {
                    anchor.setJustnowVisiable(false);
                }
                notifyItemChanged(realPosition);
            } else {
                // Without a LinearLayoutManager the visible range is unknown, so all rows rebind.
                notifyDataSetChanged();
            }
        }
        // Recorded only after the old row is handled, so the row just opened is not the one being
        // closed.
        anchorPosition = position;
    }

    @Override
    public void onCloseBadgeBoard(int position) {
        // Calls hasLoadMore, which only resets anchorPosition to -1.
        hasLoadMore();
    }

    public void hasLoadMore() {
        anchorPosition = -1;
    }

    /**
     * Returns the index of the row whose badge is worn now, or 0 when none is.
     */
    public int getLoadMorePosition() {
        for (int i = 0; i < getDataSize(); i++) {
            if (getItem(i).getUse() == 1) {
                return i;
            }
        }
        return 0;
    }

    public void clearUse(int position) {
        // Position is a data index for getItem; it is shifted by one for notify when there is a
        // header.
        getItem(position).setUse(0);
        if (hasHeader()) {
            position++;
        }
        notifyItemChanged(position);
    }
    public void switchUse(int unusePos, int usePos) {
        GuardianAnchor unuseItem = getItem(unusePos);
        GuardianAnchor useItem = getItem(usePos);
        // The unuse row is cleared before the use row is set, so passing the same index for both
        // leaves it worn.
        unuseItem.setUse(0);
        useItem.setUse(1);
        if (hasHeader()) {
            unusePos++;
            usePos++;
        }
        notifyItemChanged(unusePos);
        notifyItemChanged(usePos);
    }

    public interface AnchorListener {
        void onSelected(int position);

        void onClose(int position);

    }
}
