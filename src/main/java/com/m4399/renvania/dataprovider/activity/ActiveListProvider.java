/*
 * Turns the "result" array of a response into Active entries collected in one list. parseResult
 * appends to that list without emptying it, so a caller that wants a fresh list calls clearActives
 * first. hasData reports whether any entries are held.
 */
package com.m4399.renvania.dataprovider.activity;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Active;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * (活动数据接口)
 *
 */
public class ActiveListProvider extends NetworkDataProvider {
    /**
     * Created in the constructor and never replaced, so getActives hands out the same list each
     * time.
     */
    private List<Active> actives;

	public ActiveListProvider() {
		actives = new ArrayList<Active>();
	}

	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		JSONArray jsonArray = result.getJSONArray("result");
		for (int i = 0; i < jsonArray.length(); i++) {
			// The cast throws ClassCastException when an array element is not a JSON object.
			JSONObject dataJson = (JSONObject)jsonArray.get(i);
			Active active = new Active();
			active.setId(dataJson.optInt("id"));
			active.setTitle(dataJson.optString("title"));
			active.setAddress(dataJson.optString("cli_url"));
			active.setPoster(dataJson.optString("litpic"));
			active.setDescription(dataJson.optString("description"));
			// "type" is required: a missing key throws JSONException and a non-numeric string
			// throws NumberFormatException, and the entries added before it stay in the list.
			active.setType(Integer.parseInt(dataJson.getString("type")));
			// Here optInt defaults to 0, so a missing "share" counts as shareable.
			active.setCanShare(0 == dataJson.optInt("share"));
			active.setDate(dataJson.optString("act_day"));
			// A status of 0 marks the activity as ended, and a missing key gives 0 as well.
			active.setExpired(0 == dataJson.optInt("status"));
			actives.add(active);
		}
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

	@Override
	public boolean hasData() {
		return null != actives && !actives.isEmpty();
	}

    /**
     * 清空活动数据
     */
    public void clearActives() {
        if(actives != null) {
            actives.clear();
        }
    }

    public List<Active> getActives() {
        return actives;
    }
	
}
