package com.m4399.renvania.event;

import com.m4399.renvania.entity.Game;

/**
 * A game was checked or unchecked in a game list. GameItem is the event posted for it, so the
 * subscribers of this type receive those posts too.
 */
public interface GameCheckedEvent {

    Game getGame();

    boolean isAdd();
}
