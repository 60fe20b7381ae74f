/*
 * Screen where the user titles and describes a chosen local video before it is queued for upload.
 * onCreate reads the path, duration and size from the intent extras that startActivity writes,
 * loads a thumbnail, and ties the upload button's enabled state to the agreement checkbox. A tap
 * on upload, throttled by OnSingleClickListener, runs the checks in order and stops at the first
 * one that fails. If all pass, it hashes the file on a worker thread, then hands the record to
 * UploadManager back on the UI thread and closes the page.
 */
package com.renvania.media.upload.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvania.framework.base.BaseWebViewActivity;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.upload.R;
import com.renvania.media.upload.core.UploadManager;

import java.io.File;

public class VideoInfoEditActivity extends Activity {

    private String videoName;
    private String videoPath;
    private long duration;
    private long videoSize;
    private TextView mUploadProtocolView;
    private CheckBox mProtocolChkBox;
    private Button mUploadBtn;
    private EditText mVideoTitleText;
    private EditText mVideoDescriptionText;
    private ImageView mThumbnailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_ypsdk_activity_video_info_edit);

        Intent intent = getIntent();
        videoName = intent.getStringExtra("videoName");
        videoPath = intent.getStringExtra("videoPath");
        // Duration is compared against 10 * 1000 below, so it is taken as milliseconds; a missing
        // extra gives 0, which fails that check.
        duration = intent.getLongExtra("duration", 0);
        videoSize = intent.getLongExtra("videoSize", 0);

        mThumbnailView = (ImageView) findViewById(R.id.iv_thumbnail);
        mVideoTitleText = (EditText) findViewById(R.id.et_video_title);
        mVideoDescriptionText = (EditText) findViewById(R.id.et_video_description);
        mUploadBtn = (Button) findViewById(R.id.btn_upload_video);
        mProtocolChkBox = (CheckBox) findViewById(R.id.chkBox_agree_protocol);
        mUploadProtocolView = (TextView) findViewById(R.id.tv_upload_protocol);

        // The match is on the raw, case-sensitive suffix without a dot, so a path ending in "MP4"
        // gets the default background instead of a thumbnail.
        if (videoPath.endsWith("mp4") || videoPath.endsWith("3gp") || videoPath.endsWith("mkv")
                || videoPath.endsWith("avi")) {
            ImageUtil.load(this, videoPath, mThumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
        } else {
            mThumbnailView.setBackgroundResource(R.drawable.m4399_ypsdk_patch9_background_default_big);
        }

        // The button follows the checkbox after each change; its state before the first change
        // comes from the layout.
        mProtocolChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUploadBtn.setEnabled(isChecked);
            }
        });

        //添加下划线
        mUploadProtocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUploadProtocolView.getPaint().setAntiAlias(true);
        //点击协议跳转
        mUploadProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWebViewActivity.startActivity(VideoInfoEditActivity.this,
                        "游拍上传服务协议", "http://www.video-host.example/mobile/protocol.html");
            }
        });

        mUploadBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only this emptiness check trims; the 20-character limit below counts the
                // untrimmed text, so leading or trailing spaces count against it.
                if (TextUtils.isEmpty(mVideoTitleText.getText().toString().trim())) {
                    ToastUtil.showToast(VideoInfoEditActivity.this, "视频标题没填哦！！！",
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if (mVideoTitleText.getText().toString().length() > 20) {
                    ToastUtil.showToast(VideoInfoEditActivity.this, "视频标题超过20个字了~");
                } else if (mVideoDescriptionText.getText().toString().length() > 200) {
                    ToastUtil.showToast(VideoInfoEditActivity.this, "视频介绍为不能多于200个字符哦！！！",
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if (duration < 10 * 1000) {
                    ToastUtil.showToast(VideoInfoEditActivity.this, "视频不能小于10秒哦~");
                } else if (videoSize > 800 * 1024 * 1024) {
                    ToastUtil.showToast(VideoInfoEditActivity.this, "视频太大了，大小限制在800M以内");
                } else {
                    // The dialog stays up while the file is hashed and cannot be dismissed by
                    // touching outside it.
                    final ProgressDialog bar = new ProgressDialog(VideoInfoEditActivity.this);
                    bar.setProgressMsg("正在处理中");
                    bar.setCanceledOnTouchOutside(false);
                    bar.show();
                    // The whole file is hashed off the UI thread; the upload is queued back on it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The digest is computed before anything is queued, so the upload
                            // record always carries the hash of the file at this path.
                            final String fileMD5 = Md5Utils.md5File(new File(videoPath));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The title is trimmed, the description is passed as typed,
                                    // and the display name is the file's last path segment rather
                                    // than the videoName extra.
                                    UploadManager.getInstance().addUpload(mVideoTitleText.getText().toString().trim(),
                                            new File(videoPath).getName(), 0,
                                            mVideoDescriptionText.getText().toString(), videoPath, fileMD5,
                                            videoSize, null, null);
                                    // A page destroyed meanwhile (e.g. rotated) has lost the dialog's window.
                                    if (isDestroyed()) return;
                                    // Dismissing before finish keeps the dialog from outliving the
                                    // activity's window.
                                    bar.dismiss();
                                    //结束上传页
                                    VideoInfoEditActivity.this.finish();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * The extra keys written here must match those read in onCreate; duration is expected in
     * milliseconds and size in bytes.
     */
    public static void startActivity(Context context, String videoName, String videoPath,
            long duration, long videoSize) {
        Intent intent = new Intent(context, VideoInfoEditActivity.class);
        intent.putExtra("videoName", videoName);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("duration", duration);
        intent.putExtra("videoSize", videoSize);
        context.startActivity(intent);
    }
}
