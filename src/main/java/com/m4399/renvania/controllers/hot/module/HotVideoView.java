/*
 * Configures the shared VideoView module as the hot recommendation block, with its own logo, title
 * and analytics ids for item clicks and change clicks. Unlike the other video blocks here, its
 * "more" label is INVISIBLE, its header is disabled, and it does not override onViewClicked.
 * bindData stores the hot list before calling the parent, so getVideos already returns it during
 * binding.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.HomePageInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 功能：热门推荐
 */

public class HotVideoView extends VideoView {
    /**
     * Null until bindData has run.
     */
    private List<HomePageInfo.HotVideo> videos;

    public HotVideoView(Context context) {
        super(context);
    }

    public HotVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HotVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        mIvTypeLogo.setImageResource(R.drawable.m4399_png_hot_hot_rec_video);
        mTvType.setText("热门推荐");//设置标题
        // INVISIBLE rather than GONE keeps the label's space, so the header lays out the same as
        // in the blocks that show it.
        mCtvHotPcMore.setVisibility(INVISIBLE);//更多
        mLlPcVideoTitle.setEnabled(false);
        //设置item点击事件
        itemClickListener.setEventId("hot_rec_videos_click");
        itemClickListener.setEventParams(new HashMap<String, String>());
        mLlChange.setTag("hot_rec_change_click");
    }

    @Override
    public List<HomePageInfo.HotVideo> getVideos() {
        return videos;
    }

    @Override
    public void bindData(HomePageInfo homePageInfo, HomePageInfo.BlockMessage blockMessage) {
        videos = homePageInfo.getHotRecVideo();
        // The list is assigned before delegating so the parent sees it through getVideos.
        super.bindData(homePageInfo, blockMessage);
    }
}
