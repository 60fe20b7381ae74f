/*
 * Holds the conversation for one screen and builds the page requests for it. The first call sends
 * only the device id, and later calls add lastId from the first message in the list that has a
 * positive id. Each array response is parsed, checked for duplicates against the list and the
 * current batch, sorted and placed at the front of the list, and newCount records how many were
 * added. The highest id among support messages is saved to prefs as the page is read.
 */
package feedback.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.m4399.feedback.entity.FeedbackMsg;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.feedback.sdk.R;
import app.feedback.util.DeviceUtils;
import app.feedback.util.FeedbackPrefs;
import feedback.net.FeedbackResponseHandler;

/**
 * 会话消息：首次取最近的一页，之后每次取当前最早一条之前的一页（result 为消息数组），
 * 新取到的消息按时间排在列表前面
 */
public class MessageListRequest extends FeedbackResponseHandler {
    private final Context context;
    private final List<FeedbackMsg> messages = new ArrayList<FeedbackMsg>();
    private int newCount;

    public MessageListRequest(Context context) {
        this.context = context;
    }

    /**
     * 客服的默认回复（未匹配到推荐问题时），未留联系方式时附带留联系方式的引导
     */
    public static FeedbackMsg createWelcomeMessage(Context context) {
        FeedbackMsg msg = new FeedbackMsg();
        msg.setFrom(1);
        msg.setContentType(11);
        msg.setContent(context.getString(R.string.m4399_fbsdk_default_reply));
        msg.setShowContactGuide(TextUtils.isEmpty(FeedbackPrefs.getContactInfo(context)));
        msg.setDateline(System.currentTimeMillis() / 1000);
        return msg;
    }

    public RequestParams buildListParams(Context context, boolean first) {
        RequestParams params = new RequestParams();
        params.put("device", DeviceUtils.getDeviceId(context));
        if (!first) {
            // Messages are walked from the front, so lastId comes from the first one whose id is
            // above 0. Messages with id 0 or less are skipped, and if none has a positive id, no
            // lastId is sent.
            for (FeedbackMsg msg : messages) {
                if (msg.getId() > 0) {
                    params.put("lastId", String.valueOf(msg.getId()));
                    break;
                }
            }
        }
        return params;
    }

    @Override
    public void handleArray(JSONArray jsonArray) throws JSONException {
        List<FeedbackMsg> loaded = new ArrayList<FeedbackMsg>();
        long lastServerMsgId = FeedbackPrefs.getLastServerMsgId(context);
        for (int i = 0; i < jsonArray.length(); i++) {
            FeedbackMsg msg = new FeedbackMsg();
            msg.parseData(jsonArray.getJSONObject(i));
            // contains relies on FeedbackMsg's equals, so a message already in the list or
            // repeated within the same page is dropped and not counted.
            if (!messages.contains(msg) && !loaded.contains(msg)) {
                loaded.add(msg);
                // Only support messages (from 1) move the saved id. For example, with 40 saved, a
                // page holding support messages 38 and 45 saves 45 and ignores 38.
                if (msg.getFrom() == 1 && msg.getId() > lastServerMsgId) {
                    lastServerMsgId = msg.getId();
                    FeedbackPrefs.setLastServerMsgId(context, lastServerMsgId);
                }
            }
        }
        Collections.sort(loaded);
        messages.addAll(0, loaded);
        // newCount is the size of this page only, not of the whole list.
        newCount = loaded.size();
    }

    public List<FeedbackMsg> getMessages() {
        return messages;
    }

    public void addMessage(FeedbackMsg msg) {
        messages.add(msg);
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }
}
