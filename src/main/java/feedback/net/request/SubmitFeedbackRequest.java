/*
 * Builds the parameters that report the user's chosen type along with the device id. The response
 * is handled only by the base class hooks, which do nothing here.
 */
package feedback.net.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import app.feedback.util.DeviceUtils;
import feedback.net.FeedbackResponseHandler;

/**
 * 报告用户选了哪个反馈类型或问题
 */
public class SubmitFeedbackRequest extends FeedbackResponseHandler {

    public RequestParams buildParams(Context context, String type) {
        RequestParams params = new RequestParams();
        params.put("device", DeviceUtils.getDeviceId(context));
        params.put("type", type);
        return params;
    }
}
