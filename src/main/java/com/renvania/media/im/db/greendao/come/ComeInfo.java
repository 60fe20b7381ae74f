/*
 * Holds one entry effect: the stored fields id, effect, sound, color and hasAnimation, which
 * ComeInfoDao maps to and from COME_INFO, plus useRes, effectResId and soundResId, which live only
 * in memory.
 */
package com.renvania.media.im.db.greendao.come;

/**
 * 进场效果信息: an entry effect of the live room, stored by its come id. effect and sound are file
 * paths. The resource fields are not stored; ResourceUtil sets them for the bundled effects.
 */
public class ComeInfo {

    /**
     * Primary key of COME_INFO; inserting through DBManager with an id already stored replaces
     * that row.
     */
    private String id;
    private String effect;
    private String sound;
    private String color;
    private boolean hasAnimation;

    /**
     * Not columns: ComeInfoDao neither binds nor reads them, so an entity loaded from the database
     * has useRes false and both resource ids 0.
     */
    private boolean useRes;
    private int effectResId;
    private int soundResId;

    /**
     * The constructor ComeInfoDao.readEntity uses, in column order.
     */
    public ComeInfo(String id, String effect, String sound, String color, boolean hasAnimation) {
        this.id = id;
        this.effect = effect;
        this.sound = sound;
        this.color = color;
        this.hasAnimation = hasAnimation;
    }

    public ComeInfo() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEffect() {
        return this.effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getSound() {
        return this.sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isHasAnimation() {
        return this.hasAnimation;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public boolean isUseRes() {
        return useRes;
    }

    public void setUseRes(boolean useRes) {
        this.useRes = useRes;
    }

    public int getEffectResId() {
        return effectResId;
    }

    public void setEffectResId(int effectResId) {
        this.effectResId = effectResId;
    }

    public int getSoundResId() {
        return soundResId;
    }

    public void setSoundResId(int soundResId) {
        this.soundResId = soundResId;
    }
}
