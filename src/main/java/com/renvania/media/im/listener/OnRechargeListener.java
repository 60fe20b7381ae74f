package com.renvania.media.im.listener;

import android.content.Context;

/**
 * 充值事件监听器
 */
public interface OnRechargeListener {
    
    // 充值, 跳转到充值界面;
    void onRecharge(Context context);
    
    // 充值 跳转到充值界面;
    public void onRecharge(Context context, int money);
}
