/*
 * Application subclass that supplies the framework with its HTTP header provider, server host
 * manager, startup config and a stat tracker whose callbacks do nothing, and that runs process
 * start-up. attachBaseContext installs multidex and the hot-patch loader before onCreate. onCreate
 * records the singleton, registers a lifecycle check that sends a restored activity back to the
 * launch page when permissions fail, and runs set-up that only the main process needs. The class
 * also holds shared app state in static fields: context, root view, screen size, hot words,
 * switches, login status, the login activity and its response, and lazily created upload and
 * download managers.
 */
package com.m4399.renvania;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.view.View;

import app.core.api.HttpAgent;
import app.core.api.ServerHostManager;
import app.core.api.StartupConfig;
import app.core.api.StatEvent;

import com.m4399.framework.BaseApplication;
import com.m4399.renvania.appconfig.AppInfoProvider;
import com.m4399.renvania.appconfig.RequestHeaderProvider;
import com.m4399.renvania.appconfig.ServerUrlManager;
import com.m4399.renvania.controllers.launch.LaunchActivity;
import com.m4399.renvania.entity.FunctionSwitch;
import com.m4399.renvania.manager.upload.UploadInfo;
import com.m4399.renvania.manager.upload.UploadManager;
import com.m4399.renvania.util.NotificationUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.SdkInitializer;
import com.mozillaonline.providers.downloads.DownloadManager;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenvaNiaApplication extends BaseApplication {

    public static final String RENVANIA_DATABASE_NAME = "renvania.db";
    public static final String TAG = "RenvaNiaApplication";

    @Override
    public HttpAgent getHttpAgent() {
        // Each call creates a new RequestHeaderProvider, while the host manager and startup config
        // getters below return shared singletons.
        return new RequestHeaderProvider();
    }

    @Override
    public ServerHostManager getServerHostManager() {
        return ServerUrlManager.getInstance();
    }

    @Override
    public StartupConfig getStartupConfig() {
        return AppInfoProvider.getInstance();
    }

    @Override
    public StatEvent getStatEvent() {
        // Every callback here has an empty body, so stat events sent through the framework are
        // dropped.
        return new StatEvent() {
            @Override
            public void trackActivity(Activity activity) {
            }

            @Override
            public void trackEvent(String id) {
            }

            @Override
            public void trackEventWithObjects(String id, Map<String, Object> values, boolean flag) {
            }

            @Override
            public void trackEventWithLabelAndParams(String eventId, String valueKey, Map<String, String> params) {
            }

            @Override
            public void trackEventWithValues(String id, String... values) {
            }

            @Override
            public void endActivity(Activity activity) {
            }

            @Override
            public void endEvent(String id) {
            }

            @Override
            public void setUserId(String userId) {
            }

            @Override
            public void trackEventWithLabel(String id, String valueKey) {

            }

            @Override
            public void trackEventWithParams(String eventId, Map<String, String> params) {

            }

        };
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded from then on; the hot-patch install follows it.
        super.attachBaseContext(base);
        //启动分包
        MultiDex.install(this);
        // tinker 热更新
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The callbacks are registered before the host-process check, so they apply to activities
        // in every process of the app.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A non-null bundle means the activity is being recreated from saved state, for
                // example after the process was killed in the background; a fresh launch passes
                // null and is not checked.
                if (savedInstanceState != null) {
                    // 从保存的状态恢复且检查未通过时，回到启动页并结束进程
                    if (!PermissionUtil.checkPermissions()) {
                        // The launch page is started before the process is killed and System.exit
                        // is called, so the restored activity does not go on running with missing
                        // permissions.
                        Intent intent = new Intent(activity, LaunchActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });



        // Only the main process sets the static context and runs SDK pre-init and notification
        // set-up; in any other process getContext keeps returning null.
        if (isHostProcess()) {
            context = getApplicationContext();
            SdkInitializer.preInitUmeng(context);
            NotificationUtil.init(this);
        }
        // Runs in every process; it returns at once below API 28.
        disableAPIDialog();
    }

    @Override
    public String getRootPath() {
        return "/4399RenvaNia";
    }

    /**
     * 判断是否为主进程
     */
    private boolean isHostProcess() {
        // Compares the package name with this process's name; when getProcessName returns null the
        // result is false.
        return getApplicationInfo().packageName.equals(getProcessName(RenvaNiaApplication.this, Process.myPid()));
    }

    /**
     * 根据 pid 获取进程名称
     */
    public static String getProcessName(Context cxt, int pid) {
        // Scans the running app processes for the given pid and returns that process's name, or
        // null when the list is null or no entry matches.
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Assigned only in onCreate of the main process, so it is null before that and in other
     * processes.
     */
    private static Context context;

    private static View mMainRootView;

    public static View getMainRootView() {
        return mMainRootView;
    }

    public static void setMainRootView(View mainRootView) {
        mMainRootView = mainRootView;
    }

    /**
     * Public mutable fields with no setter; they stay 0 until some caller writes them.
     */
    public static int screenWidth;
    public static int screenHeight;


    private static ArrayList<String> mSearchHotWordList;

    public static ArrayList<String> getSearchHotWordList() {
        return mSearchHotWordList;
    }

    public static void setSearchHotWordList(ArrayList<String> searchHotWordList) {
        mSearchHotWordList = searchHotWordList;
    }

    public static boolean ignoreMobile = false;

    public static boolean needShowFindLiveMobileTip = true;

    /**
     * The server's function switches by key, set by FunctionSwitchProvider.
     */
    private static HashMap<String, FunctionSwitch> mMap;

    /**
     * Stores the given map reference as it is; later changes to that map show up here.
     */
    public static void setmMap(HashMap<String, FunctionSwitch> map) {
        mMap = map;
    }

    /**
     * getReportMap returns null until setReportMap has been called.
     */
    private static HashMap<String, Integer> mReportMap = null;

    public static HashMap<String, Integer> getReportMap() {
        return mReportMap;
    }

    public static void setReportMap(HashMap<String, Integer> reportMap) {
        mReportMap = reportMap;
    }

    private static RenvaNiaApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static RenvaNiaApplication getInstance() {
        return instance;
    }

    /**
     * 0 no stored user, 1 session ended by the server, 2 logged in (set by UserCheckUtil and UserInfoUtil).
     */
    private static int loginStatus = 0;

    public static int getLoginStatus() {
        return loginStatus;
    }

    public static void setLoginStatus(int status) {
        loginStatus = status;
    }

    private static UploadManager uploadManager;

    /**
     * synchronized, so concurrent first calls create only one UploadManager; it reads the content
     * resolver from instance, so calling it before onCreate throws a NullPointerException.
     */
    public static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager(instance.getContentResolver(), instance.getPackageName());
        }
        return uploadManager;
    }

    /**
     * -1 is the starting value; only setActiveUploadId changes it.
     */
    private long activeUploadId = -1;

    public void setActiveUploadId(long activeUploadId) {
        this.activeUploadId = activeUploadId;
    }

    /**
     * Both upload helpers go through getUploadManager, so the first call to either of them creates
     * the manager.
     */
    public UploadInfo getUploadInfo(long uploadId) {
        return getUploadManager().queryUploadInfo(uploadId);
    }

    public void pauseUpload(long uploadId) {
        getUploadManager().pauseUpload(uploadId);
    }

    private static DownloadManager downloadManager;

    /**
     * Uses the same lazy, synchronized creation as the upload manager and is built from the
     * application instance.
     */
    public static synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(instance);
        }
        return downloadManager;
    }

    /**
     * The page that started the WeChat login; its result goes back to it.
     */
    private static Activity loginActivity;

    public static Activity getActivity() {
        return loginActivity;
    }

    public static void setActivity(Activity activity) {
        loginActivity = activity;
    }

    private static BaseResp resp;

    public static BaseResp getResp() {
        return resp;
    }

    public static void setResp(BaseResp wxResp) {
        resp = wxResp;
    }

    private static int enterGuideVideoStatus;

    public static int getEnterGuideVideoStatus() {
        return enterGuideVideoStatus;
    }

    public static void setEnterGuideVideoStatus(int status) {
        enterGuideVideoStatus = status;
    }

    /*
     * 屏蔽Android 9.0 反射弹窗提示
     */
    private void disableAPIDialog() {
        // Below API 28 this does nothing; otherwise it uses reflection to get the current
        // ActivityThread and sets its mHiddenApiWarningShown flag to true.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
