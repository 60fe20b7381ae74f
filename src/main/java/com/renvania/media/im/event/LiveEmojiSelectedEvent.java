/*
 * Event carrying a chosen chat emoji and whether the screen was vertical; both are set once in the
 * constructor and only read afterwards.
 */
package com.renvania.media.im.event;

import com.renvania.media.im.entity.ChatEmoji;

public class LiveEmojiSelectedEvent {

    private boolean verticalScreen;

    private ChatEmoji chatEmoji;

    public LiveEmojiSelectedEvent(boolean verticalScreen, ChatEmoji chatEmoji) {
        this.verticalScreen = verticalScreen;
        this.chatEmoji = chatEmoji;
    }

    public boolean isVerticalScreen() {
        return verticalScreen;
    }

    public ChatEmoji getChatEmoji() {
        return chatEmoji;
    }

}
