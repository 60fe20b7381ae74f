/*
 * Text field that refuses typed or pasted runs containing chars outside an allowed set, and can
 * cap the length in chars or in encoded bytes. Both checks are InputFilters appended to the
 * filters the field already has: the char filter at construction, and the length filter only once
 * setMaxLength is called. insertText and deleteBackward work at the cursor, and deleting treats an
 * ImageSpan as one unit. Listeners receive each measured length and at most one over-limit event
 * per edit.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;

import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.framework.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class EmojiEditText extends ScrollEditText {
    public static final String TAG = "EmojiEditText";

    public static final int DEFAULT_MAX_LENGTH = 200;

    private int maxLength = DEFAULT_MAX_LENGTH;

    /**
     * 字符编码，「GBK」占两位，「UTF-8」占三位
     */
    private String encoding = "UTF-8";
    private boolean byteLengthLimit = false;
    private boolean filterSpace = false;

    private OnFilterListener filterListener;
    private OnLengthOverLimitListener lengthOverLimitListener;

    private InputFilter emojiFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Single-char edits pass unchecked; for anything longer, one rejected char drops the
            // whole insertion and shows a toast.
            if (end - start < 2) {
                return source;
            }
            if (containsEmoji(source.toString())) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "不支持输入Emoji表情符号");
                return "";
            } else {
                return source;
            }
        }

    };

    private InputFilter lengthFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            try {
                // keep marks how much of the inserted text is tried. In chars with maxLength 200,
                // pasting "abcd" after 198 chars measures 202, then 201 with "abc", then 200 with
                // "ab", which is returned.
                int keep = end;
                boolean notify = false;
                boolean needFilter = false;
                int length = 0;
                do {
                    SpannableStringBuilder result = new SpannableStringBuilder(dest);
                    result.replace(dstart, dend, source.subSequence(start, keep));

                    if (byteLengthLimit) {
                        String str;
                        // With filterSpace on, the measure ignores leading and trailing blanks and
                        // counts each whitespace run as one space; the text itself is not changed.
                        if (filterSpace) {
                            str = result.toString().trim().replaceAll("\\s+"," ");
                        } else {
                            str = result.toString();
                        }
                        // Byte example in UTF-8 with maxLength 10: dest "你好世" is 9 bytes and
                        // typing "界" makes 12, so keep falls back to start and the char is
                        // refused.
                        length = str.getBytes(encoding).length;

                        Log.i(TAG, "输入字节长度：" + length);
                    } else {
                        String str;
                        if (filterSpace) {
                            str = result.toString().trim().replaceAll("\\s+"," ");
                        } else {
                            str = result.toString();
                        }
                        length = str.length();

                        Log.i(TAG, "输入内容长度：" + length);
                    }

                    // The keep > start check ends the loop once nothing of the insertion is left,
                    // even if dest alone is over the limit.
                    needFilter = length > maxLength && keep > start;
                    if (needFilter) {
                        keep--;
                        source = source.subSequence(start, keep);
                    }

                    // Called on every pass, so a trimmed edit reports several lengths, the last
                    // one for the text that is finally kept.
                    if (filterListener != null) {
                        filterListener.onFilter(source, length);
                    }
                    // notify limits the over-limit callback to once per filter call.
                    if (lengthOverLimitListener != null
                            && needFilter && !notify) {
                        lengthOverLimitListener.onLengthOverLimit(maxLength);
                        notify = true;
                    }
                } while (needFilter);
                return source;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // An unsupported encoding name lands here, so the insertion is replaced with nothing.
            return "";
        }
    };

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        installEmojiFilter();
    }

    /**
     * 获取字符的编码
     *
     * @return 编码
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * 获取输入的最大长度，开启字节长度限制时按字节计算
     *
     * @return 最大长度
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * 是否开启字节长度限制
     *
     * @param byteLengthLimit 开启限制
     */
    public void setByteLengthLimit(boolean byteLengthLimit) {
        this.byteLengthLimit = byteLengthLimit;
    }

    /**
     * 设置字符编码，用来字节长度的计算
     *
     * @param encoding 编码方式
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * 是否过滤空格
     *
     * @param filterSpace 过滤空格
     */
    public void setFilterSpace(boolean filterSpace) {
        this.filterSpace = filterSpace;
    }

    /**
     * 设置输入的最大长度，并添加长度过滤
     *
     * @param maxLength 最大的长度
     */
    public void setMaxLength(int maxLength) {
        // Until this is called, maxLength has no effect on input, because the length filter is not
        // installed.
        this.maxLength = maxLength;
        addFilter(lengthFilter);
    }

    public void setOnFilterListener(OnFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * 设置输入长度越限的监听
     *
     * @param lengthOverLimitListener 输入长度越限监听
     */
    public void setOnLengthOverLimitListener(OnLengthOverLimitListener lengthOverLimitListener) {
        this.lengthOverLimitListener = lengthOverLimitListener;
    }

    /**
     * 增加字符串过滤
     *
     * @param inputFilter 过滤器
     */
    private void addFilter(InputFilter inputFilter) {
        // Existing filters are copied and kept, the new one goes last, and setFilters installs the
        // whole array.
        InputFilter[] oldFilters = getFilters();
        InputFilter[] newFilters = Arrays.copyOf(oldFilters, oldFilters.length
                + 1);
        newFilters[newFilters.length - 1] = inputFilter;
        setFilters(newFilters);
    }

    /**
     * 禁用表情的输入
     */
    private void installEmojiFilter() {
        InputFilter[] oldFilters = getFilters();
        InputFilter[] newFilters = Arrays.copyOf(oldFilters, oldFilters.length
                + 1);
        newFilters[newFilters.length - 1] = emojiFilter;
        setFilters(newFilters);
    }

    public boolean isByteLengthLimit() {
        return byteLengthLimit;
    }

    /**
     * 插入文本
     *
     * @param insertText 插入的文本
     */
    public void insertText(CharSequence insertText) {
        // Goes through Editable.insert, so the field's filters run on inserted text just as on
        // typing.
        getText().insert(getSelectionStart(), insertText);
    }
    /**
     * 删除文本
     */
    public void deleteBackward() {
        if (getText().toString().equals("")
                || getSelectionStart() <= 0) {
            return;
        }

        Editable editable = getText();
        SpannableStringBuilder text = new SpannableStringBuilder(editable);
        // Spans are read from a copy. If one ends right at the cursor, its whole range goes: "hi"
        // plus a span over 2..9 with the cursor at 9 deletes 2..9; otherwise one char before the
        // cursor is deleted.
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        for (int i = 0; i < spans.length; i++) {
            ImageSpan span = spans[i];
            int begin = text.getSpanStart(span);
            int end = text.getSpanEnd(span);

            if (getSelectionStart() == end) {
                getText().delete(begin, end);
                return;
            }
        }

        getText().delete(getSelectionStart() - 1, getSelectionStart());
    }

    /**
     * 是否包含非法字符
     *
     * @param str 字符
     * @return 包含存在非法字符
     */
    public boolean containsEmoji(String str) {
        // Returns true at the first char isValidChar rejects, and false for an empty string.
        int len = str.length();

        for (int i = 0; i < len; i++) {
            if (!isValidChar(str.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断字符是否为合法字符
     */
    private boolean isValidChar(char codePoint) {
        // Checks one UTF-16 char. Control chars other than NUL, tab, LF and CR fail, as do the
        // surrogate halves 0xD800–0xDFFF and 0xFFFE–0xFFFF, so a run holding any
        // supplementary-plane character, most emoji included, is rejected.
        return codePoint == 0x0
                || codePoint == 0x9
                || codePoint == 0xA
                || codePoint == 0xD
                || (codePoint >= 0x20 && codePoint <= 0xD7FF)
                || (codePoint >= 0xE000 && codePoint <= 0xFFFD)
                || (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
    }

    public interface OnFilterListener {
        /**
         * Gets the insertion as trimmed so far and the measured length of the resulting text.
         */
        void onFilter(CharSequence source, int length);
    }

    public interface OnLengthOverLimitListener {
        /**
         * Gets the maxLength in force, in chars or in bytes depending on the byte-limit setting.
         */
        void onLengthOverLimit(int limitLength);
    }
}
