// Plain stand-in for the hyphenate chat SDK (not served; an outside service not rebuilt), written
// from the app's callers.
package com.hyphenate.chat;

public class EMChatRoom {
    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }
}
