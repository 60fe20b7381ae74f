/*
 * Shows one page of a gift grid: up to eight gifts from a shared list, in four columns, chosen by
 * the page index. Taps, long presses and touch-up events go to a listener, with positions turned
 * into indexes in the full list. setGifts and setPageIndex must be called before initData runs,
 * since initRecycler reads both once.
 */
package com.renvania.media.live.gift.panel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.renvania.framework.base.BaseFragment;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.listener.GiftItemTouchListener;
import com.renvania.media.live.gift.R;
import com.renvania.media.live.adapter2.GiftAdapter;

import java.util.List;

public class GiftPageFragment extends BaseFragment {

    /**
     * Gifts per page; click handling and findViewForGift use it to convert between page positions
     * and full-list indexes.
     */
    private static final int PAGE_SIZE = 8;
    private int giftType;
    private RecyclerView recyclerView;
    private GiftAdapter adapter;
    private List<Gift> gifts;
    private OnGiftClickListener listener;
    private int pageIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_gift_page;
    }

    public void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            // The type stays 0 when no arguments are set; it is passed to the adapter.
            giftType = getArguments().getInt("type");
        }
        initRecycler();
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_page_gift);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A zero change duration makes refreshAdapter updates show without a change animation.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addOnItemTouchListener(new GiftItemTouchListener() {
            @Override
            protected void onItemClick(View view, int position, MotionEvent event) {
                if (listener != null) {
                    // The page position becomes a full-list index; for example, position 3 on page
                    // 2 gives 2*8+3 = 19.
                    listener.onItemClick(view, pageIndex * PAGE_SIZE + position, event);
                }
            }

            @Override
            public void onItemLongPress(View view, int position, MotionEvent event) {
                if (listener != null) {
                    listener.onItemLongPress(view, pageIndex * PAGE_SIZE + position, event);
                }
            }

            @Override
            public void onUpEvent() {
                if (listener != null) {
                    listener.onUpEvent();
                }
            }

        });

        // Without a gift list no adapter is created, although the touch listener is already
        // attached.
        if (gifts == null) return;

        adapter = new GiftAdapter(getActivity(), giftType);
        int startIndex = pageIndex * PAGE_SIZE;
        // The end index is the smaller of the list size and start+8. With 20 gifts, page 2 gives
        // start 16 and end 20 (four gifts), and page 1 gives 8 to 16.
        int endIndex = gifts.size() - 1 < startIndex + PAGE_SIZE ? gifts.size() : startIndex + PAGE_SIZE;
        // subList is a view backed by the shared list, not a copy.
        adapter.setGifts(gifts.subList(startIndex, endIndex));
        recyclerView.setAdapter(adapter);
    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public interface OnGiftClickListener {

        void onItemClick(View view, int position, MotionEvent event);

        void onUpEvent();

        void onItemLongPress(View view, int position, MotionEvent event);
    }

    public View findViewForGift(Gift gift) {
        if (recyclerView == null || gifts == null) return null;
        // Maps the full-list index back to a position on this page, for example index 19 gives 3;
        // the gift must belong to this page.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(gifts.indexOf(gift) % PAGE_SIZE);
        if (viewHolder != null) {
            return viewHolder.itemView;
        } else return null;
    }
}
