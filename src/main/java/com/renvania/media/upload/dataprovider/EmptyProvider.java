/*
 * Provider that ignores any result payload and always reports no data; it installs no callback of
 * its own.
 */
package com.renvania.media.upload.dataprovider;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyProvider extends NetworkDataProvider {
    @Override
    protected void parseData(JSONObject data) throws JSONException {

    }

    @Override
    public boolean hasData() {
        return false;
    }
}
