/*
 * Base for chat message rows. The constructor runs initView, which finds the date label and then
 * the subclass's initContent. bind stores the message, shows or hides its formatted date, and then
 * calls bindContent, which reads feedbackMsg.
 */
package com.m4399.feedback.controller.message.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.feedback.sdk.R;
import app.feedback.sdk.util.DensityUtil;

import com.m4399.feedback.entity.FeedbackMsg;

public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
    TextView dateView;
    FeedbackMsg feedbackMsg;
    Context context;

    public BaseMessageHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Runs inside the superclass constructor, before subclass field initializers. A subclass
        // field given an initializer would overwrite what initContent assigned.
        initView();
    }

    public void bind(FeedbackMsg feedbackMsg, boolean isShowDate) {
        this.feedbackMsg = feedbackMsg;
        if (isShowDate) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(DensityUtil.formatDate(feedbackMsg.getDateline()));
        } else {
            dateView.setVisibility(View.GONE);
        }
        bindContent();
    }

    public abstract void bindContent();

    protected void initView() {
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        initContent();
    }

    protected abstract void initContent();

}
