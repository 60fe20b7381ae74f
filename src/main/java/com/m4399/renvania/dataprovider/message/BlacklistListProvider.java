/*
 * Parses one page of blacklisted users from a JSON response into User objects held in a list that
 * grows across pages. parseResult stores the next page key and the more flag in inherited fields.
 * It clears the list first only when refresh is set, then appends one User per "data" row. hasData
 * and getUsers both read that same list, and getUsers returns the list itself.
 */
package com.m4399.renvania.dataprovider.message;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistListProvider extends NetworkDataProvider {

	public static final String blacklistPagePath = "msg-blacklist.html";

	private List<User> users;
	/**
	 * Keeps the value given to setRefresh across parses, so after true every later page also
	 * replaces the list until it is set back to false.
	 */
	private boolean refresh;

	public BlacklistListProvider() {
		super();
		users = new ArrayList<User>();
	}

	private void clearUsers() {
		if (users != null && users.size() != 0) {
			users.clear();
		}
	}

	// {
	// "errno": 0,
	// "msg": null,
	// "startKey": null,
	// "more": false,
	// "rows": 0,
	// "data": [
	// {
	// "relate_uid": "<uid>",
	// "avatar": "<avatar url>",
	// "nick": "<nick>"
	// }
	// ]
	// }
	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		startKey = "" + result.optInt("startKey");
		hasMore = result.optBoolean("more");
		if (refresh) {
			clearUsers();
		}
		JSONArray array = result.getJSONArray("data");

		User user;
		JSONObject object;
		for (int i = 0; i < array.length(); i++) {
			object = array.getJSONObject(i);
			user = new User();
			user.setId(object.optString("relate_uid"));
			user.setUserPhoto(object.optString("avatar"));
			user.setUserNick(object.optString("nick"));
			users.add(user);
		}
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

	@Override
	public boolean hasData() {
		return users.size() > 0;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setRefresh(Boolean refresh) {
		this.refresh = refresh;
	}
}
