/*
 * Binds each User in the chat forward list: avatar with the default user image, nickname, a talent
 * flag from the certification type, and a level image placed to the right of the nickname.
 */
package com.m4399.renvania.adapters;

import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.resource.ResourceManager;

/**
 * 聊天转发列表适配器
 */

public class ChatShareAdapter extends BaseRecyclerAdapter<User> {
    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_chat_share_list_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, User item, int position) {
        // loadImage returns the holder, so the nickname text is set in the same chain.
        holder.loadImage(R.id.civ_user_photo, item.getUserPhoto(), ImageUtil.DefaultImageType.USER)
                .setText(R.id.tv_user_nick, item.getUserNick());
        ((CircleImageView) holder.getView(R.id.civ_user_photo)).setTalentFlag(item.getCertificationType());
        // 等级
        ResourceManager.setTextViewLevelImg(((TextView) holder.getView(R.id.tv_user_nick)), item.getLevel(),
                ResourceManager.Direction.right);
    }
}
