// Plain stand-in for the hyphenate chat SDK (not served; an outside service not rebuilt), written
// from the app's callers. There is
// no chat server: joining a room succeeds on this device.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager() {
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        if (callback != null) {
            callback.onSuccess(new EMChatRoom(roomId));
        }
    }

    public void leaveChatRoom(String roomId) {
    }
}
