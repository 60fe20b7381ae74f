package com.m4399.renvania.dataprovider.interested;

import com.m4399.renvania.dataprovider.intelligent.IntelligentDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users the user may be interested in ("follow-recList.html"); each answer names the "needle" to
 * send for the next batch.
 */
public class InterestedDataProvider extends IntelligentDataProvider {
    private int needle = 2;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        super.parseResult(jsonObject);
        needle = jsonObject.optInt("needle", needle);
    }

    public int getNeedle() {
        return needle;
    }
}
