/*
 * Lets the log collector poll the player's buffered bytes and speed.
 */
package com.renvania.media.live.player.log;

public interface OnPlayerCallback {
    // 获取缓冲大小
    long getCachedBytes();

    // 获取速度
    long getSpeed();
}
