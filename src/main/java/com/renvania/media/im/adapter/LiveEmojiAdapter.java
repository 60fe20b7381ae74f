/*
 * Turns a list of Face items into grid cells of one layout. isAudience is fixed at construction
 * and given to each cell holder, and the click listener goes to the holder together with its face
 * on every bind.
 */
package com.renvania.media.im.adapter;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.holder.LiveEmojiVewHolder;
import com.renvania.media.im.entity.Face;

/**
 * One page of the emoji panel.
 */
public class LiveEmojiAdapter extends BaseRefreshAdapter<Face, LiveEmojiVewHolder> {

    /**
     * Fixed for the adapter's life, so switching between audience and anchor styles takes a new
     * adapter.
     */
    private final boolean isAudience;
    private OnEmojiItemClickListener emojiClickListener;

    public LiveEmojiAdapter(boolean isAudience) {
        this.isAudience = isAudience;
    }

    public void setEmojiClickListener(OnEmojiItemClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    @Override
    protected LiveEmojiVewHolder createItemViewHolder(View itemView, int viewType) {
        return new LiveEmojiVewHolder(itemView.getContext(), itemView, isAudience);
    }

    @Override
    protected void onBindItemViewHolder(LiveEmojiVewHolder holder, Face item, int position) {
        // The listener is read at bind time, so a later setEmojiClickListener reaches a cell only
        // when it rebinds; null is passed through as it is.
        holder.bindModel(item, emojiClickListener);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_live_emoji_item;
    }

    public interface OnEmojiItemClickListener {
        void onItemClick(Face face);
    }
}
