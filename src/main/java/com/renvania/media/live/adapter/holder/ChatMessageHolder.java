/*
 * Renders one chat message into a ColourTextView, choosing text and colouring from the message's
 * getSystem value. renderMessage is static so any ColourTextView can be drawn, and bindModel
 * applies it to this row's view. buildPrefix formats the level and nick and is also used by
 * MysteryGuestHolder.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.style.CustomImageSpan;
import com.renvania.media.live.R;

public class ChatMessageHolder extends RefreshViewHolder {

    private ColourTextView chatText;

    public ChatMessageHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        chatText = (ColourTextView) findViewById(R.id.ctv_liveChat);
    }

    /**
     * Every case sets the text, the default included, so a recycled row never shows a previous
     * message. Types 2, 3 and 45 pass the whole composed string as the only highlight key with a
     * colour per type. Types 1 and 15 set plain text.
     */
    public static void renderMessage(ColourTextView chatText, ChatMsg model) {
        int msgType = model.getSystem();
        switch (msgType) {
            case 1:
                // An empty message falls back to a formatted resource string holding the nick.
                if (TextUtils.isEmpty(model.getMessage())) {
                    chatText.setText(
                            chatText.getContext().getString(R.string.ypsdk_user_coming, model.getUserNick()));
                } else {
                    chatText.setText(model.getMessage());
                }
                break;
            case 3:
                String desc = model.getMessage();
                if (desc == null) {
                    chatText.setText("");
                } else {
                    chatText.setHighlightText(desc,
                            R.color.m4399youpai_color_24caff, new String[]{desc});
                }
                break;
            case 2:
                // The multi-hit form fills a resource template with prefix, message and combo
                // count. Otherwise a combo suffix is appended only when getComboTimes is above 1.
                if (model.isMultiHit()) {
                    String str = chatText.getContext().getString(R.string.ypsdk_user_gift_multi_hit,
                            buildPrefix(model.getLevel(), model.getUserNick()), model.getMessage(), model.getComboTimes());
                    chatText.setHighlightText(str, R.color.m4399youpai_color_80f524,
                            new String[]{str});
                } else {
                    String text = buildPrefix(model.getLevel(), model.getUserNick()) + " " + model.getMessage();
                    if (model.getComboTimes() > 1) {
                        text += chatText.getContext().getString(R.string.ypsdk_user_combo, model.getComboTimes());
                    }
                    chatText.setHighlightText(text, R.color.m4399youpai_color_ffc333,
                            new String[]{text});
                }
                break;
            case 45:
                String str = model.getMessage();
                chatText.setHighlightText(str,
                        R.color.m4399youpai_color_80f524, new String[]{str});
                break;
            case 15:
                chatText.setText(model.getMessage());
                break;
            case 0:
                // For identity type 1 the text starts with "*  ", whose first character is covered
                // by an image span. One colour span then runs from just after that notation to the
                // end, covering prefix, nick and message.
                if (model.getIdentityType() == 1) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    CustomImageSpan span = new CustomImageSpan(chatText.getContext(), R.drawable.m4399_ypsdk_png_live_room_superadmin, 2);
                    SpannableString notation = new SpannableString("*  ");
                    notation.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(notation);

                    int start = spannableStringBuilder.length();
                    String content = buildPrefix(model.getLevel(), model.getUserNick()) + " : " + model.getMessage();
                    ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(chatText
                            .getResources().getColor(R.color.m4399youpai_color_ec4242));

                    // With isShowFace set, the content is converted by ChatFaceManager before
                    // appending. The colour span is added afterwards, so it still covers the
                    // converted text.
                    if (model.isShowFace()) {
                        spannableStringBuilder.append(ChatFaceManager.getInstance()
                                .getFaceSpannable(content, false));
                    } else {
                        spannableStringBuilder.append(content);
                    }

                    spannableStringBuilder.setSpan(nameColorSpan, start, spannableStringBuilder
                                    .length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    chatText.setText(spannableStringBuilder);
                } else {
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    String content = buildPrefix(model.getLevel(), model.getUserNick()) + " : " + model.getMessage();
                    if (model.isShowFace()) {
                        sb.append(ChatFaceManager.getInstance().getFaceSpannable(content, false));
                    } else {
                        sb.append(content);
                    }

                    chatText.setText(sb);
                }
                break;
            default:
                chatText.setText("");
                break;
        }
    }

    public void bindModel(ChatMsg model) {
        renderMessage(chatText, model);
    }

    /**
     * A level below 1 is shown as 1, and an empty or null nick adds nothing. Example: level 0 with
     * nick "Ann" gives "【Lv.1】Ann", and level 5 with a null nick gives "【Lv.5】".
     */
    public static String buildPrefix(int level, String nick) {
        if (level <= 0) level = 1;
        return "【Lv." + level + "】" + (TextUtils.isEmpty(nick) ? "" : nick);
    }

}
