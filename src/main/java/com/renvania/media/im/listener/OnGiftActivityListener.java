package com.renvania.media.im.listener;

import android.content.Context;

/**
 * @ClassName: OnGiftActivityListener.java
 * @Package com.renvania.media.im.listener
 * @Description: 礼物专属活动监听器
 */
public interface OnGiftActivityListener {
    void onToActivity(Context context, int giftId, String roomId, String uid);

}
