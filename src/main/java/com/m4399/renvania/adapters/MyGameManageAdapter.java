package com.m4399.renvania.adapters;

import android.support.v7.widget.helper.ItemTouchHelper;

import com.m4399.renvania.entity.Game;

/**
 * The user's games with a manage mode; the cells, dragging and reordering are MyGameAdapter's.
 * In manage mode a tap on a game after the user's own games asks to delete it.
 */
public class MyGameManageAdapter extends MyGameAdapter implements MyGameAdapter.OnItemClickListener {

    private int ownGameCount;
    private OnGameDeleteListener gameDeleteListener;

    public MyGameManageAdapter() {
        setOnItemClickListener(this);
    }

    /**
     * Reads the touch slop that tells a tap from a drag.
     */
    public void init() {
        getFooterPosition();
    }

    public void setManageMode(boolean manageMode) {
        setEditMode(manageMode);
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        setDragCallback(itemTouchHelper);
    }

    /**
     * Positions below this count hold the user's own games.
     */
    public void setOwnGameCount(int ownGameCount) {
        this.ownGameCount = ownGameCount;
    }

    public void setOnGameDeleteListener(OnGameDeleteListener listener) {
        this.gameDeleteListener = listener;
    }

    @Override
    public void onItemClick(Game game, int position) {
        if (gameDeleteListener != null && position >= ownGameCount) {
            gameDeleteListener.onGameDelete(game, position);
        }
    }

    public interface OnGameDeleteListener {
        void onGameDelete(Game game, int position);
    }
}
