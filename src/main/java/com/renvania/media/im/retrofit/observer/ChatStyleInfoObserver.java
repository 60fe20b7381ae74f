/*
 * Keeps the current chat style list and compares a candidate list with it. An array response
 * replaces the list wholesale, while an empty object response clears the existing list in place,
 * so a list previously returned by getChatStyleInfoList empties too.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvania.media.im.entity.ChatStyleInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 消息样式
 * </pre>
 */
public class ChatStyleInfoObserver extends SDKBaseObserver {

    private List<ChatStyleInfo> chatStyleInfoList;
    private Type listType = new TypeToken<ArrayList<ChatStyleInfo>>() {
    }.getType();


    public boolean chatStyleInfoEquals(List<ChatStyleInfo> newList) {

        // Null and empty count as the same, so two lists of either kind compare equal, while one
        // empty and one filled list are unequal.
        if ((newList == null || newList.size() == 0)
                && (chatStyleInfoList == null || chatStyleInfoList.size() == 0)) {
            return true;
        }
        if (newList == null || newList.size() <= 0 || chatStyleInfoList == null || chatStyleInfoList.size() <= 0){
            return false;
        }
        if (newList.size() != chatStyleInfoList.size()) {
            return false;
        }
        // The comparison is positional and uses ChatStyleInfo.equals, so the same items in a
        // different order count as a change.
        for (int i = 0; i < newList.size(); i++) {
            if (!newList.get(i).equals(chatStyleInfoList.get(i))) {
                return false;
            }
        }
        return true;
    }

    public List<ChatStyleInfo> getChatStyleInfoList() {
        return chatStyleInfoList;
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void parseResponseData(JsonObject json) throws JsonParseException {
        super.parseResponseData(json);

        if (json.size() == 0 && chatStyleInfoList != null) {
            //如果返回数据为空，需清空正在使用的样式列表
            chatStyleInfoList.clear();
        }
    }

    @Override
    protected void parseResponseData(JsonArray jsonArray) throws JsonParseException {
        super.parseResponseData(jsonArray);

        // Assigns a new list rather than filling the old one.
        chatStyleInfoList = mGson.fromJson(jsonArray, listType);
    }
}
