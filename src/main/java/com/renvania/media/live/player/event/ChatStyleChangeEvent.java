/*
 * Immutable event carrying a style type, an id and a used flag, plus a guardian flag derived from
 * the id.
 */
package com.renvania.media.live.player.event;

import android.text.TextUtils;

/**
 * 消息样式改变事件
 */
public class ChatStyleChangeEvent {
    private int styleType;
    private String id;
    private boolean isUsed;
    //标记是否是 守护弹幕
    private boolean isGuardianDanmaku = false;

    public ChatStyleChangeEvent(int styleType, String id, boolean isUsed) {
        this.styleType = styleType;
        this.id = id;
        // TextUtils.isEmpty is true for a null or zero-length id, so such an id sets
        // isGuardianDanmaku true, while "7" leaves it false.
        if(TextUtils.isEmpty(id)){
            isGuardianDanmaku = true;
        }
        this.isUsed = isUsed;
    }

    public String getId() {
        return id;
    }

    public int getStyleType() {
        return styleType;
    }

    public boolean isGuardianDanmaku() {
        return isGuardianDanmaku;
    }

    public boolean isUsed() {
        return isUsed;
    }
}
