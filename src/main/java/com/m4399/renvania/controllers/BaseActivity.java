/*
 * Base activity that ties page statistics, network-change listening, the immersive status bar and
 * one shared loading dialog to the activity lifecycle. onCreate registers the page with
 * StatLogger, subscribes the activity to NetworkStateManager when it implements
 * NetworkStateListener, records the screen size once, and sets up ImmersionBar; onDestroy undoes
 * the registration and subscription and dismisses the dialog. onResume and onPause report page
 * start and end to AnalyticsUtil and toggle isRunning, so callbacks can check it before touching
 * the UI. Every intent started here first gets trace extras from the PageTracer, whose page source
 * follows the activity title.
 */
package com.m4399.renvania.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.manager.network.NetworkStateManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.talnelio.PageTracer;
import com.m4399.renvania.widget.LoadingProgressDialog;
import com.renvania.media.live.player.window.LiveWindowManager;

/**
 * Activity 的基类，方面绑定窗口生命周期控制函数。
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate assigns it, so setContentFragment can only be used from onCreate onward.
     */
    protected FragmentManager mFragmentManager;

    /**
     * Stays null when isImmersionBarEnabled returns false, which is why
     * changeImmersionBarFontColor checks both.
     */
    private ImmersionBar mImmersionBar;

    private PageTracer mPageTracer;    //页面跟踪类，用于统计

    private LoadingProgressDialog progressDialogBar;  //加载提示对话框

    /**
     * 设置一个表示所在 Activity 运行状态的标志量，保证在回调函数里能正确使用 UI 类。
     */
    private boolean isRunning;

    public BaseActivity() {
        // Built in the constructor so it already exists when onCreate calls setTitle, whose
        // override forwards the title to it.
        mPageTracer = new PageTracer(this);
    }

    private void initNetworkChangeListener() {
        // Only subclasses that implement NetworkStateListener are subscribed; the same check in
        // releaseNetworkChangeListener keeps each add paired with a remove.
        if (this instanceof NetworkStateListener) {
            NetworkStateManager.addListener((NetworkStateListener) this);
        }
    }

    private void releaseNetworkChangeListener() {
        if (this instanceof NetworkStateListener) {
            NetworkStateManager.removeListener((NetworkStateListener) this);
        }
    }

    /**
     * 更改沉浸式状态栏前景色
     *
     * @param isLightBar 为 true 时使用浅色状态栏背景和深色字体
     */
    protected void changeImmersionBarFontColor(boolean isLightBar) {
        // Does nothing when immersion is disabled or before initImmersionBar has run.
        if (isImmersionBarEnabled() && mImmersionBar != null) {
            if (isLightBar) {
                mImmersionBar.statusBarColor("#CCFFFFFF").statusBarDarkFont(true, 0.2f).init();
            } else {
                mImmersionBar.transparentStatusBar().statusBarDarkFont(false).init();
            }
        }
    }


    public PageTracer getPageTracer() {
        return mPageTracer;
    }

    /**
     * 隐藏对话框
     */
    public void hideProgressDialog() {
        // Only a showing dialog is dismissed and dropped, so the next showProgressDialog builds a
        // new one; a dialog that exists but is hidden is kept and reused.
        if (this.progressDialogBar != null && this.progressDialogBar.isShowing()) {
            try {
                this.progressDialogBar.dismiss();
                this.progressDialogBar = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses return false to skip ImmersionBar setup entirely.
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.navigationBarWithKitkatEnable(false).navigationBarEnable(false).init();
    }

    /**
     * 获取视图是否在运行。
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 收集页面浏览数据, 该方法需整合到页面中使用
     */
    protected void logContentView() {
        // Runs on every resume via onResume, passing empty strings for both extra arguments.
        StatLogger.onPageStart(this, "", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Goes through the overridden setTitle, so the PageTracer's page source is reset to an
        // empty string.
        setTitle("");

        this.mPageTracer.initFromIntent(savedInstanceState);

        //注册该类。方便记录
        StatLogger.registerPage(getClass());
        //初始化网络监听
        initNetworkChangeListener();

        // A screenHeight of zero marks the static size fields as unset, so the screen is measured
        // once and later activities reuse the stored width and height.
        if (RenvaNiaApplication.screenHeight == 0) {
            RenvaNiaApplication.screenWidth = DensityUtil.getScreenWidth(this);
            RenvaNiaApplication.screenHeight = DensityUtil.getScreenHeight(this);
        }
        mFragmentManager = getSupportFragmentManager();

        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * Undoes onCreate's registration and subscription, and hides the dialog before super.onDestroy
     * while the activity's window still exists.
     */
    @Override
    public void onDestroy() {
        //取消注册
        StatLogger.unregisterPage(getClass());
        //释放网络监听
        releaseNetworkChangeListener();
        //隐藏进度对话框
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AnalyticsUtil.onPageEnd(getClass().getSimpleName());
        AnalyticsUtil.onPause(this);
        // Cleared before super.onPause, so callbacks arriving after a pause see the activity as
        // not running.
        isRunning = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        AnalyticsUtil.onPageStart(getClass().getSimpleName());
        AnalyticsUtil.onResume(this);
        isRunning = true;
        mPageTracer.syncGlobalTrace();
        logContentView();
        // On each resume the floating live window is closed and released unless the manager
        // reports it can stay attached.
        if (!LiveWindowManager.getInstance().isSupportAttachWithoutPower()) {
            LiveWindowManager.getInstance().closeFloatWindowAndRelease();
        }
        super.onResume();

    }

    protected void setContentFragment(Fragment fragment) {
        // Fills the R.id.content container.
        setContentFragment(R.id.content, fragment);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The page source mirrors the title; a null title becomes an empty string.
        mPageTracer.setPageSource(getTitle() == null ? "" : getTitle().toString());
    }

    /**
     * 显示通用对话框.
     */
    public void showProgressDialog() {
        showProgressDialog("请稍后...", false, null);
    }

    @Override
    public void startActivity(android.content.Intent intent) {
        // Trace extras are added before launching so the started page can read them.
        mPageTracer.putTraceExtra(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mPageTracer.putTraceExtra(intent);
        // A NullPointerException from the launch is caught and printed, and the call returns
        // without starting anything.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void setContentFragment(int id, Fragment fragment) {
        // A null fragment is ignored; otherwise the container's current fragment is replaced
        // through a committed transaction.
        if (fragment != null) {
            mFragmentManager.beginTransaction().replace(id, fragment).commit();
        }
    }

    /**
     * 显示对话框。
     *
     * @param msg  提示文本.
     * @param show 是否可以点击其他地方消失.
     */
    public void showProgressDialog(String msg, boolean show) {
        // The second argument becomes isCancel; back-key cancelling stays enabled.
        showProgressDialog(msg, show, null);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mPageTracer.setPageSource(getTitle() == null ? "" : getTitle().toString());
    }

    /**
     * 显示对话框.
     *
     * @param msg      提示文本
     * @param isCancel 是否可以点击其他地方消失.
     * @param listener 取消监听.
     */
    public void showProgressDialog(String msg, boolean isCancel, DialogInterface.OnCancelListener listener) {
        showProgressDialog(msg, isCancel, true, listener);
    }

    /**
     * @param msg            提示文本。
     * @param isCancel       是否可以点击其他地方消失
     * @param cancelableFlag 是否可以点击返回键消失
     * @param listener       取消监听
     */
    public void showProgressDialog(String msg, boolean isCancel, boolean cancelableFlag, DialogInterface.OnCancelListener listener) {
        // One dialog instance is reused while it exists, and each call reapplies cancelable,
        // message and outside-touch flags; a listener is only set when non-null, so a reused
        // dialog keeps any earlier listener.
        if (progressDialogBar == null) {
            progressDialogBar = new LoadingProgressDialog(this);
        }
        progressDialogBar.setCancelable(cancelableFlag);
        progressDialogBar.setMessage(msg);
        progressDialogBar.setCanceledOnTouchOutside(isCancel);
        if (listener != null) {
            progressDialogBar.setOnCancelListener(listener);
        }

        progressDialogBar.show();
    }
}
