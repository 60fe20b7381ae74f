/*
 * Renders one chat message into a TextView as a single styled line: an optional admin badge image,
 * then a tappable coloured nickname, then the text. Emoticons in the text are converted when the
 * message asks for it. The message is stored as the view's tag, so a nickname tap reports
 * whichever message the view holds at tap time.
 */
package com.renvania.media.im.util;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.renvania.media.im.R;
import com.renvania.media.im.adapter.LiveChatAdapter;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.style.CustomImageSpan;

public class LiveChatTopMessageUtil {


  public static void bindChatMsgIntoTextView(TextView top_live_chat_message, ChatMsg chatMsg,LiveChatAdapter.OnClickChatListener listener) {
    // onClick reads the message from widget.getTag(), not from chatMsg, so a reused TextView
    // reports its current message.
    top_live_chat_message.setTag(chatMsg);
    SpannableStringBuilder spannableString = new SpannableStringBuilder();
    //先加入超管标识的spannableString, 以*  开头。
    if (chatMsg.getIdentityType() == 1) {//超管
      CustomImageSpan imageSpan = new CustomImageSpan(top_live_chat_message.getContext(), R.drawable.m4399_ypsdk_png_live_room_superadmin, 2);
      // The image replaces only the '*' at index 0, and the two spaces after it stay as the gap
      // before the nickname.
      SpannableString spannable = new SpannableString("*  ");
      spannable.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      spannableString.append(spannable);
    }


    if (!TextUtils.isEmpty(chatMsg.getUserNick())) {
      String userName = chatMsg.getUserNick() + " : ";
      int start = spannableString.length();
      spannableString.append(userName);
      int end = spannableString.length();
      //触发连接
      final boolean isGoldNick = chatMsg.getIdentityType() == 1;
      spannableString.setSpan(new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
          // Nothing happens if the tag is not a ChatMsg or if no listener was given.
          if(widget.getTag()!=null&&(widget.getTag() instanceof ChatMsg)&&listener!=null){
            listener.onNickClick((ChatMsg)widget.getTag());
          }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          if (isGoldNick) {
            ds.setColor(0xFFDE3E3D);
          } else {
            ds.setColor(0xFF4A9FE0);
          }
          ds.setUnderlineText(false);
        }
      }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // An empty message leaves only the badge and the nickname in the line.
    if (!TextUtils.isEmpty(chatMsg.getMessage())) {
      if (chatMsg.isShowFace()) {
        spannableString.append(ChatFaceManager.getInstance()
            .getFaceSpannable(chatMsg.getMessage(), false));
      } else {
        spannableString.append(chatMsg.getMessage());
      }
    }
    top_live_chat_message.setText(spannableString);
  }
}
