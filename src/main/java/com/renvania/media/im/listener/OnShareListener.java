/*
 * Share callbacks: onShare passes live share info plus an orientation, expected to be
 * ORIENTATION_LANDSCAPE (0) or ORIENTATION_PORTRAIT (1) as marked by the source-retained
 * ScreenOrientation annotation, and onShareDynamic passes a Dynamic.
 */
package com.renvania.media.im.listener;

import android.content.Context;

import com.renvania.media.im.entity.Dynamic;
import com.renvania.media.im.entity.LiveShareInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享事件监听器
 */
public interface OnShareListener {
    
    void onShare(Context context, LiveShareInfo liveShareInfo, @ScreenOrientation int orientation);

    void onShareDynamic(Context context, Dynamic dynamic);
    
    /**
     * 设备方向
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenOrientation {
    }
    
    // 横屏
    int ORIENTATION_LANDSCAPE = 0;
    
    // 竖屏
    int ORIENTATION_PORTRAIT = 1;
}
