/*
 * Manages one guild chat room over a Centrifugo client. connect stores the guild id and
 * parameters, and the client subscribes to the public channel. Live messages are parsed and kept
 * in one shared list, and registered listeners hear about connects, losses, history and new
 * messages. On the first subscription it fetches the channel history, then asks the history
 * provider and merges both, dropping duplicate ids and sorting by id. A main-looper handler pings
 * 60 seconds after the last sign of life and rebuilds the client if 20 more seconds pass silently.
 * A connection only exists while at least one listener is registered.
 */
package com.m4399.renvania.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildChatMsgListProvider;
import com.m4399.renvania.dataprovider.guild.GuildMemberRelateProvider;
import com.m4399.renvania.entity.ChatConnectInfo;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GuildChatMsg;
import com.m4399.renvania.event.Counter;
import com.m4399.renvania.util.UserUtil;
import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.media.im.chat.centrifuge.Centrifugo;
import com.renvania.media.im.chat.centrifuge.listener.CommandListener;
import com.renvania.media.im.chat.centrifuge.protocol.response.JoinLeftBody;
import com.renvania.media.im.chat.centrifuge.protocol.response.MessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GuildChatManager {

    /**
     * Each callback is called on every registered listener in the order they were added.
     */
    public interface GuildChatListener {
        void onConnected();

        /**
         * Called from onConnectionLost after an abnormal close or a subscription error, once any
         * reconnect has been started.
         */
        void onDisconnected2();

        /**
         * Receives the shared message list itself, not a copy.
         */
        void onReceiveHistory(List<GuildChatMsg> messages);

        void onMessageReceived(GuildChatMsg message);
    }

    /**
     * A GuildChatListener of the chat page, told of a lost connection through onDisconnected.
     */
    public abstract static class ChatMessageListener implements GuildChatListener {
        public abstract void onDisconnected();

        @Override
        public final void onDisconnected2() {
            onDisconnected();
        }
    }

    private static GuildChatManager instance;
    private static final int WHAT_PING = 20;
    private static final int WHAT_RECONNECT = 21;
    private static final int PONG_TIMEOUT_MS = 20 * 1000;
    private static final int HEARTBEAT_DELAY_MS = 60 * 1000;
    /**
     * Checked against quit and dissolve messages, and sent as group_id with the history request.
     */
    private String guildId;
    private Centrifugo client;
    private ChatConnectInfo connectInfo;
    /**
     * Set from the server's relation data in loadForbidStatus and reset when the last listener
     * leaves.
     */
    private boolean forbidden = false;
    /**
     * Becomes true on a successful subscription and is only reset by connect with new parameters.
     * It stays true after a loss, which lets onConnectionLost reconnect.
     */
    private boolean subscribed = false;
    /**
     * Stops a resubscribe after reconnecting from requesting channel history again.
     */
    private boolean historyLoaded = false;
    private GuildChatMsgListProvider historyProvider;
    private GuildMemberRelateProvider guildInfoProvider;

    /**
     * Here a missed pong rebuilds the client directly with the stored parameters, without fetching
     * new ones.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PING:
                    sendPing();
                    break;
                case WHAT_RECONNECT:
                    connectClient();
                    break;
            }
        }
    };
    /**
     * connectClient needs at least one entry here. removeListener tears everything down when the
     * list becomes empty.
     */
    private final List<GuildChatListener> listeners = new ArrayList<>();
    /**
     * Returned by getMessages and handed to listeners, so every change here is seen by its users.
     */
    private final List<GuildChatMsg> messages = new ArrayList<>();

    private GuildChatManager() {
        initHistoryProvider();
    }

    /**
     * 聊天保活
     */
    private void scheduleHeartbeat() {
        // Cancelling first keeps one pending ping and removes any armed reconnect.
        cancelHeartbeat();
        handler.sendEmptyMessageDelayed(WHAT_PING, HEARTBEAT_DELAY_MS);
    }

    private void cancelHeartbeat() {
        handler.removeMessages(WHAT_RECONNECT);
        handler.removeMessages(WHAT_PING);
    }

    private void sendPing() {
        if (client == null || !client.isConnected()) return;
        // Armed before the ping goes out. onAlive or a new message cancels it through
        // scheduleHeartbeat.
        handler.sendEmptyMessageDelayed(WHAT_RECONNECT, PONG_TIMEOUT_MS);
        client.ping();
    }

    private void connectClient() {
        // Without a listener or parameters nothing connects, so a late timer or connectIfNeeded
        // call after teardown does nothing.
        if (listeners.size() == 0 || connectInfo == null) return;

        cancelHeartbeat();
        // The old client is disconnected, not released, before its reference is replaced.
        disconnectClient();

        client = new Centrifugo(connectInfo.getUrl(), UserUtil.getUid(), connectInfo.getToken(),
                String.valueOf(connectInfo.getTime()), null);

        client.setCommandListener(new CommandListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onConnecting() {
            }

            @Override
            public void onDisconnected(int code, String message) {
                // Code 1000 is treated as a normal close: no reconnect and no listener callback.
                if (code == 1000) {
                    return; // 正常关闭， 不进行重连
                }
                onConnectionLost();
            }

            @Override
            public void onWebSocketOpen() {
            }

            @Override
            public void onSubscribed(String channel) {
                subscribed = true;
                if (listeners.size() != 0) {
                    for (GuildChatListener listener : listeners) {
                        listener.onConnected();
                    }
                }
                // Channel history is requested only after the first subscription of each connect
                // call.
                if (!historyLoaded) {
                    client.getHistory(channel);
                }
                scheduleHeartbeat();
            }

            @Override
            public void onSubscriptionError(String channel, String error, String message) {
                onConnectionLost();
            }

            @Override
            public void onUnSubscribed(String channel) {
            }

            @Override
            public void onReceiveHistory(List<MessageBody> list) {
                // An empty server history leaves the stored list untouched. The provider request
                // still follows either way.
                if (list.size() != 0) {
                    messages.clear();
                    for (MessageBody body : list) {
                        GuildChatMsg msg = parseMessage(body);
                        // Only types below 5 are kept as chat entries. Types 5, 8, 99 and 100 are
                        // handled as control messages in onReceiveMessage.
                        if (msg != null && msg.getType() < 5) {
                            messages.add(msg);
                        }
                    }
                }
                historyLoaded = true;
                loadHistory();
            }

            @Override
            public void onAlive() {
                scheduleHeartbeat();
            }

            @Override
            public void onReceiveMessage(MessageBody messageBody) {
                scheduleHeartbeat();

                GuildChatMsg msg = parseMessage(messageBody);
                if (msg == null) return;

                // Type 5 copies identity data onto earlier chat messages from the same uid. Type 8
                // refreshes the current user's status. Both are still stored and delivered. Types
                // 99 and 100 post an event and return without being stored.
                switch (msg.getType()) {
                    case 5:
                        for (GuildChatMsg guildChatMsg : messages) {
                            if (guildChatMsg.getType() < 5 && msg.getUid().equals(guildChatMsg.getUid())) {
                                guildChatMsg.setIdentityType(msg.getIdentityType());
                                guildChatMsg.setIdentityLogo(msg.getIdentityLogo());
                            }
                        }
                        break;
                    case 8:
                        if (msg.isMine()) {
                            loadForbidStatus(); // 刷新禁言状态
                        }
                        break;
                    case 99:
                        // Quit is acted on only when the message concerns the current user and the
                        // current guild.
                        if (msg.isMine() && msg.getGuildId().equals(guildId)) {
                            EventBus.getDefault().post(new EventMessage("quitGuild"));
                        }
                        return;
                    case 100:
                        // Dissolve applies to the current guild whoever sent it.
                        if (msg.getGuildId().equals(guildId)) {
                            EventBus.getDefault().post(new EventMessage("dissolveGuild"));
                        }
                        return;
                }
                messages.add(msg);

                if (listeners.size() != 0) {
                    for (GuildChatListener listener : listeners) {
                        listener.onMessageReceived(msg);
                    }
                }
            }

            @Override
            public void onJoin(JoinLeftBody joinLeftBody) {
            }

            @Override
            public void onLeave(JoinLeftBody joinLeftBody) {
            }
        });

        // The timer also starts here. At 60 seconds sendPing arms a reconnect only if the client
        // reports connected, so a connect that never succeeds is not retried by the timer.
        client.subscribe(connectInfo.getPublicChannel());
        client.connect();
        scheduleHeartbeat();
    }

    private void onConnectionLost() {
        // Reconnects only if a subscription had succeeded and the device has a network. Listeners
        // are told of the loss either way; a failed first subscription, for example, just notifies
        // them.
        if (subscribed && NetworkUtils.getNetworkState(
                RenvaNiaApplication.getContext()) != NetworkState.NETWORK_NONE) {
            connectClient();
        }
        if (listeners.size() != 0) {
            for (GuildChatListener listener : listeners) {
                listener.onDisconnected2();
            }
        }
    }

    private void disconnectClient() {
        if (client != null) client.disconnect();
    }

    /**
     * The result arrives in the provider callback set up in initHistoryProvider.
     */
    private void loadHistory() {
        RequestParams params = new RequestParams();
        params.put("group_id", this.guildId);
        historyProvider.requestMessages(params);
    }

    public static GuildChatManager getInstance() {
        if (instance == null) {
            synchronized (GuildChatManager.class) {
                if (instance == null) {
                    instance = new GuildChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * onBefore empties the provider's own list before each request. An error hands listeners the
     * current list unchanged.
     */
    private void initHistoryProvider() {
        historyProvider = new GuildChatMsgListProvider();
        historyProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus status,
                                JSONObject response) {
                if (listeners.size() != 0) {
                    for (GuildChatListener listener : listeners) {
                        listener.onReceiveHistory(messages);
                    }
                }
            }

            @Override
            public void onBefore() {
                historyProvider.getMessages().clear();
            }

            @Override
            public void onSuccess() {
                if (historyProvider.getCode() == 100 && historyProvider.hasData()) {
                    List<GuildChatMsg> msgList = historyProvider.getMessages();
                    // For each fetched message, removes the first stored message with the same id,
                    // then adds all fetched ones and sorts by ascending id. Stored 5,7 and fetched
                    // 3,5 leave 7, then 7,3,5, then 3,5,7.
                    if (messages.size() > 0) { // 避免历史消息与已拉回的消息重复下发
                        for (GuildChatMsg msg : msgList) {
                            for (GuildChatMsg msg2 : messages) {
                                if (msg2.getId() == msg.getId()) {
                                    messages.remove(msg2);
                                    break;
                                }
                            }
                        }
                    }
                    messages.addAll(msgList);
                    if (messages.size() > 0) {
                        Collections.sort(messages, new Comparator<GuildChatMsg>() {
                            @Override
                            public int compare(GuildChatMsg msg1, GuildChatMsg msg2) {
                                long x = msg1.getId();
                                long y = msg2.getId();
                                return (int) (x - y);
                            }
                        });
                    }
                }
                // Listeners are also called when the code is not 100 or there is no data, with the
                // list unchanged.
                if (listeners.size() != 0) {
                    for (GuildChatListener listener : listeners) {
                        listener.onReceiveHistory(messages);
                    }
                }
            }
        });
    }

    public boolean isForbidden() {
        return forbidden;
    }

    /**
     * Needs parameters, a client and a successful subscription. It does not check whether the
     * socket is still connected.
     */
    public boolean isReady() {
        return connectInfo != null && client != null && subscribed;
    }

    /**
     * Still needs a listener and stored parameters, because connectClient returns early otherwise.
     */
    public void connectIfNeeded() {
        if (client == null || !client.isConnected()) {
            connectClient();
        }
    }

    /**
     * The live list, not a copy: callers see later changes and can change it.
     */
    public List<GuildChatMsg> getMessages() {
        return messages;
    }

    /**
     * Duplicates are allowed. A listener added twice is notified twice and must be removed twice
     * before teardown.
     */
    public void addListener(GuildChatListener listener) {
        listeners.add(listener);
    }

    /**
     * If the client is already connected to the same guild and public channel, listeners only get
     * onConnected. Otherwise the flags are reset and the client is rebuilt. Add a listener first,
     * or connectClient will only store the parameters.
     */
    public void connect(@NonNull String guildId, @NonNull ChatConnectInfo connectInfo) {
        if (client != null && client.isConnected() && !TextUtils.isEmpty(this.guildId)
                && this.connectInfo != null && this.guildId.equals(guildId)
                && this.connectInfo.getPublicChannel().equals(connectInfo.getPublicChannel())) {
            if (listeners.size() != 0) {
                for (GuildChatListener listener : listeners) {
                    listener.onConnected();
                }
            }
        } else {
            this.guildId = guildId;
            this.connectInfo = connectInfo;
            subscribed = false;
            historyLoaded = false;
            connectClient();
        }
    }

    public void removeListener(GuildChatListener listener) {
        listeners.remove(listener);
        // Removing the last listener cancels every timer, releases the client, cancels the history
        // request and clears the messages and the forbidden flag.
        if (listeners.size() == 0) {
            connectInfo = null;
            handler.removeCallbacksAndMessages(null);
            if (client != null) {
                client.release();
                client = null;
            }
            if (historyProvider != null) historyProvider.cancel();
            messages.clear();
            forbidden = false;
        }
    }

    /**
     * Reparses the data through its string form into a JSONObject. Returns null when data is
     * missing or parsing fails.
     */
    private GuildChatMsg parseMessage(MessageBody messageBody) {
        if (messageBody.getData() == null) return null;
        try {
            JSONObject chatMsgObj = new JSONObject(messageBody.getData().toString());
            GuildChatMsg msg = new GuildChatMsg();
            msg.parseJSONObject(chatMsgObj);
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the provider once and reuses it. On success it sets forbidden and posts
     * Counter.totalCount if true, else Counter.defaultStep. On error the flag stays as it was.
     */
    public void loadForbidStatus() {
        if (guildInfoProvider == null) {
            guildInfoProvider = new GuildMemberRelateProvider();
            guildInfoProvider.setCallback(new ProviderCallback() {
                @Override
                public void onError(Throwable error, String content, ResponseStatus status,
                                    JSONObject response) {

                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    if (guildInfoProvider.getSelf() != null) {
                        forbidden = guildInfoProvider.getSelf().isForbid();
                        EventBus.getDefault().post(new Counter(
                                forbidden ? Counter.totalCount : Counter.defaultStep));
                    }
                }
            });
        }
        guildInfoProvider.requestRelation(UserUtil.getUid());
    }

}
