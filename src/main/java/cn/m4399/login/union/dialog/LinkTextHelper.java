/*
 * Turns a plain string into one in which the first occurrence of a link phrase is clickable, then
 * puts it into the wrapped TextView. setLinkText builds the spannable through buildLinkText, which
 * takes its span from createClickSpan, and then enables LinkMovementMethod so touches reach that
 * span.
 */
package cn.m4399.login.union.dialog;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.m4399.login.union.main.LoginViewUtils;

class LinkTextHelper {

    private final TextView textView;

    LinkTextHelper(TextView textView) {
        this.textView = textView;
    }

    private SpannableStringBuilder buildLinkText(String text, String linkText, View.OnClickListener l) {
        SpannableStringBuilder builder;

        try {
            builder = new SpannableStringBuilder(text);

            // indexOf finds only the first match: for text "read terms now" and linkText "terms",
            // start is 5 and the span covers [5, 10). If the phrase is missing, start is -1,
            // setSpan throws, and the catch returns the text with no link.
            int start = text.indexOf(linkText);
            builder.setSpan(createClickSpan(l), start, start + linkText.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            builder = new SpannableStringBuilder(text);
        }

        return builder;
    }

    void setLinkText(String text, String linkText, View.OnClickListener l) {
        textView.setText(buildLinkText(text, linkText, l));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps tapping the link from painting a pressed-state background
        // behind it.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    private ClickableSpan createClickSpan(final View.OnClickListener listener) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The color is read from the TextView on each redraw, so the link matches the
                // surrounding text.
                ds.setUnderlineText(false);
                ds.setColor(LoginViewUtils.parseTextColor(textView));
            }
        };
    }
}
