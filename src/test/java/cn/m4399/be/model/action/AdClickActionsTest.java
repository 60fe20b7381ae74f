/*
 * Drives what clicking a shown ceiling ad does, depending on the answer the local ad server gives
 * for its unit. The cases are opening a landing page in TargetBrowseActivity, downloading an APK
 * and handing it to the package installer, toasting a failed download, and launching an app
 * already installed. setUp starts the SDK and server and tearDown releases both. clickCeilingAd
 * loads an ad for a unit id, shows it in the host container and clicks its content view, so any
 * server answer for that unit must be registered before it is called.
 */
package cn.m4399.be.model.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ad.sdk.AdSdkManager;
import cn.m4399.ad.R;
import cn.m4399.be.api.StandInAds;
import cn.m4399.be.control.ui.TargetBrowseActivity;
import cn.m4399.be.view.CeilingBeView;

@RunWith(RobolectricTestRunner.class)
public class AdClickActionsTest {
    private StandInAds ads;

    @Before
    public void setUp() throws Exception {
        ads = new StandInAds();
    }

    @After
    public void tearDown() {
        ads.stop();
    }

    @Test
    public void clickingAnAdOpensItsPage() throws Exception {
        // No answer is registered for unit "page", so the click follows the server's default
        // answer, which this test expects to lead to a landing page.
        clickCeilingAd("page");

        Intent started = shadowOf(ads.host).getNextStartedActivity();
        // The started intent is fed to a freshly built TargetBrowseActivity so that its WebView,
        // the first child of the content frame, can be inspected.
        TargetBrowseActivity page = Robolectric.buildActivity(TargetBrowseActivity.class, started).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The expected URL is prefixed with the server's base URL, matching the ${base}
        // placeholder the ad answers in these tests use.
        assertEquals(ads.server.baseUrl() + "/ads.example/be/landing.htm", shadowOf(web).getLastLoadedUrl());
        // the shown (1) and clicked (2) reports go out on their own threads, in either order
        StandInAds.until(() -> ads.server.requests().stream()
                .anyMatch(r -> r.path.endsWith("v1/track") && "2".equals(r.param("event"))));
    }

    @Test
    public void clickingAnAppAdDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // Registered before clickCeilingAd, because loading the ad is what requests this unit.
        ads.server.answer("ads.example/be/v1/bid/apk", apkAd("com.example.new.game"));
        clickCeilingAd("apk");
        // Not on wifi: the SDK asks before downloading.
        ShadowDialog.getLatestDialog().findViewById(R.id.m4399ad_id_alert_sure).performClick();

        // The download runs off the main thread, so this polls until the installer intent has been
        // started from the application context.
        StandInAds.until(() -> shadowOf(ads.app).peekNextStartedActivity() != null);
        Intent install = shadowOf(ads.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.m4399.renvania.FileProvider", install.getData().getAuthority());
        // The downloaded file is the first entry in the SDK's download directory, and the test
        // expects its full 22-byte body.
        File[] apks = new File(AdSdkManager.getInstance().getDownloadDir()).listFiles();
        assertEquals(22, apks[0].length());
    }

    @Test
    public void aFailedDownloadIsReportedAndInstallsNothing() throws Exception {
        // Swapping game.apk for lost.apk points the download at a different media path, which this
        // test expects to fail.
        ads.server.answer("ads.example/be/v1/bid/lost", apkAd("com.example.lost.game").replace("game.apk", "lost.apk"));
        clickCeilingAd("lost");
        // The same confirm dialog must be accepted before the download starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.m4399ad_id_alert_sure).performClick();

        String failed = ads.app.getString(R.string.m4399be_message_download_failed);
        StandInAds.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // No installer, or any other activity, may be started after the failure.
        assertNull(shadowOf(ads.app).getNextStartedActivity());
    }

    @Test
    public void clickingTheAdOfAnInstalledAppLaunchesIt() throws Exception {
        String pkg = "com.example.installed.game";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 2;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The installed versionCode 2 is above the versionCode 1 that apkAd puts in the ad's
        // appInfo.
        shadowOf(ads.app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // Makes the package's launcher intent resolvable, so a launch can find the .Main activity.
        shadowOf(ads.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);

        ads.server.answer("ads.example/be/v1/bid/installed", apkAd(pkg));
        clickCeilingAd("installed");

        // The launch is started from the host activity right away, with no looper wait.
        assertEquals(pkg + ".Main", shadowOf(ads.host).getNextStartedActivity().getComponent().getClassName());
    }

    private void clickCeilingAd(String unit) throws Exception {
        // load asserts a non-null presenter, so a failed ad load stops the test here with the
        // events recorded so far.
        ads.load(new CeilingBeView.Prototype().withContainer(ads.container).withUnitId(unit)).show(ads.host, ads.callback);
        ads.container.findViewById(R.id.m4399be_id_view_be_content).performClick();
        assertTrue(ads.events.contains("click"));
    }

    /**
     * An image ad whose action installs, or launches, the app of the package.
     */
    static String apkAd(String pkg) {
        // The ${base} placeholders stay unexpanded in this JSON, and the package name is spliced
        // into appInfo with a versionCode of 1.
        return "{\"code\": 200, \"data\": [{\"type\": 1, \"img\": {\"url\": \"${base}/ads.example/be/media/ad.png\"},"
                + " \"actionType\": 6, \"appInfo\": {\"pkg\": \"" + pkg + "\", \"versionCode\": 1, \"appName\": \"Game\","
                + " \"downloadUrl\": \"${base}/ads.example/be/media/game.apk\"}}]}";
    }
}
