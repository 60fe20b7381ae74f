/*
 * Shows the welcome tip and, when the message carries feedback types, a two-column grid of them
 * with one selectable. The current selection is stored on the message, not in the holder, so it
 * survives recycling. onTypeSelected ignores a tap on the position already selected. Otherwise it
 * moves the highlight, stores the new position and tells the listener.
 */
package com.m4399.feedback.controller.message.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.feedback.entity.FeedbackType;
import com.m4399.feedback.widget.SpaceItemDecoration;

import feedback.sdk.core.FeedbackSdk;
import app.feedback.sdk.R;
import app.feedback.sdk.adapter.FeedbackTypeGridAdapter;
import app.feedback.sdk.adapter.MessageAdapter;

import java.util.HashMap;

public class WelcomeHolder extends BaseMessageHolder implements
        FeedbackTypeGridAdapter.OnTypeSelectedListener {
    private LinearLayout typeContainer;
    private TextView messageView;
    private RecyclerView typeList;
    private FeedbackTypeGridAdapter adapter;
    private MessageAdapter.MessageAdapterListener listener;

    public WelcomeHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public WelcomeHolder setListener(MessageAdapter.MessageAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void bindContent() {
        messageView.setText(feedbackMsg.getWelcomTip());
        // An empty list hides the whole type block and leaves the adapter's old data in place.
        if (feedbackMsg.getFeedbackTypeList().size() > 0) {
            adapter.setData(feedbackMsg.getFeedbackTypeList());
            typeContainer.setVisibility(View.VISIBLE);
        } else {
            typeContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initContent() {
        typeContainer = (LinearLayout) itemView.findViewById(R.id.ll_type);
        messageView = (TextView) itemView.findViewById(R.id.tv_message);
        typeList = (RecyclerView) itemView.findViewById(R.id.rv_type);
        typeList.setLayoutManager(new GridLayoutManager(context, 2));
        typeList.getItemAnimator().setChangeDuration(0L);
        typeList.addItemDecoration(new SpaceItemDecoration(context, 12f, 12f, false));
        adapter = new FeedbackTypeGridAdapter(context);
        adapter.setOnTypeSelectedListener(this);
        typeList.setAdapter(adapter);
    }

    @Override
    public void onTypeSelected(FeedbackType feedbackType, int position) {
        if (feedbackMsg.getCurrentSelectedPosition() == position) {
            return;
        }
        // The old position is read here before the next line overwrites it; swapping the two lines
        // would pass the new position twice.
        adapter.changeSelection(feedbackMsg.getCurrentSelectedPosition(), position);
        feedbackMsg.setCurrentSelectedPosition(position);
        if (listener != null) {
            // False marks a pick from the welcome grid; the keyword list passes true.
            listener.onFeedbackTypeSelected(feedbackType, false);
            if (FeedbackSdk.getInstance().getEventListener() != null) {
                // The event is sent only when a listener is set and the SDK has an event listener.
                // The position is one-based, so the first cell reports "1".
                HashMap eventMap = new HashMap<>();
                eventMap.put("position", position + 1 + "");
                FeedbackSdk.getInstance().getEventListener().onReceive("suggest_button_classify_click", eventMap);
            }
        }

    }
}
