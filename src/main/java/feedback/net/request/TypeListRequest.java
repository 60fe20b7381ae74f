/*
 * Requests the support types for this device and keeps the welcome text and type list from an
 * object result. Both hold empty defaults until such a result arrives, and an array result leaves
 * them unchanged.
 */
package feedback.net.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.m4399.feedback.entity.FeedbackType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.feedback.util.DeviceUtils;
import feedback.net.FeedbackResponseHandler;

/**
 * 客服类型列表与欢迎语：result {"welcome":"...","types":[{"name":"...","answer":"..."}]}
 */
public class TypeListRequest extends FeedbackResponseHandler {
    private List<FeedbackType> types = new ArrayList<FeedbackType>();
    private String welcome = "";

    public RequestParams buildParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("device", DeviceUtils.getDeviceId(context));
        return params;
    }

    @Override
    public void handleObject(JSONObject jsonObject) throws JSONException {
        // A missing welcome key gives an empty string, not null.
        welcome = jsonObject.optString("welcome");
        types = FeedbackType.parseList(jsonObject.optJSONArray("types"));
    }

    public List<FeedbackType> getTypes() {
        return types;
    }

    public String getWelcome() {
        return welcome;
    }
}
