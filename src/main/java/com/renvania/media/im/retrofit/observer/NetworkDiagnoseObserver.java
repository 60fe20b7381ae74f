/*
 * Parses a network diagnosis response into a flat list of domains and the socket chat settings.
 * Every array under the "domain" object is flattened into domainList, whatever its key. The
 * optional "chat" object fills socketChatInfo with server URLs, token, time and channel. Both
 * containers are created once in the constructor and reused across parses. getRequestUrl builds
 * the request address from the LiveManager base URL.
 */
package com.renvania.media.im.retrofit.observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.SocketChatInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主动网络诊断订阅者
 */
public class NetworkDiagnoseObserver extends SDKBaseObserver {
    private List<String> domainList;// 域名列表
    private SocketChatInfo socketChatInfo;

    public NetworkDiagnoseObserver() {
        domainList = new ArrayList<>();
        socketChatInfo = new SocketChatInfo();
    }

    public static String getRequestUrl() {
        // Plain concatenation: no separator is inserted between the base URL and "network.html".
        return LiveManager.getInstance().getUrl() + "network.html";
    }

    public List<String> getDomainList() {
        return domainList;
    }

    public SocketChatInfo getSocketChatInfo() {
        return socketChatInfo;
    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {

    }

    @Override
    protected void parseResponseData(JsonObject jsonObject) throws JsonParseException {
        // 获取域名列表
        JsonObject domainJson = jsonObject.getAsJsonObject("domain");
        // The keys of "domain" are discarded; only their arrays matter, read in the object's entry
        // order. For example, {"a":["x","y"],"b":["z"]} yields [x, y, z]. domainList is not
        // cleared first, so a second parse appends to the domains already collected.
        for (Map.Entry<String, JsonElement> entry : domainJson.entrySet()) {
            JsonArray jsonArray = domainJson.getAsJsonArray(entry.getKey());
            // Null or empty arrays add nothing.
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    String domain = jsonArray.get(i).getAsString();
                    domainList.add(domain);
                }
            }
        }

        // 获取socket通讯配置
        socketChatInfo.clean();// 先清理缓存端口
        // socketChatInfo was cleaned just above, so without a "chat" object it is left in whatever
        // state clean() produced.
        if(jsonObject.has("chat")){
            JsonObject chatJsonObject = jsonObject.getAsJsonObject("chat");
            JsonArray urlArray = chatJsonObject.getAsJsonArray("url");
            if(urlArray != null && urlArray.size() > 0){
                for(int i =0; i < urlArray.size(); i++){
                    String url = urlArray.get(i).getAsString();
                    socketChatInfo.addServerUrl(url);
                }
            }
            // token, time and channel are required inside "chat"; a missing one throws after the
            // URLs have already been added.
            socketChatInfo.setToken(chatJsonObject.get("token").getAsString());
            socketChatInfo.setTime(chatJsonObject.get("time").getAsLong());
            socketChatInfo.setChannel(chatJsonObject.get("channel").getAsString());
        }
    }
}
