/*
 * Sends the user's text with the device id and reads back the matched keyword and feedback types
 * from an object result. Both fields keep their defaults, an empty list and an empty string, until
 * an object result arrives, and an array result leaves them unchanged.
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
 * 用户发送的文字与推荐问题的匹配：code 200 有匹配，result {"keyword":"...","matches":[类型...]}；
 * code 99 无匹配
 */
public class MatchKeywordRequest extends FeedbackResponseHandler {
    private List<FeedbackType> matches = new ArrayList<FeedbackType>();
    private String keywords = "";

    public RequestParams buildParams(Context context, String content) {
        RequestParams params = new RequestParams();
        params.put("device", DeviceUtils.getDeviceId(context));
        params.put("content", content);
        return params;
    }

    @Override
    public void handleObject(JSONObject jsonObject) throws JSONException {
        // optString yields an empty string when the keyword key is absent.
        keywords = jsonObject.optString("keyword");
        matches = FeedbackType.parseList(jsonObject.optJSONArray("matches"));
    }

    public List<FeedbackType> getMatches() {
        return matches;
    }

    public String getKeywords() {
        return keywords;
    }
}
