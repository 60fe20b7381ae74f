package com.renvania.media.im.listener;

import android.content.Context;

/**
 * Callback that answers whether gift sending is allowed for the given Context.
 */
public interface OnGiftPermissionListener {

    /**
     * 是否有送礼权限
     *
     * @param context Context
     *
     * @return 是否有权限 ,true为有，false为没有
     */
    boolean hasPermission(Context context);
}
