/*
 * Hosts VideoCoverEditFragment for choosing a video's cover frame. launch passes the video path
 * and the starting cover position as extras and starts this activity for a result, which the
 * fragment sets to RESULT_OK after saving the cover.
 */
package com.m4399.renvania.controllers.upload;

import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.BaseFragment;

public class VideoCoverEditActivity extends BaseActivity {

    /**
     * 启动"视频封面编辑"界面
     * @param fragment  原fragment
     * @param videoPath 视频文件路径
     * @param coverPosition 封面的时间点
     */
    public static void launch(BaseFragment fragment, String videoPath, long coverPosition,
            int requestCode) {
        Intent intent = new Intent(fragment.getContext(), VideoCoverEditActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("coverPosition", coverPosition);
        // Started through the fragment so the result reaches that fragment's onActivityResult with
        // the given requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new VideoCoverEditFragment());
    }
}
