/*
 * Collects recommended users page by page into the inherited list. A first page clears it and
 * later pages append. The filter options are replaced on every response. InterestedDataProvider
 * builds on this parsing.
 */
package com.m4399.renvania.dataprovider.intelligent;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ListDataProvider;
import com.m4399.renvania.dataprovider.UserListParser;
import com.m4399.renvania.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Users recommended by the server ("follow-recList.html", type 2), with the filter options the list
 * can be narrowed by.
 */
public class IntelligentDataProvider extends ListDataProvider<User> {
    /**
     * LinkedHashMap keeps the filter groups in the order parseFilters inserted them.
     */
    private LinkedHashMap<String, List<String>> filterData = new LinkedHashMap<>();

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Must run before addAll so that a first page replaces old users while later pages append
        // to them.
        clearIfFirstPage();
        list.addAll(UserListParser.parseUsers(jsonObject.optJSONArray("data")));
        filterData = UserListParser.parseFilters(jsonObject.optJSONObject("filter"));
    }

    /**
     * Passes url, mode and params unchanged to request.
     */
    public void sendRequest(String url, int mode, RequestParams params) {
        request(url, mode, params);
    }

    public List<User> getUsers() {
        return list;
    }

    /**
     * Holds only the filters of the latest response.
     */
    public LinkedHashMap<String, List<String>> getFilterData() {
        return filterData;
    }
}
