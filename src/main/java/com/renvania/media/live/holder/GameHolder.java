/*
 * Pairs a display name with a GameInfo; both are set only in the constructor and exposed through
 * getters, with no setters.
 */
package com.renvania.media.live.holder;

import com.renvania.media.im.entity.GameInfo;

/**
 * 一个象征游戏的Model
 */
public class GameHolder {

    private String name;
    private GameInfo game;

    public GameHolder(String name, GameInfo game) {
        this.name = name;
        this.game = game;
    }

    public GameInfo getGame() {
        return game;
    }

    public String getName() {
        return name;
    }
}
