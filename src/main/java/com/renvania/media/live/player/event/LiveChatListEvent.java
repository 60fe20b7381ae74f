/*
 * Immutable event tying a room id to TYPE_RECONNECT_IM (0) or TYPE_CLEAR_CHAT_TAG (1).
 */
package com.renvania.media.live.player.event;

import android.support.annotation.NonNull;

/**
 * 直播间聊天事件
 */

public class LiveChatListEvent {

    public static final int TYPE_RECONNECT_IM = 0;
    public static final int TYPE_CLEAR_CHAT_TAG = 1;

    private String roomId;

    private int type;

    /**
     * type is stored without checking that it is one of the two constants.
     */
    public LiveChatListEvent(@NonNull String roomId, int type) {
        this.roomId = roomId;
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }
}
