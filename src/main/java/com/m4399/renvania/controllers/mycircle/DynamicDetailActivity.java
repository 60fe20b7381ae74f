/*
 * Hosts the feed detail screen. enterActivity puts the IDs and the playing flag into the intent
 * extras, and onCreate sets the default layout and installs a DynamicDetailFragment as its
 * content.
 */
package com.m4399.renvania.controllers.mycircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 动态详情页
 */
public class DynamicDetailActivity extends BaseActivity {

    /**
     * 进入动态详情页
     *
     * @param context 环境
     * @param videoId 动态ID
     * @param playerId 视频ID
     * @param isVideoId 是否正在播放视频
     */
    public static void enterActivity(Context context, int videoId, int playerId, boolean isVideoId) {
        if (context != null) {
            Intent intent = new Intent(context, DynamicDetailActivity.class);
            // The parameter videoId is stored under the key dynamicId, and playerId under videoId.
            intent.putExtra("dynamicId", videoId);
            intent.putExtra("videoId", playerId);
            intent.putExtra("isPlayingVideo", isVideoId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new DynamicDetailFragment());
    }
}
