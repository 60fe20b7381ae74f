package com.m4399.renvania.dataprovider.feed;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.comment.DynamicListProvider;
import com.m4399.renvania.entity.Video;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The dynamic feed ("feed-list.html") under the names the circle page uses;
 * comment.DynamicListProvider parses it. The user's id goes with each request, and the answer also
 * says whether the user follows anyone ("hasFollow").
 */
public class FeedDataProvider extends DynamicListProvider {
    public static final int TYPE_REFRESH = 1;
    private String userId;
    private boolean hasFollow;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void request(String url, int mode, RequestParams params) {
        RequestParams requestParams = params == null ? new RequestParams() : params;
        if (userId != null) {
            requestParams.put("uid", userId);
        }
        super.request(url, mode, requestParams);
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        super.parseResult(jsonObject);
        hasFollow = jsonObject.optBoolean("hasFollow");
    }

    public boolean hasFollow() {
        return hasFollow;
    }

    public List getFeedList() {
        return getVideos();
    }

    /**
     * TYPE_REFRESH for a first page, otherwise the page number.
     */
    public int getDataType() {
        return getCurrentPage();
    }

    public int getNewCount() {
        return getUpdateNum();
    }

    /**
     * The ids of the feed's videos joined by commas.
     */
    public String getVideoIds() {
        StringBuilder ids = new StringBuilder();
        for (Object item : getVideos()) {
            if (item instanceof Video) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(((Video) item).getId());
            }
        }
        return ids.toString();
    }
}
