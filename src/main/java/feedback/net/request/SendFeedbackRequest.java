/*
 * Sends one user message and relays the outcome to a RequestCallback: onStart when the request
 * starts, onSuccess when the server code is 100, and onFailure otherwise. Parse and transport
 * failures pass the HTTP status and the exception.
 */
package feedback.net.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.m4399.feedback.entity.FeedbackMsg;

import java.io.File;
import java.io.FileNotFoundException;

import app.feedback.util.DeviceUtils;
import app.feedback.util.FeedbackLog;
import app.feedback.util.FeedbackPrefs;
import feedback.callback.RequestCallback;
import feedback.net.FeedbackResponseHandler;

/**
 * 发送一条用户消息：文字（11）或图片（12，上传压缩后的 sampleContent 文件）
 */
public class SendFeedbackRequest extends FeedbackResponseHandler {
    private final RequestCallback callback;

    public SendFeedbackRequest(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * 用户发出的新消息，状态为发送中（1）
     */
    public static FeedbackMsg createMessage(int type, String content) {
        FeedbackMsg msg = new FeedbackMsg();
        msg.setFrom(2);
        msg.setContentType(type);
        msg.setContent(content);
        msg.setSendState(1);
        return msg;
    }

    public RequestParams buildParams(Context context, FeedbackMsg msg) {
        RequestParams params = new RequestParams();
        params.put("device", DeviceUtils.getDeviceId(context));
        params.put("contact", FeedbackPrefs.getContactInfo(context));
        // Type 12 uploads the file at the sample content path, and every other type is sent as
        // text. If the file is missing, the request still goes out without an image part.
        if (msg.getContentType() == 12) {
            params.put("content_type", "img");
            try {
                params.put("image", new File(msg.getSampleContent()));
            } catch (FileNotFoundException e) {
                FeedbackLog.debug("image not found: " + msg.getSampleContent());
            }
        } else {
            params.put("content_type", "txt");
            params.put("content", msg.getContent());
        }
        return params;
    }

    @Override
    public void onStart() {
        callback.onStart();
    }

    @Override
    public void onResultReady() {
        if (code == 100) {
            callback.onSuccess();
        } else {
            // A null error tells the callback that the failure came from the server code rather
            // than from an exception.
            callback.onFailure(code, null);
        }
    }

    @Override
    public void onFailure(int statusCode, Throwable error) {
        callback.onFailure(statusCode, error);
    }
}
