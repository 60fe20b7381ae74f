/*
 * Configures the shared VideoView module as the mobile game recommendation block. It sets the logo
 * and title, shows and enables the "more" header, and sets the analytics ids for item clicks and
 * change clicks. bindData stores the mobile video list before delegating to the parent, so
 * getVideos already returns it while the parent binds. Tapping the header opens VideoListActivity
 * with type 1.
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
 * 功能：手游推荐
 */

public class MobileVideoView extends VideoView {
    /**
     * Null until bindData has run.
     */
    private List<HomePageInfo.HotVideo> videos;

    public MobileVideoView(Context context) {
        super(context);
    }

    public MobileVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MobileVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        mIvTypeLogo.setImageResource(R.drawable.m4399_png_hot_mobile_rec_video);
        mTvType.setText("手游精品推荐");//设置标题
        mCtvHotPcMore.setVisibility(VISIBLE);//更多
        mLlPcVideoTitle.setEnabled(true);
        //设置item点击事件
        itemClickListener.setEventId("hot_mobile_videos_click");
        // The change control is tagged with this block's event string, which keeps its change
        // clicks apart from those of the other blocks.
        mLlChange.setTag("hot_mobile_change_click");
    }

    @Override
    public void onViewClicked() {
        MobclickAgent.onEvent(getContext(), "hot_mobile_more_click");
        // The 1 becomes the "type" request parameter sent by VideoListFragment.
        VideoListActivity.launch(getContext(), "手游精品", 1);
    }

    @Override
    public List<HomePageInfo.HotVideo> getVideos() {
        return videos;
    }

    @Override
    public void bindData(HomePageInfo homePageInfo, HomePageInfo.BlockMessage blockMessage) {
        // Assigned before super.bindData so that getVideos already returns this list while the
        // parent binds.
        videos = homePageInfo.getMobileVideo();
        super.bindData(homePageInfo, blockMessage);
    }
}
