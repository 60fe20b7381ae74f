/*
 * Parses the server configuration response, a "config" array of key/value objects, into feature
 * flags and one gift text message. parseResponseData walks the array once and sets the field that
 * matches each known key. The getters then expose the latest values, and getRequestUrl builds the
 * endpoint from the LiveManager base URL.
 */
package com.renvania.media.im.request;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigResponseHandler extends IJsonHttpResponseHandler {

    /**
     * A flag is true only when its value is the string "1"; any other value, such as "0" or
     * "true", gives false. A key that is missing from the response keeps the field's prior value,
     * so needShowYGPZ stays true by default.
     */
    private boolean needUploadLog = false;
    private boolean needShowShare = false;
    private boolean needShowYGPZ = true;
    private boolean needShowYGPZAll = false;
    private boolean hideLiveGameEntrance= false;
    /**
     * Set only from a "gift_hebi_info" entry whose value is "1", taken from that entry's
     * "message"; otherwise it stays null or keeps an earlier message.
     */
    private String hebiInfo;

    @Override
    public void parseResponseData(JSONObject response)
            throws JSONException {
        // getJSONArray and getString throw JSONException when "config", "key" or "value" is
        // missing, so one malformed entry stops the loop and leaves later keys unread.
        JSONArray array = response.getJSONArray("config");
        for (int i = 0; i < array.length(); i++){
            JSONObject obj = array.getJSONObject(i);
            String key = obj.getString("key");
            String value = obj.getString("value");
            if("get_log".equals(key)){
                if("1".equals(value)){
                    needUploadLog = true;
                }else {
                    needUploadLog = false;
                }
                LogUtil.i(TAG,"是否需要统计日志" +
                        needUploadLog);
            }else if("liveshare".equals(key)){
                if("1".equals(value)){
                    needShowShare = true;
                }else {
                    needShowShare = false;
                }
            }else if("use_ygpz".equals(key)){
                if("1".equals(value)){
                    needShowYGPZ = true;
                }else {
                    needShowYGPZ = false;
                }
            }else if("all_use_ygpz".equals(key)){
                if("1".equals(value)){
                    needShowYGPZAll = true;
                }else {
                    needShowYGPZAll = false;
                }
            }else if("hide_live_game_entrance".equals(key)){
                if("1".equals(value)){
                    hideLiveGameEntrance = true;
                }else {
                    hideLiveGameEntrance = false;
                }
            }else if("gift_hebi_info".equals(key)){
                if("1".equals(value)){
                    hebiInfo = obj.getString("message");
                }
            }
        }
    }

    public boolean isNeedUploadLog() {
        return needUploadLog;
    }

    public boolean isNeedShowShare() {
        return needShowShare;
    }

    public boolean isNeedShowYGPZ() {
        return needShowYGPZ;
    }

    public boolean isNeedShowYGPZAll() {
        return needShowYGPZAll;
    }

    public boolean isHideLiveGameEntrance() {
        return hideLiveGameEntrance;
    }

    public String getHebiInfoJson() {
        return hebiInfo;
    }

    public static String getRequestUrl(){
        return LiveManager.getInstance().getUrl()+ "home-getConfig.html";
    }
}
