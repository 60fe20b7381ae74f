/*
 * Holds a game's id, name and tag list parsed from JSON, plus tag, yxh and not-found fields with
 * no @SerializedName that Gson matches by field name and setters can fill. The ids start at -1,
 * which stays when no value is supplied.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏信息
 */
public class GameInfo implements Serializable {

    @SerializedName("tab")
    private List<GameTag> gameTagList;

    /**
     * -1 is kept when game_id is absent, so a missing game is told apart from id 0.
     */
    @SerializedName("game_id")
    private int id = -1;

    @SerializedName("game_name")
    private String name;
    private String tagId;
    private String tagName;
    /**
     * Starts at -1, like id, until the payload or setYxhId supplies a value.
     */
    private int yxhId = -1;
    /**
     * False unless setNotFound(true) is called or the input carries an isNotFound key.
     */
    private boolean isNotFound = false;

    public List<GameTag> getGameTagList() {
        return gameTagList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getYxhId() {
        return yxhId;
    }

    public boolean isNotFound() {
        return isNotFound;
    }

    public void setGameTagList(List<GameTag> gameTagList) {
        this.gameTagList = gameTagList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotFound(boolean notFound) {
        isNotFound = notFound;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setYxhId(int yxhId) {
        this.yxhId = yxhId;
    }
}
