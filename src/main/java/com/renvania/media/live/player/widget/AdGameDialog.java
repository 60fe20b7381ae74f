/*
 * Shows a game promotion as a full-width dialog anchored to the bottom of the screen, and lets the
 * user download, install or open that game through an AppInstaller. setAdGameInfo fills the views
 * and creates the installer, so it must run before the button can do anything; until then clicks
 * only send the tracking event. Each click on the download button, and each show, reads
 * app.checkState() and picks an action from it. While a download runs, one shared
 * DownloadListener2 puts the percent on the button and calls installApk when the download ends.
 * releaseListener detaches that listener and drops the context.
 */
package com.renvania.media.live.player.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.AppInstaller;
import app.download.AppMeta;
import app.download.DownloadListener2;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.AdGameInfo;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R;

/**
 * 游戏推广对话框
 */
public class AdGameDialog extends Dialog {

    private ImageView mCloseBtn;

    private ImageView mGameLogo;
    private TextView mGameName;
    private TextView mGameScore;
    private TextView mGameSize;
    private TextView mDownloadCount;
    private TextView mPromoteUser;
    private TextView mPromote;
    private TextView mDescription;
    private Button mDownload;

    /**
     * Kept only so the failure toast in onFinished can name the game.
     */
    private String gameName;

    /**
     * Stays null until setAdGameInfo runs, and every click and show path checks it first.
     */
    private AppInstaller app;

    /**
     * A null value means no listener is attached; show and the state 4 click branch use this to
     * avoid attaching a second listener.
     */
    private DownloadListener2 downloadListener;

    /**
     * Kept apart from getContext() because releaseListener sets it to null; the toasts and the
     * Activity check read this field.
     */
    private android.content.Context mContext;

    /**
     * The views are built here, so setAdGameInfo can be called before the dialog is first shown.
     */
    public AdGameDialog(@NonNull Context context) {
        super(context, R.style.YPSDK_Theme_BottomDialog);
        mContext = context;
        init();
    }

    private void init() {
        // The title feature has to be requested before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.Layouts.m4399_ypsdk_widget_ad_game_dialog);
        mCloseBtn = (ImageView) findViewById(R.id.iv_close);
        mGameLogo = (ImageView) findViewById(R.id.iv_game_logo);
        mGameName = (TextView) findViewById(R.id.tv_game_name);
        mGameScore = (TextView) findViewById(R.id.tv_score);
        mGameSize = (TextView) findViewById(R.id.tv_size);
        mDownloadCount = (TextView) findViewById(R.id.tv_download_count);
        mPromoteUser = (TextView) findViewById(R.id.tv_promote_user);
        mPromote = (TextView) findViewById(R.id.tv_promote);
        mDescription = (TextView) findViewById(R.id.tv_description);
        mDownload = (Button) findViewById(R.id.btn_ad_dialog_download);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the close click through ListenerUtil before dismissing.
                ListenerUtil.onReceive("promotion_dialog_close_click", null);
                dismiss();
            }
        });

        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when the context is destroyed, so no toast is shown and no
                // download starts on a dead activity.
                if (ActivityUtil.isContextDestroyed(mContext)) {
                    return;
                }

                ListenerUtil.onReceive("promotion_dialog_download_click", null);

                if (app != null) {
                    int state = app.checkState();
                    // States that no case matches fall through, and the click does nothing.
                    switch (state) {
                        case 0:
                            if (!app.launchApp()) {
                                // 打开失败
                                ToastUtil.showToast(mContext, R.ResourceStrings.ypsdk_launch_app_error);
                            }
                            break;
                        // Starting a download needs an Activity; with any other context nothing
                        // happens and the dialog stays open. A new listener replaces the field
                        // each time, and the dialog closes once the download has started.
                        case 2: {
                            if (mContext instanceof Activity) {
                                initDownloadListener();
                                app.startDownload((Activity) mContext, downloadListener);

                                if (isShowing()) {
                                    dismiss();
                                }
                            }
                            break;
                        }
                        case 4: {
                            // 正在下载中
                            if (app != null) {
                                // A listener is attached only when none exists yet, so later
                                // clicks while downloading only show the toast.
                                if (downloadListener == null) {
                                    mDownload.setText(R.ResourceStrings.ypsdk_downloading);
                                    initDownloadListener();
                                    app.download(downloadListener);
                                }
                                ToastUtil.showToast(mContext, mContext.getString(R.ResourceStrings.ypsdk_downloading_game));
                            }
                            break;
                        }
                        case 5: {
                            // 获取信息失败
                            ToastUtil.showToast(mContext, R.ResourceStrings.ypsdk_download_app_meta_error);
                            break;
                        }
                        case 1:
                            // Same action that onFinished takes when the state reads 1 after a
                            // download.
                            app.installApk();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Replaces downloadListener with a new instance; its lastPercent starts at 0 for each
     * listener.
     */
    private void initDownloadListener() {
        downloadListener = new DownloadListener2() {
            int lastPercent;

            @Override
            public void onProgress(float progress, float max) {
                if (ActivityUtil.isContextDestroyed(mContext)) {
                    return;
                }

                // Truncates to a whole percent; for example, progress 512 of max 2048 gives 25.
                // The text changes only when that integer changes, so values from 25.0 to 25.9
                // don't set it again.
                int percent = (int) (progress / max * 100);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mDownload.setText(mContext.getString(R.ResourceStrings.ypsdk_downloading_percent, lastPercent));
                }
            }

            @Override
            public void onStart() {
                if (ActivityUtil.isContextDestroyed(mContext)) {
                    return;
                }

                // 游戏开始下载
                ToastUtil.showToast(mContext, mContext.getString(R.ResourceStrings.ypsdk_downloading_game));

                mDownload.setText(R.ResourceStrings.ypsdk_downloading);
            }

            @Override
            public void onFinished(int status) {
                // Status 2 takes the branch commented as a failure: the button goes back to the
                // download text and the toast names gameName. Every other status sets the launch
                // text.
                if (status == 2) {
                    // 下载失败
                    mDownload.setText(R.ResourceStrings.ypsdk_download);
                    ToastUtil.showToast(mContext, mContext.getString(R.ResourceStrings.ypsdk_download_game_failed, gameName));
                } else {
                    mDownload.setText(R.ResourceStrings.ypsdk_launch_app);
                }

                // Reads the state again after the download ends, and installs when it is 1, as the
                // click's case 1 does.
                if (app != null && app.checkState() == 1) {
                    app.installApk();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show and sets the window to full width, wrapped height and bottom
        // gravity, giving the bottom-sheet layout.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 释放downloadListener
     */
    public void releaseListener() {
        // Detaches the listener from the installer before dropping it. AdGameEntryView calls this
        // after dismissing, and then drops the whole dialog.
        if (downloadListener != null) {
            if (app != null) {
                app.stopDownload(downloadListener);
            }
            downloadListener = null;
        }
        mContext = null;
    }

    /**
     * 设置广告的信息
     *
     * @param gameInfo 广告信息
     */
    public void setAdGameInfo(AdGameInfo gameInfo) {
        gameName = gameInfo.getName();
        ImageUtil.load(getContext(), gameInfo.getIcon(), mGameLogo);
        mGameName.setText(gameInfo.getName());
        mGameScore.setText(gameInfo.getScore());
        mGameSize.setText(gameInfo.getShowSize());
        mDownloadCount.setText(getContext().getString(R.ResourceStrings.ypsdk_download_count, gameInfo.getDownloadCount()));
        // Joins the names with "、", so ["A","B"] becomes "A、B". A null or empty list hides both
        // labels with INVISIBLE, which keeps their layout space.
        if (gameInfo.getPromoteUsers() != null && !gameInfo.getPromoteUsers().isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (String str : gameInfo.getPromoteUsers()) {
                if (i != 0) {
                    stringBuilder.append("、");
                }
                stringBuilder.append(str);
                i++;
            }
            mPromoteUser.setText(stringBuilder);
        } else {
            mPromoteUser.setVisibility(View.INVISIBLE);
            mPromote.setVisibility(View.INVISIBLE);
        }
        mDescription.setText(gameInfo.getDescription());

        // Builds a new installer from the package, version, URL, size and trace URL, replacing any
        // installer from an earlier call.
        app = new AppInstaller(getContext(), new AppMeta(gameInfo.getPackageName(),
                gameInfo.getName(),
                gameInfo.getVersionCode(),
                gameInfo.getDownloadUrl(),
                gameInfo.getSize()).setTraceApi(gameInfo.getTraceUrl()));

        AppInstaller.cleanExpiredFiles(getContext(), 24);
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate has configured the window. Then states 0 and 1
        // get the launch text, and state 4 with no listener attached reattaches one. Any other
        // state keeps the current button text.
        super.show();
        //检查当前app的状态
        if (app != null) {
            int state = app.checkState();
            if (state == 0 || state == 1) {
                mDownload.setText(R.ResourceStrings.ypsdk_launch_app);
            } else if (state == 4 && downloadListener == null) {
                //正在下载中，要改为正在下载
                mDownload.setText(R.ResourceStrings.ypsdk_downloading);
                initDownloadListener();
                app.download(downloadListener);
            }
        }
    }
}
