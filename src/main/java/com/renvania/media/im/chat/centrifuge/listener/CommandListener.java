package com.renvania.media.im.chat.centrifuge.listener;

import com.renvania.media.im.chat.centrifuge.protocol.response.JoinLeftBody;
import com.renvania.media.im.chat.centrifuge.protocol.response.MessageBody;

import java.util.List;

/**
 * What a Centrifugo client reports, always on the main thread.
 */
public interface CommandListener {

    /**
     * connect() was called; the socket is being opened.
     */
    void onConnecting();

    /**
     * The WebSocket is open; the connect command is on its way.
     */
    void onWebSocketOpen();

    /**
     * The server accepted the connect command.
     */
    void onConnected();

    /**
     * The connection is gone. 1000 is a normal close (disconnect()); 1006 a dropped connection.
     */
    void onDisconnected(int code, String message);

    void onSubscribed(String channel);

    void onSubscriptionError(String method, String channel, String error);

    void onUnSubscribed(String channel);

    void onReceiveMessage(MessageBody messageBody);

    void onReceiveHistory(List<MessageBody> messages);

    void onJoin(JoinLeftBody joinLeftBody);

    void onLeave(JoinLeftBody joinLeftBody);

    /**
     * The server answered a ping.
     */
    void onAlive();
}
