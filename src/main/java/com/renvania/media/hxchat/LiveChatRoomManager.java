/*
 * Turns chat client callbacks for login, logout, room changes, messages and connection loss into
 * calls on one LiveChatRoomListener on the main thread. Each event becomes a Message whose what
 * field holds an LO_ code, and UIHandler maps that code to a listener method. The constructor
 * registers with the client and with the ChatHelper singleton. The expected order is: create, set
 * a listener, log in, join a room, then send. release undoes the registrations. chatRoomId filters
 * room events and addresses outgoing messages, and loggedIn records login state across the
 * callbacks.
 */
package com.renvania.media.hxchat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.renvania.media.im.LiveManager;
import com.renvania.media.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveChatRoomManager {
    private static final String LOG_TAG = LiveChatRoomManager.class.getName();

    /**
     * Values for the "system" attribute on outgoing messages. sendAnnouncement always uses 3;
     * sendMessage takes the value from its caller.
     */
    public static final int MESSAGE_SYSTEM_NORMAL = 0; // 普通消息
    public static final int MESSAGE_SYSTEM_COMING = 1; // 用户进入消息
    public static final int MESSAGE_SYSTEM_GIFT = 2; // 礼物消息
    public static final int MESSAGE_SYSTEM_ANNOUNCEMENT = 3; // 公告消息

    /**
     * Private codes for UIHandler's switch; they are only compared with each other.
     */
    private static final int LO_LOGIN_SUCCESS = 20;
    private static final int LO_LOGIN_ERROR = 21;
    private static final int LO_LOGOUT_SUCCESS = 22;
    private static final int LO_LOGOUT_ERROR = 23;
    private static final int LO_JOINING = 24;
    private static final int LO_JOIN_SUCCESS = 25;
    private static final int LO_JOIN_ERROR = 26;
    private static final int LO_DESTROY = 27;
    private static final int LO_MEMBER_JOIN_CHANGE = 28;
    private static final int LO_MEMBER_EXIT_CHANGE = 29;
    private static final int LO_MEMBER_KICKED_CHANGE = 30;
    private static final int LO_MESSAGE_SEND = 31;
    private static final int LO_MESSAGE_RECEIVE = 32;
    private static final int LO_CMD_MESSAGE_RECEIVE = 33;
    private static final int LO_ANOTHER_LOGIN = 34;

    /**
     * Set by joinChatRoom and never cleared. Sends, leaves and room-event filtering all read it,
     * so before the first join they log an error or ignore events.
     */
    private String chatRoomId; // 聊天室id
    private LiveChatRoomListener chatRoomListener; // 聊天室监听
    /**
     * release sets this to null, and every post checks for null, so callbacks that arrive after
     * release are dropped.
     */
    private UIHandler handler = new UIHandler(); // ui线程处理
    /**
     * Shared by every joinChatRoom call; release also sets it to null.
     */
    private EMValueCallBack<EMChatRoom> joinCallback = new EMValueCallBack<EMChatRoom>() {
        @Override
        public void onSuccess(EMChatRoom value) {
            if (handler != null) {
                // onJoinSuccess therefore reaches the listener at least 800 ms after the client
                // reports the join, unless release clears the pending post first.
                handler.sendEmptyMessageDelayed(LO_JOIN_SUCCESS, 800);
            }
        }

        @Override
        public void onError(int error, String errorMsg) {
            LogUtil.i(LOG_TAG, "加入聊天室失败 " + error + " 原因： " + errorMsg);
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = LO_JOIN_ERROR;
                message.arg1 = error;
                message.obj = errorMsg;
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Room events are forwarded only for the id in chatRoomId. roomId.equals(null) is false, so
     * nothing passes before the first join.
     */
    private EMChatRoomChangeListener chatRoomChangeListener = new EMChatRoomChangeListener() {
        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            if (roomId.equals(chatRoomId)) {
                // 聊天室被销毁
                if (handler != null) {
                    handler.sendEmptyMessage(LO_DESTROY);
                }
            }
        }

        @Override
        public void onMemberJoined(String roomId, String participant) {
            if (roomId.equals(chatRoomId)) {
                // 聊天室人数+1
                if (handler != null) {
                    // Handled as onMemberChange(1); exits and kicks both become
                    // onMemberChange(-1).
                    handler.sendEmptyMessage(LO_MEMBER_JOIN_CHANGE);
                }
            }
        }

        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {
            if (roomId.equals(chatRoomId)) {
                // 聊天室人数-1
                if (handler != null) {
                    handler.sendEmptyMessage(LO_MEMBER_EXIT_CHANGE);
                }
            }
        }

        @Override
        public void onMemberKicked(String roomId, String roomName, String participant) {
            if (roomId.equals(chatRoomId)) {
                // 聊天室人数-1
                if (handler != null) {
                    handler.sendEmptyMessage(LO_MEMBER_KICKED_CHANGE);
                }
            }
        }
    };
    /**
     * Only plain and command messages are forwarded, and they are not filtered by room here; read
     * acks, delivery acks and message changes are ignored.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            dispatchMessages(messages, LO_MESSAGE_RECEIVE);

        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            dispatchMessages(messages, LO_CMD_MESSAGE_RECEIVE);
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };
    /**
     * Any disconnect clears loggedIn. Only code 206 reaches the listener, as onAnotherLogin; 207
     * is only logged and other codes are silent.
     */
    private EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            loggedIn = false;
            if (error == 207) {
                // 显示帐号已经被移除
                LogUtil.i(LOG_TAG, "显示帐号已经被移除");
            } else if (error == 206) {
                // 显示帐号在其他设备登录
                LogUtil.i(LOG_TAG, "显示帐号在其他设备登录");
                if (handler != null) {
                    handler.sendEmptyMessage(LO_ANOTHER_LOGIN);
                }
            }
        }

        @Override
        public void onConnected() {

        }
    };
    /**
     * Written by the connection, ChatHelper and login paths and read by isLogin. It reflects the
     * last callback seen, not a live query of the client.
     */
    private boolean loggedIn = false;

    public LiveChatRoomManager() {
        // ChatHelper keeps one login and one logout listener, so constructing another manager
        // replaces this one's registration.
        ChatHelper.getInstance().setOnLoginListener(new ChatHelper.OnLoginListener() {
            @Override
            public void onSuccess() {
                loggedIn = true;
                if (handler != null) {
                    // Removing any pending success first means repeated successes within 1500 ms
                    // produce one onLoginSuccess, sent 1500 ms after the latest.
                    handler.removeMessages(LO_LOGIN_SUCCESS);
                    handler.sendEmptyMessageDelayed(LO_LOGIN_SUCCESS, 1500);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                loggedIn = false;
                if (handler != null) {
                    // A failure is posted at once and does not cancel a success still pending from
                    // an earlier login.
                    handler.sendEmptyMessage(LO_LOGIN_ERROR);
                }
            }
        });
        ChatHelper.getInstance().setOnLogoutListener(new ChatHelper.OnLogoutListener() {
            @Override
            public void onSuccess() {
                loggedIn = false;
                if (handler != null) {
                    handler.sendEmptyMessage(LO_LOGOUT_SUCCESS);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A logout failure leaves loggedIn unchanged.
                if (handler != null) {
                    handler.sendEmptyMessage(LO_LOGOUT_ERROR);
                }
            }
        });

        // These three registrations stay until release removes them; until then the client keeps a
        // reference to this manager.
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    public void setLiveChatRoomListener(LiveChatRoomListener liveChatRoomListener) {
        // Until a listener is set, UIHandler drops every posted event, so set it before calling
        // login or joinChatRoom.
        this.chatRoomListener = liveChatRoomListener;
    }

    /**
     * 登录
     */
    public void login() {
        // If already logged in, success is posted with no delay, unlike the 1500 ms used on the
        // ChatHelper path. Otherwise login is left to LiveManager and this method posts nothing.
        if (LiveManager.getInstance().isLoggedIn()) {

            // 已登录
            loggedIn = true;
            if (handler != null) {
                handler.sendEmptyMessage(LO_LOGIN_SUCCESS);
            }

        } else {

            // 未登录
            LiveManager.getInstance().login();
        }
    }

    /**
     * 加入聊天室
     *
     * @param roomId
     */
    public void joinChatRoom(String roomId) {
        LogUtil.i(LOG_TAG, "加入聊天室");

        // A null or empty id calls onJoinError directly on the caller's thread and keeps the
        // previous chatRoomId.
        if (TextUtils.isEmpty(roomId)) {
            LogUtil.e(LOG_TAG, "chat room id is null");
            if (chatRoomListener != null) {
                chatRoomListener.onJoinError();
            }
            return;
        }

        // Stored before the join completes, so events for the new room pass the filter at once.
        // The id stays set even if the join fails.
        chatRoomId = roomId;

        if (chatRoomListener != null) {
            // Called directly rather than through UIHandler, so it runs on the caller's thread.
            chatRoomListener.onJoining();
        }

        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, joinCallback);
    }

    /**
     * 离开聊天室
     */
    public void leaveChatRoom() {
        LogUtil.i(LOG_TAG, "离开聊天室");
        if (TextUtils.isEmpty(chatRoomId)) {
            LogUtil.e(LOG_TAG, "chat room id is null");
        } else {
            // chatRoomId is kept after leaving, so later sends still address this room and its
            // events still pass the filter.
            EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
        }
    }

    /**
     * 发送消息
     *
     * @param content
     * @param system
     * @param isAdmin
     */
    public void sendMessage(String content, int system, boolean isAdmin) {
        LogUtil.i(LOG_TAG, "发消息 " + system + " " + content);
        if (TextUtils.isEmpty(chatRoomId)) {
            LogUtil.e(LOG_TAG, "chat room id is null");
        } else {
            // Example: sendMessage("hi", MESSAGE_SYSTEM_GIFT, false) builds a room text message
            // with system=2 and isAdmin=false, plus the nickname and uid from LiveManager.
            EMMessage message = EMMessage.createTxtSendMessage(content, chatRoomId);
            message.setChatType(EMMessage.ChatType.ChatRoom);
            message.setAttribute("userNick", LiveManager.getInstance().getNickName());
            message.setAttribute("system", system);
            message.setAttribute("uid", LiveManager.getInstance().getUid());
            message.setAttribute("isAdmin", isAdmin);
            EMClient.getInstance().chatManager().sendMessage(message);
            // The message is also posted locally as LO_MESSAGE_SEND, which reaches onMessageSend
            // whether or not delivery later succeeds.
            dispatchMessage(message, LO_MESSAGE_SEND);
        }
    }

    /**
     * 发送公告
     *
     * @param content
     */
    public void sendAnnouncement(String content) {
        if (TextUtils.isEmpty(chatRoomId)) {
            LogUtil.e(LOG_TAG, "chat room id is null");
        } else {
            EMMessage message = EMMessage.createTxtSendMessage(content, chatRoomId);
            message.setChatType(EMMessage.ChatType.ChatRoom);
            message.setAttribute("userNick", LiveManager.getInstance().getNickName());
            // Unlike sendMessage, system is fixed at 3 and no isAdmin attribute is set.
            message.setAttribute("system", MESSAGE_SYSTEM_ANNOUNCEMENT);
            message.setAttribute("uid", LiveManager.getInstance().getUid());
            EMClient.getInstance().chatManager().sendMessage(message);
            dispatchMessage(message, LO_MESSAGE_SEND);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Undoes the constructor: it removes the three client listeners, clears pending posts and
        // unregisters from ChatHelper. Setting null there also clears listeners registered by any
        // manager created later.
        EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(chatRoomChangeListener);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        ChatHelper.getInstance().setOnLoginListener(null);
        ChatHelper.getInstance().setOnLogoutListener(null);

        // With handler now null, no later event from this instance reaches the listener.
        joinCallback = null;
        handler = null;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public boolean isLogin() {
        // Returns the cached flag and makes no call to the client.
        return loggedIn;
    }

    /**
     * 分发消息
     *
     * @param messages
     * @param status
     */
    private void dispatchMessages(List<EMMessage> messages, int status) {
        // The cast requires the list to be an ArrayList. The whole batch travels in one Bundle, so
        // the listener receives it in a single call.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("messages", (ArrayList<? extends Parcelable>) messages);
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = status;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * 分发消息
     *
     * @param message
     * @param status
     */
    private void dispatchMessage(EMMessage message, int status) {
        Bundle bundle = new Bundle();
        // Stored under "message", the key the LO_MESSAGE_SEND case reads back.
        bundle.putParcelable("message", message);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = status;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @SuppressWarnings("unchecked")
    private final class UIHandler extends Handler {
        public UIHandler() {
            // Bound to the main looper whichever thread creates the manager, so every listener
            // call made from handleMessage runs on the main thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // With no listener set, the message is consumed and lost, not kept for later.
            if (chatRoomListener == null) {
                return;
            }
            switch (msg.what) {
                case LO_LOGIN_SUCCESS:
                    LogUtil.i(LOG_TAG, "UI线程——登录环信成功！");
                    chatRoomListener.onLoginSuccess();
                    break;
                case LO_LOGIN_ERROR:
                    LogUtil.i(LOG_TAG, "UI线程——登录环信失败！");
                    chatRoomListener.onLoginError();
                    break;
                case LO_LOGOUT_SUCCESS:
                    LogUtil.i(LOG_TAG, "UI线程——退出环信成功！");
                    chatRoomListener.onLogoutSuccess();
                    break;
                case LO_LOGOUT_ERROR:
                    LogUtil.i(LOG_TAG, "UI线程——退出环信失败！");
                    chatRoomListener.onLogoutError();
                    break;
                case LO_JOINING:
                    LogUtil.i(LOG_TAG, "UI线程——加入聊天室中...");
                    chatRoomListener.onJoining();
                    break;
                case LO_JOIN_SUCCESS:
                    LogUtil.i(LOG_TAG, "UI线程——加入聊天室成功！");
                    chatRoomListener.onJoinSuccess();
                    break;
                case LO_JOIN_ERROR:
                    LogUtil.i(LOG_TAG, "UI线程——加入聊天室失败！");
                    chatRoomListener.onJoinError();
                    break;
                case LO_DESTROY:
                    LogUtil.i(LOG_TAG, "UI线程——聊天室销毁！");
                    chatRoomListener.onDestroy();
                    break;
                case LO_MEMBER_JOIN_CHANGE:
                    LogUtil.i(LOG_TAG, "UI线程——聊天室人数+1");
                    // Member counts are not tracked here; the listener gets only the delta.
                    chatRoomListener.onMemberChange(1);
                    break;
                case LO_MEMBER_EXIT_CHANGE:
                    LogUtil.i(LOG_TAG, "UI线程——聊天室人数-1");
                    chatRoomListener.onMemberChange(-1);
                    break;
                case LO_MEMBER_KICKED_CHANGE:
                    LogUtil.i(LOG_TAG, "UI线程——聊天室人数-1(踢人)");
                    chatRoomListener.onMemberChange(-1);
                    break;
                case LO_MESSAGE_SEND:
                    LogUtil.i(LOG_TAG, "UI线程——发送消息！");
                    // A missing parcel skips the callback instead of passing null.
                    if (msg.getData() != null) {
                        EMMessage msgSend = msg.getData().getParcelable("message");
                        if (msgSend != null) {
                            chatRoomListener.onMessageSend(msgSend);
                        }
                    }
                    break;
                case LO_MESSAGE_RECEIVE:
                    LogUtil.i(LOG_TAG, "UI线程——收到消息！");
                    List<EMMessage> messages1 = this.extractMessages(msg);
                    if (messages1 != null) {
                        chatRoomListener.onMessageReceived(messages1);
                    }
                    break;
                case LO_CMD_MESSAGE_RECEIVE:
                    LogUtil.i(LOG_TAG, "UI线程——收到透传消息！");
                    List<EMMessage> messages2 = this.extractMessages(msg);
                    if (messages2 != null) {
                        chatRoomListener.onCmdMessageReceived(messages2);
                    }
                    break;
                case LO_ANOTHER_LOGIN:
                    LogUtil.i(LOG_TAG, "UI线程——环信账号多端登录！");
                    chatRoomListener.onAnotherLogin();
                    break;
            }
        }

        /**
         * Returns null when there is no data. A Bundle without "messages" also yields null, and in
         * both cases the caller skips the listener.
         */
        private List<EMMessage> extractMessages(Message msg) {
            if (msg.getData() == null) {
                return null;
            } else {
                return (List) msg.getData().getParcelableArrayList("messages");
            }
        }
    }
}
