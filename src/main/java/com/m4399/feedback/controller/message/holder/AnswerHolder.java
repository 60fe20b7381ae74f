/*
 * Renders an answer message whose text is HTML taken from the message's feedback type. Each link
 * is turned into a span that reports clicks to the adapter listener instead of opening the URL.
 * bindContent parses the HTML, rebuilds the text with only those link spans, and caps the width.
 * The listener is read at click time, so setListener may be called after binding.
 */
package com.m4399.feedback.controller.message.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import app.feedback.sdk.R;
import app.feedback.sdk.adapter.MessageAdapter;
import app.feedback.util.ScreenUtils;

public class AnswerHolder extends BaseMessageHolder {
    private TextView answerView;
    /**
     * May stay null; LinkSpan then ignores clicks.
     */
    private MessageAdapter.MessageAdapterListener mListener;


    public AnswerHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    public void bindContent() {
        answerView.setText(Html.fromHtml(feedbackMsg.getFeedbackType().getAnswer()));
        // LinkMovementMethod is what routes taps to the spans' onClick; the transparent highlight
        // hides the pressed-link background.
        answerView.setMovementMethod(LinkMovementMethod.getInstance());
        answerView.setHighlightColor(
                context.getResources().getColor(android.R.color.transparent));
        CharSequence text = answerView.getText();
        // Only Spannable text can be scanned for its URL spans; otherwise the parsed text stays as
        // set.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) answerView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Drops every span copied from the HTML, bold or color styling included, so only the
            // link spans added below remain.
            style.clearSpans();
            // Replace the plain URL spans with clickable spans routed to the listener
            for (URLSpan url : urls) {
                // Offsets come from the original text, whose characters match the builder's, so
                // they carry over unchanged: a link over characters 5 to 12 gets its LinkSpan at 5
                // to 12.
                String linkText = text.subSequence(sp.getSpanStart(url), sp.getSpanEnd(url)).toString();
                LinkSpan myURLSpan = new LinkSpan(url.getURL(), linkText);
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            answerView.setText(style);
        }
        // Screen width minus 146 dp; on a 1080 px screen at density 3 that is 1080 - 438 = 642 px.
        int maxTextWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 146f);
        answerView.setMaxWidth(maxTextWidth);
    }

    @Override
    protected void initContent() {
        answerView = (TextView) itemView.findViewById(R.id.tv_answer);
    }

    public AnswerHolder setListener(MessageAdapter.MessageAdapterListener listener) {
        this.mListener = listener;
        return this;
    }

    private class LinkSpan extends ClickableSpan {
        String text;
        String url;

        public LinkSpan(String url, String text) {
            this.text = text;
            this.url = url;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Fixes the link color and removes the underline, whatever the TextView's own link
            // color is.
            ds.setColor(Color.parseColor("#178de8"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onQuestionSelected(url, text);
            }
        }
    }
}
