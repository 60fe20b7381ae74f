/*
 * Keeps the search hot words in two places: a list held by the application class and a JSON copy
 * in shared preferences. requestHotWords fetches the words, saves both copies and posts an
 * updateSearchHotWord event. getHotWords returns the in-memory list when it is non-empty.
 * Otherwise it rebuilds a list from the saved JSON, and it returns null when neither exists.
 */
package com.m4399.renvania.manager;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.JsonUtil;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.search.StringListProvider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索热词管理类
 */
public class SearchHotWordManager {
    private static SearchHotWordManager instance;
    private StringListProvider hotWordProvider;

    private SearchHotWordManager() {
        hotWordProvider = new StringListProvider();
    }

    public static SearchHotWordManager getInstance() {
        // Every call takes the class lock, even after the instance exists, so only one manager is
        // ever created.
        synchronized (SearchHotWordManager.class) {
            if (instance == null) {
                instance = new SearchHotWordManager();
            }
        }
        return instance;
    }

    /**
     * 是否有搜索热词
     */
    public boolean hasHotWords() {
        ArrayList<String> hotWords = RenvaNiaApplication.getSearchHotWordList();
        return hotWords != null && hotWords.size() > 0;
    }

    /**
     * 请求搜索热词
     */
    public void requestHotWords() {
        // The callback is set again on the same provider at each call, so a new request replaces
        // the callback of the previous one.
        hotWordProvider.setShowErrorToast(false);
        hotWordProvider.setCallback(new ProviderCallback() {
            @Override
            public void onSuccess() {
                // Both copies and the event are written only when the provider reports data. An
                // error or empty response leaves the earlier words as they were.
                if (hotWordProvider.hasData()) {
                    // 保存搜索热词
                    SharedPreferencesUtil.saveSearchHotWordData(hotWordProvider.getJson().toString());
                    // 设置程序中的搜索热词
                    RenvaNiaApplication.setSearchHotWordList(hotWordProvider.getItems());
                    // 搜索热词已更新通知
                    EventBus.getDefault().post(new EventMessage("updateSearchHotWord"));
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject headers) {

            }

            @Override
            public void onBefore() {};
        });
        hotWordProvider.request("home-searchHot.html", 0, null);
    }

    /**
     * 获取热词，该词来源于接口或缓存
     */
    public ArrayList<String> getHotWords() {
        if (hasHotWords()) {
            return RenvaNiaApplication.getSearchHotWordList();
        } else if (!StringUtil.isNullOrEmpty(SharedPreferencesUtil.getSearchHotWordData())) {
            // 从缓存中拿取搜索热词
            ArrayList<String> result = new ArrayList<String>();
            // Reads the array under key "list" from the saved JSON and skips empty entries. The
            // result is returned but not stored back into the application list, so the next call
            // parses the saved JSON again.
            JSONArray hotWordsJson = JsonUtil.parseJsonObject(SharedPreferencesUtil.getSearchHotWordData())
                    .optJSONArray("list");
            for (int i = 0; i < hotWordsJson.length(); i++) {
                if (!StringUtil.isNullOrEmpty(hotWordsJson.optString(i))) {
                    result.add(hotWordsJson.optString(i));
                }
            }
            return result;
        }
        return null;
    }

    public ArrayList<String> getHotWordList() {
        return getHotWords();
    }
}
