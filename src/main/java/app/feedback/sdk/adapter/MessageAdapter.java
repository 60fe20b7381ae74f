/*
 * Shows a feedback conversation in a RecyclerView. Each message's content type, and for text its
 * sender, picks one of six view types, each with its own holder class and layout. setMessages
 * swaps in the list and redraws every row. Binding then decides per row whether to show the time
 * by comparing it with the row above. Every holder gets the same MessageAdapterListener, through
 * which clicks inside messages go back to the host.
 */
package app.feedback.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.feedback.controller.message.holder.AnswerHolder;
import com.m4399.feedback.controller.message.holder.BaseMessageHolder;
import com.m4399.feedback.controller.message.holder.ImageMessageHolder;
import com.m4399.feedback.controller.message.holder.KeywordHolder;
import com.m4399.feedback.controller.message.holder.OutgoingTextHolder;
import com.m4399.feedback.controller.message.holder.TextMessageHolder;
import com.m4399.feedback.controller.message.holder.WelcomeHolder;
import com.m4399.feedback.entity.FeedbackMsg;
import com.m4399.feedback.entity.FeedbackType;

import java.util.ArrayList;
import java.util.List;

import app.feedback.sdk.R;

/**
 * 会话消息列表。内容类型 11 文字（from 2 为用户发出，1 为客服），12 图片，13 欢迎语与类型，
 * 14 类型的回答，16 关键词匹配到的问题。与上一条相隔 5 分钟以上的消息显示时间。
 */
public class MessageAdapter extends RecyclerView.Adapter<BaseMessageHolder> {
    /**
     * These view type ids are used only between getItemViewType and onCreateViewHolder. Any value
     * other than the five specific ones falls to the plain text holder.
     */
    private static final int TYPE_OUTGOING_TEXT = 1;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_IMAGE = 3;
    private static final int TYPE_WELCOME = 4;
    private static final int TYPE_ANSWER = 5;
    private static final int TYPE_KEYWORD = 6;
    /**
     * In seconds, like the datelines it is compared with: a gap of 300 or more shows the time.
     */
    private static final long DATE_INTERVAL = 5 * 60;

    private final Context context;
    private final MessageAdapterListener listener;
    /**
     * Starts empty, so counting and binding work before setMessages. After setMessages it is the
     * caller's list itself, not a copy, so later changes to that list need setMessages again or
     * another notify call.
     */
    private List<FeedbackMsg> messages = new ArrayList<FeedbackMsg>();

    /**
     * Implemented by the host and handed to every holder; the adapter itself never calls it.
     */
    public interface MessageAdapterListener {
        void onResendClick(FeedbackMsg msg);

        /**
         * 回答中的问题链接被点击
         */
        void onQuestionSelected(String url, String questionName);

        void onFeedbackTypeSelected(FeedbackType type, boolean addUserReply);

        /**
         * 打开联系方式设置
         */
        void onMenuClick();
    }

    public MessageAdapter(Context context, MessageAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setMessages(List<FeedbackMsg> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackMsg msg = messages.get(position);
        switch (msg.getContentType()) {
            case 12:
                return TYPE_IMAGE;
            case 13:
                return TYPE_WELCOME;
            case 14:
                return TYPE_ANSWER;
            case 16:
                return TYPE_KEYWORD;
            default:
                // Content type 11 and any unknown type land here, and only sender 2 gets the
                // outgoing layout: type 11 from 2 gives TYPE_OUTGOING_TEXT, and type 11 from 1
                // gives TYPE_TEXT.
                return msg.getFrom() == 2 ? TYPE_OUTGOING_TEXT : TYPE_TEXT;
        }
    }

    @Override
    public BaseMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_OUTGOING_TEXT:
                return new OutgoingTextHolder(context, inflate(inflater, R.layout.m4399_fbsdk_item_message_outgoing_text, parent)).setListener(listener);
            case TYPE_IMAGE:
                return new ImageMessageHolder(context, inflate(inflater, R.layout.m4399_fbsdk_item_message_image, parent)).setListener(listener);
            case TYPE_WELCOME:
                return new WelcomeHolder(context, inflate(inflater, R.layout.m4399_fbsdk_item_message_welcome, parent)).setListener(listener);
            case TYPE_ANSWER:
                return new AnswerHolder(context, inflate(inflater, R.layout.m4399_fbsdk_item_message_answer, parent)).setListener(listener);
            case TYPE_KEYWORD:
                return new KeywordHolder(context, inflate(inflater, R.layout.m4399_fbsdk_item_message_keyword, parent)).setListener(listener);
            default:
                return new TextMessageHolder(context, inflate(inflater, R.layout.m4399_fbsdk_item_message_text, parent)).setListener(listener);
        }
    }

    private static View inflate(LayoutInflater inflater, int layout, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own size params apply.
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(BaseMessageHolder holder, int position) {
        FeedbackMsg msg = messages.get(position);
        // A row with a dateline of 0 or less never shows a time. Otherwise the first row always
        // shows it, and a later row shows it when at least 300 seconds passed since the row above:
        // 1000 then 1300 shows, 1000 then 1299 does not. A row after one with dateline 0 also
        // shows its time.
        boolean showDate = msg.getDateline() > 0 && (position == 0
                || msg.getDateline() - messages.get(position - 1).getDateline() >= DATE_INTERVAL);
        holder.bind(msg, showDate);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
