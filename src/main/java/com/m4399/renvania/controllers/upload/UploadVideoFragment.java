/*
 * Shows the user's published videos, with entry points to pick a local video or record a new one.
 * onCreate registers this fragment on the event bus and registers a "closeActivity" broadcast
 * receiver on the host activity. initViews embeds the library's published-video fragment when the
 * user is logged in, and otherwise shows the login prompt. A later "loginSuccess" event reloads
 * that fragment or builds it. Local upload is gated by a config flag and by the error code of the
 * permission request that loadData sends. The title bar buttons switch the child's delete mode on
 * and off, and the PageLoadEvent methods map loading and network states to this fragment's own
 * views.
 */
package com.m4399.renvania.controllers.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseContentFragment;
import app.ui.click.SingleClickListener;
import com.m4399.renvania.controllers.datacenter.VideoDataDetailActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.DynamicListProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.ConfigManager;
import com.m4399.renvania.manager.LoginHelper;
import com.m4399.renvania.util.AnalyticsTracker;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.upload.UmengEventUtil;
import com.renvania.media.upload.dataprovider.Video;
import com.renvania.media.upload.ui.adapter.UploadVideoAdapter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadVideoFragment extends BaseContentFragment
        implements com.renvania.media.upload.ui.UploadVideoFragment.PageLoadEvent {


    private final static String TAG = "UploadVideoFragment";

    private RelativeLayout selectLocalLayout;
    private RelativeLayout recordLayout;

    /**
     * Null until initUploadFragment runs, which happens only once a login is seen. handleRefresh,
     * the image button handler and onEvent check for null before using it.
     */
    private com.renvania.media.upload.ui.UploadVideoFragment publishedVideoFragment;
    /**
     * Built in initDataProvider with auto-load off, so permission data arrives only when loadData
     * asks for it. isUploadAllowed reads the resulting error code.
     */
    private DynamicListProvider permissionProvider;

    private ReceiveBroadCast closeReceiver;

    private LoginHelper tipHelper;

    private String channel;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_upload_video;
    }

    @Override
    protected void readArguments(Bundle savedInstanceState, Intent intent) {
        // May be null. It is passed unchanged to LocalVideoListActivity.
        channel = intent.getStringExtra("channel");
        tipHelper = new LoginHelper(getActivity());
    }

    @Override
    protected void initViews() {
        initHeaderListeners();

        // Without a login the child fragment is not created here. onEvent creates it when a
        // loginSuccess event arrives.
        if(LoginHelper.isLoggedIn()) {
            initUploadFragment();
        } else {
            tipHelper.showLogin();
        }

        selectLocalLayout = (RelativeLayout) findViewById(R.id.rl_to_select_local_video);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_record_video);

        selectLocalLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AnalyticsTracker.trackEvent("upload_button_choosevideo_click");
                // When the "uploadlocal" config flag is false, the click is tracked and nothing
                // else happens.
                if (!ConfigManager.getInstance().getBoolean("uploadlocal")) {
                    return;
                }

                // Blocked only when the provider's error code is 99. In that case a dialog shows
                // the provider's error message with just the confirm button.
                if (isUploadAllowed()) {
                    LocalVideoListActivity.enterActivity(getActivity(), channel);
                } else {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), permissionProvider.getErrorMessage(), "", "知道了");
                    confirmDialog.hideCancelButton();
                    confirmDialog.show();
                }
            }
        });

        recordLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("入口位置", "我的视频");
                AnalyticsTracker.trackEvent("record_entrance_click", params);
                // Recording is refused while a live session runs, before the permission-check
                // event is posted or the recorder opens.
                if (LiveManager.getInstance().isLiving()) {
                    ToastUtil.showToast(getActivity(), "当前正在直播，无法录制视频");
                    return;
                }
                // Posted to every bus subscriber. This fragment's own onEvent ignores it, because
                // it acts only on loginSuccess.
                EventBus.getDefault().post(new EventMessage("check_upload_permission"));
                RecorderManager.enterRecorder(getActivity());
            }
        });

    }

    @Override
    protected void initDataProvider() {
        permissionProvider = new DynamicListProvider(ApiType.Dynamic);
        permissionProvider.setAutoLoad(false);
    }

    @Override
    public ViewGroup getContainerView() {
        // Depends on getView(), so it can only be used once the fragment's view exists.
        return (ViewGroup) getView().findViewById(R.id.fl_container);
    }

    @Override
    protected void handleRefresh() {
        if (publishedVideoFragment != null) {
            publishedVideoFragment.refresh();
        }
    }

    @Override
    protected void loadData() {
        // Requests page 0 of the permission endpoint. No callback is attached here; the result is
        // read later through getErrorCode in isUploadAllowed.
        permissionProvider.requestData("upload-isForbid.html", 0, null);
    }

    public boolean isUploadAllowed() {
        // A null provider counts as allowed, and so does any error code other than 99.
        return permissionProvider == null || permissionProvider.getErrorCode() != 99;
    }


    @Override
    protected void initHeaderListeners() {
        super.initHeaderListeners();
        titleBar.setOnCustomImageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering delete mode swaps the image button for the text view and shows the
                // child's delete buttons. If the child is missing or empty, only a toast appears.
                if (publishedVideoFragment == null || publishedVideoFragment.isEmpty()) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已经全部清空了~");
                    return;
                }
                titleBar.setCustomImageButtonVisibility(View.GONE);
                titleBar.setCustomTextViewVisibility(View.VISIBLE);
                publishedVideoFragment.setDeleteBtnVisibility(View.VISIBLE);

            }
        });

        // Leaving delete mode reverses the three visibility changes made by the image button
        // handler.
        titleBar.setOnCustomTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.setCustomImageButtonVisibility(View.VISIBLE);
                titleBar.setCustomTextViewVisibility(View.GONE);
                publishedVideoFragment.setDeleteBtnVisibility(View.GONE);
            }
        });
    }

    private void initUploadFragment() {
        // Analytics events raised by the upload library are forwarded to AnalyticsTracker, with a
        // parameter map when one is given; page events are ignored. onDestroy clears this
        // listener.
        UmengEventUtil.getInstance().setOnEventListener(new UmengEventUtil.OnEventListener() {
            @Override
            public void onReceive(String key, HashMap<String, String> map) {
                if (map == null) {
                    AnalyticsTracker.trackEvent(key);
                } else {
                    AnalyticsTracker.trackEvent(key, map);
                }
            }

            @Override
            public void onPageEvent(Context context, boolean isPageStart) {

            }
        });

        publishedVideoFragment = new com.renvania.media.upload.ui.UploadVideoFragment();
        // The "paidoucontent" config value, default 0, is passed to the child.
        publishedVideoFragment.setBoutiqueNeedPaidouCount(ConfigManager.getInstance().getInt("paidoucontent", 0));

        publishedVideoFragment.setOnPublishedVideoClickListener(new UploadVideoAdapter.OnPublishedVideoClickListener() {
            @Override
            public void onVideoClick(Video video) {
                PlayVideoActivity.enterActivity(getActivity(), video.getVideoId(),
                        video.getVideoTitle(), video.getVideoPath(),
                        video.getCoverUrl(), video.getGameName());
            }

            @Override
            public void onVideoDataIconClick(String videoId) {
                AnalyticsTracker.trackEvent("upload_datacenter_entry_click");
                VideoDataDetailActivity.enterActivity(getActivity(), videoId, 0);
            }
        });
        publishedVideoFragment.setOnLoadErrorListener(new com.renvania.media.upload.ui.UploadVideoFragment.OnLoadErrorListener() {
            @Override
            public void onError(int errno, String msg) {
                // Error number 0 brings up the login prompt. Any other number shows msg as a
                // toast.
                if(errno == 0) {
                    tipHelper.showLogin();
                } else {
                    ToastUtil.showToast(activity, msg);
                }
            }
        });
        // commitAllowingStateLoss lets the replace run even after the activity has saved its
        // state, for example when loginSuccess arrives while the screen is in the background. In
        // that case the transaction may be missing after a restore.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_upload, publishedVideoFragment).commitAllowingStateLoss();
    }

    private boolean canResolveIntent(Intent intent) {
        return getActivity().getPackageManager().queryIntentActivities(intent, 64).size() > 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so bus events reach this fragment for its whole
        // life, including while it is stopped.
        EventBus.getDefault().register(this);
        closeReceiver = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("closeActivity");
        // Registered on the host activity and unregistered in onDestroy. A "closeActivity"
        // broadcast finishes the activity.
        getActivity().registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the listener set in initUploadFragment so the library holds no reference to this
        // destroyed fragment.
        UmengEventUtil.getInstance().setOnEventListener(null);
        if (closeReceiver != null) {
            getActivity().unregisterReceiver(closeReceiver);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("页面", "上传视频页");
        // A page_out event carrying the page name is tracked on every destroy.
        AnalyticsTracker.trackEvent("page_out", params);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        if ("loginSuccess".equals(eventMessage.getAction())) {
            // After login, both the permission request and the video list run again. The child is
            // built here if initViews skipped it.
            loadData();
            if(publishedVideoFragment != null) {
                publishedVideoFragment.loadData();
            } else {
                initUploadFragment();
            }
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks for the single action added to the filter in onCreate.
            if (intent.getAction().equals("closeActivity")) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onLoadingStart() {
        showLoading();
    }

    @Override
    public void onLoadingEnd() {
        hideLoading();
    }

    @Override
    public void onNetworkError() {
        showNetworkAnomaly();
    }

    @Override
    public void onNetworkNormal() {
        // When the network is back, the base class reload runs again.
        reloadData();
    }
}
