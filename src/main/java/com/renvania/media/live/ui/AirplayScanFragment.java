/*
 * Shows a QR scanner that reads a push address, probes the server behind it and opens the casting
 * screen with the result. A string that ServerChecker.isLiveUrl rejects gives a toast, and
 * scanning resumes. An accepted string shows a progress dialog while checkServer runs, and its
 * answer is posted through resultHandler, which launches AirplayActivity with the URL and the
 * success flag, then finishes this activity. The camera and the network receiver follow onStart
 * and onStop, and the Wi-Fi name and IP are refreshed on resume and on each network change.
 */
package com.renvania.media.live.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.gyf.immersionbar.ImmersionBar;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.utils.NetworkInfoUtil;
import com.renvania.media.live.utils.NetworkStateReceiver;
import com.renvania.media.live.utils.ServerChecker;

public class AirplayScanFragment extends BaseFragment implements
        QRCodeView.Delegate {

    private YPTitleBar titleBar;
    private TextView wifiNameText;
    private TextView ipText;
    private ZXingView scannerView;

    private NetworkStateReceiver networkReceiver;

    private Activity hostActivity;
    private ProgressDialog progressDialog;

    /**
     * Kept by onScanQRCodeSuccess so resultHandler can pass the same URL to AirplayActivity once
     * the probe answers.
     */
    private String scannedUrl;

    private void initStatusBar() {
        // Unlike the casting page, the status bar is transparent here, so the scanner preview
        // shows behind it.
        ImmersionBar.with(hostActivity)
                .titleBarMarginTop(titleBar)
                .navigationBarWithKitkatEnable(false)
                .navigationBarEnable(false)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * The dialog is created once, cannot be cancelled and is shown only if hidden, so it stays
     * until the probe answers.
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

    private void updateWifiInfo() {
        wifiNameText.setText(NetworkInfoUtil.getNetworkStatusText(hostActivity));
        ipText.setText(NetworkInfoUtil.getNetworkIpText(hostActivity));
    }

    @Override
    protected int getLayoutId() {
        return LiveResources.Layout.m4399_ypsdk_fragment_airplay_scan;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onDestroy() {
        // Releases the scanner view along with the fragment.
        scannerView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateWifiInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stopping first makes each start begin a fresh camera session and scan.
        scannerView.stopCamera();
        scannerView.startSpotAndShowRect();

        NetworkStateReceiver.register(hostActivity, networkReceiver);
    }

    @Override
    public void onStop() {
        // The camera is released whenever the page is no longer visible.
        scannerView.stopCamera();
        NetworkStateReceiver.unregister(hostActivity, networkReceiver);
        super.onStop();
    }

    /**
     * The message code that checkServer results are posted with.
     */
    private static final int MSG_CONNECT_RESULT = 123;

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_RESULT:
                    // AirplayActivity is opened whether or not the probe succeeded; it starts in
                    // the failed state when success is false. Finishing here keeps Back from
                    // returning to the scanner. A result that comes after the page was closed or
                    // re-created is dropped.
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        break;
                    }
                    // msg.obj holds the Boolean that handleScanResult boxed from the probe
                    // callback.
                    boolean success = (boolean) msg.obj;
                    dismissProgress();
                    AirplayActivity
                            .launch(getActivity(), scannedUrl, success);
                    hostActivity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void handleScanResult(String scanResult) {

        // Only strings that isLiveUrl accepts are probed; the others never reach checkServer.
        if (!ServerChecker.isLiveUrl(scanResult)) {
            // 扫描结果不是推流地址，显示提示信息
            ToastUtil.showToast(hostActivity, "不支持此二维码", 0, 17);

            // Restarts scanning so the user can aim at another code.
            scannerView.startSpotAndShowRect();
        } else {
            // 是推流地址，尝试连接
            showProgress();

            // The callback's result goes through resultHandler so the screen change runs on the
            // handler's looper.
            ServerChecker.checkServer(scanResult, new ServerChecker.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    Message msg = resultHandler.obtainMessage(MSG_CONNECT_RESULT);
                    msg.obj = success;
                    resultHandler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    protected void initView(@Nullable ViewGroup viewGroup, @Nullable Bundle state) {
        titleBar = (YPTitleBar) findViewById(LiveResources.Id.title_bar);
        scannerView = (ZXingView) findViewById(LiveResources.Id.zxingview);

        wifiNameText = (TextView) findViewById(LiveResources.Id.tv_wifi_name);
        ipText = (TextView) findViewById(LiveResources.Id.tv_ip);

        initStatusBar();

        scannerView.setDelegate(this);

        // Sets the scan box's width to the screen width.
        scannerView.getScanBoxView()
                .setRectWidth(DensityUtil.getScreenWidth(hostActivity));

        // The receiver is created here; onStart and onStop register and unregister it.
        networkReceiver = new NetworkStateReceiver();
        networkReceiver.setListener(new NetworkStateReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                updateWifiInfo();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onScanQRCodeSuccess(String s) {
        // Stored before handling so the asynchronous probe result can be matched to this scan.
        scannedUrl = s;
        handleScanResult(s);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }
}
