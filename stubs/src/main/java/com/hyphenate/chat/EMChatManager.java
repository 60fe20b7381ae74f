// Plain stand-in for the hyphenate chat SDK (not served; an outside service not rebuilt), written
// from the app's callers. There is
// no chat server: a sent message is delivered to the registered message listeners on this device.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        for (EMMessageListener listener : listeners) {
            List<EMMessage> messages = new ArrayList<>();
            messages.add(message);
            listener.onMessageReceived(messages);
        }
    }

    public void loadAllConversations() {
    }
}
