/*
 * Lists local videos in a grid and sends a chosen one to the video editor. After the storage
 * permission check in loadData, requestVideoDirs asks videoDirProvider for directories, and its
 * callbacks call scanVideoDirs. scanVideoDirs has the media scanner index the listed files before
 * videoListProvider runs. That provider's success either fills the adapter or calls showEmpty.
 * Tapping a cell of at least ten seconds opens VideoEditActivity with the channel read from the
 * launching intent, plus the intent's "active" bundle when present, and an UploadModelB event on
 * the bus finishes the host activity.
 */
package com.m4399.renvania.controllers.upload;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.LocalVideoAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedItemClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.catalog.LocalVideoProvider;
import com.m4399.renvania.dataprovider.catalog.RecordPathProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.library.util.LogUtil;

import java.util.HashMap;

import media.upload.model.UploadModelB;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 本地视频列表界面
 */

public class LocalVideoListFragment extends BaseFragment {

    private static final String TAG = "LocalVideoListFragment";

    /**
     * Loads the video list; its success callback reads hasVideos and getVideos, and item clicks
     * index into the same getVideos list.
     */
    private LocalVideoProvider videoListProvider;

    /** 获取视频所在目录的Provider */
    private RecordPathProvider videoDirProvider;

    /**
     * Filled only in videoListProvider's success callback, so its order matches getVideos and a
     * grid position picks the matching video.
     */
    private LocalVideoAdapter adapter;

    /** 显示本地视频列表的GridView */
    private GridView gridView;

    /** 空视图 */
    private RelativeLayout emptyView;

    /** 上传渠道 */
    private String channel;

    /**
     * Results arrive only through the callback set in initData, so initData must have run before
     * this is called.
     */
    private void loadVideoList() {
        videoListProvider.execute();
    }

    /**
     * Both the success and the error callback of videoDirProvider call scanVideoDirs, so the list still
     * loads when this request fails.
     */
    private void requestVideoDirs() {
        videoDirProvider.request("video-dir.html", 0, null);
    }

    /**
     * 初始化页面.
     */
    private void scanVideoDirs() {
        // When listVideoFiles returns null the scan is skipped and the list loads at once;
        // otherwise the list query waits for the scanner.
        final String[] paths = videoDirProvider.listVideoFiles();
        if (paths == null) {
            loadVideoList();
        } else {
            MediaScannerConnection.scanFile(RenvaNiaApplication.getContext(), paths,
                    null, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // The scanner calls back once per path; only the callback whose path
                            // equals the array's last element starts the load, e.g. for paths {a,
                            // b} the list loads on the callback for b.
                            LogUtil.i(TAG, "Scanned: " + path + " -> uri:" + uri);
                            // 最后一个文件扫描完成后再加载视频列表
                            if (path.equals(paths[paths.length - 1])) {
                                loadVideoList();
                            }
                        }
                    });
        }
    }

    /**
     * Only hides the empty view; the loading state is left as it is.
     */
    public void showContent() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Directory provider: onBefore shows loading, and both outcomes continue with scanVideoDirs.
        videoDirProvider = new RecordPathProvider();
        videoDirProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String content, ResponseStatus status,
                    JSONObject result) {
                scanVideoDirs();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                scanVideoDirs();
            }
        });
        videoListProvider = new LocalVideoProvider();
        // An error only hides loading, so the grid keeps whatever it showed; onBefore does
        // nothing, leaving the loading state shown by the directory request.
        videoListProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String content, ResponseStatus status,
                    JSONObject result) {
                hideLoading();
            }

            @Override
            public void onSuccess() {
                // With videos, the provider's list goes to the adapter and the grid is refreshed
                // before loading is hidden; with none, showEmpty is called instead.
                if (videoListProvider.hasVideos()) {
                    adapter.addAll(videoListProvider.getVideos());
                    adapter.notifyDataSetChanged();
                    hideLoading();
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onBefore() {

            }

        });
    }

    @Override
    protected void initViews() {
        emptyView = (RelativeLayout) findViewById(R.id.rl_tip_no_local_video);
        gridView = (GridView) findViewById(R.id.gv_local_videos);
        adapter = new LocalVideoAdapter();
        gridView.setAdapter(adapter);

        // The analytics event is logged before the duration check, so taps on videos shorter than
        // ten seconds are counted too.
        gridView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 统计
                HashMap<String, String> map = new HashMap<>();
                map.put("way", "预览视频");
                AnalyticsUtil.trackEventWithParams("upload_localvideo_choose_click", map);
                // The position indexes the provider's list directly, which works because the
                // adapter was filled from that same list in order.
                Video video = videoListProvider.getVideos().get(position);
                if (isDurationValid(video)) {
                    // When the launching intent carries an "active" bundle it is forwarded to the
                    // editor; otherwise only the channel is passed, which may be null.
                    if (getActivity().getIntent() != null
                            && getActivity().getIntent().getBundleExtra("active") != null) {
                        VideoEditActivity.launchWithActiveBundle(activity,
                                video.getId(),
                                video.getVideoName(),
                                video.getVideoPath(),
                                video.getDuration(),
                                video.getVideoSize(),
                                channel,
                                getActivity().getIntent().getBundleExtra("active"));
                    } else {
                        VideoEditActivity.launchWithChannel(activity,
                                video.getId(),
                                video.getVideoName(),
                                video.getVideoPath(),
                                video.getDuration(),
                                video.getVideoSize(),
                                channel);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // When PermissionUtil.hasPermission returns true, a dialog with no close button and
        // setCancelable(false) explains the need first. Its cancel button finishes the activity,
        // and its confirm button requests the permission with code 1. Otherwise the directory
        // request starts at once.
        if (PermissionUtil.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ConfirmDialog dialog = new ConfirmDialog(
                    getActivity(),
                    "权限申请",
                    "为正常读取本地视频，请您允许游拍向您获得 存储权限 以访问本地视频",
                    "暂不开启",
                    "开启");
            dialog.hideCloseButton();
            dialog.setCancelable(false);
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onCancel() {
                    getActivity().finish();
                }

                @Override
                public void onConfirm() {
                    // Request code 1 is matched in onRequestPermissionsResult.
                    requestPermissions(
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            });
            dialog.show();
        } else {
            requestVideoDirs();
        }
    }

    /**
     * 显示空界面并隐藏加载.
     */
    @Override
    public void hideEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        hideLoading();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 repeats loadData's decision without the dialog: when hasPermission
        // returns true the permission is requested again with code 1; otherwise the directory
        // request starts.
        if (requestCode == 2) {
            if (PermissionUtil.hasPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                requestVideoDirs();
            }
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so UploadModelB events reach this
        // fragment for its whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_local_video_list, container, false);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for a fragment that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 收到该事件时关闭本地视频列表界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadModelB model) {
        // Delivered on the main thread; finish is only called while ActivityUtil reports the host
        // activity as not destroyed.
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            getActivity().finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 is handled. Empty arrays, which the platform returns when the request is
        // interrupted, are ignored and leave the screen as it is. Only the first result is read.
        if (requestCode == 1) {
            if (permissions.length > 0 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[0].equals(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // A grant starts the directory request only when the first permission is
                        // WRITE_EXTERNAL_STORAGE.
                        requestVideoDirs();
                    }
                } else {
                    //已勾选不再提示时的回调
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        PermissionUtil.showSettingsDialog(getActivity(),
                                permissions[0],
                                new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        PermissionUtil.openAppSettings(
                                                LocalVideoListFragment.this);
                                    }
                                });
                    } else {
                        // A plain denial while a rationale can still be shown closes the screen
                        // without asking again.
                        getActivity().finish();
                    }
                }
            }
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        // Looked up in the host activity's layout, not this fragment's view, so it is null if that
        // activity has no fl_container.
        return (ViewGroup) getActivity().findViewById(R.id.fl_container);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // getStringExtra yields null when the extra is absent; the value is passed unchanged to
        // VideoEditActivity.
        channel = intent.getStringExtra("channel");
    }

    /**
     * 判断视频的时长是否有效，有效的上传视频时长不少于10秒
     * @return true - 有效，可以上传，否则就否
     */
    public boolean isDurationValid(Video video) {
        // Duration is compared with 10000, e.g. 9500 shows the toast and returns false, while
        // 10000 returns true.
        if (video.getDuration() < 10000L) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "视频不能少于10s哦~");
            return false;
        }
        return true;
    }
}
