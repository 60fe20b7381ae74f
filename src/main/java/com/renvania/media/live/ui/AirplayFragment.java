/*
 * Drives the screen that casts the phone's screen to a live-stream push address and shows one of
 * three states: connected, casting or failed. In the connected state a button tap runs a chain:
 * record-audio permission, then the system screen-capture consent, then binding AirplayService
 * with the push URL, quality and consent intent. The service's start, error and stop callbacks
 * then move the view between states. Each attempt is wrapped by a progress dialog and a 10-second
 * timeout message, and dismissProgress clears both. In the failed state a retry only probes the
 * server, and a quality change reruns the casting chain with switchingQuality set.
 */
package com.renvania.media.live.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.AirplayService;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.utils.NetworkInfoUtil;
import com.renvania.media.live.utils.NetworkStateReceiver;
import com.renvania.media.live.utils.ServerChecker;
import app.ui.click.SingleClickListener;

import java.util.HashMap;

/**
 * Requires API 21 because it uses MediaProjectionManager, which first appears at that level.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AirplayFragment extends BaseFragment {

    /**
     * Request code for the screen-capture consent activity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PROJECTION = 1;

    /**
     * Quality values passed to bindAirplayService; they also pick the highlighted button in the
     * quality sheet and the title label.
     */
    public static final int QUALITY_HD = 1;
    public static final int QUALITY_FHD = 2;

    /**
     * 连接状态
     */
    public static final int STATE_CONNECTED = 0;
    /**
     * 投屏中状态
     */
    public static final int STATE_CASTING = 1;
    /**
     * 投屏失败状态
     */
    public static final int STATE_FAILED = 2;

    /**
     * Argument keys written by newInstance and read back in handleArguments.
     */
    public static final String PUSH_URL_KEY = "push_url";
    public static final String HOST_REACHABLE_KEY = "host_reachable";

    /**
     * cancelTimeout removes messages by the literal 1, so this value must stay 1 for the timeout
     * to be cancellable.
     */
    private static final int MSG_TIMEOUT = 1;
    /**
     * The message code for a server probe result, posted from checkConnection and handled by
     * resultHandler.
     */
    private static final int MSG_CONNECT_RESULT = 123;

    private static final int REQUEST_CODE_RECORD_AUDIO = 100;

    /**
     * 10,000 ms, the time startAirplay allows for an attempt before timeoutHandler declares
     * failure.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private String pushUrl;
    private boolean hostReachable;

    private YPTitleBar titleBar;
    private ImageView connectStateIcon;
    private TextView connectStateText;
    private TextView airplayTipText;
    private TextView airplayFailTipText;
    private TextView wifiNameText;
    private TextView ipText;
    private TextView airplayButton;
    private TextView stopAirplayButton;
    private Group wifiInfoGroup;

    /**
     * Starts at 0, which equals STATE_CONNECTED, until initView sets it from hostReachable.
     */
    private int state;

    // 默认质量为超清
    private int quality = QUALITY_FHD;

    private AirplayService airplayService;

    /**
     * True from the service's onStart until onStop or onError; startAirplay reads it to decide
     * whether to unbind first.
     */
    private boolean connected = false;
    /**
     * Set when a quality change is confirmed and cleared by the next onStart; it keeps onStop from
     * finishing the host and triggers the success toast.
     */
    private boolean switchingQuality = false;
    /**
     * Set by onError, the timeout and a failed startLive, and cleared by onStart; while set,
     * onStop leaves the host open.
     */
    private boolean connectFailed = false;
    /**
     * Set by the confirm tap so the next onError shows one toast; onError and onStart both clear
     * it.
     */
    private boolean failToastShown = false;
    /**
     * True only after bindAirplayService reports a successful bind, so unbindAirplayService
     * unbinds at most once per bind.
     */
    private boolean bound = false;

    /**
     * Consent result kept after the first grant so later attempts, such as a quality switch, skip
     * the system consent dialog.
     */
    private Intent projectionIntent;

    private Activity hostActivity;
    private ProgressDialog progressDialog;

    private NetworkStateReceiver networkReceiver;

    /**
     * Receives AirplayService lifecycle events once onServiceConnected registers it.
     */
    private AirplayService.ServiceCallback airplayListener = new AirplayService.ServiceCallback() {
        @Override
        public void onStop() {
            // Clearing connected first means a later startAirplay won't unbind a second time.
            connected = false;
            if (hostActivity != null) {
                // 正在切换清晰度，或者上次是连接失败状态才下次不关闭
                if (!switchingQuality && !connectFailed) {
                    hostActivity.finish();
                }
            }
        }

        @Override
        public void onError() {
            connected = false;
            connectFailed = true;
            // Unbinding here and cancelling the timeout in dismissProgress keeps timeoutHandler
            // from running the same teardown again.
            stopAirplay();
            dismissProgress();
            updateViewForState(STATE_FAILED);
            // The toast appears only for an attempt started from the confirm button; clearing the
            // flag keeps later errors silent until the next tap.
            if (failToastShown) {
                ToastUtil.showToast(hostActivity, "连接失败，请重试");
                failToastShown = false;
            }
        }

        @Override
        public void onStart() {
            connected = true;
            connectFailed = false;
            failToastShown = false;
            if (switchingQuality) {
                switchingQuality = false;
                ToastUtil.showToast(getContext(), "切换成功");
            }

            // dismissProgress also cancels the pending timeout, so a successful start is not later
            // turned into a failure.
            dismissProgress();
            updateViewForState(STATE_CASTING);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is AirplayService's LocalBinder.
            AirplayService.LocalBinder binder = (AirplayService.LocalBinder) service;
            airplayService = binder.getService();
            // The callback is set before startLive so that the start and error events of this
            // attempt reach airplayListener.
            airplayService.setCallback(airplayListener);
            // A false return fails at once; dismissProgress also removes the timeout that
            // startAirplay queued.
            if (!airplayService.startLive()) {
                connectFailed = true;
                stopAirplay();
                updateViewForState(STATE_FAILED);
                dismissProgress();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        // Runs only when CONNECT_TIMEOUT_MS passes with no start or error callback. It does the
        // same teardown as onError, marks the failure and shows no toast.
        @Override
        public void handleMessage(Message msg) {
            connectFailed = true;
            dismissProgress();
            stopAirplay();
            updateViewForState(STATE_FAILED);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_RESULT:
                    dismissProgress();
                    // msg.obj holds the Boolean that checkConnection boxed from the probe result.
                    if ((Boolean) msg.obj) {
                        updateViewForState(STATE_CONNECTED);
                    } else {
                        updateViewForState(STATE_FAILED);
                        ToastUtil.showToast(hostActivity, "连接失败，请重试");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Places the title bar below the status bar, gives the status bar a white colour with dark
     * icons, and leaves the navigation bar untouched.
     */
    private void initStatusBar() {
        ImmersionBar.with(getActivity())
                .titleBarMarginTop(titleBar)
                .navigationBarWithKitkatEnable(false)
                .navigationBarEnable(false)
                .statusBarColor(
                        LiveResources.Color.m4399youpai_white_color)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    private void cancelTimeout() {
        // Drops the pending MSG_TIMEOUT message, if any, so timeoutHandler never runs for this
        // attempt.
        timeoutHandler.removeMessages(1);
    }

    private void requestRecordPermission() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        requestPermissions(permissions, REQUEST_CODE_RECORD_AUDIO);
    }

    /**
     * Second step of the casting chain: it asks for screen-capture consent unless an earlier grant
     * is already stored.
     */
    private void startProjection() {
        // With a stored intent the consent dialog is skipped; without audio permission nothing
        // happens here.
        if (projectionIntent != null) {
            if (hasRecordAudioPermission()) {
                startAirplay();
            }
            return;
        }

        // onActivityResult receives the consent outcome through REQUEST_CODE_PROJECTION.
        MediaProjectionManager manager =
                (MediaProjectionManager) getActivity().getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE);

        if (manager == null) {
            ToastUtil.showToast(getActivity(),
                    getString(LiveResources.String.ypsdk_get_projection_error));
            return;
        }

        // If no activity can handle the capture intent, only a toast is shown and the view stays
        // in its current state.
        try {
            startActivityForResult(
                    manager.createScreenCaptureIntent(),
                    REQUEST_CODE_PROJECTION);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            ToastUtil.showToast(getActivity(),
                    getString(LiveResources.String.ypsdk_get_projection_error));
        }
    }

    /**
     * The dialog is created once and reused; it cannot be cancelled, so it stays up until
     * dismissProgress runs, and repeated calls don't stack dialogs.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        progressDialog.setMsgViewVisibility(View.GONE);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Bottom sheet offering HD and FHD; each button hands its value to confirmQualitySwitch and
     * reports the choice to ListenerUtil.
     */
    private void showQualityDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(LiveResources.Layout.m4399_ypsdk_view_airplay_quality_choose);
        Button btnQualityHd = (Button) dialog.findViewById(LiveResources.Id.btn_quality_hd);
        Button btnQualityFhd = (Button) dialog.findViewById(LiveResources.Id.btn_quality_fhd);

        btnQualityHd.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmQualitySwitch(dialog, QUALITY_HD);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("choice", "HD");
                ListenerUtil.onReceive("airplay_clarity_item_click", hashMap);
            }
        });

        btnQualityFhd.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmQualitySwitch(dialog, QUALITY_FHD);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("choice", "FHD");
                ListenerUtil.onReceive("airplay_clarity_item_click", hashMap);
            }
        });

        // 根据当前画质，更改选中文字颜色
        if (quality == QUALITY_HD) {
            btnQualityHd.setTextColor(getResources()
                    .getColor(LiveResources.Color.m4399youpai_primary_color));
        } else {
            btnQualityFhd.setTextColor(getResources()
                    .getColor(LiveResources.Color.m4399youpai_primary_color));
        }
        dialog.show();
    }

    /**
     * Entry to the casting chain: without permission it waits for onRequestPermissionsResult,
     * which calls startProjection on a grant.
     */
    private void startCastingOrRequestPermission() {
        if (hasRecordAudioPermission()) {
            startProjection();
        } else {
            requestRecordPermission();
        }
    }

    /**
     * Last step of the chain; it needs projectionIntent already set by onActivityResult or reused
     * from an earlier grant.
     */
    private void startAirplay() {
        // 显示 Loading
        showProgress();

        // 开启超时计时器
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, CONNECT_TIMEOUT_MS);

        // 已在投屏时先解除服务绑定
        if (connected) {
            // Drops the running binding before making a new one, as happens on a quality switch.
            unbindAirplayService();
        }

        // If the bind fails, bound stays false and no service callback arrives, so only the
        // timeout ends the attempt as failed.
        bound = AirplayService.bindAirplayService(
                hostActivity, pushUrl, quality, projectionIntent, serviceConnection);
    }

    /**
     * Ends casting by unbinding; the service's resulting events arrive through airplayListener.
     */
    private void stopAirplay() {
        unbindAirplayService();
    }

    /**
     * The bound check makes repeat calls from onError, the timeout and onDestroy harmless.
     */
    private void unbindAirplayService() {
        if (bound) {
            AirplayService.unbindAirplayService(hostActivity, serviceConnection);
            bound = false;
        }
    }

    /**
     * Called on resume and on every network change, so the shown Wi-Fi name and IP follow the
     * current connection.
     */
    private void refreshWifiInfo() {
        wifiNameText.setText(NetworkInfoUtil.getNetworkStatusText(hostActivity));
        ipText.setText(NetworkInfoUtil.getNetworkIpText(hostActivity));
    }

    /**
     * Factory that stores the push URL and the probe result in the arguments; handleArguments
     * reads them back.
     */
    public static AirplayFragment newInstance(String url, boolean hostReachable) {
        AirplayFragment fragment = new AirplayFragment();
        Bundle args = new Bundle();
        args.putString(PUSH_URL_KEY, url);
        args.putBoolean(HOST_REACHABLE_KEY, hostReachable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Below Android M, permissions are granted at install, so this returns true; it also returns
     * true while the fragment has no activity.
     */
    private boolean hasRecordAudioPermission() {
        boolean isPermissionGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                int result = android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
                isPermissionGranted = result == PackageManager.PERMISSION_GRANTED;
            }
        }
        return isPermissionGranted;
    }

    /**
     * Retry path for the failed state: it only probes the server, and a success returns to
     * STATE_CONNECTED instead of starting a cast.
     */
    private void checkConnection() {
        showProgress();

        ServerChecker.checkServer(pushUrl, new ServerChecker.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                // Posting through resultHandler runs the view updates on the looper of the thread
                // that created the fragment, whatever thread calls onResult.
                Message msg = resultHandler.obtainMessage(MSG_CONNECT_RESULT);
                msg.obj = success;
                resultHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Every end of an attempt runs through here, so the timeout is cancelled along with the
     * dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        cancelTimeout();
    }

    @Override
    protected int getLayoutId() {
        return LiveResources.Layout.m4399_ypsdk_fragment_airplay;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PROJECTION) {
            if (resultCode == Activity.RESULT_OK) {
                projectionIntent = data;
                if (hasRecordAudioPermission()) {
                    startAirplay();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onDestroy() {
        if (airplayService != null) {
            airplayService.releaseResources();
            airplayService = null;
        }
        unbindAirplayService();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 0 is PackageManager.PERMISSION_GRANTED; a denial does nothing and shows no message.
        if (requestCode == REQUEST_CODE_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == 0) {
            startProjection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 校验服务是否投屏中
        if (state == STATE_CASTING) {
            if (airplayService == null || !airplayService.isStreaming()) {
                updateViewForState(STATE_FAILED);
            }
        }
        // Refreshes on every resume because the network may change while the page is in the
        // background.
        refreshWifiInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        NetworkStateReceiver.register(hostActivity, networkReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkStateReceiver.unregister(hostActivity, networkReceiver);
    }

    /**
     * Returns the last state passed to updateViewForState.
     */
    public int getState() {
        return state;
    }

    /**
     * Choosing the current quality just closes the sheet; a different one asks for confirmation,
     * then stores the quality, relabels the title and reruns the casting chain with
     * switchingQuality set.
     */
    private void confirmQualitySwitch(final BottomSheetDialog dialog, final int newQuality) {
        if (quality != newQuality) {

            ConfirmDialog confirmDialog =
                    new ConfirmDialog(getActivity(), "切换清晰度，将断开与直播君的连接，并自动重连", "取消", "确定切换");
            confirmDialog.hideTitle();
            confirmDialog.hideCancelButton();
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // The quality is stored before the new attempt, so it stays changed even if
                    // that attempt fails.
                    quality = newQuality;
                    titleBar.setCustom(quality == QUALITY_HD ? "高清" : "超清");
                    switchingQuality = true;
                    dialog.dismiss();

                    startCastingOrRequestPermission();
                }
            });
            confirmDialog.show();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Stores the state first because the main button's click handler and onResume branch on it,
     * then sets each view for that state.
     */
    private void updateViewForState(int newState) {
        state = newState;
        ConstraintLayout.LayoutParams airplayButtonLayoutParams =
                (ConstraintLayout.LayoutParams) airplayButton.getLayoutParams();
        switch (state) {
            case STATE_CONNECTED:
                titleBar.setTitle("直播投屏电脑");
                titleBar.getBackImage().setVisibility(View.VISIBLE);
                connectStateIcon.setBackgroundResource(
                        LiveResources.Drawable.m4399_ypsdk_png_airplay_connected);
                connectStateText.setText("已连接");
                airplayButton.setText("确认");
                // The button's top margin is 125 dp when connected or failed and 65 dp when
                // casting, converted to pixels by DensityUtil.dp2px.
                airplayButtonLayoutParams.topMargin = DensityUtil.dp2px(hostActivity, 125.0F);
                airplayButton.setLayoutParams(airplayButtonLayoutParams);
                airplayTipText.setText("点击投屏确认");
                airplayTipText.setVisibility(View.VISIBLE);
                airplayFailTipText.setVisibility(View.GONE);
                wifiInfoGroup.setVisibility(View.VISIBLE);
                stopAirplayButton.setVisibility(View.GONE);
                titleBar.setCustomTextVisibility(View.GONE);
                break;
            // The casting layout hides the back arrow and Wi-Fi info and shows the stop button and
            // the quality selector.
            case STATE_CASTING:
                titleBar.setTitle("");
                titleBar.getBackImage().setVisibility(View.GONE);
                connectStateIcon.setBackgroundResource(
                        LiveResources.Drawable.m4399_ypsdk_png_airplay_ing);
                connectStateText.setText("投屏中");
                airplayButton.setText("返回桌面");
                airplayButtonLayoutParams.topMargin = DensityUtil.dp2px(hostActivity, 65.0F);
                airplayButton.setLayoutParams(airplayButtonLayoutParams);
                airplayTipText.setText("快去运行游戏吧");
                wifiInfoGroup.setVisibility(View.GONE);
                airplayFailTipText.setVisibility(View.GONE);
                stopAirplayButton.setVisibility(View.VISIBLE);
                titleBar.setCustomTextVisibility(View.VISIBLE);
                break;
            case STATE_FAILED:
                titleBar.setTitle("直播投屏电脑");
                titleBar.getBackImage().setVisibility(View.VISIBLE);
                connectStateIcon.setBackgroundResource(
                        LiveResources.Drawable.m4399_ypsdk_png_airplay_disconnected);
                connectStateText.setText("投屏电脑失败");
                airplayButton.setText("重新连接");
                airplayButtonLayoutParams.topMargin = DensityUtil.dp2px(hostActivity, 125.0F);
                airplayButton.setLayoutParams(airplayButtonLayoutParams);
                airplayTipText.setVisibility(View.GONE);
                airplayFailTipText.setVisibility(View.VISIBLE);
                wifiInfoGroup.setVisibility(View.VISIBLE);
                stopAirplayButton.setVisibility(View.GONE);
                titleBar.setCustomTextVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        // hostReachable chooses the initial state in initView.
        pushUrl = arguments.getString(PUSH_URL_KEY);
        hostReachable = arguments.getBoolean(HOST_REACHABLE_KEY);
    }

    @Override
    protected void initView(@Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        titleBar = (YPTitleBar) findViewById(LiveResources.Id.title_bar);
        connectStateIcon = (ImageView) findViewById(LiveResources.Id.iv_connect_state);
        connectStateText = (TextView) findViewById(LiveResources.Id.tv_connect_state);
        airplayTipText = (TextView) findViewById(LiveResources.Id.tv_airplay_tip);
        airplayFailTipText = (TextView) findViewById(LiveResources.Id.tv_airplay_fail_tip);
        airplayButton = (TextView) findViewById(LiveResources.Id.tv_airplay);
        wifiNameText = (TextView) findViewById(LiveResources.Id.tv_wifi);
        ipText = (TextView) findViewById(LiveResources.Id.tv_ip);
        stopAirplayButton = (TextView) findViewById(LiveResources.Id.tv_stop_airplay);
        wifiInfoGroup = (Group) findViewById(LiveResources.Id.wifi_info_group);

        initStatusBar();

        // The title's custom text shows the quality label with a down arrow and opens the quality
        // sheet when tapped.
        titleBar.setCustom(quality == QUALITY_HD ? "高清" : "超清");
        TextView customText = titleBar.getCustomText();
        Drawable mRight = getResources().getDrawable(LiveResources.Drawable.m4399_ypsdk_png_down_arrow_ic);
        customText.setCompoundDrawablesWithIntrinsicBounds(null, null, mRight,
                null);
        customText.setCompoundDrawablePadding(DensityUtil.dp2px(getActivity(), 8.0F));

        titleBar.setCustomTextOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showQualityDialog();
                ListenerUtil.onReceive("airplay_button_clarity_click", null);
            }
        });

        airplayButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The same button confirms casting, returns to the desktop or retries, depending
                // on the current state.
                switch (state) {
                    case STATE_CONNECTED:
                        ListenerUtil.onReceive("airplay_button_submit_click", null);
                        // Marks this attempt so that onError shows a failure toast for it.
                        failToastShown = true;
                        startCastingOrRequestPermission();
                        break;
                    case STATE_CASTING:
                        // Sends the whole task to the background without finishing it, so the
                        // activity and the service binding stay alive while casting.
                        hostActivity.moveTaskToBack(true);
                        break;
                    case STATE_FAILED:
                        ListenerUtil.onReceive("airplay_button_retry_click", null);
                        // A retry probes the server again rather than casting directly.
                        checkConnection();
                        break;
                    default:
                        break;
                }
            }
        });

        stopAirplayButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A confirmed stop unbinds the service; if onStop then arrives with neither
                // switchingQuality nor connectFailed set, the host activity finishes.
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "确定要结束投屏吗？");
                confirmDialog.hideTitle();
                confirmDialog.hideCancelButton();
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        stopAirplay();
                    }
                });
                confirmDialog.show();

                ListenerUtil.onReceive("airplay_button_stop_click", null);
            }
        });

        // The probe result passed by the caller picks the first screen: connected when the host
        // answered, failed otherwise.
        updateViewForState(hostReachable ? STATE_CONNECTED : STATE_FAILED);

        // The receiver is created here and must exist before onStart registers it.
        networkReceiver = new NetworkStateReceiver();
        networkReceiver.setListener(new NetworkStateReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                refreshWifiInfo();
            }
        });
    }
}
