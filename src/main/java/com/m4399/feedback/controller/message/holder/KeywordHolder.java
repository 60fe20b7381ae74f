/*
 * Shows the feedback types that match a keyword as a vertical list under a title naming that
 * keyword. initContent builds the list and its adapter once per holder; bindContent only swaps the
 * title and the data. A type tap comes back through onTypeClick and goes to the listener with the
 * flag set to true, where the welcome grid passes false.
 */
package com.m4399.feedback.controller.message.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.m4399.feedback.entity.FeedbackType;
import com.m4399.feedback.widget.SpaceItemDecoration;

import app.feedback.sdk.R;
import app.feedback.sdk.adapter.FeedbackTypeListAdapter;
import app.feedback.sdk.adapter.MessageAdapter;

public class KeywordHolder extends BaseMessageHolder implements
        FeedbackTypeListAdapter.OnTypeClickListener {
    private TextView titleView;
    private RecyclerView typeList;
    private FeedbackTypeListAdapter adapter;
    private MessageAdapter.MessageAdapterListener listener;
    public KeywordHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public KeywordHolder setListener(
            MessageAdapter.MessageAdapterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void bindContent() {
        // The Chinese title says these are questions related to the keyword, which is wrapped in
        // curly quotes.
        titleView.setText(String.format("以下是\u201c%s\u201d相关问题", feedbackMsg.getKeyWord()));
        adapter.setData(feedbackMsg.getFeedbackTypeList());
    }

    @Override
    protected void initContent() {
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        typeList = (RecyclerView) itemView.findViewById(R.id.rv_type);
        typeList.setLayoutManager(new LinearLayoutManager(context));
        // A zero change duration turns off the change animation when an item is refreshed.
        typeList.getItemAnimator().setChangeDuration(0L);
        typeList.addItemDecoration(
                new SpaceItemDecoration(context, 0f, 14f, false));
        adapter = new FeedbackTypeListAdapter(context);
        typeList.setAdapter(adapter);
        adapter.setOnTypeClickListener(this);
    }

    @Override
    public void onTypeClick(FeedbackType feedbackType) {
        // With no listener set, the tap is dropped.
        if (listener != null) {
            listener.onFeedbackTypeSelected(feedbackType, true);
        }
    }
}
