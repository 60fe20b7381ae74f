/*
 * Runs the startup sequence. On an IO thread it clears a version flag and decodes an optional
 * splash picture; then, on the main thread, it takes the user through the privacy agreement and
 * the required permissions before calling showSplash. showSplash initialises SDKs and analytics,
 * shows the picture and starts a timer. The timer and setupSplashActions each set a flag, and
 * whichever finishes second calls enterNextPage, unless the picture was clicked. enterNextPage
 * opens the teenage-mode screen or MainActivity, passing on link parameters from an app-scheme
 * launch, and then finishes this activity.
 */
package com.m4399.renvania.controllers.launch;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.teenage.TeenageModeActivity;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.UdidManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.IntentUtil;
import com.m4399.renvania.util.LaunchPictureUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.SdkInitializer;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.UpdateHelper;
import com.m4399.renvania.widget.PermissionConfirmDialog;
import com.m4399.renvania.widget.PermissionTipDialog;
import com.m4399.renvania.widget.PrivacyProtocolDialog;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.LiveSDKConfig;
import com.renvania.media.library.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LaunchActivity extends FragmentActivity {

    private static final String TAG = "LaunchActivity";

    /**
     * 闪屏图像
     */
    private ImageView splashView;

    /**
     * 跳过按钮
     */
    private ImageView skipView;

    /**
     * 延迟跳转的定时器
     */
    private Subscription splashSubscription;

    /**
     * 应用初始化的任务
     */
    private Subscription initSubscription;

    /**
     * 定时器是否已结束
     */
    private boolean isTimerElapsed = false;

    /**
     * 界面加载完成
     */
    private boolean isLaunchReady = false;

    /**
     * Set when the splash picture is clicked, so the timer callback does not navigate a second
     * time.
     */
    private boolean isActiveClicked = false;

    /**
     * 启动前是否已同意隐私协议
     */
    private boolean isNormalStart = true;

    /**
     * Decoded on the IO thread in loadSplashImage. It stays null when there is no picture to show,
     * which makes the launch skip the timed splash.
     */
    private Bitmap splashBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 检测页面是否为根页面
        // 如果不是根页面要回退
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // A launcher MAIN intent arriving while the app already has a task just closes this
            // second copy, so the existing task comes forward instead of the startup flow running
            // again.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.m4399_activity_launch);

        this.splashView = (ImageView) findViewById(R.id.iv_launch);

        // doOnSubscribe runs on the subscribeOn scheduler, so clearing the flag and decoding the
        // bitmap happen on an IO thread. The single null item is then delivered on the main
        // thread. Exceptions from that work are printed and swallowed, leaving splashBitmap null.
        this.initSubscription = Observable.just(null)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        try {
                            DeviceInfoUtils.clearNewVersionFlag();
                            loadSplashImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Skips every dialog if the activity was destroyed while the background
                        // work ran.
                        if (ActivityUtil.isActivityDestroyed(LaunchActivity.this)) return;

                        if (!SharedPreferencesUtil.isAgreePrivacyProtocol()) {
                            // Marks a start where the agreement is given only now, which makes
                            // enterNextPage skip UpdateHelper.checkUpdate.
                            isNormalStart = false;
                            final PrivacyProtocolDialog privacyDialog = new PrivacyProtocolDialog(LaunchActivity.this);
                            privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Agreeing continues into the same permission check as the
                                    // already-agreed branch; dismissing without agreeing finishes
                                    // the activity.
                                    if (privacyDialog.isAgreed()) {
                                        UpdateHelper.pendingRefresh = true;
                                        // 申请权限
                                        if (PermissionUtil.hasRequiredPermissions()) {
                                            showSplash();
                                        } else {
                                            showPrivacyNoticeDialog();
                                        }
                                    } else {
                                        if (!ActivityUtil.isActivityDestroyed(LaunchActivity.this)) {
                                            finish();
                                        }
                                    }
                                }
                            });
                            privacyDialog.show();
                        } else {
                            // 申请权限
                            if (PermissionUtil.hasRequiredPermissions()) {
                                showSplash();
                            } else {
                                showPrivacyNoticeDialog();
                            }
                        }
                    }
                });

        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(false)
                .navigationBarEnable(false)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    /**
     * First step of the permission chain: confirming requests the permissions, and rejecting moves
     * on to a second, confirm-style dialog.
     */
    private void showPrivacyNoticeDialog() {
        PermissionTipDialog permissionTipDialog = new PermissionTipDialog(this, new PermissionTipDialog.PermissionDialogCallback() {
            @Override
            public void onConfirm() {
                requestPermissions();
            }

            @Override
            public void onReject() {
                showPermissionDialog();
            }
        });
        permissionTipDialog.show();
    }

    /**
     * Second chance: confirming requests the permissions again, and rejecting goes on to the
     * splash without them.
     */
    private void showPermissionDialog() {
        PermissionConfirmDialog confirmDialog = new PermissionConfirmDialog(this, new PermissionConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                requestPermissions();
            }

            @Override
            public void onReject() {
                //拒绝的话跳过去
                showSplash();
            }
        });
        confirmDialog.show();
    }

    private void requestPermissions() {
        PermissionUtil.requestPermissions(LaunchActivity.this, new PermissionUtil.PermissionCallback() {
            @Override
            public void onAllGranted() {
                showSplash();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            requestPermissions();
        }
    }

    /**
     * Every path through the privacy and permission dialogs ends here. Without a decoded bitmap,
     * setupSplashActions (reached through initAppComponents) enters the next page at once and no
     * timer is started.
     */
    private void showSplash() {
        UdidManager.getInstance().checkStorageUdid();
        initAppComponents();

        if (this.splashBitmap != null && this.splashView != null) {
            splashView.setImageBitmap(splashBitmap);

            //延迟跳转
            this.splashSubscription =
                    Observable.timer(LaunchPictureUtil.getShowTime(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    isTimerElapsed = true;

                                    if (isLaunchReady && !isActiveClicked) {
                                        enterNextPage();
                                    }
                                }
                            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the pending timer and the background task so neither callback runs against a
        // destroyed activity.
        unsubscribeAll(splashSubscription, initSubscription);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsUtil.onPageStart(LaunchActivity.class.getSimpleName());
        AnalyticsUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AnalyticsUtil.onPageEnd(LaunchActivity.class.getSimpleName());
        AnalyticsUtil.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> refusedPermissions = new ArrayList<>();
        // Collects only permissions that were denied and for which the system shows no rationale,
        // that is, denied with "don't ask again".
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat
                        .shouldShowRequestPermissionRationale(this, permissions[i])
                        ) {
                    refusedPermissions.add(permissions[i]);
                }
            }
        }

        // An empty list goes straight to the splash, including for any other request code, for
        // empty result arrays, and for permissions that were denied but can still be asked for.
        // Otherwise the settings dialog offers to open system settings, and cancelling it still
        // continues to the splash.
        if (refusedPermissions.size() == 0) {
            showSplash();
        } else {
            PermissionUtil.showSettingsDialog(this, refusedPermissions, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onCancel() {
                    showSplash();
                }

                @Override
                public void onConfirm() {
                    PermissionUtil.openSettings(LaunchActivity.this);
                }
            }, false);
        }

    }

    /**
     * 取消订阅
     */
    private void unsubscribeAll(Subscription... subscriptions) {
        // Null or already cancelled subscriptions are skipped, so subscriptions that were never
        // created can be passed in.
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * 初始化应用中的组件
     */
    private void initAppComponents() {
        SdkInitializer.initSdks(getApplicationContext());

        StatLogger.registerPage(LaunchActivity.class);

        reportPushOpen();

        initLiveSdk();

        // Runs last so SDK and live setup are done before it may leave the screen.
        setupSplashActions();
    }

    private void setupSplashActions() {
        // With no picture there is nothing to wait for, so startup goes straight on.
        if (this.splashBitmap == null || this.splashView == null) {
            this.enterNextPage();
            return;
        }

        this.isLaunchReady = true;
        // If the timer has already fired, nothing else will trigger navigation, so it happens
        // here.
        if (this.isTimerElapsed) {
            enterNextPage();
            return;
        }

        if (LaunchPictureUtil.isSkippable()) {
            this.skipView = (ImageView) this.findViewById(R.id.iv_skip);
            this.skipView.setVisibility(View.VISIBLE);
            this.skipView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AnalyticsUtil.trackEvent("launch_button_skip_click");
                    // Cancelling the timer first keeps its callback from calling enterNextPage a
                    // second time.
                    unsubscribeAll(splashSubscription);
                    enterNextPage();
                }
            });
        }

        final Active launchActivity = LaunchPictureUtil.getLaunchActivity();
        if (launchActivity != null) {
            this.splashView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Set before anything else so a timer that fires afterwards does not navigate
                    // as well.
                    isActiveClicked = true;
                    AnalyticsUtil.trackEvent("launch_button_active_click");
                    // MainActivity starts first, so the detail page opens above it and pressing
                    // back from the detail lands on the home screen.
                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(intent);
                    ActiveDetailPageActivity.enterActivity(LaunchActivity.this, launchActivity.getId());
                    finish();
                }
            });
        }
    }

    /**
     * 推送点开追踪
     */
    private void reportPushOpen() {
        // The extra key is "pushDate"; a missing or empty value sends no event.
        String pushData = getIntent().getStringExtra("pushDate");
        if (!TextUtils.isEmpty(pushData)) {
            HashMap<String, String> pushMap = new HashMap<>();
            pushMap.put("点开的类型天数", pushData);
            AnalyticsUtil.trackEventWithParams("mypush_open", pushMap);
        }
    }

    private void enterNextPage() {
        // Teenage mode takes priority over any link or push parameters and skips the update check.
        if (SharedPreferencesUtil.isTeenageMode()) {
            //青少年模式主页
            Intent teenageModeIntent = new Intent(this, TeenageModeActivity.class);
            startActivity(teenageModeIntent);
            finish();
            return;
        }
        try {
            Intent intent = getIntent();

            if (intent != null && intent.getStringExtra("class") != null) {// 带 class 参数时进入首页
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
            } else if (intent != null && intent.getData() != null && intent.getData().getHost() != null && IntentUtil.isAppScheme(intent)) {// 外部应用通过链接启动

                Intent mainIntent = new Intent(this, MainActivity.class);
                String host = intent.getData().getHost();
                // The link's host and its parsed parameters are passed on to MainActivity as the
                // extras "host" and "map".
                HashMap<String, String> map = IntentUtil.parseIntentParams(intent);
                mainIntent.putExtra("host", host);
                mainIntent.putExtra("map", map);
                startActivity(mainIntent);
                StatLogger.logError(4, "外部应用启动", "host:" + host + "; map:" + map.toString());

            } else {// 正常启动
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                StatLogger.logError(4, "正常启动", "");
            }

            // Only starts that already had the privacy agreement check for updates; a start where
            // the agreement is given now sets UpdateHelper.pendingRefresh in the dialog instead.
            if (isNormalStart) {
                UpdateHelper.checkUpdate();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLiveSdk() {
        // Configures the live SDK with the server environment, channel, device ids and SDK log
        // writing; LogUtil log writing is switched off after init.
        LiveSDKConfig config = new LiveSDKConfig.Builder(this)
                .setServerType(HttpUtil.getEnvType())
                .setChannel(DeviceInfoUtils.getChannel())
                .setUdid(UdidManager.getInstance().getUdid())
                .setOaid(SharedPreferencesUtil.getOAID())
                .writeLogs()
                .build();
        LiveManager.getInstance().init(config);
        LogUtil.writeLogs(false);
    }


    private void loadSplashImage() {
        // Runs on the IO thread. Without the write-storage permission no picture is loaded, which
        // later makes setupSplashActions skip the splash.
        if (PermissionUtil.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        String path = LaunchPictureUtil.getLaunchPicPath();

        File file = new File(path);
        // Decodes only when the picture is due to be shown and the file exists; otherwise
        // splashBitmap stays null.
        if (LaunchPictureUtil.shouldShowLaunchPicture() && file.exists()) {
            this.splashBitmap = BitmapFactory.decodeFile(path);
        }
    }
}
