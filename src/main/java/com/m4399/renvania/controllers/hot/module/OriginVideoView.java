/*
 * Configures the shared VideoView module as the original column recommendation block, with its own
 * logo, title, a visible and enabled "more" header, and an analytics id for item clicks. Unlike
 * the other video blocks here, it sets no tag on the change control, and its header opens
 * OriginalColumnActivity rather than a typed VideoListActivity. bindData stores the origin video
 * list before calling the parent, so getVideos already returns it during binding.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.hot.OriginalColumnActivity;
import com.m4399.renvania.entity.HomePageInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 功能：原创栏目推荐
 */

public class OriginVideoView extends VideoView {
    /**
     * Null until bindData has run.
     */
    private List<HomePageInfo.HotVideo> videos;

    public OriginVideoView(Context context) {
        super(context);
    }

    public OriginVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OriginVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        mIvTypeLogo.setImageResource(R.drawable.m4399_png_hot_original_video);
        mTvType.setText("4399原创栏目");//设置标题
        mCtvHotPcMore.setVisibility(VISIBLE);//更多
        mLlPcVideoTitle.setEnabled(true);
        //设置item点击事件
        itemClickListener.setEventId("hot_original_videos_click");
    }

    @Override
    public void onViewClicked() {
        MobclickAgent.onEvent(getContext(), "hot_original_more_click");
        // Opens the column page with no extra arguments, unlike the typed video list pages.
        OriginalColumnActivity.launch(getContext());
    }

    @Override
    public List<HomePageInfo.HotVideo> getVideos() {
        return videos;
    }

    @Override
    public void bindData(HomePageInfo homePageInfo, HomePageInfo.BlockMessage blockMessage) {
        // Assigned before super.bindData so that getVideos already returns this list while the
        // parent binds.
        videos = homePageInfo.getOriginVideo();
        super.bindData(homePageInfo, blockMessage);
    }
}
