/*
 * Configures the shared VideoView module as the PC recommendation block. It sets its logo and
 * title, shows and enables the "more" header, and sets the analytics ids for item clicks and
 * change clicks. bindData stores the PC video list before delegating to the parent, so getVideos
 * already returns the new list while the parent's bindData runs. Tapping the header opens
 * VideoListActivity with type 2.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.hot.VideoListActivity;
import com.m4399.renvania.entity.HomePageInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 功能：精品PC组件
 */

public class ComputerVideoView extends VideoView {
    /**
     * Null until bindData has run.
     */
    private List<HomePageInfo.HotVideo> videos;

    public ComputerVideoView(Context context) {
        super(context);
    }

    public ComputerVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputerVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        mIvTypeLogo.setImageResource(R.drawable.m4399_png_hot_pc_rec_video);
        mTvType.setText("PC精品推荐");//设置标题
        mCtvHotPcMore.setVisibility(VISIBLE);//更多
        mLlPcVideoTitle.setEnabled(true);
        //设置item点击事件
        itemClickListener.setEventId("hot_pc_videos_click");
        // The change control is tagged with this block's own event string, which sets its change
        // clicks apart from those of the other blocks.
        mLlChange.setTag("hot_pc_change_click");
    }

    @Override
    public void onViewClicked() {
        MobclickAgent.onEvent(getContext(), "hot_pc_more_click");
        // The 2 becomes the "type" request parameter sent by VideoListFragment.
        VideoListActivity.launch(getContext(), "PC精品", 2);
    }

    @Override
    public List<HomePageInfo.HotVideo> getVideos() {
        return videos;
    }

    @Override
    public void bindData(HomePageInfo homePageInfo, HomePageInfo.BlockMessage blockMessage) {
        // Assigned before super.bindData so that getVideos already returns this list while the
        // parent binds.
        videos = homePageInfo.getComputerVideo();
        super.bindData(homePageInfo, blockMessage);
    }
}
