/*
 * Shows a recharge promotion's rule text, given as HTML, in a dialog sized to a height supplied by
 * the caller. parseRules turns the HTML into spans and swaps every link span for a ClickableSpan.
 * That span passes the URL to ListenerUtil.onActive in place of the link's default action. The
 * movement method set on the text view is what makes those spans tappable, and tapping outside the
 * card dismisses the dialog.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.im.R;
import com.renvania.media.im.util.ListenerUtil;

import app.ui.click.SingleClickListener;

/**
 * @desc 充值活动规则弹窗
 **/
public class RechargeActiveRuleDialog extends Dialog {
    private ConstraintLayout itemView;
    private ImageView bgImage;
    private TextView detailText;
    private String rules;
    /**
     * Pixel height applied to this window; the recharge dialog passes its own window height here.
     */
    private int dialogHeight;

    public RechargeActiveRuleDialog(@NonNull Context context,String rules,int dialogHeight) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.rules = rules;
        this.dialogHeight = dialogHeight;
    }

    private void initViews(){
        itemView = (ConstraintLayout)findViewById(R.id.item_view);
        bgImage = (ImageView)findViewById(R.id.iv_bg);
        detailText = (TextView)findViewById(R.id.tv_detail);
        itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        //背景图消费点击事件，不设置事件穿透
        bgImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //不做处理
            }
        });
        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Forces the window to dialogHeight, e.g. the recharge dialog's height after its
            // screen-height cap.
            attributes.height = dialogHeight;
            window.setAttributes(attributes);
        }
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        detailText.setMovementMethod(LinkMovementMethod.getInstance());
        // Null or empty rules leave the text view as the layout defines it.
        if(!TextUtils.isEmpty(rules)) {
            detailText.setText(parseRules(rules));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_ypsdk_widget_recharge_active_rule_dialog);
        initViews();
    }

    private CharSequence parseRules(String rules){
        // Html.fromHtml turns each <a href> into a URLSpan covering the link text.
        Spanned charSequence = Html.fromHtml(rules);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        // All link spans are collected first, then replaced one by one.
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, charSequence.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            replaceUrlSpan(spannableStringBuilder,urlSpan);
        }
        return spannableStringBuilder;
    }

    private void replaceUrlSpan(SpannableStringBuilder builder,URLSpan urlSpan){
        // Range and flags are read before the span is removed, since a removed span has no
        // position in the builder.
        int start = builder.getSpanStart(urlSpan);
        int end = builder.getSpanEnd(urlSpan);
        int flags = builder.getSpanFlags(urlSpan);
        final String url = urlSpan.getURL();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // A link with an empty href does nothing when tapped.
                if(!TextUtils.isEmpty(url)){
                    ListenerUtil.onActive(getContext(), 0,"",url);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in opaque 0xFFFDB300 without an underline.
                ds.setColor(0xFFFDB300);
                ds.setUnderlineText(false);
            }
        };
        //先移除之前的URLSpan
        builder.removeSpan(urlSpan);
        // Uses the same range and flags, so the link covers the same text and behaves the same
        // around edits.
        builder.setSpan(clickableSpan, start, end, flags);
    }
}
