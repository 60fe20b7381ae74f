/*
 * Turns the "result" array of a JSON response into a list of privilege entries, each with a title,
 * key, hint, status and meet value. parseResult refills the list on every call, hasData reports
 * whether any entry was parsed, and getPrivileges returns the list.
 */
package com.m4399.renvania.dataprovider.privilege;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.PrivilegeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 特权列表
 */
public class PrivilegeProvider extends NetworkDataProvider {
    // 权限列表
    private List<PrivilegeInfo> privileges = new ArrayList<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {

        // The list is cleared first, so a second parse replaces the entries instead of appending
        // to them. If a later strict getter throws JSONException, the entries added before it stay
        // in the list.
        privileges.clear();

        // getJSONArray throws when "result" is missing, which leaves the list empty after the
        // clear.
        JSONArray jsonArray = jsonObject.getJSONArray("result");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);

            PrivilegeInfo info = new PrivilegeInfo();
            info.setTitle(obj.getString("title"));
            info.setKey(obj.getString("key"));
            info.setHint(obj.getString("hint"));
            info.setStatus(obj.getInt("status"));
            info.setMeet(obj.getInt("meet"));

            privileges.add(info);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return !privileges.isEmpty();
    }

    public List<PrivilegeInfo> getPrivileges() {
        // This returns the field itself rather than a copy, so a caller's reference changes when
        // the next parse runs.
        return privileges;
    }
}
