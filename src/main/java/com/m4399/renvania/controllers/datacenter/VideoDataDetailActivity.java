/*
 * Starts a detail page for one video, passing the video id and the starting page index as intent
 * extras; the content is a VideoDataDetailFragment.
 */
package com.m4399.renvania.controllers.datacenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 一个视频的数据详情："video_id" 是视频，"page_index" 是开始显示的时间段页（0 今日到 3 半年）
 */
public class VideoDataDetailActivity extends BaseActivity {

    public static void enterActivity(Context context, String videoId, int pageIndex) {
        Intent intent = new Intent(context, VideoDataDetailActivity.class);
        intent.putExtra("video_id", videoId);
        // The page index travels under DataCenterActivity.PAGE_INDEX, and the video id under the
        // literal "video_id".
        intent.putExtra(DataCenterActivity.PAGE_INDEX, pageIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // The fragment is set only on a first create, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            setContentFragment(new VideoDataDetailFragment());
        }
    }
}
