/*
 * Opens the download list screen: enterActivity starts this activity with an explicit intent, and
 * onCreate sets the default layout with DownloadVideoFragment as its content.
 */
package com.m4399.renvania.controllers.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 下载视频列表
 */
public class DownloadVideoActivity extends BaseActivity {
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, DownloadVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new DownloadVideoFragment());
    }
}
