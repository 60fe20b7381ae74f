/*
 * Single callback delivering the new Hebi value after a gift is given.
 */
package com.renvania.media.im.listener;

/**
 * 使用礼物后, 余额变化
 */
public interface OnHebiChangeListener {
    
    void onGiftGiving(int newHebi);
    
}
