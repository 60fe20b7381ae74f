/*
 * Turns each entry of the response's "data" array into a Conversation that combines the other
 * user's details from "user" with the latest message from "msg". Each parse clears the list and
 * resets hasUpdate. setHasUpdate lets a caller mark an update, so hasData is true even when the
 * list is empty.
 */
package com.m4399.renvania.dataprovider.message2;

import android.text.TextUtils;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.db.conversation.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListProvider extends NetworkDataProvider {

    private boolean hasUpdate = false;

    private List<Conversation> messages = new ArrayList<>();

    /**
     * "content_json" holds JSON as a string, so it is parsed a second time here. Returns its
     * "title", or null when either key is missing. Malformed text throws JSONException out of
     * parseResult.
     */
    private String parseResponse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("content_json")) {
            JSONObject contentJson = new JSONObject(jsonObject.getString("content_json"));
            if (contentJson.has("title")) {
                return contentJson.getString("title");
            }
        }
        return null;
    }

    private void clearMessages() {
        if (messages != null && messages.size() != 0) {
            messages.clear();
        }
        hasUpdate = false;
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        clearMessages();
        JSONArray result = object.getJSONArray("data");
        Conversation message;
        JSONObject jsonObject, userObject, msgObject;
        for (int i = 0; i < result.length(); i++) {
            message = new Conversation();
            jsonObject = result.getJSONObject(i);
            message.setTotalCount(jsonObject.getInt("unRead"));
            userObject = jsonObject.getJSONObject("user");
            // Conversation setters carry these values: uid goes to the id, nick to the title,
            // avatar to the last message, "vip" to the unread count, "auth_v_type" to the category
            // and "official" to the send state.
            message.setId(Long.valueOf(userObject.getLong("uid")));
            message.setTitle(userObject.getString("nick"));
            message.setLastMessage(userObject.getString("avatar"));
            message.setUnreadCount(userObject.optInt("vip", 0));
            message.setCategory(userObject.optInt("auth_v_type"));
            message.setSendState(userObject.optInt("official", 0));
            msgObject = jsonObject.getJSONObject("msg");
            message.setSubtitle(msgObject.getString("id"));
            message.setNickname(msgObject.getString("content"));
            // "create_time" is scaled from seconds to milliseconds, so 1500 becomes 1500000.
            message.setLastTimeMillis(msgObject.getLong("create_time") * 1000L);
            // A missing "msg_type" defaults to 1. The value is stored as the sort order, which the
            // switch below reads back.
            message.setSortOrder(msgObject.optInt("msg_type", 1));
            // For types 5 to 8, a non-empty title replaces the message content with "[链接]" plus
            // the title. Other types, or a missing or empty title, keep the original content.
            switch (message.getSortOrder()) {
                case 5:
                case 6:
                case 7:
                case 8:
                    String title = parseResponse(msgObject);
                    if (!TextUtils.isEmpty(title)) {
                        message.setNickname("[链接]" + title);
                    }
                    break;
            }
            messages.add(message);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return messages.size() != 0 || hasUpdate;
    }

    public List<Conversation> getMessages() {
        return messages;
    }

    public void setHasUpdate(boolean hasUpdate){
        this.hasUpdate = hasUpdate;
    }
}
