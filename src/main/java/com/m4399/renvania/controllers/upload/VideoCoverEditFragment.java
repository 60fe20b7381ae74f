/*
 * Lets the user pick a frame of a video as its cover and then save or crop it. Moving the seek bar
 * seeks the preview in proportion to the video's duration. Releasing the bar stores the preview
 * position in coverPosition, and after a 500 ms delay on the shared handler the frame is grabbed
 * as a bitmap and shown on the seek bar. Confirm saves that bitmap for the cover position and
 * returns RESULT_OK. Crop saves it, turns the file into a content URI and opens the crop step,
 * whose OK result with code 47 opens VideoInfoActivity.
 */
package com.m4399.renvania.controllers.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.media.VideoThumbPreviewView;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.VideoCoverUtils;
import com.m4399.renvania.widget.ImageSeekBar;
import com.m4399.renvania.widget.VideoThumbSeekBar;
import com.renvania.framework.util.NotchUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoCoverEditFragment extends BaseFragment implements ImageSeekBar.SeekBarListener,
        VideoThumbPreviewView.OnPausedListener {

    private VideoThumbPreviewView previewView;

    /** 显示封面图片的截图 */
    private VideoThumbSeekBar seekBar;

    /** 跳转到裁剪界面的按钮 */
    private TextView cropText;

    /** 取消按钮 */
    private ImageView cancelButton;

    /** 确认修改按钮 */
    private ImageView confirmButton;

    /** 视频文件路径 */
    private String videoPath;

    /** 视频总时长 */
    private long duration;

    /** 视频封面 */
    private Bitmap thumbnail;

    /** 封面的时间点 */
    private long coverPosition;

    /**
     * Created with the creating thread's looper; delayed thumbnail captures are posted here, and
     * onDestroy clears everything still pending.
     */
    private Handler handler = new Handler();

    /**
     * Only seeks while the preview is playing, so a paused or absent preview keeps its current
     * frame.
     */
    private void restoreCoverPosition() {
        if (previewView != null && previewView.isPlaying()) {
            previewView.seekTo(coverPosition);
        }
    }

    private void adaptNotch() {
        View notchPadding = findViewById(R.id.v_notch_padding);
        NotchUtil.adaptNotch(notchPadding);
    }

    /**
     * Each call posts its own capture 500 ms later, so two calls within that window both run and
     * the later one wins. Each capture recycles the previous bitmap before replacing it, keeping
     * only the latest allocated.
     */
    private void captureThumbnail() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thumbnail != null) {
                    thumbnail.recycle();
                    thumbnail = null;
                }
                thumbnail = previewView.getThumbnail();
                seekBar.setThumbBitmap(thumbnail);
            }
        }, 500);
    }

    @Override
    protected void initViews() {
        adaptNotch();
        previewView = (VideoThumbPreviewView) findViewById(R.id.player);
        seekBar = (VideoThumbSeekBar) findViewById(R.id.video_thumb_seek_bar);
        cropText = (TextView) findViewById(R.id.tv_to_crop);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        confirmButton = (ImageView) findViewById(R.id.btn_confirm);
        // The duration from loadDuration feeds onProgressChanged, and the seek bar starts at the
        // cover position passed in.
        previewView.setVideoPath(videoPath);
        previewView.setOnPreparedListener(this);
        duration = seekBar.loadDuration(videoPath);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setCurrentPosition(coverPosition);
        //获取是否启动封面裁剪的开关
        if (SwitchManager.getInstance().isSwitchEnabled("video_cover_crop")) {
            cropText.setVisibility(View.VISIBLE);
        } else {
            cropText.setVisibility(View.GONE);
        }
        cropText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackButtonClick("crop_cover");
                // The most recently captured bitmap is saved first; the crop step opens only from
                // the save listener, once the file path is known.
                VideoCoverUtils.saveCover(thumbnail, videoPath, coverPosition,
                        new VideoCoverUtils.CoverSaveListener() {
                            @Override
                            public void onComplete(String filePath) {
                                File file = new File(filePath);
                                // FileProvider builds the content URI from the authority declared
                                // for the app, here the package name plus ".fileprovider".
                                Uri uri = FileProvider.getUriForFile(activity,
                                        RenvaNiaApplication.getContext().getPackageName()
                                                + ".fileprovider",
                                        file);
                                VideoCoverUtils.cropCover(VideoCoverEditFragment.this, uri,
                                        VideoCoverUtils.getOutputPath(videoPath));
                            }
                        });
            }
        });
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackButtonClick("confirm");
                VideoCoverUtils.saveCover(thumbnail, videoPath, coverPosition);
                // RESULT_OK tells the launching fragment a cover was saved; the cancel button
                // finishes without setting a result, which arrives as RESULT_CANCELED.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackButtonClick("cancel");
                activity.finish();
            }
        });
    }

    @Override
    public void onPaused() {
        // Seeking back to coverPosition after a pause makes the captured frame the chosen cover
        // rather than the point where playback stopped.
        previewView.seekTo(coverPosition);
        captureThumbnail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is tracked as "back" and leaves this screen open; a
        // confirmed crop opens VideoInfoActivity and closes this one.
        if (requestCode == 47) {
            if (resultCode == Activity.RESULT_OK) {
                trackCropAction("confirm");
                VideoInfoActivity.enterActivity(activity);
                activity.finish();
            } else {
                trackCropAction("back");
            }
        }
    }

    /**
     * Clearing the handler first means a capture posted less than 500 ms earlier never reads a
     * thumbnail from the released preview.
     */
    @Override
    public void onDestroy() {
        // Pending captures are dropped and the preview is released before the base class teardown.
        handler.removeCallbacksAndMessages(null);
        previewView.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // coverPosition is kept as chosen so that onResume can seek back to the cover point.
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreCoverPosition();
    }

    /**
     * 统计"确认""裁剪"和"取消"按钮的点击事件
     * @param buttonName 按钮的名称
     */
    private void trackButtonClick(String buttonName) {
        //视频封面编辑页面界面的按钮点击事件
        Map<String, String> params = new HashMap<>();
        params.put("button", buttonName);
        AnalyticsUtil
                .trackEventWithParams(
                        "videoinfo_button_choose_cover_button_click",
                        params);
    }

    /**
     * 统计裁剪界面的确认和返回事件
     */
    private void trackCropAction(String pathName) {
        Map<String, String> params = new HashMap<>();
        params.put("action", pathName);
        AnalyticsUtil
                .trackEventWithParams("videoinfo_button_choose_cover_tailoring_click",
                        params);
    }

    @Override
    public void onStopTrackingTouch(ImageSeekBar imageSeekBar) {
        // The cover time is the preview's position when the touch ends, not the seek bar's value.
        coverPosition = previewView.getCurrentPosition();
        captureThumbnail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_video_cover_edit;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        videoPath = intent.getStringExtra("videoPath");
        // Defaults to 0 when the extra is missing.
        coverPosition = intent.getLongExtra("coverPosition", 0);
    }

    @Override
    public void onStartTrackingTouch(ImageSeekBar imageSeekBar) {
        AnalyticsUtil
                .trackEvent("videoinfo_button_choose_cover_thumb_sliding_click");
    }

    @Override
    public void onProgressChanged(ImageSeekBar imageSeekBar, int value,
            float precision) {
        // Maps the seek bar's fraction onto the duration, e.g. a duration of 60000 with precision
        // 0.25 seeks to 15000; the product is truncated to an int.
        int currentPosition = (int) (duration * precision);
        previewView.seekTo(currentPosition);
    }
}
