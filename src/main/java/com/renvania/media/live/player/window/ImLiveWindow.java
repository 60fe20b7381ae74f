/*
 * Keeps one Centrifugo WebSocket client for a live room, subscribed to a group channel and the
 * user's own channel, and fails over across standby IM servers when the connection drops. The
 * constructor builds the client through initConnection but does not connect, so callers set a
 * ChatListener and then call connect. Client callbacks drive a main-thread Handler keepalive: a
 * ping goes out after 60 s of silence, and a forced disconnect follows if nothing arrives within
 * 20 s of a ping. The callbacks also record connect timings, and on abnormal disconnects they
 * upload a log and pick the next server from a list held in IMServerManager. Only one incoming
 * message type is forwarded to the listener.
 */
package com.renvania.media.live.player.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.media.im.chat.ChatListener;
import com.renvania.media.im.chat.IMServerManager;
import com.renvania.media.im.chat.centrifuge.Centrifugo;
import com.renvania.media.im.chat.centrifuge.listener.CommandListener;
import com.renvania.media.im.chat.centrifuge.protocol.response.JoinLeftBody;
import com.renvania.media.im.chat.centrifuge.protocol.response.MessageBody;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.entity.ServerInfo;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.im.util.LogUploadUtil;
import com.renvania.media.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImLiveWindow implements CommandListener {

    private static final String TAG = "IMLiveWindow";
    /**
     * Message codes for the main-thread handler: MSG_PING triggers sendPing, and MSG_DISCONNECT
     * drops the connection when no sign of life arrived in time.
     */
    private static final int MSG_PING = 20;
    private static final int MSG_DISCONNECT = 21;

    private IMInfo imInfo;
    private Context context;
    private ChatListener chatListener;
    private Centrifugo centrifugo;
    private String groupChannel;
    private String userChannel;
    private Handler handler;

    private String serverUrl;
    private ServerInfo selectedServer;
    /**
     * Uuid of the last message handled; only a repeat of the immediately previous uuid is dropped,
     * not a repeat of earlier ones.
     */
    private String lastMessageUuid;
    /**
     * Queue of standby servers not yet tried; it stays null until the first abnormal disconnect,
     * and switchToNextServer consumes it from the front.
     */
    private List<ServerInfo> serverList;
    /**
     * Server URL whose failure was last uploaded, so repeated disconnects from the same URL
     * produce a single log upload.
     */
    private String lastFailedUrl;

    private LogUploadUtil logUploader;
    /**
     * Timestamps in milliseconds, set by onConnecting and onWebSocketOpen; zero means no measured
     * attempt is pending.
     */
    private long connectStartTime = 0;
    private long wsOpenTime = 0;

    /**
     * Once set it is not cleared within this class, so onConnected persists selectedServer for
     * every later successful connect.
     */
    private boolean switchingServer = false; // 是否正在切换IM服务器

    public ImLiveWindow(IMInfo imInfo, Context context, int fromType, String groupChannel) {
        this.imInfo = imInfo;
        this.context = context;
        this.groupChannel = groupChannel;

        if (ConfigManager.getInstance().isNeedUploadLog()) {
            logUploader = new LogUploadUtil(this.context, fromType);
        }

        // Bound to the main looper, so the keepalive timers and the forced disconnect run on the
        // main thread whichever thread delivers the client callbacks.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PING:
                        sendPing();
                        break;
                    case MSG_DISCONNECT:
                        if (centrifugo != null) {
                            centrifugo.disconnect();
                        }
                        break;
                }
            }
        };

        // Only builds and subscribes the client; nothing connects until connect() is called.
        initConnection();

    }

    private void createCentrifugo() {
        // Releasing the previous client first means switching servers does not leave the old
        // client alive.
        if (centrifugo != null) {
            centrifugo.release();
        }
        // The auth time is turned into a string by concatenating it with an empty string.
        centrifugo = new Centrifugo(serverUrl, imInfo.getUid(),
                imInfo.getToken(), imInfo.getTime() + "", null);

        // Empty channel names are skipped, so a window without a group channel still listens on
        // the user channel.
        if (!TextUtils.isEmpty(groupChannel)) {
            centrifugo.subscribe(groupChannel);
        }

        userChannel = imInfo.getUserChannel();
        if (!TextUtils.isEmpty(userChannel)) {
            centrifugo.subscribe(userChannel);
        }
        centrifugo.setCommandListener(this);
    }

    private void initConnection() {
        if (imInfo == null) {
            LogUtil.e(TAG, "IM info is null!");
            return;
        }

        if (centrifugo != null) {
            centrifugo.disconnect();
        }

        // 优先使用缓存的备用Im服务器
        if (IMServerManager.getInstance().getSelectedServer() != null) {
            // A standby server chosen by an earlier successful failover and cached in
            // IMServerManager takes priority over the URL in IMInfo; standby URLs get the
            // /websocket path appended, while the IMInfo URL is used as is.
            serverUrl = IMServerManager.getInstance().getSelectedServer().getUrl() + "/websocket";
            LogUtil.i(TAG, "using standby server : " + serverUrl);
        } else {
            serverUrl = imInfo.getSocketUrl();
        }
        createCentrifugo();
    }

    @Override
    public void onJoin(JoinLeftBody body) {

    }

    @Override
    public void onLeave(JoinLeftBody body) {

    }

    @Override
    public void onAlive() {
        // Any sign of life cancels a pending forced disconnect and restarts the 60 s ping timer,
        // so a ping only goes out after a full minute without traffic.
        if (handler != null) {
            handler.removeMessages(MSG_DISCONNECT);
            handler.removeMessages(MSG_PING);
            handler.sendEmptyMessageDelayed(MSG_PING, 60000);
        }
    }

    @Override
    public void onConnected() {
        // Example: onConnecting at 1000 ms, onWebSocketOpen at 1300 ms and this call at 1500 ms
        // upload 300 ms for the socket open and 500 ms in total.
        if (connectStartTime != 0) {
            long wsOpenCost = wsOpenTime - connectStartTime;
            long totalCost = System.currentTimeMillis() - connectStartTime;

            if (logUploader != null) {
                logUploader.uploadIMConnectTime(wsOpenCost, totalCost);
            }
        }
        // Resetting both values means a reconnect without a fresh onConnecting fails the check
        // above and reports no stale timings.
        connectStartTime = 0;
        wsOpenTime = 0;

        // 当前直播间使用备用服务器才上日志到服务器中
        if (switchingServer && selectedServer != null) {
            // Persisting the server makes the next window start on it through initConnection.
            IMServerManager.getInstance().setSelectedServer(selectedServer);
            if (context != null && NetworkUtils.isNetworkAvailable(context)) {
                IMServerManager.getInstance().uploadLog(selectedServer.getName(),
                        selectedServer.getUrl(), "connected!", NetworkUtils.getNetworkTypeName(context));
            }
        }
    }

    @Override
    public void onConnecting() {
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void onDisconnected(int code, String message) {
        // Code 1000 is the WebSocket normal closure, which triggers neither logging nor failover.
        if (code == 1000) {
            return;
        }

        // For example, code 1006 with message timeout gives
        // ExampleIM__code__1006__reason__timeout.
        String exception = "ExampleIM__code__" + code + "__reason__" + message;
        if (logUploader != null) {
            logUploader.onIMDisconnect(exception);
        }
        // Without a context the network checks below cannot run, so failover is skipped entirely.
        if (context == null) {
            return;
        }
        /**
         * 上报异常日志，如果待重连的URL和之前上报失败的URL相同则不再重复上传，否则直接上传
         */
        if (TextUtils.isEmpty(lastFailedUrl) || !lastFailedUrl.equals(serverUrl)) {
            // 网络已中断，不再上传ws服务器地址链接异常日志
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Logs the name and URL of the standby server in use, or an empty name with the
                // raw URL before any failover.
                if (selectedServer != null) {
                    IMServerManager.getInstance().uploadLog(selectedServer.getName(),
                            selectedServer.getUrl(), exception, NetworkUtils.getNetworkTypeName(context));
                } else {
                    IMServerManager.getInstance().uploadLog("",
                            serverUrl, exception, NetworkUtils.getNetworkTypeName(context));
                }
                // Recorded only when an upload actually happened, so a failure seen while offline
                // is still uploaded once the network is back.
                lastFailedUrl = serverUrl;
            }
        }

        // 当前使用备用服务器，都连接失败
        if (switchingServer && serverList.size() == 0) {
            // Failover has three paths: an exhausted standby list reports joinError; the first
            // abnormal disconnect builds the list from IMServerManager's cache or by requesting
            // it; otherwise the next queued server is tried.
            chatListener.joinError();
        } else if (serverList == null) {
            // A non-null list marks that failover has started, so a later disconnect never
            // re-enters this branch.
            serverList = new ArrayList<>();
            // 备用服务器已失效，重新请求备用服务器
            switchingServer = true;
            if (IMServerManager.getInstance().getServerInfoList() == null
                    || IMServerManager.getInstance().getServerInfoList().size() <= 0) {
                // 网络已中断，不再请求备用服务器列表
                if (NetworkUtils.isNetworkAvailable(context)) {
                    IMServerManager.getInstance().requestServerInfo(new IMServerManager.OnRequestServerInfoListener() {
                        @Override
                        public void onSuccess(List<ServerInfo> list) {
                            // A null listener means release() already ran, so the late response is
                            // ignored.
                            if (chatListener == null) {
                                return;
                            }

                            serverList = list;
                            switchToNextServer();
                        }

                        @Override
                        public void onFailure() {
                            if (chatListener != null) {
                                chatListener.joinError();
                            }
                        }
                    });
                } else {
                    if (chatListener != null) {
                        chatListener.joinError();
                    }
                }
            } else {
                switchingServer = true;
                // The entries are copied into this list, so removing tried servers does not alter
                // IMServerManager's cached list.
                serverList.addAll(IMServerManager.getInstance().getServerInfoList());
                switchToNextServer();
            }
        } else {
            switchToNextServer();
        }

    }

    @Override
    public void onReceiveHistory(List<MessageBody> body) {
    }

    @Override
    public void onReceiveMessage(MessageBody body) {
        // Every pushed message counts as liveness and resets the keepalive timers.
        onAlive();
        if (body.getUuid() != null && body.getUuid().equals(lastMessageUuid)) {
            return;
        }
        lastMessageUuid = body.getUuid();
        JsonObject data = body.getData();

        // The system field must be present and numeric; its value selects the message type.
        int systemType = data.get("system").getAsInt();

        // Only messages on the user's own channel are acted on; group channel messages are
        // received but not forwarded here.
        if (body.getChannel().equals(userChannel)) {
            GsonUtil.optString(data, "action");
            // Type 61 carries push_id and ciphertext, which are passed to checkGuestOnline
            // unchanged.
            if (systemType == 61) {
                int push_id = GsonUtil.optInt(data, "push_id");
                String ciphertext = GsonUtil.optString(data, "ciphertext");
                chatListener.checkGuestOnline(push_id, ciphertext);
            }
        }
    }

    @Override
    public void onSubscribed(String channel) {
        LogUtil.i(TAG, "onSubscribed " + channel);
    }

    @Override
    public void onUnSubscribed(String channel) {

    }

    @Override
    public void onSubscriptionError(String method, String channel, String error) {
        LogUtil.e(TAG, "onSubscriptionError : method = " + method + " channel = " + channel + "  error = " + error);
    }

    @Override
    public void onWebSocketOpen() {
        wsOpenTime = System.currentTimeMillis();
    }

    private void sendPing() {
        if (centrifugo != null && handler != null) {
            // A client that is already disconnected is torn down at once; otherwise a disconnect
            // is armed for 20 s, and onAlive cancels it if anything arrives before then.
            if (!centrifugo.isConnected()) {
                handler.sendEmptyMessage(MSG_DISCONNECT);
            } else {
                handler.sendEmptyMessageDelayed(MSG_DISCONNECT, 20000);
                centrifugo.ping();
            }
        }
    }

    /**
     * 使用下一个备用服务器的地址
     */
    private void switchToNextServer() {
        // Servers are taken from the front and removed, so each entry is tried at most once;
        // onDisconnected reports joinError once the list is empty.
        selectedServer = serverList.get(0);
        serverList.remove(0);
        if (centrifugo != null) {
            centrifugo.release();
        }
        // 切换服务器
        serverUrl = selectedServer.getUrl() + "/websocket";
        // The new client gets the same channels and listener through createCentrifugo and connects
        // immediately, because during failover no outside caller will call connect.
        createCentrifugo();

        connect();
    }

    public void release() {
        if (centrifugo != null) {
            centrifugo.release();
            centrifugo = null;
        }

        // Clearing the listener turns any pending server-list response into a no-op;
        // IMServerManager is released as well.
        chatListener = null;
        logUploader = null;
        IMServerManager.getInstance().release();
    }

    public void connect() {
        if (handler != null) {
            // Pending pings and disconnects from an earlier connection are dropped before a new
            // attempt.
            handler.removeMessages(MSG_DISCONNECT);
            handler.removeMessages(MSG_PING);
        }

        if (centrifugo == null) {
            LogUtil.e(TAG, "centrifugo is null !");
            return;
        }

        // When offline, the method returns without calling the client, so no connect attempt is
        // made.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        centrifugo.connect();
        LogUtil.i(TAG, "centrifugo connecting..." + serverUrl);
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

}
