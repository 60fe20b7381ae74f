/*
 * Handles the emoji-list response: it parses the first group of the "data" array into a group list
 * and a lookup map keyed by the configured key type, and records the response's "lastTime". On
 * failure it rebuilds a response from the JSON cached by LiveChatEmojiManager and passes it to
 * onNext. Saving writes the response back through that manager and stores lastTime as
 * "lastModifyTime" in shared preferences, which hasLocalData compares against the lastTime of the
 * latest parse.
 */
package com.renvania.media.im.retrofit.observer;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvania.framework.http.BaseResponse;
import com.renvania.framework.http.BaseObserver;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.ChatEmoji;
import com.renvania.media.im.entity.ChatEmojiGroup;
import com.renvania.media.im.manager.LiveChatEmojiManager;
import com.renvania.media.im.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情接口的观察
 */
public class EmojiDataObserver extends BaseObserver {
    /**
     * Replaced by the Gson result on each parse and then trimmed to at most one group.
     */
    private List<ChatEmojiGroup> emojiGroups = new ArrayList<>();
    /**
     * Filled in place and never cleared here, so emojis with equal keys overwrite earlier ones.
     */
    private Map<String, ChatEmoji> emojiMap = new HashMap<>();
    /**
     * Set from the response's "lastTime" at the end of parseResponseData, then saved and compared
     * against the stored value.
     */
    private long lastTime;
    private Type groupType ;
    private LiveChatEmojiManager.EmojiKeyType keyType;

    public EmojiDataObserver(LiveChatEmojiManager.EmojiKeyType keyType){
        this.keyType = keyType;
        // TypeToken keeps the generic element type so Gson builds ChatEmojiGroup objects instead
        // of generic maps.
        groupType = new TypeToken<ArrayList<ChatEmojiGroup>>() {}.getType();
    }

    @Override
    protected void onFailure(int code, String msg) {
        // Falls back to the cached JSON; when no cache exists, nothing is delivered for the
        // failure.
        BaseResponse response = getLocalResponseIO();
        if(response != null){
            onNext(response);
        }
    }

    @Override
    protected void onSuccess() {
    }


    @Override
    protected void parseResponseData(JsonObject jsonObject) {
        JsonArray jsonArray = jsonObject.getAsJsonArray("data");
        emojiGroups = mGson.fromJson(jsonArray,groupType);
        if(emojiGroups.size() > 1){
            // Keeps only the first group: with 3 groups, indices 1 and 2 are removed from the list
            // in place, leaving one.
            emojiGroups.subList(1,emojiGroups.size()).clear();
        }
        if (emojiGroups != null && emojiGroups.size() > 0) {
            ChatEmojiGroup group = emojiGroups.get(0);
            List<ChatEmoji> emojis = group.getChatEmojiList();
            for(int i = 0; i < emojis.size(); ++i){
                ChatEmoji emoji = emojis.get(i);
                // Each emoji takes its group's prefix before its key is built.
                emoji.setPrefix(group.getPrefix());
                String key = buildEmojiKey(emoji);
                emojiMap.put(key, emoji);
            }
        }

        lastTime = jsonObject.get("lastTime").getAsLong();
    }

    /**
     * SDK keys wrap the title in brackets, so title "smile" gives "[smile]"; RenvaNia keys use the
     * name as is. Any other key type gives "", so all its emojis share one map entry.
     */
    private String buildEmojiKey(ChatEmoji emoji) {
        String key = "";
        if(keyType == LiveChatEmojiManager.EmojiKeyType.SDK){
            key = "[" + emoji.getTitle() + "]";
        }else if(keyType == LiveChatEmojiManager.EmojiKeyType.RenvaNia){
            key = emoji.getName();
        }
        return key;
    }

    @Override
    public BaseResponse getLocalResponseIO() {

        if(TextUtils.isEmpty(LiveChatEmojiManager.getInstance().getLocalJson())){
            return null;
        }
        return mGson.fromJson(LiveChatEmojiManager.getInstance().getLocalJson(),BaseResponse.class);
    }

    @Override
    protected boolean hasLocalData() {
        // Returns true when the cache should not be relied on. Without a context, only a missing
        // cache file counts. With a context, the file must also exist and the saved lastModifyTime
        // must equal lastTime, so a saved value of 100 against a lastTime of 120 gives true.
        Context applicationContext = LiveManager.getInstance().getApplicationContext();
        if(applicationContext == null){
           return !LiveChatEmojiManager.getInstance().hasLocalJsonFile();
        }
        return !(LiveChatEmojiManager.getInstance().hasLocalJsonFile()
                && lastTime == SharedPreferencesUtil.getLong(LiveManager.getInstance().getApplicationContext(),
                LiveChatEmojiManager.getInstance().getEmojiSpFileMame(),"lastModifyTime",0L));
    }

    @Override
    protected void saveResponseIO(BaseResponse response) {
        try {
            // Goes through a Gson string so the manager receives an org.json JSONObject.
            JSONObject object = new JSONObject(mGson.toJson(response));
            LiveChatEmojiManager.getInstance().saveJsonData(object);
            // lastModifyTime is written only after saveJsonData returns and only when a context
            // exists; a JSONException skips it and is only printed.
            if(LiveManager.getInstance().getApplicationContext() != null){
                SharedPreferencesUtil.putLong(LiveManager.getInstance().getApplicationContext(),LiveChatEmojiManager.getInstance().getEmojiSpFileMame(),"lastModifyTime",lastTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<ChatEmojiGroup> getChatEmojiGroups(){
        return emojiGroups;
    }

    public Map<String,ChatEmoji> getChatEmojiMap(){
        return emojiMap;
    }

}
