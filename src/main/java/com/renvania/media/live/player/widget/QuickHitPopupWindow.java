/*
 * Shows a wrap-content popup that lists quick-hit counts through a QuickHitAdapter in a vertical
 * RecyclerView, which initView builds from the popup's content view. setHits gives the list to the
 * adapter and also keeps it, so getHit can turn a clicked row position back into its QuickHit.
 * Clicks arrive through a touch listener on the list, and only one is attached at a time. show and
 * dismiss forward to the wrapped popup instance.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvania.media.im.entity.QuickHit;
import com.renvania.media.im.listener.RecyclerItemClickListener;
import com.renvania.media.im.widget.CommonPopupWindow;
import com.renvania.media.live.R;
import com.renvania.media.live.adapter2.QuickHitAdapter;

import java.util.List;

/**
 * The gift pane's chooser of quick-hit counts: a list of the counts, shown beside the count
 * button.
 */
public class QuickHitPopupWindow extends CommonPopupWindow {
    private RecyclerView hitList;
    private QuickHitAdapter adapter;
    private List<QuickHit> hits;
    private RecyclerView.OnItemTouchListener itemClickListener;

    public QuickHitPopupWindow(Context context) {
        super(context, R.layout.m4399_ypsdk_view_quick_hit_chooser,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * hitList and adapter are only assigned here, so setHits and setItemClickListener need this to
     * have run first.
     */
    @Override
    protected void initView() {
        hitList = contentView.findViewById(R.id.rv_quick_hit);
        hitList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QuickHitAdapter(context);
        hitList.setAdapter(adapter);
    }

    public void setHits(List<QuickHit> hits) {
        this.hits = hits;
        adapter.setQuickHits(hits);
    }

    /**
     * Positions match the adapter's rows because both read the same list passed to setHits.
     */
    public QuickHit getHit(int position) {
        return hits.get(position);
    }

    /**
     * Replaces the previous listener.
     */
    public void setItemClickListener(RecyclerItemClickListener listener) {
        // The old listener is taken off first; without this each call would stack another touch
        // listener and one tap would fire every one of them.
        if (itemClickListener != null) {
            hitList.removeOnItemTouchListener(itemClickListener);
        }
        itemClickListener = listener;
        hitList.addOnItemTouchListener(listener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mInstance.setOnDismissListener(listener);
    }

    /**
     * A call while the popup is already open is ignored, so the anchor and offsets of the first
     * call stay in effect.
     */
    public void show(View anchor, LayoutGravity gravity, int xOffset, int yOffset) {
        if (!mInstance.isShowing()) {
            showBashOfAnchor(anchor, gravity, xOffset, yOffset);
        }
    }

    public boolean isShowing() {
        return mInstance.isShowing();
    }

    public void dismiss() {
        mInstance.dismiss();
    }
}
