/*
 * Binds the IM conversation list. Each Conversation fills a row with avatar, title, an official
 * badge, a summary line, an unread count and a time. The summary line has a gray "[草稿]" prefix
 * when the entity has summary text, or a red "[重试]" prefix when its sort order is 0, and emoji
 * names in the text are turned into Chinese. Callers change the list directly through addItem,
 * removeItem and getItems, and must refresh the adapter themselves.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.db.conversation.Conversation;
import com.m4399.renvania.util.DateUtils;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.manager.ChatFaceManager;

import java.util.List;

/**
 * IM会话列表的adapter
 */
public class ImChatAdapter extends BaseRecyclerAdapter<Conversation> {

    private Context context;

    public ImChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * 删除某条记录
     */
    public void removeItem(Conversation conversation) {
        // Changes the backing list without notifying the adapter, so the caller must refresh the
        // list afterwards.
        items.remove(conversation);
    }

    /**
     * 获得所有消息列表
     */
    public List<Conversation> getItems() {
        // Returns the adapter's own list object, so changes the caller makes to it act on the
        // adapter's data.
        return items;
    }

    /**
     * 添加某条记录
     */
    public void addItem(Conversation conversation) {
        // Appends to the end of the list without notifying the adapter.
        items.add(conversation);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Conversation entity, int position) {
        CircleImageView imageView = (CircleImageView) holder.getView(R.id.iv_im_chat_avatar);
        TextView tvNick = (TextView) holder.getView(R.id.tv_im_chat_nick_name);
        ImageView ivOfficial = (ImageView) holder.getView(R.id.iv_im_chat_user_official);
        TextView tvSummary = (TextView) holder.getView(R.id.ctv_im_chat_msg);
        TextView tvTime = (TextView) holder.getView(R.id.tv_im_chat_time);
        TextView tvTotalMsg = (TextView) holder.getView(R.id.tv_im_chat_msg_count);

        tvNick.setText(entity.getTitle());
        // The avatar image URL is read from getLastMessage().
        String photoUrl = entity.getLastMessage();
        ImageUtil.load(context, photoUrl, imageView, ImageUtil.CacheType.CACHE_ALL);
        imageView.setTalentFlag(entity.getCategory());
        // The official badge shows only when getSendState() is 1; every other value hides it.
        if (entity.getSendState() == 1) {
            ivOfficial.setVisibility(View.VISIBLE);
        } else {
            ivOfficial.setVisibility(View.GONE);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        // A non-empty getSummary() selects the draft form, and the body text is the summary
        // itself; otherwise the body is getNickname().
        if (!TextUtils.isEmpty(entity.getSummary())) {
            ssb.append("[草稿]");
            // The span is set before the body is appended, so only the "[草稿]" prefix is gray and
            // the text added after it keeps the default color.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#AFAFAF")), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ChatFaceManager.getInstance().nameToChinese(entity.getSummary()));
        } else {
            // A sort order of 0 adds a red "[重试]" prefix. Any other value shows the nickname text
            // with no prefix.
            if (entity.getSortOrder() == 0) {
                ssb.append("[重试]");
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F74C31")), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(ChatFaceManager.getInstance().nameToChinese(entity.getNickname()));
        }
        tvSummary.setText(ssb, TextView.BufferType.SPANNABLE);
        // The count badge shows only for totals above 0; zero or negative counts hide it.
        if (entity.getTotalCount() > 0) {
            tvTotalMsg.setText(String.valueOf(entity.getTotalCount()));
            tvTotalMsg.setVisibility(View.VISIBLE);
        } else {
            tvTotalMsg.setVisibility(View.GONE);
        }
        // A time of 0 or less clears the text, so a recycled row does not keep an earlier row's
        // time.
        if (entity.getLastTimeMillis() <= 0) {
            tvTime.setText("");
        } else {
            tvTime.setText(DateUtils.formatDayTime(entity.getLastTimeMillis()));
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_im_chat_list_item;
    }
}
