/*
 * Event tying a room id to a type code, with an optional Bundle for extra data. Room id and type
 * are fixed, while the bundle can be attached after construction.
 */
package com.renvania.media.live.player.event;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * 直播间聊天事件
 */

public class LiveChatEvent {

    /**
     * Type codes run 0 to 12, but the declaration order differs from numeric order:
     * TYPE_JOIN_SUCCESS is 0 and TYPE_JOIN_ERROR is 1.
     */
    public static final int TYPE_JOIN_ERROR = 1;

    public static final int TYPE_JOIN_SUCCESS = 0;

    public static final int TYPE_MEMBER_CHANGE = 2;

    public static final int TYPE_FORBID = 3;

    public static final int TYPE_REMOVE_FORBID = 4;

    public static final int TYPE_SET_MANAGER = 5;

    public static final int TYPE_REMOVE_MANAGER = 6;

    // 直播结束
    public static final int TYPE_LIVE_END = 7;

    public static final int TYPE_LIVE_GAME_CHANGE = 8;

    public static final int TYPE_SHOW_GUESS = 9;

    public static final int TYPE_HIDE_GUESS = 10;

    // 设置带货状态
    public static final int TYPE_SET_CARRY = 11;

    // 进入聊天室但不触发来了消息
    public static final int TYPE_JOIN_WITHOUT_COMING_MSG = 12;

    private String roomId;

    private int type;

    private Bundle bundle;

    public LiveChatEvent(@NonNull String roomId, int type) {
        this.roomId = roomId;
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null unless setBundle was called.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
