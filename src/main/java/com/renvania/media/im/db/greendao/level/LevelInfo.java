/*
 * Holds a level number with its icon address and an id string; LevelInfoDBManager finds a row by
 * its level.
 */
package com.renvania.media.im.db.greendao.level;

public class LevelInfo {

    /**
     * Boxed Long, matched exactly against the level passed to LevelInfoDBManager.query.
     */
    private Long level; //等级
    private String icon; //图标
    private String comeId;  //来遇id

    public LevelInfo(Long level, String icon, String comeId) {
        this.level = level;
        this.icon = icon;
        this.comeId = comeId;
    }

    public String getComeId() {
        return this.comeId;
    }

    public String getIcon() {
        return this.icon;
    }

    public Long getLevel() {
        return this.level;
    }

    public void setComeId(String comeId) {
        this.comeId = comeId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevel(Long level) {
        this.level = level;
    }

    public LevelInfo() {
    }


}
