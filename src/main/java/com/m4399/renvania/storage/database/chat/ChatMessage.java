/*
 * Chat message record, stored through greenDAO, that can also send itself to the server. send
 * builds a signed request and hands it to a PrivateMessageDetailProvider that is created on first
 * use. The provider reports back through SendCallback, which turns the server's result code into a
 * sendState value, copies server data into the message on success and posts the message itself on
 * the default EventBus so listeners can refresh. The full constructor and the accessors carry the
 * stored columns, and markRead returns this so calls can be chained.
 */
package com.m4399.renvania.storage.database.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.message.PrivateMessageDetailProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.Md5Util;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChatMessage {
    /**
     * Some names share a value: PENDING and SENDING are 0, DELIVERED and SENT are 1, CANCELLED and
     * RETRY are 3. A stored state therefore cannot tell these pairs apart, and SendCallback writes
     * the raw numbers directly.
     */
    public static final int SEND_STATE_BLOCKED = 6;
    public static final int SEND_STATE_CANCELLED = 3;
    public static final int SEND_STATE_DELIVERED = 1;
    public static final int SEND_STATE_FAILED = 2;
    public static final int SEND_STATE_LIMITED = 5;
    public static final int SEND_STATE_PENDING = 0;
    public static final int SEND_STATE_RETRY = 3;
    public static final int SEND_STATE_SENDING = 0;
    public static final int SEND_STATE_SENT = 1;
    public static final int SEND_STATE_TIMEOUT = 4;
    public static final int STATE_CODE_10 = 10;
    public static final int STATE_CODE_11 = 11;
    public static final int STATE_CODE_4 = 4;
    public static final int STATE_CODE_5 = 5;
    public static final int STATE_CODE_6 = 6;
    public static final int STATE_CODE_7 = 7;
    public static final int STATE_CODE_8 = 8;
    public static final int STATE_CODE_9 = 9;
    private String avatar;
    @Nullable
    private String body;
    private String content;
    @Nullable
    private String cover;
    @Nullable
    private int count;
    private String extra;
    @Nullable
    private String extraData;
    @Nullable
    private String extraInfo;
    @Nullable
    private String linkUrl;
    @Nullable
    private String payload;
    @Nullable
    private String picture;
    private String name;
    @Nullable
    private boolean read;
    @Nullable
    private String replyTo;
    /**
     * Null until the message is inserted; ChatMessageDBManager.insertMessage fills it from the id
     * the DAO returns.
     */
    private Long rowId;
    /**
     * Holds one of the SEND_STATE_* numbers and is overwritten by SendCallback during each send.
     */
    private int sendState;

    @Nullable
    private String tag;
    @Nullable
    private String title;
    /**
     * ChatMessageDBManager compares this value to order history and to decide whether a new right
     * border replaces the old one.
     */
    private long timestamp;
    private int status;
    private String url;
    private Long userId;
    /**
     * Created by the first send and reused after that; SendCallback reads the last response's
     * code, message and data from it.
     */
    private PrivateMessageDetailProvider sender;

    /**
     * As an inner class, each instance updates exactly the message whose provider it was
     * registered on.
     */
    class SendCallback implements ProviderCallback {
        SendCallback() {
        }

        @Override
        public void onBefore() {
            // Sets the message to sending (0) before the request goes out; no event is posted
            // here, so listeners only see the final state.
            ChatMessage.this.sendState = 0;
        }

        @Override
        public void onError(Throwable error, String content, ResponseStatus status, JSONObject responseJson) {
            // A transport failure makes the message failed (2) and tells listeners.
            ChatMessage.this.sendState = 2;
            ChatMessage.this.postEvent();
        }

        @Override
        public void onSuccess() {
            // Maps the server code to a state: 100 gives sent (1), 94 gives 6, 95 gives 3, 96
            // gives 5 and 97 gives 4. Any other code shows the server message as a toast and gives
            // failed (2).
            int code = ChatMessage.this.sender.getCode();
            if (code != 100) {
                if (code != 123) {
                    switch (code) {
                        case 94:
                            ChatMessage.this.sendState = 6;
                            break;
                        case 95:
                            ChatMessage.this.sendState = 3;
                            break;
                        case 96:
                            ChatMessage.this.sendState = 5;
                            break;
                        case 97:
                            ChatMessage.this.sendState = 4;
                            break;
                        default:
                            ToastUtil.showToast(RenvaNiaApplication.getContext(), ChatMessage.this.sender.getMessage());
                            ChatMessage.this.sendState = 2;
                            break;
                    }
                } else {
                    // Code 123 also fails the message, and it posts a showBind EventMessage
                    // carrying the server's message and result for whichever subscriber handles
                    // that name.
                    ChatMessage.this.sendState = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("message", ChatMessage.this.sender.getMessage());
                    bundle.putString("result", ChatMessage.this.sender.getResult());
                    EventBus.getDefault().post(new EventMessage("showBind", bundle));
                }
            } else {
                ChatMessage.this.sendState = 1;
                ChatMessage chatMessage = ChatMessage.this;
                // On success the local copy takes the id and content returned by the server,
                // replacing the values that were set before sending.
                chatMessage.userId = chatMessage.sender.getMsgId();
                ChatMessage chatMessage2 = ChatMessage.this;
                chatMessage2.content = chatMessage2.sender.getContent();
            }
            // Runs for every code, so subscribers get the message once for each response.
            ChatMessage.this.postEvent();
        }
    }

    public ChatMessage() {
    }

    private void initProvider() {
        this.sender = new PrivateMessageDetailProvider();
        this.sender.setCallback(new SendCallback());
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getBody() {
        return this.body;
    }

    public String getContent() {
        return this.content;
    }

    public String getCover() {
        return this.cover;
    }

    public int getCount() {
        return this.count;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getExtraData() {
        return this.extraData;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getPayload() {
        return this.payload;
    }

    public String getPicture() {
        return this.picture;
    }

    public boolean getRead() {
        return this.read;
    }

    public String getReplyTo() {
        return this.replyTo;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public int getSendState() {
        return this.sendState;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTitle() {
        return this.title;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getStatus() {return this.status;}

    public String getUrl() {
        return this.url;
    }

    public Long getUserId() {return this.userId;}

    /**
     * Reads the same flag as getRead; ChatMessageDBManager sets it through markRead on its border
     * messages.
     */
    public boolean isMarkedRead() {
        return this.read;
    }

    public void postEvent() {
        // Posts this object itself, so subscribers must listen for ChatMessage and read sendState
        // from it.
        EventBus.getDefault().post(this);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Sets every stored field at once; sender stays null and is created by the first send.
     */
    public ChatMessage(Long rowId, Long userId, String name, String avatar, String url, String extra, String picture, String cover, String content, long timestamp, int status, String title, String linkUrl, String extraInfo, String payload, String body, String replyTo, int count, String tag, String extraData, boolean read, int sendState) {
        this.rowId = rowId;
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.url = url;
        this.extra = extra;
        this.picture = picture;
        this.cover = cover;
        this.content = content;
        this.timestamp = timestamp;
        this.status = status;
        this.title = title;

        this.linkUrl = linkUrl;
        this.extraInfo = extraInfo;
        this.payload = payload;
        this.body = body;
        this.replyTo = replyTo;
        this.count = count;
        this.tag = tag;
        this.extraData = extraData;
        this.read = read;
        this.sendState = sendState;
    }

    /**
     * Posts uid and content together with a device id, a time in seconds and an MD5 signature; the
     * result arrives later through SendCallback, not as a return value.
     */
    public void send(String uid) {
        if (this.sender == null) {
            initProvider();
        }
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("content", this.content);
        String uuid = DeviceInfoUtils.getDeviceId();
        // Seconds, not milliseconds; the same value goes into both the time parameter and the
        // signature, so the two must match.
        long time = System.currentTimeMillis() / 1000;
        params.put("ypsafe", uuid);
        params.put("time", time);
        // The order of concatenation is part of the signature: with content "hi", time 42, uid "7"
        // and device "d", the hashed text starts "hi427d" and is followed by the fixed string.
        params.put("sign", Md5Util.md5(this.content + time + uid + uuid + "YOUR_SIGN_SALT"));
        this.sender.request("msg-send.html", 1, params);
    }

    /**
     * Changes the field in memory only; the row keeps its old value until the caller updates it.
     */
    public ChatMessage markRead(boolean read) {
        this.read = read;
        return this;
    }
}
