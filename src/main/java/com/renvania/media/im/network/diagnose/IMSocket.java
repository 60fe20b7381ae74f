package com.renvania.media.im.network.diagnose;

import com.renvania.media.im.chat.centrifuge.Centrifugo;
import com.renvania.media.im.chat.centrifuge.listener.CommandListener;
import com.renvania.media.im.chat.centrifuge.protocol.response.JoinLeftBody;
import com.renvania.media.im.chat.centrifuge.protocol.response.MessageBody;

import java.util.List;

/**
 * The chat check of the network diagnosis: connects to one chat server with the token, time and
 * channel that network.html gave, subscribes the channel, reports how it went and disconnects.
 * One server at a time; connect again for the next one.
 */
public class IMSocket {

    private final String token;
    private final long time;
    private final String channel;
    private Centrifugo centrifugo;
    private OnIMConnectListener listener;

    public IMSocket(String token, long time, String channel) {
        this.token = token;
        this.time = time;
        this.channel = channel;
    }

    public void setOnIMConnectListener(OnIMConnectListener listener) {
        this.listener = listener;
    }

    /**
     * @param host a server url as network.html lists it; "/websocket" is added
     */
    public void connect(final String host) {
        closeConnection();
        final long start = System.currentTimeMillis();
        final String url = host + "/websocket";
        if (listener != null) {
            listener.onInfo("\n正在连接弹幕服务器 " + host + " ...");
        }
        final Centrifugo client = new Centrifugo(url, "0", token, String.valueOf(time), null);
        centrifugo = client;
        client.subscribe(channel);
        client.setCommandListener(new CommandListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onWebSocketOpen() {
                report(0, "\n连接已建立 (" + (System.currentTimeMillis() - start) + "ms)", null);
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int code, String message) {
                report(1, "\n连接 " + host + " 失败: " + code + " " + message, message);
            }

            @Override
            public void onSubscribed(String channel) {
                report(2, "\n订阅成功 " + host + " (" + (System.currentTimeMillis() - start) + "ms)", host);
            }

            @Override
            public void onSubscriptionError(String method, String channel, String error) {
                report(1, "\n订阅失败 " + host + ": " + error, error);
            }

            @Override
            public void onUnSubscribed(String channel) {
            }

            @Override
            public void onReceiveMessage(MessageBody messageBody) {
            }

            @Override
            public void onReceiveHistory(List<MessageBody> messages) {
            }

            @Override
            public void onJoin(JoinLeftBody joinLeftBody) {
            }

            @Override
            public void onLeave(JoinLeftBody joinLeftBody) {
            }

            @Override
            public void onAlive() {
            }

            /**
             * 0 is progress; 1 and 2 end this server's check, which closes the connection.
             */
            private void report(int kind, String text, String detail) {
                if (client != centrifugo || listener == null) {
                    return;
                }
                if (kind == 0) {
                    listener.onInfo(text);
                    return;
                }
                closeConnection();
                if (kind == 2) {
                    listener.onSuccess(text, detail);
                } else {
                    listener.onError(text, detail);
                }
            }
        });
        client.connect();
    }

    private void closeConnection() {
        if (centrifugo != null) {
            centrifugo.release();
            centrifugo = null;
        }
    }

    public void release() {
        listener = null;
        closeConnection();
    }

    /**
     * Called on the main thread. onInfo is a line of progress; onSuccess and onError end the check
     * of one server.
     */
    public interface OnIMConnectListener {
        void onInfo(String info);

        void onSuccess(String ip, String log);

        void onError(String e, String log);
    }
}
