/*
 * Same shape as LuckyFishGainLevel for the throw side, except that image has a setter but no
 * getter, so it cannot be read back through this class.
 */
package com.m4399.renvania.entity;

/**
 * A level range of the lucky fish throw with its image.
 */
public class LuckyFishThrowLevel {

    private String image;
    /**
     * Level and range bounds default to 0, and nothing checks their order.
     */
    private int level;
    private int levelEnd;
    private int levelStart;

    public void setImage(String image) {
        this.image = image;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelEnd() {
        return levelEnd;
    }

    public void setLevelEnd(int levelEnd) {
        this.levelEnd = levelEnd;
    }

    public int getLevelStart() {
        return levelStart;
    }

    public void setLevelStart(int levelStart) {
        this.levelStart = levelStart;
    }
}
