/*
 * Feeds a chat room list through BaseAdapter. Messages are appended through addMessages, and each
 * call refreshes the list. getView renders each message into one reused TextView, and the
 * message's system code picks the rendering. Codes 0 and 2 build a span-rich line with badges, a
 * clickable nickname and colored content. Code 1 shows an entry notice styled by effect or level,
 * 3 shows gift text with an icon, 15 shows plain system text, and anything else is blanked. Colors
 * differ between the anchor and audience room types chosen at construction, and nickname taps go
 * to the registered UserClickEventListener.
 */
package com.renvania.media.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvania.media.im.R;
import com.renvania.media.im.db.greendao.come.ComeInfo;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.gift.GiftUtil;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.im.util.ImageDownloadUtil;
import com.renvania.framework.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息列表适配器
 */
public class ChatAdapter extends BaseAdapter {
    // 观众聊天室
    public static final int CHAT_TYPE_AUDIENCE = 0;

    // 主播聊天室
    public static final int CHAT_TYPE_ANCHOR = 1;

    private LayoutInflater inflater;
    /**
     * Backing list, created empty in the constructor and afterwards only appended to or cleared;
     * positions index straight into it.
     */
    private List<ChatMsg> messages;
    private Context context;
    /**
     * Receives nickname taps from the ClickableSpan built in setDanmakuText; it must be registered
     * through setUserClickEventListener before a nickname can be tapped.
     */
    private UserClickEventListener clickListener;

    //聊天室类型
    private int chatType;

    /**
     * Only an exact match with CHAT_TYPE_ANCHOR switches to the anchor colors, so any other
     * chatType value renders with the audience colors.
     */
    public ChatAdapter(Context context, int chatType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.chatType = chatType;
        messages = new ArrayList<>();
    }

    /**
     * Appends the batch after the existing messages in order, then notifies the list once for the
     * whole batch.
     */
    public void addMessages(List<ChatMsg> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Single-message variant, which notifies the list after every message.
     */
    public void addMessages(ChatMsg message) {
        this.messages.add(message);
        notifyDataSetChanged();
    }

    public synchronized void removeAllMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsg msg = (ChatMsg) getItem(position);
        ViewHolder holder;
        // A recycled convertView keeps its ViewHolder in its tag, which saves a findViewById per
        // row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.m4399_ypsdk_view_item_chat_list, parent, false);
            holder = new ViewHolder();
            holder.chatText = (TextView) convertView.findViewById(R.id.tv_chat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Background, margins, padding and size are reset first because a recycled row may still
        // carry an entry effect's styling from an earlier message.
        holder.chatText.setBackgroundResource(android.R.color.transparent);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.chatText.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 0, 0, 0);
        // Default padding is 10dp left and right, 3dp on top and none on the bottom, converted to
        // pixels for this screen.
        holder.chatText.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 10), 0);
        holder.chatText.setLayoutParams(params);
        holder.chatText.setTextSize(14);

        // Codes 0 and 2 share the chat rendering path, and an unlisted code gets empty text so no
        // stale text from a recycled row remains.
        switch (msg.getSystem()) {
            case 0:
            case 2:
                setDanmakuText(msg.getMessage(), holder.chatText, msg);
                break;
            case 1:
                String nick = shortenNick(msg.getUserNick());
                String comingStr = nick + " 来了";
                holder.chatText.setText(comingStr);
                if (chatType == CHAT_TYPE_ANCHOR) {
                    holder.chatText.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.chatText.setTextColor(Color.parseColor("#888888"));
                }
                // Runs after the default gray is set, so a found entry effect can override color,
                // margins, padding and text size.
                setEnterEffect(holder.chatText, msg);
                break;
            case 3:
                setGiftText(msg.getMessage(), msg.getGiftType(), holder.chatText);
                break;
            case 15:
                String sysMsg = msg.getMessage();
                holder.chatText.setText(sysMsg);
                if (chatType == CHAT_TYPE_ANCHOR) {
                    holder.chatText.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.chatText.setTextColor(Color.parseColor("#888888"));
                }
                break;
            default:
                holder.chatText.setText("");
                break;
        }
        return convertView;
    }

    /**
     * Nicknames longer than 12 characters become their first 11 characters plus "...". For
     * example, a 13-character nick turns into 11 characters and "..." (14 in all), while a
     * 12-character nick is kept whole.
     */
    private String shortenNick(String nick) {
        return nick.length() > 12 ? nick.substring(0, 11) + "..." : nick;
    }

    /**
     * A nonzero giftType appends a one-space SpannableString carrying the gift's ImageSpan, so the
     * icon draws right after the text, while giftType 0 shows plain text. Either way the text is
     * orange (#fd8f00).
     */
    private void setGiftText(String msg, int giftType, TextView view) {
        if (giftType != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
            ImageSpan imageSpan = GiftUtil.getGiftIconImageSpan(context, giftType, null);
            SpannableString span = new SpannableString(" ");
            span.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(span);
            view.setText(builder);
        } else {
            view.setText(msg);
        }
        view.setTextColor(Color.parseColor("#fd8f00"));
    }


    /**
     * Looks up entry styling first by the message's effect id, then by user level. An effect id
     * unknown to ResourceManager is saved there, but this call still falls back to the level
     * lookup. When styling is found, the row gets margins, 24dp left padding and 12sp text, plus
     * either a bundled background and color or the effect applied by ResourceManager. When none is
     * found, the defaults set in getView stay.
     */
    public void setEnterEffect(TextView view, ChatMsg msg) {
        int level = msg.getLevel();
        ChatMsg.ComeEffect effect = msg.getComeEffect();
        ComeInfo comeInfo = null;
        if(effect != null) {
            comeInfo = ResourceManager.getInstance().getComeInfo(effect.getId());
            if (comeInfo == null) {
                ResourceManager.getInstance().saveComInfo(effect.getId(), effect.getEffectPic(), effect.getEffectMusic(), effect.getTextColor(), effect.isHasAnimation());
            }
        }
        // Reached when the message has no effect or its effect was only just saved.
        if (comeInfo == null) {
            comeInfo =ResourceManager.getComeInfo(level);
        }
        if (comeInfo != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 4), 0, DensityUtil.dip2px(context, 2));
            view.setPadding(DensityUtil.dip2px(context, 24), 0, DensityUtil.dip2px(context, 10), 0);
            view.setLayoutParams(params);
            // isUseRes chooses a local drawable resource and color instead of
            // ResourceManager.setComeEffect.
            if (comeInfo.isUseRes()){
                view.setBackgroundResource(comeInfo.getEffectResId());
                view.setTextColor(Color.parseColor(comeInfo.getColor()));
            }else{
                ResourceManager.setComeEffect(view, comeInfo.getEffect(), comeInfo.getColor(), level);
            }
            view.setTextSize(12);
        }
    }

    /**
     * Builds one spannable line in order: optional danmaku image, identity badge, level badge,
     * clickable nickname, then the content, which is either colored chat text or gift text with
     * icons and a combo suffix.
     */
    private void setDanmakuText(String msg, TextView view, final ChatMsg item) {
        SpannableStringBuilder danmakuText = new SpannableStringBuilder("");

        int gitType = item.getGiftType();
        String dmImg = item.getDmImg();

        //是否需要显示弹幕图片
        if (!TextUtils.isEmpty(dmImg)) {
            ImageSpan dmSpan = ImageDownloadUtil.getImageSpan(context, dmImg);
            // The span is added only when ImageDownloadUtil returns one, so a missing image leaves
            // no stray text; the span covers the whole " image" string.
            if (dmSpan != null) {
                String tempImage = " image";
                SpannableString spannableString = new SpannableString(tempImage);
                spannableString.setSpan(dmSpan, 0, tempImage.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                danmakuText.append(spannableString);
            }
        }

        int identity = item.getIdentityType();
        int level = item.getLevel();
        // Only identities 1 to 3 have badge drawables, and other values show no badge.
        boolean hasIdentity = identity > 0 && identity < 4;
	      /*********************************** 昵称 start ********************************************/
        String nick = item.getUserNick();
        // The leading space separates the nickname from a preceding badge.
        if (hasIdentity || level > 0) {
            nick = " " + nick;
        }

        if (hasIdentity) {
            ImageSpan span = null;
            switch (identity) {
                case 1:
                    span = new ImageSpan(context, R.drawable.m4399_ypsdk_png_live_room_superadmin, ImageSpan.ALIGN_BASELINE);
                    break;
                case 2:
                    span = new ImageSpan(context, R.drawable.m4399_ypsdk_png_live_room_anchor, ImageSpan.ALIGN_BASELINE);
                    break;
                case 3:
                    span = new ImageSpan(context, R.drawable.m4399_ypsdk_png_live_room_admin, ImageSpan.ALIGN_BASELINE);
                    break;
            }
            // The badge is drawn by an ImageSpan that replaces a single space character.
            String tempImage = " ";
            SpannableString spannableString = new SpannableString(tempImage);
            spannableString.setSpan(span, 0, tempImage.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            danmakuText.append(spannableString);
        }

        if (level > 0) {
            danmakuText.append(ResourceManager.getLevelSpannable(context, level));
        }

        // Chat lines put " : " between nick and message, while gift lines use a single space. For
        // example, a level-5 user "Tom" saying "hi" yields " Tom : " followed by "hi" after the
        // badges.
        if (gitType == 0) {
            nick += " : ";
        } else {
            nick += " ";
        }

        // start and end bracket exactly the nickname text with its spaces, so the tap target and
        // blue color cover nothing else.
        final int start = danmakuText.length();
        danmakuText.append(nick);
        final int end = danmakuText.length();

        danmakuText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Passes the whole message so the listener can tell which user was tapped.
                clickListener.onClick(item);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Blue (#2298f3) with no underline replaces the default link styling.
                int YP_BLUE = Color.parseColor("#2298f3");
                //用于修改文字颜色
                ds.setColor(YP_BLUE);
                //用于去除超链接的下划线
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /*********************************** 昵称 end ********************************************/

		/*********************************** 内容 start ********************************************/
        if (gitType == 0) {//普通的聊天消息
            // The message's own color wins; otherwise text is white in anchor rooms and dark gray
            // for audiences. Color.parseColor throws IllegalArgumentException on an unparseable
            // string.
            String text = item.getDmColor();
            if (TextUtils.isEmpty(text)) {
                if (chatType == CHAT_TYPE_ANCHOR) {
                    text = "#ffffff";
                } else {
                    text = "#333333";
                }
            }
            //消息弹幕颜色
            int color = Color.parseColor(text);
            //消息弹幕
            ForegroundColorSpan foreColor = new ForegroundColorSpan(color);
            // The color span covers only the message text appended here, leaving the nickname's
            // blue intact.
            int fStart = danmakuText.length();
            danmakuText.append(msg);
            int fEnd = danmakuText.length();
            danmakuText.setSpan(foreColor, fStart, fEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {//显示礼物弹幕
            // Multi-hit gifts use red-orange (#ed5614), and other gifts use orange (#fd8f00).
            String colorStr = item.isMultiHit() ? "#ed5614" : "#fd8f00";
            int color = Color.parseColor(colorStr);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            int sstart = danmakuText.length();
            danmakuText.append(msg);//赠送礼物
            int send = danmakuText.length();
            danmakuText.setSpan(span, sstart, send, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (item.isMultiHit()) {
                ImageSpan giftimage = GiftUtil.getGiftMultiIconImageSpan(context, gitType, item.getMultiHitIco());
                String tempImage = " image";
                SpannableString spanString = new SpannableString(tempImage);
                // The span starts at index 1, so the leading space of " image" stays visible as a
                // gap and the image replaces "image".
                spanString.setSpan(giftimage, 1, tempImage.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                danmakuText.append(spanString);

                //显示连击数目
                ImageSpan giftMultiNumimage = GiftUtil.getGiftMultiNumIconImageSpan(context, item.getMultiHitId(), item.getMultiHitNumIco());
                spanString.setSpan(giftMultiNumimage, 1, tempImage.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                danmakuText.append(spanString);

            } else {

                ImageSpan giftimage = GiftUtil.getGiftIconImageSpan(context, gitType, item.getGiftIco());
                String tempImage = " image";
                SpannableString spanString = new SpannableString(tempImage);
                spanString.setSpan(giftimage, 1, tempImage.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                danmakuText.append(spanString);

                int comboTimes = item.getComboTimes();
                // The combo suffix appears only from 2 hits upward. For example, comboTimes 3
                // gives " x3连击 ! ", drawn bold-italic from index 1 onward.
                if (comboTimes > 1) {
                    String comboStr = " x" + comboTimes + "连击 ! ";
                    SpannableString comboSpanString = new SpannableString(comboStr);
                    comboSpanString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC) {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            int startColor = 0xfffd2400;
                            int endColor = 0xffff9000;
                            // A gradient from red-orange to orange runs over a 100px diagonal and
                            // mirrors beyond it, so longer text repeats the sweep.
                            Shader mShader = new LinearGradient(0, 0, 100, 100, startColor, endColor, Shader.TileMode.MIRROR);
                            ds.setShader(mShader);
                        }
                    }, 1, comboStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    danmakuText.append(comboSpanString);
                }
            }
        }
		   /*********************************** 内容 end ********************************************/

        view.setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set just before lets the ClickableSpan receive taps. The
        // transparent highlight keeps a tapped nickname from flashing a background.
        view.setHighlightColor(context.getResources().getColor(R.color.transparent));
        view.setText(danmakuText, TextView.BufferType.SPANNABLE);
    }

    public void setUserClickEventListener(UserClickEventListener listener) {
        this.clickListener = listener;
    }

    public interface UserClickEventListener {
        public void onClick(ChatMsg msg);
    }

    /**
     * Caches the row's only TextView and is stored in the row's tag.
     */
    private class ViewHolder {
        TextView chatText;
    }
}
