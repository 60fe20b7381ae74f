/*
 * Parses a pre-search reply into two lists, suggested words as Labels and live rooms as LiveInfos.
 * Each parse clears both lists first, so they hold only the latest reply. Callers check hasLabels
 * and hasLiveInfos, because hasData always returns false.
 */
package com.m4399.renvania.dataprovider.search;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Label;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预搜索
 *
 */
public class SearchHintProvider extends NetworkDataProvider {
    private ArrayList<Label> labels = new ArrayList<>();
    private ArrayList<LiveInfo> liveInfos = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        reset();
        // Clearing comes first, so a missing "searchWords" throws with both lists empty. A missing
        // "tvList" throws after the labels are filled.
        JSONArray searchWordArray = jsonObject.getJSONArray("searchWords");

        JSONObject objectTemp;
        for (int i = 0; i < searchWordArray.length(); i++) {
            // Entries that are not objects are skipped. Missing fields become "" or 0 through
            // optString and optInt.
            objectTemp = searchWordArray.optJSONObject(i);
            if (objectTemp != null) {
                Label temp = new Label();
                temp.setName(objectTemp.optString("title"));
                temp.setPictureURL(objectTemp.optString("pic_url"));
                labels.add(temp);
            }
        }

        JSONArray tvListArray = jsonObject.getJSONArray("tvList");
        for (int i = 0; i < tvListArray.length(); i++) {
            objectTemp = tvListArray.optJSONObject(i);
            if (objectTemp != null) {
                LiveInfo live = new LiveInfo();
                // room_id is read as an int and stored as text. Example: 1024 becomes "1024", and
                // a missing id becomes "0".
                live.setRoomId(String.valueOf(objectTemp.optInt("room_id")));
                live.setPushId(objectTemp.optInt("push_id"));
                live.setGameId(objectTemp.optInt("game_id"));
                live.setGameName(objectTemp.optString("game_name"));
                live.setUid(objectTemp.optString("uid"));
                live.setNickName(objectTemp.optString("nick"));
                live.setUserImg(objectTemp.optString("avatar"));
                liveInfos.add(live);
            }
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public void reset() {
        if (labels != null) {
            labels.clear();
        }
        if (liveInfos != null) {
            liveInfos.clear();
        }
    }

    public ArrayList<LiveInfo> getLiveInfos() {
        return liveInfos;
    }

    public ArrayList<Label> getLabels() {
        return labels;
    }

    public boolean hasLiveInfos() {
        return liveInfos != null && liveInfos.size() > 0;
    }

    public boolean hasLabels() {
        return labels != null && labels.size() > 0;
    }
}
