package com.renvania.media.live.gift.panel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.opensource.svgaplayer.SVGAImageView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.live.adapter2.GiftMsgAdapter;
import com.renvania.media.live.gift.animator.GiftItemAnimator;
import com.renvania.media.live.player.widget.PickEffectView;

import java.util.LinkedList;

/**
 * This class is responsible for managing message queue, and showing
 * right messages back on the {@link RecyclerView}
 */
public class GiftMsgQueue {

    private final RecyclerView recyclerView;
    private GiftEffectPlayer effectPlayer;
    private final LinkedList<GiftMsg> queue;
    private GiftMsgAdapter adapter;

    public GiftMsgQueue(Context context, RecyclerView recyclerView, SVGAImageView svgaView, PickEffectView pickEffectView) {
        this.recyclerView = recyclerView;
        queue = new LinkedList<>();
        effectPlayer = new GiftEffectPlayer(context, svgaView, pickEffectView);
        setupRecycler(context);
    }

    public void addGiftMessage(GiftMsg msg) {
        if (msg.getUserImg() == null) return;
        if (!msg.isMultiHit() && mergeComboGift(msg)) {//combo gift is merged against present list
            return;
        }

        insertMessage(msg);//insert message in a certain order
        flushPending();//update ui
    }

    public void playEffect(GiftMsg msg) {
        effectPlayer.enqueue(msg);
    }

    public void hideEffect(int msgType) {
        if (effectPlayer != null) {
            effectPlayer.hideView(msgType);
        }
    }

    /**
     * Insert message in a certain position.
     * If a combo gift, merge it.
     * If sent by current user, insert it before the first message of another user
     */
    private void insertMessage(GiftMsg msg) {
        synchronized (queue) {
            boolean addSuccess = false;

            if (!msg.isMultiHit()) {
                for (GiftMsg origin : queue) {
                    if (origin.isComboGift(msg)) {
                        origin.setGiftNum(msg.getGiftNum());
                        origin.setTime(msg.getTime());
                        addSuccess = true;
                        break;
                    }
                }
            }

            if (!addSuccess) {
                if (!msg.getUid().equals(LiveManager.getInstance().getUid()) || queue.isEmpty()) {
                    queue.add(msg);
                } else {
                    for (int i = 0; i < queue.size(); i++) {
                        if (!queue.get(i).getUid().equals(msg.getUid())) {
                            queue.add(i, msg);
                            addSuccess = true;
                            break;
                        }
                    }
                    if (!addSuccess) {
                        queue.add(msg);
                    }
                }
            }
        }
    }

    /**
     * merge a combo gift into the matching message
     * shown on the list
     *
     * @param m: GiftMsg
     * @return successful merge if true
     */
    private boolean mergeComboGift(GiftMsg m) {
        int count = adapter.getItemCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                GiftMsg msg = adapter.getItem(i);
                if (msg != null && msg.isComboGift(m)) {
                    msg.setGiftNum(m.getGiftNum());
                    msg.setTime(m.getTime());
                    adapter.notifyItemChanged(i);
                    return true;
                }
            }
        }
        return false;
    }

    private void setupRecycler(Context context) {
        adapter = new GiftMsgAdapter();
        GiftItemAnimator animator = new GiftItemAnimator();
        animator.setCallback(new GiftItemAnimator.ItemAnimatorCallback() {
            @Override
            public void onAnimationEnd() {
                flushPending();
            }
        });
        recyclerView.setItemAnimator(animator);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Update UI when queue is not empty
     */
    private void flushPending() {
        synchronized (queue) {
            if (queue.size() == 0) return;
            showNextOnList();
        }
    }

    /**
     * Start animation when there are room in the recyclerview
     */
    private void showNextOnList() {
        int showing = adapter.getItemCount();
        if (showing < 2) {
            adapter.addGiftMsg(queue.get(0));
            queue.remove(0);
        }
    }

    /**
     * Clear all messages on the recyclerview
     */
    public void clearAll() {
        queue.clear();
        adapter.clear();
    }

    /**
     * Clear all messages in the queue
     */
    public void clearQueue() {
        queue.clear();
    }

    public void clearEffects() {
        effectPlayer.clear();
    }

}
