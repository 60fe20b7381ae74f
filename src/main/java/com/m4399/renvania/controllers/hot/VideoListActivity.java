/*
 * Hosts a VideoListFragment in the default single-fragment layout, and offers a static launcher
 * that passes the list title and the video type the fragment reads.
 */
package com.m4399.renvania.controllers.hot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 视频列表Activity
 */

public class VideoListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new VideoListFragment());
    }

    /**
     * 启动视频列表页
     *
     * @param context
     * @param title   标题
     * @param type    需要查询的视频类型
     */
    public static void launch(Context context, String title, int type) {
        // The extra keys "name" and "submitNumber" must match the keys that
        // VideoListFragment.readIntentArgs reads.
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("submitNumber", type);
        context.startActivity(intent);
    }
}
