/*
 * Builds the message list from paged Dynamic-type responses. A page 1 response clears the list,
 * later pages append, and each parse refreshes the base class's hasMore and startKey. Each item
 * gets its content and a formatted creation time. When a type field is present, the item also gets
 * tip and umkey; for types "0", "1" and "2" it also gets a Video, an Active or a NewVersionInfo,
 * with a matching adapterType. The first item of page 1 has its raw create_time stored in shared
 * preferences as lastPushTime.
 */
package com.m4399.renvania.dataprovider.mine;

import android.content.SharedPreferences;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.MessageItem;
import com.m4399.renvania.entity.NewVersionInfo;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MessageProvider extends NetworkDataProvider {

    /**
     * The live list is shared across pages, and getMessageItems returns this same instance.
     */
    private List<MessageItem> messageItems = new ArrayList<>();

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // page is kept in a local because it is checked again inside the loop.
        int page = content.getInt("page");
        if(page == 1) {
            clearCache();
        }

        hasMore = content.optBoolean("more");
        startKey = content.optString("startKey");

        JSONArray data = content.getJSONArray("data");

        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            MessageItem messageItem = new MessageItem();
            messageItem.content = obj.getString("content");
            // create_time is read as a long and converted to a string before it is passed to
            // TimeUtil.format.
            messageItem.createTime = TimeUtil.format(obj.getLong("create_time") + "");
            // Remember the time of the newest message
            if(page ==1 && i ==0) {
                // This runs only for index 0 of page 1 and overwrites any earlier value. Mode 0 is
                // the private mode, and commit writes synchronously on whatever thread runs the
                // parse.
                SharedPreferences mySharedPreferences = RenvaNiaApplication.getApplication().getSharedPreferences("renvaniaConfig", 0);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putLong("lastPushTime", obj.getLong("create_time"));
                editor.commit();
            }

            // Items without a type get an empty type and adapterType -1, with no tip, umkey or
            // payload.
            if(!obj.has("type")){
                messageItem.type = "";
                messageItem.adapterType = -1;
            }else {
                // When type is present, tip and umkey are required too; if either is missing, a
                // JSONException is thrown and the rest of the page is abandoned.
                messageItem.type = obj.getString("type");
                messageItem.tip = obj.getString("tip");
                messageItem.umkey = obj.getString("umkey");
                // A type string other than "0", "1" or "2" matches no case. The item then keeps
                // its tip and umkey but gets no payload, and adapterType keeps whatever value
                // MessageItem starts with.
                switch (obj.getString("type")) {
                    case "0": {
                        Video video = new Video();
                        video.setId(obj.getInt("id"));
                        video.setVideoName(obj.getString("video_name"));
                        // Message videos use different keys from the list endpoints: preview for
                        // the picture, and le_uu and le_vu for uu and vu.
                        video.setUid(obj.getInt("uid"));
                        video.setUserName(obj.getString("author"));
                        video.setUserPhoto(obj.getString("author_img"));
                        video.setGameName(obj.getString("game_name"));
                        video.setPictureURL(obj.getString("preview"));
                        video.setUu(obj.getString("le_uu"));
                        video.setVu(obj.getString("le_vu"));
                        video.setVideoPath(obj.getString("video_url"));
                        messageItem.mVideo = video;
                        messageItem.adapterType = 0;
                        break;
                    }
                    case "1": {
                        Active active = new Active();
                        active.setId(obj.getInt("id"));
                        active.setAddress(obj.getString("url"));
                        active.setTitle(obj.getString("title"));
                        // canShare is true only when share_enable equals 0; for example,
                        // share_enable 1 gives false.
                        active.setCanShare(obj.getInt("share_enable") == 0);
                        messageItem.mActive = active;
                        messageItem.adapterType = 1;
                        break;
                    }
                    case "2": {

                        NewVersionInfo newVersionInfo = new NewVersionInfo();
                        // version arrives as a string and is parsed to int; non-numeric text
                        // throws NumberFormatException.
                        newVersionInfo.setVersionCode(Integer.parseInt(obj.getString("version")));
                        newVersionInfo.setDownloadUrl(obj.getString("url"));
                        newVersionInfo.setFeature(obj.getString("update_content"));
                        messageItem.mNewVersionInfo = newVersionInfo;

                        messageItem.adapterType = 2;
                        break;
                    }
                }
            }
            // Every item is added, whatever its type, including untyped ones.
            messageItems.add(messageItem);
        }
    }

    /**
     * Public, so callers can empty the list directly; a page 1 response also calls it.
     */
    public void  clearCache(){
        if(messageItems != null && messageItems.size() > 0) {
            messageItems.clear();
        }
    }

    public List<MessageItem> getMessageItems() {
        return messageItems;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Returns true once any page has added at least one item.
        return messageItems.size() != 0;
    }

}
