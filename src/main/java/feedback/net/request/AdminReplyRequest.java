/*
 * Builds the form parameters that pass an automatic answer on to support. It sends the user id
 * held in FeedbackSdk, which is empty until it has been set.
 */
package feedback.net.request;

import com.loopj.android.http.RequestParams;

import feedback.net.FeedbackResponseHandler;
import feedback.sdk.core.FeedbackSdk;

/**
 * 把给用户的自动回答转达给客服
 */
public class AdminReplyRequest extends FeedbackResponseHandler {

    public RequestParams buildParams(String content) {
        RequestParams params = new RequestParams();
        params.put("uid", FeedbackSdk.getInstance().getUserId());
        params.put("content", content);
        return params;
    }
}
