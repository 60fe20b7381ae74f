/*
 * Keeps one app-wide real-time chat connection. A provider request fetches connection parameters,
 * a Centrifugo client is built from them and subscribed to the user's own and public channels, and
 * each incoming message becomes a system notification and an EventBus post. A main-looper handler
 * drives keep-alive: a connect, an alive signal or a message restarts a 60-second ping timer, and
 * each ping arms a 20-second timer. If nothing arrives to cancel that timer, the handler
 * disconnects and requests parameters again. Failed parameter requests retry through
 * reconnectIfNeeded, and a switch to mobile or Wi-Fi also reconnects when there is no live
 * connection.
 */
package com.m4399.renvania.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.m4399.framework.BaseApplication;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.message.MessageActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.message.ChatConnectProvider;
import com.m4399.renvania.entity.ChatConnectInfo;
import com.m4399.renvania.entity.ReceiveMessage;
import com.m4399.renvania.event.ReceiveMessageItem;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.manager.network.NetworkStateManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.receiver.ChatNotifyReceiver;
import com.m4399.renvania.service.chat.ChatConnectService;
import com.m4399.renvania.settings.UserPreferences;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.util.NotificationUtil;
import com.m4399.renvania.util.StringUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.chat.centrifuge.Centrifugo;
import com.renvania.media.im.chat.centrifuge.listener.CommandListener;
import com.renvania.media.im.chat.centrifuge.protocol.response.JoinLeftBody;
import com.renvania.media.im.chat.centrifuge.protocol.response.MessageBody;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.util.GsonUtil;
import app.image.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 聊天连接管理
 */

public class ChatConnectManager implements NetworkStateListener {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static ChatConnectManager instance;
    /**
     * Per-sender counts of foreground notifications, keyed by "chat" plus the sender uid.
     * showNotification raises a count and clearUnreadChat drops it.
     */
    private HashMap<String, Integer> unreadCounts;
    private Context context;
    private Centrifugo client;
    private ChatConnectProvider chatProvider;
    /**
     * Last parameters returned by the provider. connectCentrifugo does nothing while this is null.
     */
    private ChatConnectInfo connectInfo;
    /**
     * Counts failed parameter requests. onError retries only while this is below 3, and nothing
     * here resets it, so at most three retries happen in total.
     */
    private int reconnectCount = 0;
    private static final int WHAT_PING = 20;
    private static final int WHAT_RECONNECT = 21;
    /**
     * Time allowed after a ping for an alive signal or a message before WHAT_RECONNECT fires.
     */
    private static final int PONG_TIMEOUT_MS = 20 * 1000;
    private static final int HEARTBEAT_DELAY_MS = 60000;
    private NotificationManager notificationManager;
    /**
     * Handed from showNotification to loadAvatarNotification together with notificationBuilder.
     * That method copies both into locals before its asynchronous load, so a newer message
     * overwriting these fields cannot change a notification that is still pending.
     */
    private CharSequence notificationText;
    private NotificationCompat.Builder notificationBuilder;
    private Gson gson;

    /**
     * Runs once, through getInstance, so the provider callback and the network listener are each
     * registered only once.
     */
    private ChatConnectManager() {
        context = RenvaNiaApplication.getContext();
        unreadCounts = new HashMap<>();
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        gson = new Gson();
        initDataProvider();
        NetworkStateManager.addListener(this);
    }

    /**
     * 聊天保活
     */
    private void scheduleHeartbeat() {
        if (handler != null) {
            // Cancelling first keeps at most one ping pending and also removes any armed
            // reconnect, so every sign of life resets the deadline.
            cancelHeartbeat();
            handler.sendEmptyMessageDelayed(WHAT_PING, HEARTBEAT_DELAY_MS);
        }
    }

    private void cancelHeartbeat() {
        if (handler != null) {
            handler.removeMessages(WHAT_RECONNECT);
            handler.removeMessages(WHAT_PING);
        }
    }

    private void sendPing() {
        if (client == null || !client.isConnected()) return;
        if (handler != null) {
            // The reconnect timer is armed before the ping goes out. Only onAlive or
            // onReceiveMessage, through scheduleHeartbeat, can cancel it within the 20 seconds.
            handler.sendEmptyMessageDelayed(WHAT_RECONNECT, PONG_TIMEOUT_MS);
            client.ping();
        }
    }

    private void connectClient() {
        // Clears timers left from the previous client so they cannot fire while the new one
        // connects. The heartbeat starts again from onConnected.
        cancelHeartbeat();
        if (client != null) client.connect();
    }

    /**
     * Uses the main looper, so ping and reconnect handling always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PING:
                    sendPing();
                    break;
                case WHAT_RECONNECT:
                    // The old socket is closed first. A new client is only built once the provider
                    // succeeds, because onSuccess calls connectCentrifugo.
                    ChatConnectManager.this.disconnect();
                    if (chatProvider != null) {
                        // 重新获取连接参数再连接
                        chatProvider.subscribe();
                    }
                    break;
            }
        }
    };

    /**
     * Double-checked creation: the class lock stops two first callers from both constructing the
     * manager.
     */
    public static ChatConnectManager getInstance() {
        if (instance == null) {
            synchronized (ChatConnectManager.class) {
                if (instance == null) {
                    instance = new ChatConnectManager();
                }
            }
        }
        return instance;
    }

    private void connectCentrifugo() {
        if (connectInfo == null) return;
        // With an empty token the user sees a toast and the existing client stays untouched.
        if (TextUtils.isEmpty(connectInfo.getToken())) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "连接参数有误！");
            return;
        }
        // Releases the previous client before replacing it, so only one client holds channels at a
        // time.
        releaseClient();

        client = new Centrifugo(connectInfo.getUrl(), UserUtil.getUid(), connectInfo.getToken(),
                connectInfo.getTime() + "", null);
        // Each channel is subscribed only when its name is non-empty. The socket itself opens
        // later, in connectClient.
        if (!TextUtils.isEmpty(connectInfo.getSelfChannel())) {
            client.subscribe(connectInfo.getSelfChannel());
        }
        if (!TextUtils.isEmpty(connectInfo.getPublicChannel())) {
            client.subscribe(connectInfo.getPublicChannel());
        }
        client.setCommandListener(new CommandListener() {
            @Override
            public void onConnected() {
                // Keep-alive starts only once the socket reports connected.
                scheduleHeartbeat();
            }

            @Override
            public void onDisconnected(int code, String message) {
            }

            @Override
            public void onConnecting() {
            }

            @Override
            public void onWebSocketOpen() {
            }

            @Override
            public void onSubscribed(String channel) {
            }

            @Override
            public void onSubscriptionError(String channel, String error, String message) {
            }

            @Override
            public void onUnSubscribed(String channel) {
            }

            @Override
            public void onReceiveHistory(List<MessageBody> list) {

            }

            @Override
            public void onAlive() {
                scheduleHeartbeat();
            }

            @Override
            public void onReceiveMessage(MessageBody messageBody) {
                // Any message counts as a sign of life and resets the pong deadline, even one that
                // is filtered out below.
                scheduleHeartbeat();

                JsonObject data = messageBody.getData();
                if (data == null) return;
                if (data.has("action")) {
                    String action = GsonUtil.optString(data, "action");
                    // Messages whose action is "live" are dropped here, with no notification and
                    // no event.
                    if ("live".equals(action)) {
                        return;
                    }
                }

                try {
                    // Maps the data onto ReceiveMessage. A parse failure is caught and printed, so
                    // one bad message does not break the listener.
                    ReceiveMessage receiveMessage = gson.fromJson(data, ReceiveMessage.class);
                    if (receiveMessage != null) {
                        receiveMessage.parseContentJson();
                        // Messages without a sender uid are dropped.
                        if (!TextUtils.isEmpty(receiveMessage.getFromUid())) {
                            boolean isSelf = receiveMessage.getFromUid().equals(UserUtil.getUid());
                            // A message sent by the current user raises no notification and is
                            // posted with the alert flag false.
                            if (!isSelf) showNotification(receiveMessage);
                            // The event's flag is true only when the sender is someone else and
                            // shouldNotify says the current screen is neither the message list nor
                            // a chat with that sender.
                            EventBus.getDefault().post(new ReceiveMessageItem(receiveMessage,
                                    !isSelf && shouldNotify(receiveMessage)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJoin(JoinLeftBody joinLeftBody) {

            }

            @Override
            public void onLeave(JoinLeftBody joinLeftBody) {

            }
        });
    }

    /**
     * Error toasts are off, so failures here stay silent and only feed the retry counter.
     */
    private void initDataProvider() {
        chatProvider = new ChatConnectProvider();
        chatProvider.setShowErrorToast(false);
        chatProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject response) {
                // With the counter at 0, 1 or 2, a failure raises it and asks again; from the
                // fourth failure on nothing happens. Network-change calls to reconnectIfNeeded
                // still make requests.
                if (reconnectCount < 3) {
                    reconnectCount++;
                    reconnectIfNeeded();
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as success. Any other code goes through onError and uses up
                // a retry.
                if (chatProvider.getCode() == 100) {
                    connectInfo = chatProvider.getConnectInfo();
                    // connectCentrifugo builds and subscribes the client, then connectClient
                    // clears timers and opens the socket.
                    connectCentrifugo();
                    connectClient();
                } else {
                    onError(null, "", null, null);
                }
            }
        });
    }

    /**
     * Requires the preference checked by isOpenMessage(5) to be on, and no live session to be
     * running.
     */
    private boolean isMessageNotifyEnabled() {
        return SharedPreferencesUtil.isOpenMessage(5)
                && !LiveManager.getInstance().isLiving();
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Clearing the reference makes isConnected return false until a new client is built.
     */
    public void releaseClient() {
        if (client != null) {
            client.release();
            client = null;
        }
    }

    /**
     * 消息bar通知
     */
    private void showNotification(ReceiveMessage msg) {
        // When the app is in the background, one summary notification counts all messages. When it
        // is in the foreground, each sender gets a notification, but only if shouldNotify agrees.
        if (isMessageNotifyEnabled()) {
            final Intent intent = new Intent(context, ChatNotifyReceiver.class);
            if (!BaseApplication.getApplication().isForeground()) {
                String title = "";
                // The background count is persisted and nothing here resets it. For example, a
                // stored 2 shows a count of 3 and stores 3.
                final int unreadTotalCount = UserPreferences.getInstance().getIntWithDefault(
                        "chat_notify_count", 0) + 1;

                final String content = "" + unreadTotalCount + "条新的聊天消息";
                intent.putExtra("class", MessageActivity.class.getName());
                intent.putExtra("type", 1);
                // The fixed request code 99 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and
                // the untagged notification id 99 replaces the earlier summary.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 99,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = NotificationUtil.createNotification(
                        context, title, content, content, pendingIntent, "chat");

                notificationManager.notify(99, notification);
                UserPreferences.getInstance().putIntAndCommit("chat_notify_count",
                        unreadTotalCount);
            } else if (shouldNotify(msg)) {
                final String contentText = ChatFaceManager.getInstance()
                        .nameToChinese(msg.getContent());
                String title = msg.getFromNick() + ":" + contentText;
                final String key = "chat" + msg.getFromUid();
                String ticker;

                // The first message from a sender uses the nickname as ticker and stores 1. The
                // next one stores 2 and puts that count before the nickname.
                if (unreadCounts.containsKey(key)) {
                    int count = unreadCounts.get(key) + 1;
                    ticker = "(" + count + "" + msg.getFromNick();
                    unreadCounts.put(key, count);
                } else {
                    ticker = msg.getFromNick();
                    unreadCounts.put(key, 1);
                }

                intent.putExtra("class", ChatActivity.class.getName());
                intent.putExtra("uid", msg.getFromUid());
                intent.putExtra("userNick", msg.getFromNick());
                intent.putExtra("avatar", msg.getFromAvatar());
                // The current time, truncated to int, serves as request code, so each message gets
                // its own PendingIntent and one sender's extras do not overwrite another's.
                final int nowTime = (int) System.currentTimeMillis();
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nowTime,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationText = contentText;
                notificationBuilder = NotificationUtil.createNotificationBuilder(
                        context, ticker, contentText, title, pendingIntent, "chat");

                // Nothing is posted until the avatar load ends, whether it succeeds or fails.
                loadAvatarNotification(msg);
            }
        }
    }

    public void disconnect() {
        if (client != null) client.disconnect();
    }

    /**
     * Requests new parameters only when there is no connected client. The retry path and network
     * changes both use it.
     */
    public void reconnectIfNeeded() {
        if (!isConnected()) {
            chatProvider.subscribe();
        }
    }

    private void loadAvatarNotification(final ReceiveMessage msg) {
        // Snapshots the shared fields so a later showNotification cannot swap them before the load
        // completes.
        final NotificationCompat.Builder builder = notificationBuilder;
        final CharSequence text = notificationText;
        ImageUtil.loadBitmap(context.getApplicationContext(), msg.getFromAvatar(),
                new ImageLoader.RequestListener<Bitmap>() {
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        builder.setLargeIcon(resource);
                        // The tag "chat" plus uid with id 99 gives one notification per sender,
                        // replaced by each new message. It is separate from the untagged summary
                        // with the same id.
                        notificationManager.notify("chat" + msg.getFromUid(), 99,
                                NotificationUtil.buildNotification(builder, text));
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e) {
                        // If the avatar fails to load, the same notification is posted without a
                        // large icon.
                        notificationManager.notify("chat" + msg.getFromUid(), 99,
                                NotificationUtil.buildNotification(builder, text));
                        return false;
                    }
                });
    }

    /**
     * Returns false on the message list, or in a chat whose uid matches the sender. Otherwise,
     * including when there is no current activity, it returns true.
     */
    private boolean shouldNotify(ReceiveMessage msg) {
        BaseApplication instance = BaseApplication.getApplication();
        Activity curActivity = instance.getCurActivity();
        return !(curActivity instanceof MessageActivity) && !(curActivity instanceof ChatActivity
                && msg.getFromUid().equals(((ChatActivity) curActivity).getUid()));
    }

    /**
     * The sender's next message starts counting at 1 again, and its notification is removed.
     */
    public void clearUnreadChat(String fromUid) {
        if (unreadCounts != null && !StringUtil.isNullOrEmpty(fromUid)) {
            unreadCounts.remove("chat" + fromUid);
            cancelChatNotification(fromUid);
        }
    }

    /**
     * Does nothing when logged out. Exceptions from startService are caught and printed.
     */
    public void startChatService(Activity activity) {
        if (LoginManager.isLoggedIn()) {
            try {
                activity.startService(new Intent(activity, ChatConnectService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also clears keep-alive timers, but leaves the client and its connection as they are.
     */
    public void stopChatService(Activity activity) {
        activity.stopService(new Intent(activity, ChatConnectService.class));
        cancelHeartbeat();
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Only MOBILE and WIFI lead to a reconnect. Other states neither disconnect nor change
        // anything.
        switch (state) {
            case MOBILE:
            case WIFI:
                reconnectIfNeeded();
                break;
            default:
                break;
        }
    }

    public void cancelChatNotification(String fromUid) {
        if (notificationManager != null) {
            if (!StringUtil.isNullOrEmpty(fromUid)) {
                // Uses the same tag and id pair that loadAvatarNotification posts with.
                notificationManager.cancel("chat" + fromUid, 99);
            }
        }
    }
}
