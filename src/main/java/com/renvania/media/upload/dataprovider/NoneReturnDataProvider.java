/*
 * A NetworkDataProvider whose response is not kept. The constructor installs a ProviderCallback
 * with empty handlers, so no caller-supplied callback is needed. hasData always returns false, and
 * parseData reads nothing.
 */
package com.renvania.media.upload.dataprovider;

import org.json.JSONException;
import org.json.JSONObject;

public class NoneReturnDataProvider extends NetworkDataProvider {


    public NoneReturnDataProvider() {
        this.setCallback(new ProviderCallback() {

            @Override
            public void onFailure(int statusCode, Throwable throwable,
                                  String message, JSONObject errorResponse) {
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {

            }
        });

    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
    }

}
