/*
 * Turns a JSON response into a list of video labels: each object in the "data" array gives a Label
 * from its "tag_id" and "tag_name". The list is refilled on each parse, read through getLabels,
 * and hasData reports whether it holds any labels.
 */
package com.m4399.renvania.dataprovider.upload;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Label;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLabelDataProvider extends NetworkDataProvider {

    private List<Label> mVideoLabels;

    public VideoLabelDataProvider(){
        mVideoLabels = new ArrayList<Label>();
    }

    @Override
    protected void parseResponseData(JSONObject content) throws JSONException {
        // getJSONArray throws if "data" is missing, and that happens before the clear, so the
        // previous labels survive. A bad element later in the loop leaves only the labels parsed
        // before it.
        JSONArray labelsArray = content.getJSONArray("data");
        mVideoLabels.clear();
        for(int i = 0 ;i < labelsArray.length(); i++){
            JSONObject lableObj = labelsArray.getJSONObject(i);
            Label label = new Label();
            label.setId(lableObj.getInt("tag_id"));
            label.setName(lableObj.getString("tag_name"));
            // The list is cleared before parsing, so only the latest batch is kept.
            mVideoLabels.add(label);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // An empty "data" array makes this false, the same as never having parsed.
        return mVideoLabels != null && mVideoLabels.size() != 0;
    }

    public List<Label> getLabels() {
        return mVideoLabels;
    }
}
