/*
 * Plain data holder for an audience entry effect keyed by user level. Its comments describe ints
 * for the background, text color and sound resources, plus a flag for a special effect. Defaults
 * are level 1, zero for each resource and no special effect, and the setters store values without
 * checks.
 */
package com.renvania.media.im.entity;

/**
 * 观众入场特效
 */
public class ComingEffectInfo {

    //用户等级
    private int level = 1;

    //背景图资源
    private int background = 0;

    //文字颜色资源
    private int textColor = 0;

    //入场音效资源
    private int sound = 0;

    //是否需要特殊入场特效
    private boolean needSpecialEffect = false;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public boolean isNeedSpecialEffect() {
        return needSpecialEffect;
    }

    public void setNeedSpecialEffect(boolean needSpecialEffect) {
        this.needSpecialEffect = needSpecialEffect;
    }
}
