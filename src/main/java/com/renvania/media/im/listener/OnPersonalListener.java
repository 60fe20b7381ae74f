package com.renvania.media.im.listener;

import android.content.Context;

/**
 * 跳转到个人页
 */
public interface OnPersonalListener {
    
    /**
     * @param context 上下文
     * @param userId  目标ID
     */
    void onToPersonal(Context context, String userId, String token);
    
}
