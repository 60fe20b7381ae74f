/*
 * Immutable event holding a style type code and an emptiness flag, both fixed at construction.
 */
package com.renvania.media.live.player.event;

/**
 * 聊天样式变化通知
 */
public class ChatStyleUpdateEvent {

    public static final int STYLE_TYPE_QIPAO = 1;
    public static final int STYLE_TYPE_DANMAKU = 2;

    private int styleType;
    private boolean isEmpty;

    /**
     * styleType is not checked against STYLE_TYPE_QIPAO (1) or STYLE_TYPE_DANMAKU (2).
     */
    public ChatStyleUpdateEvent(int styleType, boolean isEmpty) {
        this.styleType = styleType;
        this.isEmpty = isEmpty;
    }

    public int getStyleType() {
        return styleType;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
