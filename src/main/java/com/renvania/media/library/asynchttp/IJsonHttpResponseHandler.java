package com.renvania.media.library.asynchttp;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renvania.media.library.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unpacks the code, message and result envelope for subclasses, and sends every failure overload
 * to onFailure(int, Throwable).
 */
public class IJsonHttpResponseHandler extends JsonHttpResponseHandler {
    protected static final String TAG = IJsonHttpResponseHandler.class.getName();

    protected int code;
    protected String message;

    private JSONException parseError;

    @Override
    public void onSuccess(int httpStatcode, Header[] headers,final JSONObject jsonObject) {
        // Parsing runs first, so subclasses already see code, message and their parsed data when
        // onSuccess() runs.
        parseData(jsonObject);
        if (parseError != null) {
            onFailure(httpStatcode, parseError);
            return;
        }
        onSuccess();
    }

    private void parseData(JSONObject jsonObject){
        LogUtil.i(TAG, jsonObject.toString());

        // Any JSONException is printed and kept, and onFailure(int, Throwable) runs instead of
        // onSuccess(). If parsing fails partway, the data read up to that point stays in place.
        parseError = null;
        try {
            code = jsonObject.getInt("code");
            message = jsonObject.getString("message");

            // result is parsed only for code 100. A missing result, or one that is neither an
            // object nor an array, is ignored.
            if (code==100) {
                if(jsonObject.opt("result") instanceof JSONObject){
                    parseResponseData(jsonObject.getJSONObject("result"));
                }else if(jsonObject.opt("result") instanceof JSONArray){
                    parseResponseData(jsonObject.getJSONArray("result"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parseError = e;
        }
    }

    public void parseResponseData(JSONObject jsonObject) throws JSONException {
    }

    public void parseResponseData(JSONArray jsonArray) throws JSONException {
    }

    public void onSuccess(){};


    @Override
    public void onFailure(int httpStatusCode, Header[] headers, String responseString, Throwable e) {
        onFailure(httpStatusCode, e);
    }

    @Override
    public void onFailure(int httpStatusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
        onFailure(httpStatusCode, e);
    }

    @Override
    public void onFailure(int httpStatusCode, Header[] headers, Throwable e, JSONArray responseString) {
        onFailure(httpStatusCode, e);
    }

    public void onFailure(int httpStatusCode, Throwable e){};
}
