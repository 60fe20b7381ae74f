package com.m4399.renvania.controllers.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * This is the entrance activity for editing video.
 *
 */

public class VideoEditActivity extends BaseActivity {

    /**
     * Created together with the activity so onBackPressed can always forward to it.
     */
    private VideoEditorFragment editorFragment = new VideoEditorFragment();

    /**
     * 启动“视频编辑”界面
     *
     * @param context 上下文
     * @param videoId 视频id
     * @param videoName 视频的名字
     * @param videoPath 视频的本地路径
     * @param duration 视频的时长
     * @param videoSize 视频的大小
     */
    public static void launch(Context context, int videoId, String videoName, String videoPath,
            long duration, long videoSize) {
        // Plain launches always use the fixed channel "renvania".
        launchWithChannel(context, videoId, videoName, videoPath, duration, videoSize, "renvania");
    }

    @Override
    public void onBackPressed() {
        if (editorFragment != null) {
            editorFragment.handleBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_default);

        setContentFragment(editorFragment);
    }


    /**
     * @param context  The specified context, used to launch the activity.
     * @param videoId  视频id
     * @param videoName 视频的名字
     * @param videoPath 视频的本地路径
     * @param duration 视频的时长
     * @param videoSize 视频的大小
     * @param channel The channel passed to the editor.
     */
    public static void launchWithChannel(Context context, int videoId, String videoName, String videoPath,
                                long duration, long videoSize, String channel) {
        // These extra keys must match what the editor reads. launchWithActiveBundle sets the same
        // keys plus "active".
        Intent i = new Intent(context, VideoEditActivity.class);
        i.putExtra("videoId", videoId);
        i.putExtra("videoName", videoName);
        i.putExtra("videoPath", videoPath);
        i.putExtra("duration", duration);
        i.putExtra("videoSize", videoSize);
        i.putExtra("channel", channel);
        context.startActivity(i);
    }

    /**
     * @param context  The specified context, used to launch the activity.
     * @param videoId  视频id
     * @param videoName 视频的名字
     * @param videoPath 视频的本地路径
     * @param duration 视频的时长
     * @param videoSize 视频的大小
     * @param channel The channel passed to the editor.
     * @param active  The bundle passed as the "active" extra.
     */
    public static void launchWithActiveBundle(Context context, int videoId, String videoName, String videoPath,
                                              long duration, long videoSize, String channel, Bundle active) {
        Intent i = new Intent(context, VideoEditActivity.class);
        i.putExtra("videoId", videoId);
        i.putExtra("videoName", videoName);
        i.putExtra("videoPath", videoPath);
        i.putExtra("duration", duration);
        i.putExtra("videoSize", videoSize);
        i.putExtra("channel", channel);
        // The local video list only calls this when its host intent carries a non-null "active"
        // bundle.
        i.putExtra("active", active);
        context.startActivity(i);
    }
}
