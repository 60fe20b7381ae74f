/*
 * Holds one tag of a game's live zone as three strings: the tag's own id, its title and the id of
 * the game it belongs to, all kept as text rather than numbers.
 */
package com.m4399.renvania.entity;

/**
 * A tag under a game's live zone.
 */
public class GameLiveLabel {

    private String gameId;
    private String id;
    private String title;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
