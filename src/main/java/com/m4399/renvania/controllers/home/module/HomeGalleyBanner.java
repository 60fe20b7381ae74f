/*
 * Hosts a gallery banner on the home page and tints the module with a theme color given as a
 * string. setData hands the items to the GalleryBanner and picks the background and divider from
 * that color. Playback resumes when the view is attached to a window and pauses when it is
 * detached, and startBanner and stopBanner expose the same calls to the owner.
 */
package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.GalleryBannerItem;
import com.m4399.renvania.widget.GalleryBanner;

import java.util.List;

/**
 * 首页广告banner
 */
public class HomeGalleyBanner extends FrameLayout {

    private GalleryBanner banner;
    /**
     * 数据
     */
    private List<GalleryBannerItem> data;
    /**
     * 底部分割View
     */
    private View bottomView;

    public HomeGalleyBanner(@NonNull Context context) {
        this(context, null);
    }

    public HomeGalleyBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeGalleyBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_gallery_banner_module, this);
        banner = view.findViewById(R.id.gallry_banner);
        bottomView = view.findViewById(R.id.bottom_view);
        banner.setChannel(1);
    }

    /**
     * 设置数据
     *
     * @param data banner数据
     * @param bg   背景色
     */
    public void setData(List<GalleryBannerItem> data, String bg) {
        // Identity check: passing the same list instance again returns early, so neither the items
        // nor the background are re-applied even if bg changed; a new list with equal contents is
        // applied in full.
        if (this.data == data) return;
        this.data = data;
        banner.setData(this.data);
        // -1 is the fallback meaning no theme color; any bg that Color.parseColor rejects leaves
        // it at -1 because the exception is swallowed below.
        int parseColor = -1;
        try {
            parseColor = Color.parseColor(bg);
        } catch (Exception e) {//catch the IllegalArgumentException
        }
        // Without a color the module stays transparent and the bottom divider is hidden; with one,
        // the color fills the background and the divider is shown.
        if (parseColor == -1) {
            //没有主题色
            setBackgroundColor(Color.TRANSPARENT);
            bottomView.setVisibility(GONE);
        } else {
            //有主题色
            setBackgroundColor(parseColor);
            bottomView.setVisibility(VISIBLE);
        }
    }

    /**
     * 开始轮播
     */
    public void startBanner() {
        if (banner != null) {
            banner.resumeLivePlayback();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Resuming on attach and pausing on detach keeps the banner from cycling while the view is
        // not in a window.
        super.onAttachedToWindow();
        startBanner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBanner();
    }

    /**
     * 停止轮播
     */
    public void stopBanner() {
        if (banner != null) {
            banner.pausePlayback();
        }
    }
}
