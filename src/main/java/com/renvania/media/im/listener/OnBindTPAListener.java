package com.renvania.media.im.listener;

import android.content.Context;

/**
 * 第三方平台授权绑定
 */
public interface OnBindTPAListener {
    
    /**
     * @param context 上下文
     */
    void onBind(Context context);
    
}
