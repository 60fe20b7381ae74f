/*
 * Process-wide singleton holding the SDK settings that requests and screens read, the user id, and
 * the listener for statistics events. openFeedback starts the conversation screen, and setUnread
 * parses a pushed message and posts it on the default EventBus for any subscriber.
 */
package feedback.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.m4399.feedback.controller.message.FeedbackMsgActivity;
import com.m4399.feedback.entity.FeedbackMsg;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.feedback.util.FeedbackLog;

/**
 * 意见反馈 SDK 的入口与设置
 */
public class FeedbackSdk {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final FeedbackSdk INSTANCE = new FeedbackSdk();

    /**
     * 接口环境：0 T2，1 OT，2 正式，3 测试（见 ApiHelper.buildUrl）
     */
    private int environment = 2;
    private boolean debug;
    private String appVersion = "";
    private String channel = "";
    /**
     * 由服务器返回的客服消息得知
     */
    private String userId = "";
    private int currentCategoryId;
    /**
     * Callers check it for null before reporting an event.
     */
    private EventListener eventListener;

    /**
     * 统计事件的接收者，如点击了哪个按钮
     */
    public interface EventListener {
        void onReceive(String event, Map<String, String> params);
    }

    public static FeedbackSdk getInstance() {
        return INSTANCE;
    }

    public int getEnvironment() {
        return environment;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCurrentCategoryId() {
        return currentCategoryId;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    /**
     * 打开反馈会话页
     */
    public void openFeedback(Context context) {
        Intent intent = new Intent(context, FeedbackMsgActivity.class);
        // Starting an activity from a non-activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 推送来的客服回复（一条消息的 json），交给订阅了 FeedbackMsg 的页面
     */
    public void setUnread(String unread) {
        try {
            FeedbackMsg msg = new FeedbackMsg();
            msg.parseData(new JSONObject(unread));
            EventBus.getDefault().post(msg);
        } catch (JSONException e) {
            // A push that is not valid JSON is only logged, and nothing is posted.
            FeedbackLog.debug("unread message is not json: " + unread);
        }
    }
}
