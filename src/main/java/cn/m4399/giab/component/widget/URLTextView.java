/*
 * Text view that turns URL spans in its text into clickable spans and reports taps through a
 * TextClickListener. setText sends the text through replaceUrlSpans, which swaps each URLSpan for
 * a UrlSpan bound to this view and carrying its URL and covered text. onTouchEvent finds the span
 * under the finger on down, tracks its press state across move and cancel, and on release fires
 * that span's click, or reports the whole text with an empty URL when no span was pressed. Press
 * state reaches drawing through updateDrawState, which darkens the link color when press status is
 * enabled.
 */
package cn.m4399.giab.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 支持链接的TextView
 * 
 */
public class URLTextView extends StrokeTextView {

    /**
     * Span under the current touch from down until the gesture ends or leaves it; null when the
     * touch missed every link.
     */
    private UrlSpan pressedSpan;

    private boolean enablePressStatus = false;

    TextPaint textPaint;

    /**
     * Color read from the paint before the pressed shade is applied; unpressed spans are drawn
     * with it.
     */
    int textColor = 0;

    public URLTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public URLTextView(final Context context, final AttributeSet attrs,
                       final int defStyle) {
        super(context, attrs, defStyle);
    }

    public URLTextView(final Context context) {
        this(context, null);
    }

    /**
     * Original spans are read from the input, and their copies in the builder are removed first,
     * so each link ends up with only the new span. The display text is cut from the builder at the
     * original span's start and end, which line up because the builder holds the same characters.
     * Text without URL spans comes back as a plain builder.
     */
    protected CharSequence replaceUrlSpans(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            URLSpan[] spans = spanned.getSpans(0, text.length(),
                    URLSpan.class);

            if (spans.length > 0) {

                // Remove all existing url spans
                URLSpan[] existingSpans = builder.getSpans(0, builder.length(),
                        URLSpan.class);
                for (URLSpan existingSpan : existingSpans) {
                    builder.removeSpan(existingSpan);
                }
                for (URLSpan span : spans) {
                    UrlSpan replacement = new UrlSpan();
                    replacement.setUrl(span.getURL());
                    replacement.setDisplayText(builder.subSequence(
                            spanned.getSpanStart(span),
                            spanned.getSpanEnd(span)).toString());
                    replacement.attachView(this);

                    builder.setSpan(replacement, spanned.getSpanStart(span),
                            spanned.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }

        return builder;
    }

    /**
     * Single path by which converted text reaches the superclass; being protected, a subclass can
     * override it.
     */
    protected void setTextInternal(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    protected void dispatchUrlClick(String url, String text) {
        if (clickListener != null) {
            clickListener.onUrlClick(url, text);
        }
    }

    /*
     * 重写touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True claims the event; false hands it on to the TextView handler at the end.
        boolean handle = true;
        Spannable stext = Spannable.Factory.getInstance().newSpannable(getText());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down event is claimed only when a link lies under it; a miss falls through to
            // the superclass.
            pressedSpan = findSpanAt(this, stext, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                invalidate();
                Selection.setSelection(stext, stext.getSpanStart(pressedSpan), stext.getSpanEnd(pressedSpan));
            } else {
                handle = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            UrlSpan newSpan = findSpanAt(this, stext, event);
            // Sliding off the pressed link clears its press state, so lifting the finger elsewhere
            // does not click it.
            if (pressedSpan != null && newSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                invalidate();
                pressedSpan = null;
                Selection.removeSelection(stext);
            }
            handle = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                invalidate();
                pressedSpan = null;
                Selection.removeSelection(stext);
            }
            handle = false;
        } else {
            // Every other action, ACTION_UP included, lands here; a still-pressed span gets its
            // click fired.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                invalidate();
                pressedSpan.onClick(this);
            } else {
                handle = false;
                // A release away from any link still reaches the listener, with an empty URL and
                // the full text.
                dispatchUrlClick("", getText().toString());
            }
            pressedSpan = null;
            Selection.removeSelection(stext);
        }

        if (!handle) {
            return super.onTouchEvent(event);
        } else {
            return handle;
        }
    }

    /**
     * Turns the touch point into text coordinates by removing padding and adding scroll, then maps
     * it to a line and a character offset. Example: a touch at x 60 with 10 px of left padding and
     * no scroll looks up the offset at x 50 on that line. Returns null when there is no layout
     * yet, the offset is out of range, or the character is a newline.
     */
    private UrlSpan findSpanAt(TextView textView, Spannable text, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        try {
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

        } catch (Exception e) {
            Log.e(URLTextView.class.getName(), e.toString());
        }
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        if (null == layout) {
            return null;
        }

        int line = layout.getLineForVertical(y);
        int off = -1;
        try {
            off = layout.getOffsetForHorizontal(line, x);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(URLTextView.class.getName(), e.toString());
        }

        // A newline offset is excluded, so a touch in the blank space after a short line does not
        // hit a link ending on that line.
        if (off >= 0 && off < textView.length() && textView.getText().charAt(off) != '\n') {
            // The zero-width range at off finds spans covering that character; when spans overlap,
            // the first one found wins.
            UrlSpan[] links = text.getSpans(off, off, UrlSpan.class);
            if (links.length > 0) {
                return links[0];
            }
        }

        return null;
    }

    /**
     * 设置点击状态
     *
     * @param enablePressStatus
     */
    public void setEnablePressStatus(boolean enablePressStatus) {
        this.enablePressStatus = enablePressStatus;
    }

    /**
     * Example: a color of ARGB(255, 0, 120, 200) when pressed becomes (255, 0, 87, 167), each
     * channel dropping by 33 and stopping at 0, with alpha unchanged. Nothing changes when press
     * status is off.
     */
    protected void applyPressColor(TextPaint p, String url, boolean pressed) {
        if (enablePressStatus) {
            if (textPaint != p) {
                textColor = p.getColor();
            }
            int a = Color.alpha(textColor);
            int tmpR = Math.max(Color.red(textColor) - 33, 0);
            int tmpG = Math.max(Color.green(textColor) - 33, 0);
            int tmpB = Math.max(Color.blue(textColor) - 33, 0);
            int pressedColor = Color.argb(a, tmpR, tmpG, tmpB);
            p.setColor(pressed ? pressedColor : textColor);
        }
    }

    // Clickable span that reports clicks and press state to the owning view
    static public class UrlSpan extends ClickableSpan {

        private String url;

        private URLTextView view;

        private String text;

        protected boolean pressed;

        public void attachView(URLTextView view) {
            this.view = view;
        }

        @Override
        public void onClick(View widget) {
            // A span not attached to a view ignores clicks.
            if (view != null) {
                view.dispatchUrlClick(url, text);
            }
        }

        public void setDisplayText(String s) {
            text = s;
        }

        protected void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        /**
         * @param s the url
         */
        public void setUrl(String s) {
            url = s;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            if (view != null) {
                view.applyPressColor(paint, url, pressed);
            }
        }
    }

    private TextClickListener clickListener;

    public void setViewHtmlText(CharSequence info) {
        if (!TextUtils.isEmpty(info)) {
            // Newlines become line breaks because HTML parsing would otherwise collapse them.
            String txt = info.toString().replace("\n", "<br/>");
            setText(Html.fromHtml(txt));
        } else {
            // Null or empty input clears the text without parsing.
            setText("");
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // If span conversion throws ArrayIndexOutOfBoundsException, the fallback re-enters this
        // method with a plain String, which has no URL spans to convert.
        try {
            setTextInternal(replaceUrlSpans(text), type);
        } catch (ArrayIndexOutOfBoundsException e) {
            super.setText(text.toString());
        }
    }

    public void setTextClickListener(TextClickListener listener) {
        // Also receives taps outside links through dispatchUrlClick; null stops all reporting.
        this.clickListener = listener;
    }

    /**
     * Receives the span's URL and covered text, or an empty URL and the whole text for a release
     * away from any link.
     */
    public interface TextClickListener {
        void onUrlClick(String url, String value);
    }
}
