/*
 * Receives chat-room login, join, membership and message events from LiveChatRoomManager, mostly
 * on the main thread.
 */
package com.renvania.media.hxchat;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface LiveChatRoomListener {
    void onLoginSuccess();

    void onLoginError();

    void onLogoutSuccess();

    void onLogoutError();

    void onJoining();

    void onJoinSuccess();

    void onJoinError();

    void onDestroy();

    /**
     * status is a member-count delta: 1 when someone joins, -1 on exit or kick.
     */
    void onMemberChange(int status);

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageSend(EMMessage message);

    void onAnotherLogin();
}
