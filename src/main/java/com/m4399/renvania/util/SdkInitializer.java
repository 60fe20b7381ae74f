/*
 * Starts the app's third-party SDKs in a fixed order: crash reporting and upgrade checks first,
 * then login, recharge, Umeng analytics, the stat logger and social-share keys. preInitUmeng is
 * public and separate, and uses the same Umeng key and channel as the full init. Channel and
 * version values come from DeviceInfoUtils and AppUtil.
 */
package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.live.RechargeManager;
import com.m4399.renvania.logging.StatLogger;
import com.renvania.framework.util.AppUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class SdkInitializer {


    /**
     * Bugly comes first so that crashes during the later SDK setups can be reported.
     */
    public static void initSdks(Context context) {
        initBugly(context);
        LoginSDKUtil.initLoginSDK();
        LoginSDKUtil.initLoginUnionSDK();
        RechargeManager.initSdk(context);
        initUmeng(context);
        StatLogger.init(context);
        configureSharePlatforms();
    }

    private static void initBugly(Context context) {
        // Set before Bugly.init so that the upgrade module checks for updates automatically when
        // it starts.
        Beta.autoCheckUpgrade = true;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(DeviceInfoUtils.getChannel());
        strategy.setAppVersion(AppUtil.getVersionString(context));
        // Crash reports are uploaded only from the process whose name equals the package name,
        // that is the main process, not from secondary processes.
        strategy.setUploadProcess(context.getApplicationInfo().packageName.equals(
                RenvaNiaApplication.getProcessName(context, android.os.Process.myPid())));
        // The second argument false turns off Bugly debug mode; the strategy carries channel,
        // version and upload-process settings.
        Bugly.init(context, "YOUR_BUGLY_APP_ID",
               false, strategy);
        Bugly.setIsDevelopmentDevice(context, false);
        Bugly.setUserId(context, UserUtil.getUserId());
    }


    private static void initUmeng(Context context) {
        // Registers with the device channel as the Umeng channel, phone device type, and an empty
        // push secret.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", DeviceInfoUtils.getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        // Turns off SDK logging and turns on encryption of the reported data.
        UMConfigure.setEncryptEnabled(true);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

        // The event is sent only after UMConfigure.init and the page-collection setting have run.
        AnalyticsUtil.trackEvent("Initialization_successful");
    }

    public static void preInitUmeng(Context context) {
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", DeviceInfoUtils.getChannel());
    }

    /**
     * Registers app IDs and keys for WeChat, Sina Weibo (together with its OAuth callback URL) and
     * QQ Zone with the Umeng share component.
     */
    private static void configureSharePlatforms() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET",
                "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
}
