/*
 * Process-wide entry point to one GiftProvider. init creates the provider. Every method that calls
 * the provider returns null or does nothing before init and after release. The effect methods map
 * the horizontal flag to the landscape or the portrait effect kind. getGiftImageSpan does not need
 * the provider and wraps a drawable, or a bundled default image, in an inline image span.
 */
package com.renvania.media.im.gift;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.renvania.media.im.R;
import com.renvania.media.im.style.CustomImageSpan;

import java.io.InputStream;

/**
 * 礼物管理器
 */

public class GiftManager {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static GiftManager instance;
    private GiftProvider provider;
    /**
     * Gates every provider call. release keeps the provider object, so this flag, not a null
     * check, tells whether the provider can be used.
     */
    private boolean initialized = false;

    private GiftManager() {
    }

    /**
     * 单例模式
     */
    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new GiftManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除出错的SVGA礼物动画缓存
     */
    public void deleteSVGA(int giftType, boolean isHorizontal) {
        if (!initialized) {
            return;
        }

        // true deletes the cached landscape animation (EFFECT_L), false the portrait one (EFFECT).
        provider.deleteErrorRes(giftType, isHorizontal ? GiftProvider.ImageType.EFFECT_L : GiftProvider.ImageType.EFFECT);
    }

    /**
     * 获取缓存里礼物图标
     */
    public BitmapDrawable getGiftIcon(Context context, int giftType, String url) {
        if (!initialized) {
            return null;
        }

        return provider.getBitmapDrawable(context, giftType, url, GiftProvider.ImageType.ICON);
    }

    /**
     * 获取礼物图标图文混排
     */
    public CustomImageSpan getGiftImageSpan(Context context, BitmapDrawable drawable) {
        // A null drawable, for example when the icon has not been cached yet, falls back to the
        // bundled default gift image, so a span is always returned.
        if (drawable != null) {
            return new CustomImageSpan(drawable, 2);
        } else {
            return new CustomImageSpan(context, R.drawable.m4399_ypsdk_png_gift_default, 2);
        }
    }

    /**
     * 获取缓存里多人礼物图标
     */
    public BitmapDrawable getGiftMultiIcon(Context context, int giftType, String url) {
        if (!initialized) {
            return null;
        }

        return provider.getBitmapDrawable(context, giftType, url, GiftProvider.ImageType.MULTI_ICON);
    }

    /**
     * 获取缓存里多人礼物小图标
     */
    public BitmapDrawable getGiftMultiSmallIcon(Context context, int giftType, String url) {
        if (!initialized) {
            return null;
        }

        return provider.getBitmapDrawable(context, giftType, url, GiftProvider.ImageType.MULTI_SMALL_ICON);
    }

    /**
     * 获取缓存里多人礼物数字图标
     */
    public BitmapDrawable getMultiNumIcon(Context context, int giftType, String url) {
        if (!initialized) {
            return null;
        }

        return provider.getMultiNumIcon(context, giftType, url);
    }

    /**
     * 获取缓存里SVGA礼物动画InputStream
     */
    public InputStream getSVGAInputStream(int giftType, String url, boolean isHorizontal) {
        if (!initialized) {
            return null;
        }

        return provider.getSVGAInputStream(giftType, url, isHorizontal ? GiftProvider.ImageType.EFFECT_L : GiftProvider.ImageType.EFFECT);
    }

    /**
     * 初始化(已有旧的提供者时先释放)
     */
    public void init(Context context) {
        // Releasing the old provider clears its context, so any sync loop or download chain it
        // still has running stops at its next check.
        if (provider != null) {
            provider.release();
        }
        provider = new GiftProvider(context);
        // The flag is set only after the new provider exists, so the gated methods never reach a
        // null provider.
        initialized = true;
    }

    /**
     * 释放
     */
    public void release() {
        if (initialized) {
            // Clearing the flag first makes later calls return early; a second release finds the
            // flag false and does nothing.
            initialized = false;
            provider.release();
        }
    }

    /**
     * 请求全部礼物信息
     */
    public void requestGift() {
        if (!initialized) {
            return;
        }

        // Fire-and-forget: the result arrives asynchronously and only fills the cache, so callers
        // see the new images through later getter calls.
        provider.loadAllGiftInfo();
    }

}
