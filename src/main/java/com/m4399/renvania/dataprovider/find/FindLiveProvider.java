package com.m4399.renvania.dataprovider.find;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.FindLiveItem;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live list for the discovery page. It keeps the pushIds it has seen across loads, so later pages
 * skip rooms already shown.
 */
public class FindLiveProvider extends NetworkDataProvider {

    public static final String DISCOVERY_TV_PAGE = "discovery-tv.html";
    /**
     * 发现页面直播
     */
    private List<FindLiveItem> items = new ArrayList<>();
    /**
     * pushIds already shown. Only a refresh clears this set.
     */
    private Set<Integer> datas = new HashSet<>();
    /**
     * 是否有更多
     */
    private boolean hasMore2 = true;

    private boolean isRefresh = true;

    @Override
    protected void parseResult(JSONObject result) throws JSONException {
        // Call setRefresh(false) before loading later pages. Otherwise the set is wiped and
        // earlier rooms come back.
        if (isRefresh) {
            datas.clear();
        }
        // items holds only the latest page, not the running list.
        items.clear();
        JSONArray jsonArray = result.optJSONArray("list");
        // A missing or empty list ends paging. Nothing in this class sets hasMore2 back to true.
        if (jsonArray == null || jsonArray.length() == 0) {
            hasMore2 = false;
            return;
        }

        Gson gson = new Gson();
        // 遍历数组
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            LiveInfo info = gson.fromJson(object.toString(), LiveInfo.class);
            // Duplicates within a page or from earlier pages are skipped. Example: pages [1,2]
            // then [2,3] with refresh off give items [1,2], then [3].
            if ((info == null) || (datas.contains(info.getPushId()))) {
                continue;
            }
            datas.add(info.getPushId());
            FindLiveItem item = new FindLiveItem();
            item.setLive(info);
            info.setUserImg(object.optString("author_img"));
            info.setSignature(object.optString("sign"));
            item.setShareUrl(object.optString("share_url"));
            int f = object.optInt("follow");
            // Only 1 counts as followed. A missing key reads as 0.
            item.setHasFollow(f == 1);
            item.setShareContent(object.optString("content"));

            items.add(item);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return items != null && items.size() > 0;
    }

    public List<FindLiveItem> getItems() {
        return items;
    }

    public boolean isHasMore() {
        return hasMore2;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public void setRefreshing(boolean refresh) {
        setRefresh(refresh);
    }
}
