/*
 * Runs one live room's chat connection and turns its incoming JSON messages into ChatListener
 * callbacks. initIMClient picks a socket URL, and initCentrifugo builds a Centrifugo client
 * subscribed to the room, common, user and extra channels; connect() then starts it. As the
 * registered CommandListener, the class gets connection events for timing and fail-over, and
 * message events that it routes by channel and by the "system" code. A main-looper Handler runs a
 * heartbeat: each sign of life schedules a check 60 s later, and the check pings and arms a 20 s
 * join timeout. After an abnormal close it tries standby servers one at a time; the listener and
 * client must be set before connect(), and release() ends use.
 */
package com.renvania.media.im.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.chat.centrifuge.Centrifugo;
import com.renvania.media.im.chat.centrifuge.listener.CommandListener;
import com.renvania.media.im.chat.centrifuge.protocol.response.JoinLeftBody;
import com.renvania.media.im.chat.centrifuge.protocol.response.MessageBody;
import com.renvania.media.im.entity.AirDropGift;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.im.entity.BadgeUpgradeInfo;
import com.renvania.media.im.entity.CarryPickMsg;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.im.entity.GlobalMsg;
import com.renvania.media.im.entity.GuildAssembleMsg;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.entity.LiveGameInfo;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.entity.LotteryDrawMsg;
import com.renvania.media.im.entity.ServerInfo;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.im.util.LogUploadUtil;
import com.renvania.media.library.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IMChat implements CommandListener {
    private static final String TAG = IMChat.class.getName();
    /**
     * onAlive posts this 60 s after the latest sign of life, so the check only runs after a full
     * minute without messages.
     */
    private static final int MSG_PING = 20; // 定时检查连接
    /**
     * Sent at once when the client is not connected, or 20 s after a ping; any onAlive before then
     * removes it.
     */
    private static final int MSG_JOIN_TIMEOUT = 21; // 超时，断开连接并回调加入失败
    /**
     * Rebuilt by initCentrifugo for every server switch and set to null by release; connect() does
     * nothing while it is null.
     */
    private Centrifugo centrifugo;
    private ChatListener chatListener;
    private LogUploadUtil logUploadUtil;
    private Context context;
    private Gson gson;
    /**
     * The room channel; only events on this channel report joinSuccess, joinError and member
     * changes.
     */
    private String channel;
    /**
     * Copied from imInfo in initCentrifugo and used only to route incoming messages; an empty
     * value is not subscribed.
     */
    private String commonChannel;
    private String userChannel;
    private String url;
    /**
     * Only the immediately preceding uuid is kept, so a repeat that arrives right after its
     * original is dropped, but one that arrives after another message is handled again.
     */
    private String lastUuid;
    /**
     * The disconnect log for a given URL is uploaded once while that URL stays the same.
     */
    private String lastUploadedUrl;
    private IMInfo imInfo;
    /**
     * Zero means no connect timing is in progress; onConnecting sets it and onConnected clears it.
     */
    private long connectStartTime = 0L;
    private long websocketOpenTime = 0L;
    /**
     * Bound to the main looper, so the heartbeat and timeout handling run on the main thread.
     */
    private Handler handler;
    /**
     * 服务器信息列表
     */
    private List<ServerInfo> serverInfoList;
    /**
     * 是否正在使用备用服务器
     */
    private boolean usingStandbyServers = false;
    /**
     * The standby server now being tried; connectNextServer takes it off the list, and onConnected
     * stores it in IMServerManager once it works.
     */
    private ServerInfo selectedServer;

    public IMChat(Context context) {
        this.context = context;
        IMServerManager.getInstance().initLogParams(context);


        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_JOIN_TIMEOUT:
                        // The client is disconnected before failure is reported, so the listener
                        // does not see a half-open connection after joinError.
                        if (centrifugo != null) {
                            centrifugo.disconnect();
                        }
                        if (chatListener != null) {
                            chatListener.joinError();
                        }

                        break;
                    case MSG_PING:
                        checkConnection();
                        break;
                }
            }
        };

        gson = new Gson();
    }

    /**
     * 链接聊天服务器入口
     */
    public void connect() {

        // Both pending messages are cleared so that a timeout left from an earlier attempt cannot
        // fail this new one.
        if (handler != null) {
            handler.removeMessages(MSG_JOIN_TIMEOUT);
            handler.removeMessages(MSG_PING);
        }

        // initIMClient or connectNextServer must run first to create the client.
        if (centrifugo == null) {
            LogUtil.e(TAG, "centrifugo is null !");
            return;
        }

        // Without a network the attempt is skipped and joinError is reported at once; after
        // release context is null and this check is skipped.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, R.string.ypsdk_connect_fail_no_network);
            if (null != chatListener) {
                chatListener.joinError();
            }
            return;
        }
        if (null != chatListener) {
            chatListener.joining();
        }
        centrifugo.connect();
        LogUtil.i(TAG, "centrifugo connecting..." + url);
    }

    /**
     * Both arguments are required; when either is missing the method logs and returns, and the
     * earlier client stays as it was.
     */
    public void initIMClient(IMInfo imInfo, String channel) {
        if (imInfo == null) {
            LogUtil.e(TAG, "IM info is null!");
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            LogUtil.e(TAG, "live channel is null!");
            return;
        }

        this.channel = channel;
        this.imInfo = imInfo;

        // The old client is disconnected before its URL and channels are replaced.
        if (centrifugo != null) {
            centrifugo.disconnect();
        }

        // A standby server that connected earlier takes precedence; its base URL gets "/websocket"
        // appended, while imInfo's socket URL is used as given.
        if (IMServerManager.getInstance().getSelectedServer() != null) {
            url = IMServerManager.getInstance().getSelectedServer().getUrl() + "/websocket";
            LogUtil.i(TAG, "using standby server : " + url);
        } else {
            url = imInfo.getSocketUrl();
        }
        initCentrifugo();
    }


    public boolean isConnected() {
        return centrifugo != null && centrifugo.isConnected();
    }

    public boolean isConnecting() {
        return centrifugo != null && centrifugo.isConnecting();
    }

    /**
     * Called for every incoming message; it cancels any pending timeout and restarts the 60 s
     * check. Example: a message at t=0 leads to a ping check at t=60 and, with no reply, a join
     * timeout at t=80.
     */
    @Override
    public void onAlive() {
        if (handler != null) {
            handler.removeMessages(MSG_JOIN_TIMEOUT);
            handler.removeMessages(MSG_PING);
            handler.sendEmptyMessageDelayed(MSG_PING, 60 * 1000L);
        }
    }

    @Override
    public void onConnected() {
        // Only measured when onConnecting stamped a start. Example: connecting at 1000 ms, socket
        // open at 1300 ms and connected at 1800 ms upload 300 ms and 800 ms.
        if (connectStartTime != 0L) {
            //开始连接到ws打开用时
            long wsOpenToJoinSuccess = websocketOpenTime - connectStartTime;
            //连接到加入直播间总用时
            long connetToJoinSuccess = System.currentTimeMillis() - connectStartTime;

            if (logUploadUtil != null) {
                logUploadUtil.uploadIMConnectTime(wsOpenToJoinSuccess, connetToJoinSuccess);
            }
        }

        // Reset so that a later connection which skips onConnecting is not measured against a
        // stale start.
        connectStartTime = 0L;
        websocketOpenTime = 0L;

        // Storing the working standby server lets the next initIMClient start from it rather than
        // from imInfo's URL.
        if (usingStandbyServers && selectedServer != null) {
            IMServerManager.getInstance().setSelectedServer(selectedServer);
            if (context != null && NetworkUtils.isNetworkAvailable(context)) {
                IMServerManager.getInstance().uploadLog(selectedServer.getName(), selectedServer.getUrl(), "connected!", NetworkUtils.getNetworkTypeName(context));
            }
        }
    }

    @Override
    public void onConnecting() {
        // Starts the timing that onWebSocketOpen and onConnected measure against.
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void onDisconnected(int code, String message) {
        // Code 1000 is the WebSocket normal closure, treated as intended: no log and no fail-over.
        if (code == 1000) {
            return;
        }

        String logMsg = "ExampleIM__code__" + code + "__reason__" + message;

        if (logUploadUtil != null) {
            logUploadUtil.onIMDisconnect(logMsg);
        }

        // After release context is null, so neither log upload nor fail-over happens.
        if (context == null) {
            return;
        }

        // Upload happens once per URL in a row, and only when the network is up. Example: two
        // failures on one server upload once, and moving to the next server's URL uploads again; a
        // failure while offline leaves lastUploadedUrl unchanged so the next one still uploads.
        if (TextUtils.isEmpty(lastUploadedUrl) || !lastUploadedUrl.equals(url)) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (selectedServer != null) {
                    IMServerManager.getInstance().uploadLog(selectedServer.getName(), selectedServer.getUrl(), logMsg, NetworkUtils.getNetworkTypeName(context));
                } else {
                    IMServerManager.getInstance().uploadLog("", url, logMsg, NetworkUtils.getNetworkTypeName(context));
                }

                lastUploadedUrl = url;
            }
        }


        // Standby mode with an empty list means every server has been tried. A null list means
        // this is the first abnormal close, so the list is built; otherwise the next server is
        // tried.
        if (usingStandbyServers && serverInfoList.size() == 0) {
            chatListener.joinError();
        } else if (serverInfoList == null) {
            serverInfoList = new ArrayList<ServerInfo>();
            // Set before either branch, so once the list runs out a later close reports joinError
            // rather than building the list again.
            usingStandbyServers = true;
            // A list already held by IMServerManager is used directly; otherwise one is requested
            // when the network is up.
            if (IMServerManager.getInstance().getServerInfoList() != null
                    && IMServerManager.getInstance().getServerInfoList().size() > 0) {
                serverInfoList.addAll(IMServerManager.getInstance().getServerInfoList());
                usingStandbyServers = true;
                connectNextServer();
            } else if (NetworkUtils.isNetworkAvailable(context)) {
                IMServerManager.getInstance().requestServerInfo(new IMServerManager.OnRequestServerInfoListener() {
                    @Override
                    public void onSuccess(List<ServerInfo> serverInfos) {
                        // A null listener means release ran while the request was in flight, so
                        // the result is dropped.
                        if (chatListener == null) {
                            return;
                        }

                        // The fetched list replaces the empty one created above.
                        serverInfoList = serverInfos;
                        connectNextServer();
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
            connectNextServer();
        }
    }

    /**
     * 用户加入
     */
    @Override
    public void onJoin(JoinLeftBody jLRBody) {
        // Join events on other channels are ignored; the false flag marks a one-step change, in
        // contrast to the full online count passed with true for system code 6.
        if (jLRBody.getChannel().equals(channel)) {
            chatListener.memberChange(1, false);
        }
    }

    /**
     * 用户离开
     */
    @Override
    public void onLeave(JoinLeftBody jLRBody) {
        if (jLRBody.getChannel().equals(channel)) {
            chatListener.memberChange(-1, false);
        }
    }

    /**
     * 接收消息
     */
    @Override
    public void onReceiveMessage(MessageBody mBody) {
        // Any message counts as proof that the connection is alive.
        onAlive();

        // A null uuid never matches, so messages without one are always handled.
        if (mBody.getUuid() != null && mBody.getUuid().equals(lastUuid)) {
            return;
        }
        lastUuid = mBody.getUuid();
        JsonObject jso = mBody.getData();

        // The "system" field must be present; the same code can mean different things on different
        // channels, so it is read before routing.
        int system = jso.get("system").getAsInt();

        // Routing is by channel name; messages on a channel matching none of the three, such as
        // the one from getTjChannel, are not handled.
        if (mBody.getChannel().equals(channel)) {
            //直播间消息
            switch (system) {
                // Codes 0, 1, 3 and 15 are plain chat lines; a parse failure is printed and the
                // message is skipped.
                case 0:
                case 1:
                case 3:
                case 15:
                    ChatMsg chatMsg = null;
                    try {
                        chatMsg = gson.fromJson(jso, ChatMsg.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (chatMsg != null)
                        chatListener.messageReceived(chatMsg);
                    break;
                // A gift is parsed as a ChatMsg, copied into a GiftMsg for the gift effect, and
                // also passed on as a chat line, so the listener gets two callbacks.
                case 2:
                    ChatMsg giftMsg = null;
                    try {
                        giftMsg = gson.fromJson(jso, ChatMsg.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (giftMsg != null) {
                        GiftMsg chatGiftMsg = new GiftMsg(giftMsg.getUid(), giftMsg.getUserNick(), giftMsg.getUserImg(), giftMsg.getGiftImg(), giftMsg.getGiftType(), giftMsg.getComboTimes(), giftMsg.getTime());
                        chatGiftMsg.setMessage(giftMsg.getMessage());
                        chatGiftMsg.setEffectSvgaUrl(giftMsg.getEffectSvgaUrl());
                        chatGiftMsg.setEffectSvgaLandscapeUrl(giftMsg.getEffectSvgaLandscapeUrl());
                        chatGiftMsg.setMultiHit(giftMsg.isMultiHit());
                        chatGiftMsg.setComboTimes(giftMsg.getComboTimes());
                        chatGiftMsg.setMultiHitIcon(giftMsg.getMultiHitIco());
                        chatGiftMsg.setMultiHitSmallIcon(giftMsg.getMultiHitSmallIco());
                        chatGiftMsg.setMultiHitPic(giftMsg.getMultiHitPic());
                        chatGiftMsg.setMultiHitNumPic(giftMsg.getMultiHitNumPic());
                        chatGiftMsg.setMultiHitNumIcon(giftMsg.getMultiHitNumIco());
                        chatListener.giftMsgReceived(chatGiftMsg);
                        chatListener.messageReceived(giftMsg);
                    }
                    break;
                // Only the action "liveFinish" ends the live; other actions under code 4 are
                // ignored.
                case 4:
                    String action = GsonUtil.optString(jso, "action");
                    if ("liveFinish".equals(action))
                        chatListener.liveEnd();
                    break;

                // Only a positive online count is passed on, as an absolute value.
                case 6:
                    int onliceNum = GsonUtil.optInt(jso, ("onlineNum"));
                    if (onliceNum > 0)
                        chatListener.memberChange(onliceNum, true);
                    break;

                case 8:
                    try {
                        LiveGameInfo liveGameInfo = gson.fromJson(jso, LiveGameInfo.class);
                        chatListener.onLiveGameChange(liveGameInfo);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;

                // A negative request time is clamped, so -5 becomes 0 before startSunshine.
                case 23: {
                    int requestTime = GsonUtil.optInt(jso, "request_time");
                    if (requestTime < 0) {
                        requestTime = 0;
                    }
                    chatListener.startSunshine(requestTime);
                }
                break;
                // Only positive values update the sunshine meter.
                case 22: {
                    int sunnyValue = GsonUtil.optInt(jso, "value");
                    if (sunnyValue > 0) {
                        chatListener.updateSunshine(sunnyValue);
                    }
                }
                break;
                // The airdrop is built field by field from the payload rather than parsed whole.
                case 65: {
                    AirDropGift airDropGift = new AirDropGift();
                    airDropGift.setAirDropCheckMsg(GsonUtil.optString(jso, "verify"));
                    airDropGift.setId(GsonUtil.optInt(jso, "id"));
                    airDropGift.setCountTime(GsonUtil.optInt(jso, "countdown"));
                    airDropGift.setLifecycle(GsonUtil.optInt(jso, "lifecycle"));
                    chatListener.addAirDropGift(airDropGift);
                }
                break;
                // An aid_status of 1 turns the chat background on; the id and image are passed as
                // strings.
                case 70:
                    chatListener.setChatBg(GsonUtil.optInt(jso, "aid_status") == 1, GsonUtil.optString(jso, "aid_id"), GsonUtil.optString(jso, "aid_bg"));
                    break;
                // The TypeToken is needed because the generic list type is erased at run time; the
                // "list" element is turned into LiveGuest objects.
                case 62: {
                    Type type = new TypeToken<ArrayList<LiveGuest>>() {

                    }.getType();
                    ArrayList<LiveGuest> guestList = gson.fromJson(jso.get("list"), type);
                    int count = GsonUtil.optInt(jso, "count");
                    chatListener.updateLiveGuestList(count, guestList);
                }
                break;
                case 92: {
                    // Only a status of 1 counts as shown; the queue length is passed as an
                    // unparsed string.
                    boolean status = GsonUtil.optInt(jso, "status") == 1;
                    String queue_len = GsonUtil.optString(jso, "queue_len");
                    //这里status表示的是按钮的展示和消失
                    chatListener.setAccompanyEntry(status, queue_len);
                }
                break;
                case 91: {
                    String queue_len = GsonUtil.optString(jso, "queue_len");
                    chatListener.setAccompanyCount(queue_len);
                }
                break;
                // The flag read depends on the host app's package name; for any other host nothing
                // happens.
                case 44:
                    if ("com.m4399.renvania".equals(LiveManager.getInstance().getPackageName())) {
                        boolean carry_yp_show = GsonUtil.optBoolean(jso, "carry_yp_show", false);
                        String carry_logo_new = GsonUtil.optString(jso, "carry_logo_new");
                        chatListener.setCarry(carry_yp_show, carry_logo_new);
                    } else if ("com.m4399.gamecenter".equals(LiveManager.getInstance().getPackageName())) {
                        boolean carry_yxh_show = GsonUtil.optBoolean(jso, "carry_yxh_show", false);
                        String carry_logo_new = GsonUtil.optString(jso, "carry_logo_new");
                        chatListener.setCarry(carry_yxh_show, carry_logo_new);
                    }

                    break;
                case 45:

                    // Here return leaves the whole method, not just the switch: the message is
                    // dropped when the host's flag is false or the host is not one of the two
                    // known packages.
                    if ("com.m4399.renvania".equals(LiveManager.getInstance().getPackageName())) {
                        boolean carry_yp_show = GsonUtil.optBoolean(jso, "carry_yp_show", false);
                        if (!carry_yp_show) {
                            return;
                        }
                    } else if ("com.m4399.gamecenter".equals(LiveManager.getInstance().getPackageName())) {
                        boolean carry_yxh_show = GsonUtil.optBoolean(jso, "carry_yxh_show", false);
                        if (!carry_yxh_show) {
                            return;
                        }
                    } else {
                        return;
                    }

                    ChatMsg giftMsgCarry = null;
                    try {
                        giftMsgCarry = gson.fromJson(jso, ChatMsg.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // A carry message gives one chat line plus a CarryPickMsg built from its logo,
                    // nickname and count.
                    if (giftMsgCarry != null) {
                        chatListener.messageReceived(giftMsgCarry);

                        CarryPickMsg carryPickMsg = new CarryPickMsg();
                        carryPickMsg.setPickLogo(giftMsgCarry.getPickLogo());
                        carryPickMsg.setUserNick(giftMsgCarry.getUserNick());
                        carryPickMsg.setPickNum(giftMsgCarry.getPickNum());
                        chatListener.carryPickMsgReceived(carryPickMsg);
                    }


                    break;

                case 41: {
                    // The raw status integer is passed on without interpretation.
                    int status = GsonUtil.optInt(jso, "status");
                    chatListener.setGuessStatus(status);
                }
                break;

                case 40:

                    //status表示的是按钮的展示和消失
                    boolean status = GsonUtil.optBoolean(jso, "show", false);


                    // Missing flags default differently: true for the first package, false for the
                    // second, and an unknown host never shows the button.
                    boolean isAllow = false;
                    if ("com.m4399.renvania".equals(LiveManager.getInstance().getPackageName())) {
                        isAllow = GsonUtil.optBoolean(jso, "yp_show", true);
                    } else if ("com.m4399.gamecenter".equals(LiveManager.getInstance().getPackageName())) {
                        isAllow = GsonUtil.optBoolean(jso, "yxh_show", false);
                    }


                    if (isAllow) {
                        chatListener.setGuess(status);
                    }

                    break;

                /*抽奖信息*/
                case 50:
                    // Draw id, status and the four timing values are copied from their payload
                    // keys into the message.
                    LotteryDrawMsg lotteryMsg = new LotteryDrawMsg();
                    lotteryMsg.setId(GsonUtil.optString(jso, "draw_id"));
                    lotteryMsg.setStatus(GsonUtil.optInt(jso, "status"));
                    lotteryMsg.setCountDownTime(GsonUtil.optInt(jso, "countdown"));
                    lotteryMsg.setDelayTime(GsonUtil.optInt(jso, "delay"));
                    lotteryMsg.setRemainTime(GsonUtil.optInt(jso, "balance"));
                    lotteryMsg.setAnchorDelayTime(GsonUtil.optInt(jso, "anchor_delay"));

                    chatListener.lotteryDrawMsgReceived(lotteryMsg);
                    break;

                case 54:
                    /*
                     * 用户自动助手入口需要立即关闭
                     */
                    LotteryDrawMsg closeLotteryMsg = new LotteryDrawMsg();
                    // Only the draw id is filled; it tells the listener which entry to close.
                    closeLotteryMsg.setId(GsonUtil.optString(jso, "draw_id"));
                    chatListener.closeUserLuckEntry(closeLotteryMsg);
                    break;

                case 73:
                    try {
                        // A parse failure is printed and no callback is made.
                        GuildAssembleMsg guildAssembleMsg = gson.fromJson(jso, GuildAssembleMsg.class);
                        chatListener.guildAssembleMsgReceived(guildAssembleMsg);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;

                case 74:
                    // Carries no payload; the listener refreshes the rank by itself.
                    chatListener.updateAssembleRank();
                    break;

                case 75: {
                    // On the room channel the update is not parsed; a fresh AssembleInfo with
                    // visit status 2 is sent instead, whereas user-channel code 71 parses the full
                    // payload.
                    AssembleInfo assembleInfo = new AssembleInfo();
                    assembleInfo.setVisitStatus(2);
                    chatListener.assembleUpdate(assembleInfo);
                }
                break;

                case 76:
                    // Always ends with status 0, while user-channel code 72 passes visit_status
                    // from the payload.
                    chatListener.assembleEnd(0);
                    break;

            }
        } else if (mBody.getChannel().equals(commonChannel)) {
            /*通用channel消息*/
            ChatMsg chatMsg = null;
            // On the common channel only system code 3 is forwarded; float or guild messages are
            // also parsed as GlobalMsg for the global banner.
            try {
                chatMsg = gson.fromJson(jso, ChatMsg.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (chatMsg != null && chatMsg.getSystem() == 3) {
                chatListener.messageReceived(chatMsg);
                if(chatMsg.isFloat() || chatMsg.isGuild()) {
                    GlobalMsg globalMsg = gson.fromJson(jso, GlobalMsg.class);
                    chatListener.globalMsgReceived(globalMsg);
                }
            }
        } else if (mBody.getChannel().equals(userChannel)) {
            //用户操作消息
            String action = GsonUtil.optString(jso, "action");

            // The action string is read once for all user-channel codes, though only codes 7, 5
            // and 11 use it.
            switch (system) {
                /*禁言*/
                case 7:

                    // Actions other than these two are ignored.
                    if ("forbid".equals(action)) {
                        chatListener.forbid();
                    } else if ("freedom".equals(action)) {
                        chatListener.removeForbid();
                    }

                    break;
                /*设置房管*/
                case 5:
                    if ("setManager".equals(action)) {
                        chatListener.setManager(true);
                    } else if ("removeManager".equals(action)) {
                        chatListener.setManager(false);
                    }
                    break;
                /*停止推流*/
                case 11:
                    if ("stopPush".equals(action)) {
                        String reason = GsonUtil.optString(jso, "content");
                        chatListener.forbidLive(reason);
                    }
                    break;
                /*别处登陆*/
                case 102:
                    // Code 102 reports the other login with no text, while code 20 passes the
                    // server's message to show.
                    chatListener.anotherLogin();
                    break;
                case 20:
                    String textvalue = GsonUtil.optString(jso, "msg");
                    chatListener.anotherLoginShow(textvalue);
                    break;

                case 52:
                    /*
                     * 用户动态自助参与
                     */
                    chatListener.showUserAutoJoinLuckDialog();
                    break;

                /*确认访客是否在线*/
                case 61:
                    // The push id and ciphertext are passed on unchanged for the listener to
                    // answer.
                    int guestPushId = GsonUtil.optInt(jso, "push_id");
                    String ciphertext = GsonUtil.optString(jso, "ciphertext");
                    chatListener.checkGuestOnline(guestPushId, ciphertext);
                    break;

                case 89: {
                    String textTip = GsonUtil.optString(jso, "client_tips");
                    boolean phoneType = GsonUtil.optBoolean(jso, "is_bind");
                    String dateType = GsonUtil.optString(jso, "date_type");
                    chatListener.showPhoneAuth(textTip, phoneType, dateType);
                }
                break;

                case 71: {
                    // Unlike room-channel code 75, the full AssembleInfo is parsed from the
                    // payload here.
                    AssembleInfo assembleInfo = gson.fromJson(jso, AssembleInfo.class);
                    chatListener.assembleUpdate(assembleInfo);
                }
                break;

                case 72:
                    chatListener.assembleEnd(GsonUtil.optInt(jso, "visit_status"));
                    break;

                case 88: {
                    // The tip is only shown when platform equals 1.
                    if (GsonUtil.optInt(jso, "platform") == 1) {
                        chatListener.showGiftLimitTip(GsonUtil.optString(jso, "tips"), GsonUtil.optString(jso, "hb"));
                    }
                }
                break;

                case 90:
                    chatListener.setAccompanyNotice();
                    break;

                case 30: {
                    try {
                        // A null result or a parse failure leads to no callback.
                        BadgeUpgradeInfo newMedal = gson.fromJson(jso, BadgeUpgradeInfo.class);
                        if (newMedal != null) {
                            chatListener.badgeUpgrade(newMedal);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * 历史消息
     */
    @Override
    public void onReceiveHistory(List<MessageBody> msgs) {
        // 不处理历史消息
    }

    @Override
    public void onSubscribed(String channel) {
        LogUtil.i(TAG, "onSubscribed " + channel);
        // Only the room channel's subscription reports join success; the other channels subscribe
        // silently.
        if (channel.equals(this.channel)) {
            chatListener.joinSuccess();
        }
    }

    @Override
    public void onUnSubscribed(String channel) {
    }

    /**
     * 订阅失败
     *
     * @param method  method
     * @param channel channel
     * @param error   error
     */
    @Override
    public void onSubscriptionError(String method, String channel, String error) {
        LogUtil.e(TAG, "onSubscriptionError : method = " + method + " channel = " + channel + "  error = " + error);
        // Errors on the other channels are only logged and do not fail the join.
        if (channel.equals(this.channel)) {
            chatListener.joinError();
        }
    }

    /**
     * web socket连接建立
     */
    @Override
    public void onWebSocketOpen() {
        // Marks the socket-open moment used by onConnected for the first timing figure.
        websocketOpenTime = System.currentTimeMillis();
    }

    public void release() {
        // With the client null, a later connect() returns early, and handler messages still queued
        // find centrifugo and chatListener null and do nothing.
        if (centrifugo != null) {
            centrifugo.release();
            centrifugo = null;
        }

        this.chatListener = null;
        this.logUploadUtil = null;
        this.context = null;
        IMServerManager.getInstance().release();
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public void setLogUploadUtil(LogUploadUtil logUploadUtil) {
        this.logUploadUtil = logUploadUtil;
    }

   /**
    * Takes and removes the head of the list, so each server is tried once. Example: with [A, B]
    * the first failure tries A leaving [B], the next tries B leaving [], and the one after reports
    * joinError. The list must not be empty here.
    */
   private void connectNextServer() {
        selectedServer = serverInfoList.get(0);
        serverInfoList.remove(0);

        if (centrifugo != null) {
            centrifugo.release();
        }

        // The same "/websocket" suffix as in initIMClient is added to the server's base URL.
        url = selectedServer.getUrl() + "/websocket";

        initCentrifugo();

        // connect() clears pending heartbeat messages and checks the network before starting the
        // new client.
        connect();
    }

    /**
     * Needs imInfo and channel set by initIMClient; the time is passed as a string, and the
     * listener is attached after the subscriptions are queued.
     */
    private void initCentrifugo() {
        if (centrifugo != null) {
            centrifugo.release();
        }
        centrifugo = new Centrifugo(url, imInfo.getUid(), imInfo.getToken(), "" + imInfo.getTime(), null);
        centrifugo.subscribe(channel);
        commonChannel = imInfo.getCommonChannel();
        if (!TextUtils.isEmpty(commonChannel)) {
            centrifugo.subscribe(commonChannel);
        }
        userChannel = imInfo.getUserChannel();
        if (!TextUtils.isEmpty(userChannel)) {
            centrifugo.subscribe(userChannel);
        }
        if (!TextUtils.isEmpty(imInfo.getTjChannel())) {
            centrifugo.subscribe(imInfo.getTjChannel());
        }
        centrifugo.setCommandListener(this);
    }

    /**
     * A disconnected client fails the join at once; a connected one is pinged and given 20 s, and
     * any message that reaches onAlive cancels the timeout.
     */
    private void checkConnection() {
        if (centrifugo != null && handler != null) {
            if (!centrifugo.isConnected()) {
                // 未连接，直接回调加入失败
                handler.sendEmptyMessage(MSG_JOIN_TIMEOUT);
            } else {
                // 20s内没有收到消息则回调加入失败
                handler.sendEmptyMessageDelayed(MSG_JOIN_TIMEOUT, 20 * 1000L);
                centrifugo.ping();
            }
        }
    }
}
