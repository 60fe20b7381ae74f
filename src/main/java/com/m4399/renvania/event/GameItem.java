package com.m4399.renvania.event;

import com.m4399.renvania.entity.Game;

/**
 * Wraps one Game; the reference is fixed at construction, with no setter.
 */
public class GameItem implements GameCheckedEvent {

    private Game game;

    public GameItem(Game game) {
        this.game = game;
    }

    public Game getGame() {
        return game;
    }

    /**
     * Whether the game went into the user's games; a game there is checked.
     */
    public boolean isAdd() {
        return game.isChecked();
    }
}
