/*
 * Runs the recording home screen. On start it asks for storage permission if needed, and only then
 * loads the saved video list, dropping records whose files are gone. The record button checks
 * overlay permission and free space before starting RecorderService and sending the task to the
 * background. The permission flow runs from the initViews dialog to requestPermissions, then
 * onRequestPermissionsResult, then optionally the app settings screen, and back through
 * onActivityResult. EventBus events delivered on the main thread keep the record button, the video
 * list and the orientation radio group in step with the recorder; registration in initView is
 * paired with unregistration in onDestroy.
 */
package com.renvania.media.recorder.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.PermissionUtil2;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.player.ui.VideoPlayerActivity;
import com.renvania.media.recorder.R;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.recorder.RecorderService;
import com.renvania.media.recorder.adapter.VideoListAdapter;
import com.renvania.media.recorder.db.greendao.VideoInfo;
import com.renvania.media.recorder.db.greendao.VideoInfoManager;
import com.renvania.media.recorder.event.OrientationChangeEvent;
import com.renvania.media.recorder.event.RecordEvent;
import com.renvania.media.recorder.event.VideoDBUpdateEvent;
import com.renvania.media.recorder.util.RecordSettings;
import com.renvania.media.recorder.util.VideoQualityUtil;
import com.renvania.media.recorder.widget.VideoSettingDialog;

import app.ui.click.SingleClickListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频录制入口首页
 */
public class RecorderHomeActivity extends BaseActivity {

    /**
     * Request codes that tell the runtime-permission callback apart from a return from the system
     * app-details screen; both paths end in loadVideoList once storage access is granted.
     */
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 0x1;
    public static final int REQUEST_CODE_APP_SETTINGS = 0x2;

    /**
     * Set in initViews, so it is non-null for any event delivered after EventBus registration.
     */
    private Button btnRecord;
    private VideoSettingDialog settingDialog;
    private RadioGroup rgOrientation;
    /**
     * This field, listVideos and videoInfoManager are assigned only in loadVideoList, so they stay
     * null until storage permission is granted; the VideoDBUpdateEvent handler checks for that.
     */
    private VideoListAdapter videoListAdapter;
    private ListView listVideos;
    private VideoInfoManager videoInfoManager;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, well inside int range, so the int product does not
     * overflow before widening to long. Below this only a warning is shown, and recording may
     * still start.
     */
    private static final long MIN_STORAGE_SIZE = 100 * 1024 * 1024;


    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_activity_recorder_home;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Only logs an analytics event for notification entries, so it runs before any view is
        // touched.
        handleEntranceIntent(getIntent());
        initViews();
        // Registered after initViews so that btnRecord, settingDialog and rgOrientation exist
        // before any subscriber runs; updateRecordingState dereferences all three.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the settings screen the grant is checked again; if it is still missing, the
        // request is repeated, which leads back to onRequestPermissionsResult and its dialogs.
        if (requestCode == REQUEST_CODE_APP_SETTINGS) {
            // from app settings
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadVideoList();
            } else {
                // 再次申请权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_STORAGE_PERMISSION
                );
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordEvent event) {
        // Guards against an event arriving before initViews has created the button.
        if (btnRecord == null) {
            return;
        }
        updateRecordingState(event.isRecording());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleEntranceIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the screen as hidden with false; onResume sends true with the same name
        // "RecorderHomeActivity".
        RecorderManager.getInstance().onEvent(this, false, RecorderHomeActivity.class.getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_STORAGE_PERMISSION) {
            return;
        }

        // Only the first permission and result are read, since exactly one permission is
        // requested. Empty arrays, as from an interrupted request, fall through and do nothing.
        if (permissions.length > 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 读写权限授权成功
                    loadVideoList();
                }
            } else {
                // A rationale can still be shown only when the user denied without choosing "don't
                // ask again", so the screen just closes; otherwise the denial is permanent and the
                // user is offered the settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // 没有勾选"不再提示"
                    finish();
                    return;
                }

                ConfirmDialog confirmDialog = new ConfirmDialog(
                        this,
                        getString(R.string.ypsdk_go_setting_open_storage_permission_tip),
                        getString(R.string.ypsdk_go_later),
                        getString(R.string.ypsdk_go_setting)
                );
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        // go to app settings
                        Intent localIntent = new Intent();
                        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The URI has the form package:<this package name>, which opens the
                        // details page of this app.
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        // startActivityForResult throws ActivityNotFoundException when no activity
                        // handles the action, so a toast is shown instead of crashing.
                        try {
                            startActivityForResult(localIntent, REQUEST_CODE_APP_SETTINGS);
                        } catch (Exception e) {
                            ToastUtil.showToast(RecorderHomeActivity.this,
                                    getString(R.string.ypsdk_can_not_go_to_setting));
                        }
                    }
                });
                confirmDialog.show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        RecorderManager.getInstance().onEvent(this, true, RecorderHomeActivity.class.getSimpleName());
    }

    /**
     * 更新录制状态
     */
    private void updateRecordingState(boolean isRecording) {
        // Needs settingDialog and rgOrientation already set; initViews calls this only after
        // creating both.
        if (isRecording) {
            btnRecord.setEnabled(false);
            btnRecord.setText(R.string.ypsdk_recording_video);
            // The icon is removed while recording and rebuilt in the else branch; setBounds is
            // required there because setCompoundDrawables draws with the drawable's current
            // bounds.
            btnRecord.setCompoundDrawables(null, null, null, null);
            if (settingDialog.isShowing()) {
                settingDialog.dismiss();
            }
            // 录制时不允许设置横竖屏录制
            rgOrientation.getChildAt(1).setEnabled(false);
            rgOrientation.getChildAt(2).setEnabled(false);
        } else {
            btnRecord.setEnabled(true);
            btnRecord.setText(R.string.ypsdk_record_video);
            Drawable drawable = getResources().getDrawable(R.drawable.m4399_ypsdk_png_record_video_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnRecord.setCompoundDrawables(drawable, null, null, null);

            rgOrientation.getChildAt(1).setEnabled(true);
            rgOrientation.getChildAt(2).setEnabled(true);
        }
    }

    /**
     * Returns false, and shows a "file not found" toast, when nothing exists at the path.
     */
    private boolean checkFileExists(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showToast(this, getString(R.string.ypsdk_can_not_find_file));
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: overlay permission first, then free space, then the start. Declining or
     * granting overlay permission never starts recording; the user must tap again. With, say, 80
     * MB free (under 100 MiB) a warning appears, and confirming still starts the service.
     */
    private void checkStorageAndRecord() {
        if (!PermissionUtil2.hasFloatWindowPermission(this)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(
                    this,
                    getString(R.string.ypsdk_setting_alert_window_record_msg),
                    getString(R.string.ypsdk_cancel),
                    getString(R.string.ypsdk_go_setting)
            );
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (!PermissionUtil2.gotoFloatWindowSetting(RecorderHomeActivity.this)) {
                        ToastUtil.showToast(RecorderHomeActivity.this,
                                getString(R.string.ypsdk_can_not_go_to_setting));
                    }
                }
            });
            confirmDialog.show();
        } else if (DeviceUtil.getExternalAvailableSize() < MIN_STORAGE_SIZE) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this,
                    getString(R.string.ypsdk_recorder_storage_tips));
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    startRecordService();
                }
            });
            confirmDialog.show();
        } else {
            startRecordService();
        }
    }

    private void initViews() {
        // Pushes the title bar below the status bar and leaves the navigation bar untouched.
        ImmersionBar.with(this)
                .titleBarMarginTop(findViewById(R.id.rl_title_bar))
                .navigationBarWithKitkatEnable(false)
                .navigationBarEnable(false)
                .init();
        findViewById(R.id.iv_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // A plain listener, unlike the others, toggles the settings dialog on each tap, but is
        // blocked with a toast while recording.
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecorderManager.getInstance().onEvent("record_button_setting_click", null);
                if (RecorderManager.getInstance().isRecording(RecorderHomeActivity.this)) {
                    ToastUtil.showToast(RecorderHomeActivity.this,
                            getString(R.string.ypsdk_recording_video_can_not_change_config));
                    return;
                }
                if (settingDialog.isShowing()) {
                    settingDialog.dismiss();
                } else {
                    settingDialog.show();
                }
            }
        });

        findViewById(R.id.iv_help).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                RecorderManager.getInstance().onEvent("record_button_guide_click", null);
                // 跳转用户反馈页，失败时打开帮助页
                try {
                    // Looks up a static enterActivity method by class name and calls it with a
                    // null receiver and the arguments context, two empty strings, the feedback
                    // question id and 1. Any failure, such as a missing class or method or a
                    // failing call, falls back to the help page.
                    Class<?> gameDetailsActivity = Class.forName("com.m4399.renvania.controllers.mine.SuggestActivity");
                    Method entryGameDetails = gameDetailsActivity.getMethod("enterActivity",
                            Context.class, String.class, String.class, int.class, int.class);
                    entryGameDetails.invoke(null, getContext(), "", "",
                            RecordSettings.getFeedbackQuestionId(getContext()), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    HelpActivity.startActivity(RecorderHomeActivity.this, getString(R.string.ypsdk_record_help),
                            RecordSettings.getHelpUrl(RecorderHomeActivity.this));
                }
            }
        });

        btnRecord = (Button) findViewById(R.id.btn_record_video);
        btnRecord.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkStorageAndRecord();
            }
        });

        settingDialog = new VideoSettingDialog(this);

        rgOrientation = (RadioGroup) findViewById(R.id.rg_record_orientation);
        // The saved orientation is checked before the listener is attached, so restoring it
        // neither rewrites the setting nor logs a click.
        rgOrientation.check(RecordSettings.isPortraitOrientation(getContext()) ?
                R.id.rb_record_orientation_portrait : R.id.rb_record_orientation_landscape);
        // Saves the choice and logs "Vertical" or "Horizontal"; any other id is ignored.
        // setChecked calls from the OrientationChangeEvent handler also reach this listener.
        rgOrientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_record_orientation_portrait) {
                    RecordSettings.setPortraitOrientation(getContext(), true);
                    Map<String, String> param = new HashMap<>();
                    param.put("type", "Vertical");
                    RecorderManager.getInstance().onEvent("record_direction_button_click", param);
                } else if (checkedId == R.id.rb_record_orientation_landscape) {
                    RecordSettings.setPortraitOrientation(getContext(), false);
                    Map<String, String> param = new HashMap<>();
                    param.put("type", "Horizontal");
                    RecorderManager.getInstance().onEvent("record_direction_button_click", param);
                }
            }
        });
        // Syncs the button and radio group with the recorder's state at creation, before any
        // RecordEvent arrives.
        updateRecordingState(RecorderManager.getInstance().isRecording(RecorderHomeActivity.this));

        // The special-device flag is rewritten on every view setup from the device check.
        RecordSettings.setSpecialDevice(this, VideoQualityUtil.isSpecialDevice());
        // 首次进入时在rgOrientation下方提示录制方向
        if (!RecordSettings.isShowOrientationTips(this)) {
            // Posted so the popup is shown against the radio group after it has been attached and
            // laid out. It is offset 35dp left and 4dp down and is marked shown right away, so it
            // appears once.
            rgOrientation.post(new Runnable() {
                @Override
                public void run() {
                    ImageView tipView = new ImageView(getContext());
                    tipView.setImageResource(R.drawable.m4399_ypsdk_png_record_popup_window_bg);
                    final PopupWindow popupWindow = new PopupWindow(tipView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // A transparent background together with outside-touchable lets a tap outside
                    // the popup dismiss it.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.showAsDropDown(rgOrientation, -DensityUtil.dpToPx(getContext(), 35.0F), DensityUtil.dpToPx(getContext(), 4.0F));
                    RecordSettings.markOrientationTipsShown(getContext());
                }
            });
        }

        // 在6.0以下默认有权限
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this,
                    getString(R.string.ypsdk_permission_request),
                    getString(R.string.ypsdk_storage_permission_request_tip),
                    getString(R.string.ypsdk_cancel_open_permission),
                    getString(R.string.ypsdk_confirm_open_permission));
            // Not cancelable and without a close button, so the user must choose: cancel closes
            // the activity, and confirm requests the permission.
            confirmDialog.setCancelable(false);
            confirmDialog.hideCloseButton();
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onCancel() {
                    // 如果第一次未授权，则直接结束Activity
                    finish();
                }

                @Override
                public void onConfirm() {
                    // 如果第一次授权，申请读写权限
                    ActivityCompat.requestPermissions(
                            RecorderHomeActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_STORAGE_PERMISSION
                    );
                }
            });
            confirmDialog.show();
        } else {
            loadVideoList();
        }
    }

    private void loadVideoList() {
        // Reached from initViews, from the permission callback and from onActivityResult, each
        // time after storage access is confirmed.
        listVideos = (ListView) findViewById(R.id.lv_video);
        View emptyView = View.inflate(this, R.layout.m4399_ypsdk_view_record_video_list_empty, null);
        TextView tvNote = (TextView) emptyView.findViewById(R.id.tv_note);
        ((ViewGroup) listVideos.getParent()).addView(emptyView, 2);
        // Above KitKat the warm-prompt block is hidden; on KitKat and below the note is filled
        // with the app name in both placeholders.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            emptyView.findViewById(R.id.ll_warm_prompt).setVisibility(View.GONE);
        } else {
            String appName = AppUtil.getAppName(this);
            tvNote.setText(getString(R.string.ypsdk_warm_prompt_detail, appName, appName));
        }
        listVideos.setEmptyView(emptyView);
        videoInfoManager = new VideoInfoManager(RecorderHomeActivity.this);
        List<VideoInfo> videos = videoInfoManager.getVideoList();
        // The index advances only when an entry is kept, because removing an entry shifts the next
        // one into slot i. Example: [A missing, B, C missing] removes A, keeps B at 0 (i becomes
        // 1), then removes C, leaving [B]. Entries with a null path are removed the same way, and
        // each one is deleted from the database too.
        if (videos != null && videos.size() > 0) {
            // 移除文件已不存在的视频记录
            for (int i = 0; i < videos.size(); ) {
                VideoInfo vi = videos.get(i);
                if (vi.getPath() == null || !new File(vi.getPath()).exists()) {
                    videoInfoManager.delete(vi);
                    videos.remove(i);
                } else {
                    i++;
                }
            }
        }
        // A null list from getVideoList is passed on unchanged when there are no records.
        videoListAdapter = new VideoListAdapter(this, videos);
        videoListAdapter.setOnItemActionListener(new VideoListAdapter.OnItemActionListener() {
            @Override
            public void onDelete(int pos) {
                final VideoInfo videoInfo = (VideoInfo) videoListAdapter.getItem(pos);
                // Clears the selection for this video, keyed by its md5, before asking for
                // confirmation; the play and upload taps do the same.
                videoListAdapter.clearSelection(videoInfo.getMd5());
                ConfirmDialog confirmDialog = new ConfirmDialog(RecorderHomeActivity.this,
                        RecorderHomeActivity.this.getString(R.string.ypsdk_confirm_to_delete_video));
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

                    // Per-dialog flag set only in onConfirm, so the dismiss handler logs "确定" when
                    // onConfirm ran before the dismissal and "取消" otherwise.
                    boolean isConfirmed = false;

                    @Override
                    public void onConfirm() {
                        // Removes the record from the database and from the adapter, so the list
                        // updates without a reload.
                        videoInfoManager.delete(videoInfo);
                        videoListAdapter.removeVideo(videoInfo);
                        isConfirmed = true;

                    }

                    @Override
                    public void onDismiss() {
                        Map<String, String> param = new HashMap<>();
                        if (isConfirmed) {
                            param.put("操作", "确定");
                        } else {
                            param.put("操作", "取消");
                        }
                        RecorderManager.getInstance().onEvent("record_video_delete_click", param);
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onPlay(int pos) {
                RecorderManager.getInstance().onEvent("record_preview_button_click", null);
                VideoInfo videoInfo = (VideoInfo) videoListAdapter.getItem(pos);
                String videoPath = videoInfo.getPath();
                videoListAdapter.clearSelection(videoInfo.getMd5());
                // An empty or null path gets a path-error toast; otherwise checkFileExists shows
                // its own toast when the file is gone.
                if (!TextUtils.isEmpty(videoPath)) {
                    if (checkFileExists(videoPath)) {
                        // The file name is the text after the last slash: "/sdcard/rec/a.mp4"
                        // gives "a.mp4". A path with no slash, or one ending in a slash, leaves
                        // the name empty.
                        int indexOfSlash = videoPath.lastIndexOf("/");
                        String videoName = "";
                        if (indexOfSlash != -1 && indexOfSlash + 1 < videoPath.length()) {
                            videoName = videoPath.substring(indexOfSlash + 1);
                        }
                        VideoPlayerActivity.enterActivity(RecorderHomeActivity.this, videoPath, videoName, true);
                    }
                } else {
                    ToastUtil.showToast(RecorderHomeActivity.this, RecorderHomeActivity.this.getString(R.string.ypsdk_video_path_error));
                }
            }
        });
        listVideos.setAdapter(videoListAdapter);
        // Tapping a row, as opposed to its play or delete actions, hands the video to
        // RecorderManager for upload once the file is confirmed to exist.
        listVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecorderManager.getInstance().onEvent("record_button_upload_click", null);
                VideoInfo videoInfo = (VideoInfo) videoListAdapter.getItem(position);
                videoListAdapter.clearSelection(videoInfo.getMd5());
                if (checkFileExists(videoInfo.getPath())) {
                    RecorderManager.getInstance().upload(RecorderHomeActivity.this, videoInfo);
                }
            }
        });
    }

    private void startRecordService() {
        Intent intent = new Intent(this, RecorderService.class);
        startService(intent);
        // With true, the whole task moves to the background whether or not this activity is its
        // root, so the screen stays alive while the service records.
        moveTaskToBack(true);
    }

    private void handleEntranceIntent(Intent intent) {
        // The extra defaults to false, so launches without it log nothing; onNewIntent repeats
        // this for launches into an existing instance.
        if (intent.getBooleanExtra("isFromNotification", false)) {
            Map<String, String> param = new HashMap<>();
            param.put("入口位置", "通知栏");
            RecorderManager.getInstance().onEvent("record_entrance_click", param);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDBUpdateEvent event) {
        // Both are null until storage permission leads to loadVideoList, so events before that are
        // ignored. The list is reloaded in full from the database, without the missing-file
        // pruning done at load.
        if (videoInfoManager != null && videoListAdapter != null) {
            videoListAdapter.replaceAll(videoInfoManager.getVideoList());
            // After an add, the list smooth-scrolls and then jumps straight to position 0; an
            // empty list skips this.
            if (event.isAdd() && listVideos.getCount() > 0) {
                listVideos.smoothScrollToPosition(0);
                listVideos.setSelection(0);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrientationChangeEvent event) {
        // Ignores events that arrive before initViews has created the radio group.
        if (rgOrientation == null) {
            return;
        }
        // Checking the matching button runs the group listener, which saves the orientation and
        // logs a click.
        if (event.isPortrait()) {
            ((RadioButton) findViewById(R.id.rb_record_orientation_portrait)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.rb_record_orientation_landscape)).setChecked(true);
        }
    }


}
