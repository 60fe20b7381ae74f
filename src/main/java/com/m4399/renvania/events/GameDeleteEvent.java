package com.m4399.renvania.events;

import com.m4399.renvania.entity.Game;
import com.m4399.renvania.event.GameItem;

/**
 * A game was taken out of the user's games. The game lists subscribe to GameItem, and EventBus
 * hands a subclass to them.
 */
public class GameDeleteEvent extends GameItem {

    public GameDeleteEvent(Game game) {
        super(game);
    }
}
