package com.renvania.media.im.listener;

import android.content.Context;

/**
 * 跳转到聊天窗口
 */
public interface OnChatListener {
    
    /**
     * @param context  上下文
     * @param targetId 目标id
     * @param nickName 对方昵称
     * @param pic      对方头像
     */
    void onToChat(Context context, String targetId, String nickName, String pic);
    
}
