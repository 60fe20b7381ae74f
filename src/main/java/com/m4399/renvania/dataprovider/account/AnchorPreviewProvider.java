/*
 * Turns a response object into one AnchorPreviewInfo holding a show flag, a type, date and time
 * pairs, preview texts, and a linked page's title and URL; each parse replaces the previous
 * object.
 */
package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.AnchorPreviewInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorPreviewProvider extends NetworkDataProvider {

    private AnchorPreviewInfo previewInfo;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        previewInfo = new AnchorPreviewInfo();
        // Only a status of exactly 1 shows the preview; a missing status reads as 0 and hides it.
        previewInfo.setShow(jsonObject.optInt("status") == 1);
        previewInfo.setType(jsonObject.optInt("type"));

        // Each date or time arrives twice, as display text and as a value, and both are stored
        // side by side.
        previewInfo.setStartDateStr(jsonObject.optString("date_str"));
        previewInfo.setStartDateValue(jsonObject.optString("date_value"));

        previewInfo.setStartTimeStr(jsonObject.optString("start_time"));
        previewInfo.setStartTimeValue(jsonObject.optString("start_value"));

        previewInfo.setEndTimeStr(jsonObject.optString("end_time"));
        previewInfo.setEndTimeValue(jsonObject.optString("end_value"));

        previewInfo.setPreviewSlogan(jsonObject.optString("desc"));
        previewInfo.setPreviewContent(jsonObject.optString("preview"));

        // rule is mandatory: getJSONObject throws JSONException if it is missing, after the fields
        // above have already been set on the new object.
        JSONObject ruleJsonObject = jsonObject.getJSONObject("rule");
        previewInfo.setH5Title(ruleJsonObject.optString("title"));
        previewInfo.setH5Url(ruleJsonObject.optString("url"));
    }
    @Override
    public boolean hasData() {
        // Returns false whatever was parsed; the result is read through getPreviewInfo.
        return false;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    public AnchorPreviewInfo getPreviewInfo() {
        return previewInfo;
    }
}
