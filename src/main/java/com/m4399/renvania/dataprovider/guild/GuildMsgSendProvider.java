/*
 * Sends a message to a guild with a signed request and reads back the message id and text.
 * createResponseHandler builds the parameters and starts the request, and parseResult then fills
 * msgId and msg.
 */
package com.m4399.renvania.dataprovider.guild;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送帮会消息
 *
 */
public class GuildMsgSendProvider extends NetworkDataProvider {
    private static final String MSG_SIGN_SALT = "YOUR_MSG_SIGN_SALT";
    private int msgId;
    private String msg;

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // getInt and getString make both keys required. If "msg" is missing, JSONException is
        // thrown after msgId has already been set.
        msgId = object.getInt("msg_id");
        msg = object.getString("msg");
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Returns false for every response. The results are read through getMsg and getMsgId.
        return false;
    }

    public String getMsg() {
        return msg;
    }

    public int getMsgId() {
        return msgId;
    }

    public void createResponseHandler(String groupId, String msg) {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        params.put("msg", msg);
        // The time is in seconds, and the same value is both sent and signed. For example, group
        // 12, message hi and time 100 hash the string 12hi100 followed by the salt.
        long time = System.currentTimeMillis() / 1000;
        params.put("time", time);
        // 签名：帮会ID + 消息 + 秒级时间戳 + 盐值
        String sign = Md5Util.md5(groupId + msg + time + MSG_SIGN_SALT);
        params.put("sign", sign);
        request("groupMsg-send.html", 1, params);
    }
}
