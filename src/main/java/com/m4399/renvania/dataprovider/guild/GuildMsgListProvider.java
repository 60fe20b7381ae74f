/*
 * Parses the guild application list. Each entry's applicant becomes a User inside a GuildMsgItem,
 * along with the entry's type, status, content and new-message flag. A page-1 response clears
 * earlier items before appending, and other pages append to the same list.
 */
package com.m4399.renvania.dataprovider.guild;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.GuildMsgItem;
import com.m4399.renvania.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮会申请列表数据提供
 *
 */
public class GuildMsgListProvider extends NetworkDataProvider {
    /**
     * 接口地址
     */
    public static final String MSG_LIST_URL = "group-MsgList.html";
    /**
     * 申请列表
     */
    private List<GuildMsgItem> msgList;

    public GuildMsgListProvider() {
        msgList = new ArrayList<>();
    }

    private void clearMsgs() {
        if (msgList != null && msgList.size() != 0) {
            msgList.clear();
        }
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // The clear runs before the data check, so a page-1 response without "data" leaves the
        // list empty.
        if (object.optInt("page") == 1) {
            clearMsgs();
        }
        JSONArray jsonArray = object.optJSONArray("data");
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            GuildMsgItem item = new GuildMsgItem();
            User user = new User();
            user.setId(jsonObject.optString("apply_uid"));
            user.setUserNick(jsonObject.optString("author"));
            user.setUserPhoto(jsonObject.optString("authorImg"));
            user.setLevel(jsonObject.optInt("level"));
            // True only when "tv_priv" is 1. new_msg below follows the same rule.
            user.setAnchor(jsonObject.optInt("tv_priv") == 1);
            item.setApplyUser(user);
            // Type and status are kept as the strings sent, not parsed into numbers.
            item.setType(jsonObject.optString("type"));
            item.setStatus(jsonObject.optString("status"));
            item.setContent(jsonObject.optString("content"));
            item.setNewMsg(jsonObject.optInt("new_msg") == 1);
            msgList.add(item);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True while any items remain from the pages loaded since the last page-1 clear.
        return msgList != null && msgList.size() > 0;
    }

    public List<GuildMsgItem> getMsgList() {
        return msgList;
    }
}
