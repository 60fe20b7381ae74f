/*
 * Keeps nothing from its response: hasData always returns false and parseData ignores the JSON.
 */
package com.renvania.media.upload.dataprovider;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDeleteProvider extends NetworkDataProvider {

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    protected void parseData(JSONObject jsonObject)
            throws JSONException {

    }

}
