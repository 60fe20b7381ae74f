/*
 * Runs a JSON-over-WebSocket session with a Centrifugo server and turns its replies into
 * CommandListener calls. connect() opens a socket through the shared OkHttp client.
 * SocketListener.onOpen sends the connect command, and onMessage splits each frame into reply
 * objects for onReply, which switches on the reply's method. Every result is wrapped as an Event
 * and posted to the main looper, where it reaches whichever listener is set at delivery time. The
 * webSocket field ties these together: onOpen, onReply and closed() compare their socket with it,
 * so callbacks from a replaced or released socket are ignored, and closed() clears it so the end
 * is reported once.
 */
package com.renvania.media.im.chat.centrifuge;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvania.media.im.chat.centrifuge.listener.CommandListener;
import com.renvania.media.im.chat.centrifuge.protocol.response.JoinLeftBody;
import com.renvania.media.im.chat.centrifuge.protocol.response.MessageBody;
import com.renvania.media.library.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A Centrifugo client over an OkHttp WebSocket. Commands are JSON objects
 * {"uid": id, "method": ..., "params": {...}}; the server answers with the same uid and method and a
 * "body" or an "error", and pushes "message", "join" and "leave" with a body of their own.
 * <p>
 * connect() opens the socket and sends connect with the user, timestamp, info and token; once it is
 * accepted, every channel given to subscribe() is subscribed. The listener hears everything on the
 * main thread. There is no reconnect here: the owner decides what to do on onDisconnected.
 */
public class Centrifugo {
    private static final String TAG = "Centrifugo";

    /**
     * The close code of a connection that ended without a close frame.
     */
    public static final int CODE_DROPPED = 1006;

    /**
     * Life cycle held in state: connect() moves it from 0 to 1, an accepted connect reply moves it
     * to 2, and closed() or release() returns it to 0.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * One client for every connection; no read timeout, as a chat socket may stay quiet for long.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Sent as the params of the connect command in SocketListener.onOpen.
     */
    private final String url;
    private final String user;
    private final String token;
    private final String timestamp;
    private final String info;
    /**
     * Channels wanted, in insertion order and without duplicates; nothing removes them, and every
     * one is subscribed again each time a connect is accepted.
     */
    private final Set<String> channels = new LinkedHashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read when an event is delivered on the main thread, not when it is posted, so release()
     * setting it to null also silences events already queued.
     */
    private volatile CommandListener listener;
    private volatile int state = STATE_DISCONNECTED;
    /**
     * The socket this client currently owns; null before connect(), after closed() and after
     * release(). Guarded by this object's lock.
     */
    private WebSocket webSocket;
    /**
     * Source of command uids; incremented before use, so the first command sent carries uid "1".
     * It is not reset between connections.
     */
    private int commandId;

    public Centrifugo(String url, String user, String token, String timestamp, String info) {
        this.url = url;
        this.user = user;
        this.token = token;
        this.timestamp = timestamp;
        this.info = info;
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return state == STATE_CONNECTING;
    }

    /**
     * Does nothing while connecting or connected.
     */
    public synchronized void connect() {
        // A call while a socket is pending or up would open a second, parallel socket, so it is
        // ignored.
        if (state != STATE_DISCONNECTED) {
            return;
        }
        state = STATE_CONNECTING;
        post(new Event() {
            @Override
            public void deliver(CommandListener listener) {
                listener.onConnecting();
            }
        });
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a malformed URL. webSocket is
        // still null here, so closed(null, ...) passes its socket check and the listener hears
        // onConnecting, then onDisconnected(1006, "bad url: ...").
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            closed(null, CODE_DROPPED, "bad url: " + url);
            return;
        }
        // Assigned while connect() still holds the lock; onOpen locks the same object, so it
        // cannot run its socket check before this assignment.
        webSocket = CLIENT.newWebSocket(request, new SocketListener());
    }

    /**
     * A channel given before connect() is subscribed once the connection is accepted.
     */
    public synchronized void subscribe(String channel) {
        // Set.add returns false for a channel already held, so no channel is sent twice. While
        // connecting, the channel is only stored and goes out with the rest once connect is
        // accepted.
        if (channels.add(channel) && state == STATE_CONNECTED) {
            sendSubscribe(channel);
        }
    }

    public synchronized void getHistory(String channel) {
        // The answer arrives as a "history" reply and reaches the listener as onReceiveHistory.
        JsonObject params = new JsonObject();
        params.addProperty("channel", channel);
        send("history", params);
    }

    /**
     * The answer comes as onAlive.
     */
    public synchronized void ping() {
        // No params: the command is only {"uid": ..., "method": "ping"}.
        send("ping", null);
    }

    /**
     * Closes the connection normally; the listener hears onDisconnected(1000, ...).
     */
    public synchronized void disconnect() {
        // The close handshake ends in onClosing or onClosed, which call closed(); that is where
        // state is reset and onDisconnected is posted. With no socket nothing happens and nothing
        // is reported.
        if (webSocket != null) {
            webSocket.close(1000, "disconnect");
        }
    }

    /**
     * Closes the connection and drops the listener: nothing more is reported.
     */
    public synchronized void release() {
        // Cleared before closing so that events already posted are dropped at delivery.
        listener = null;
        WebSocket socket = webSocket;
        // With webSocket cleared first, the close callbacks of this socket fail the socket check
        // in closed(), so no onDisconnected follows.
        webSocket = null;
        state = STATE_DISCONNECTED;
        if (socket != null) {
            socket.close(1000, "release");
        }
    }

    private void sendSubscribe(String channel) {
        JsonObject params = new JsonObject();
        params.addProperty("channel", channel);
        send("subscribe", params);
    }

    private boolean send(String method, JsonObject params) {
        // Returns false with no socket; otherwise the result of WebSocket.send, which is false
        // once the socket is closing or closed.
        if (webSocket == null) {
            return false;
        }
        JsonObject command = new JsonObject();
        // Example: the third command sent is
        // {"uid":"3","method":"history","params":{"channel":...}}. Params are left out when null,
        // as for ping.
        command.addProperty("uid", String.valueOf(++commandId));
        command.addProperty("method", method);
        if (params != null) {
            command.add("params", params);
        }
        return webSocket.send(command.toString());
    }

    /**
     * Reports the end of the connection once, if the socket is still this client's.
     */
    private synchronized void closed(WebSocket socket, final int code, final String reason) {
        // The null socket passed by connect() on a bad URL passes here because webSocket is still
        // null then. A second close callback for the same socket fails, since the first one
        // cleared webSocket.
        if (socket != webSocket) {
            return;
        }
        state = STATE_DISCONNECTED;
        webSocket = null;
        post(new Event() {
            @Override
            public void deliver(CommandListener listener) {
                listener.onDisconnected(code, reason);
            }
        });
    }

    private synchronized void onReply(WebSocket socket, JsonObject reply) {
        if (socket != webSocket) {
            return;
        }
        // Missing fields fall back: no method gives "", which is logged in default; an absent or
        // JSON-null error gives null; an absent or non-object body gives an empty object and so a
        // null channel.
        String method = reply.has("method") ? reply.get("method").getAsString() : "";
        final String error = reply.has("error") && !reply.get("error").isJsonNull()
                ? reply.get("error").getAsString() : null;
        final JsonObject body = reply.has("body") && reply.get("body").isJsonObject()
                ? reply.getAsJsonObject("body") : new JsonObject();
        final String channel = body.has("channel") ? body.get("channel").getAsString() : null;
        switch (method) {
            case "connect":
                if (error != null) {
                    LogUtil.e(TAG, "connect refused: " + error);
                    // Closes with 1008 and reports it at once. closed() clears webSocket, so the
                    // later onClosing or onClosed for this socket is ignored and onDisconnected
                    // comes only once.
                    socket.close(1008, error);
                    closed(socket, 1008, error);
                    return;
                }
                // Set before the subscribes below, so subscribe() calls made from now on send
                // directly.
                state = STATE_CONNECTED;
                post(new Event() {
                    @Override
                    public void deliver(CommandListener listener) {
                        listener.onConnected();
                    }
                });
                // Sends every wanted channel, including those stored before the connect was
                // accepted. sendSubscribe is used because subscribe() skips a channel already in
                // the set.
                for (String name : channels) {
                    sendSubscribe(name);
                }
                break;
            case "subscribe":
                // A refused subscribe is reported with method "subscribe" and the server's error
                // text; the channel is null if the reply body lacks it.
                post(new Event() {
                    @Override
                    public void deliver(CommandListener listener) {
                        if (error != null) {
                            listener.onSubscriptionError("subscribe", channel, error);
                        } else {
                            listener.onSubscribed(channel);
                        }
                    }
                });
                break;
            case "unsubscribe":
                post(new Event() {
                    @Override
                    public void deliver(CommandListener listener) {
                        listener.onUnSubscribed(channel);
                    }
                });
                break;
            case "message":
                // Parsed here on the socket thread; only the finished MessageBody crosses to the
                // main thread.
                final MessageBody message = toMessage(body);
                post(new Event() {
                    @Override
                    public void deliver(CommandListener listener) {
                        listener.onReceiveMessage(message);
                    }
                });
                break;
            case "history":
                final List<MessageBody> messages = new ArrayList<>();
                // An absent or non-array data gives onReceiveHistory an empty list.
                if (body.has("data") && body.get("data").isJsonArray()) {
                    for (JsonElement element : body.getAsJsonArray("data")) {
                        messages.add(toMessage(element.getAsJsonObject()));
                    }
                }
                post(new Event() {
                    @Override
                    public void deliver(CommandListener listener) {
                        listener.onReceiveHistory(messages);
                    }
                });
                break;
            case "join":
            case "leave":
                // Join and leave share one body shape and differ only in the listener method
                // called; a missing data object becomes an empty one.
                final boolean join = "join".equals(method);
                final JoinLeftBody joinLeft = new JoinLeftBody(channel,
                        body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject());
                post(new Event() {
                    @Override
                    public void deliver(CommandListener listener) {
                        if (join) {
                            listener.onJoin(joinLeft);
                        } else {
                            listener.onLeave(joinLeft);
                        }
                    }
                });
                break;
            case "ping":
                // A ping reply carries nothing the listener needs, so it is reported as onAlive
                // alone.
                post(new Event() {
                    @Override
                    public void deliver(CommandListener listener) {
                        listener.onAlive();
                    }
                });
                break;
            default:
                LogUtil.i(TAG, "ignored: " + reply);
                break;
        }
    }

    /**
     * An absent uid or channel gives null, as does a data value that is not an object.
     */
    private static MessageBody toMessage(JsonObject body) {
        return new MessageBody(body.has("uid") ? body.get("uid").getAsString() : null,
                body.has("channel") ? body.get("channel").getAsString() : null,
                body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null);
    }

    /**
     * The Runnable reads listener when it runs on the main thread, so an event posted before
     * release() is dropped and one posted before setCommandListener reaches the new listener.
     */
    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CommandListener current = listener;
                if (current != null) {
                    event.deliver(current);
                }
            }
        });
    }

    /**
     * One listener call, deferred until post() has a current listener on the main thread.
     */
    private interface Event {
        void deliver(CommandListener listener);
    }

    /**
     * OkHttp calls these methods on its own threads; each one reaches shared state only under this
     * client's lock.
     */
    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (Centrifugo.this) {
                // A socket that was released or replaced before it opened sends no connect.
                if (socket != webSocket) {
                    return;
                }
                post(new Event() {
                    @Override
                    public void deliver(CommandListener listener) {
                        listener.onWebSocketOpen();
                    }
                });
                JsonObject params = new JsonObject();
                params.addProperty("user", user);
                params.addProperty("timestamp", timestamp);
                // A null info is sent as an empty string.
                params.addProperty("info", info == null ? "" : info);
                params.addProperty("token", token);
                send("connect", params);
            }
        }

        /**
         * A frame may hold one reply or an array of them.
         */
        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonElement element;
            try {
                // JsonParser throws a RuntimeException on malformed text; such a frame is logged
                // and dropped, and the connection stays up.
                element = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "bad frame: " + text);
                return;
            }
            // Each object in an array frame is handled in order; non-object elements and frames
            // that are neither arrays nor objects are skipped.
            if (element.isJsonArray()) {
                JsonArray replies = element.getAsJsonArray();
                for (JsonElement reply : replies) {
                    if (reply.isJsonObject()) {
                        onReply(socket, reply.getAsJsonObject());
                    }
                }
            } else if (element.isJsonObject()) {
                onReply(socket, element.getAsJsonObject());
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close frame. 1005 means the frame carried no code and may not
            // be sent in a close frame, so 1000 is sent back instead; the listener still hears the
            // code that was received.
            socket.close(code == 1005 ? 1000 : code, reason);
            closed(socket, code, reason);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            // After onClosing has run, webSocket is already null, so this call is ignored.
            closed(socket, code, reason);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            // Any failure, with or without a response, is reported as 1006 with the throwable's
            // message, or "null" if it has none.
            closed(socket, CODE_DROPPED, String.valueOf(t.getMessage()));
        }
    }
}
