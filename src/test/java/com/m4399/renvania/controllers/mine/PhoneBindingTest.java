/*
 * Each test sets the test server's answers first, then logs in and walks from Settings to the
 * account page. The auth-get answers there decide what the account page and the real-name form
 * show. The tests cover binding a phone with an SMS code, resending a refused real name with its
 * earlier photos, the agreement check on a first real name, and the camera permission path for an
 * ID card photo. openRealNameAuth starts the app itself, so answers must be set before it is
 * called.
 */
package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.view.MenuItemView;
import com.renvania.media.im.ui.bind.PhoneCertificationActivity;
import com.renvania.media.im.ui.bind.RealNameAuthActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * A user with no phone binds one from Settings, "account and security"; a refused real name is sent again; a
 * first real name waits for the agreement that the live config names.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {
    /**
     * One server per test, created in setUp, so answers set in one test never reach another.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPhoneIsBoundWithTheSmsCode() {
        // Set before the app starts so that the account page's first load reads it; with this
        // answer the phone row's content reads 去认证.
        server.answer("api.example/app/android/v3.9/auth-get.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"phone\":{\"audit_status\":0},\"id\":{\"audit_status\":-1}}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.rl_mine_setting));
        SettingActivity settings = AppScreens.startNext(main, SettingActivity.class, server).get();
        AppScreens.tap(settings.findViewById(R.id.menu_account));
        AccountSettingActivity account = AppScreens.startNext(settings, AccountSettingActivity.class, server).get();
        MenuItemView phoneItem = account.findViewById(R.id.menu_account_certification);
        assertEquals("去认证", phoneItem.getContent());
        // the rows show their titles on screen, and a title's row opens its page
        List<String> rows = AppScreens.texts(account.getWindow().getDecorView());
        // texts collects every text under the decor view, so containsAll checks that the titles
        // are present, not their order or their rows.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("修改密码", "实名认证", "绑定银行卡", "游拍认证")));

        // The row is found and tapped by its visible title, as a user would.
        AppScreens.tapText(account.getWindow().getDecorView(), "手机认证");
        PhoneCertificationActivity bind = AppScreens.startNext(account, PhoneCertificationActivity.class, server).get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000001");
        AppScreens.tap(bind.findViewById(R.id.btn_get_captcha));
        AppScreens.settle(server, 5000);
        // The number typed into et_phone is the one sent as mobile to auth-sms. Later the typed
        // code goes to auth-add as auth_code, with action phone.
        assertEquals("13800000001", server.lastRequest("auth-sms.html").param("mobile"));
        ((EditText) bind.findViewById(R.id.et_captcha)).setText("2468");
        AppScreens.tap(bind.findViewById(R.id.btn_confirm));
        AppScreens.settle(server, 5000);

        StandInServer.Request add = server.lastRequest("auth-add.html");
        assertEquals("phone", add.param("action"));
        assertEquals("2468", add.param("auth_code"));
        // Success is seen by the bind_success toast and by the binding screen finishing.
        assertEquals(bind.getString(R.string.ypsdk_bind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aRefusedRealNameIsCorrectedAndSentAgainWithoutAnAgreementInTheConfig() {
        // Two hosts are answered. The api host's auth-get sets the account page's state. The live
        // host's auth-get fills the form with the stored name, id number, reject note and three
        // photo names. No home-getConfig answer is set here, unlike the next test.
        server.answer("api.example/app/android/v3.9/auth-get.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"phone\":{\"audit_status\":1,\"mobile\":\"13800000000\"},\"id\":{\"audit_status\":2}}}");
        server.answer("mapi.liveapp.example/app/android/v3.9/auth-get.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"id\":{\"audit_status\":2,\"name\":\"张三\",\"id_number\":\"11010119900101123\","
                        + "\"reject_msg\":\"身份证号有误\",\"img_01\":\"h.png\",\"img_02\":\"f.png\",\"img_03\":\"b.png\"}}}");
        server.answer("mapi.liveapp.example/app/android/v3.9/auth-add.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"message\":\"资料已提交，请等待审核\"}}");
        RealNameAuthActivity realName = openRealNameAuth();
        assertNotNull(AppScreens.withText(realName.getWindow().getDecorView(), "实名认证"));

        ((EditText) realName.findViewById(R.id.et_id)).setText("110101199001011234");
        // With the corrected id number in place the commit button is already enabled, since no
        // agreement is configured.
        TextView commit = realName.findViewById(R.id.btn_commit);
        assertTrue(commit.isEnabled());
        AppScreens.tap(commit);
        AppScreens.settle(server, 5000);

        // The resubmission carries the new id_number with action id and keeps the photos from the
        // stored answer, checked here through img_02.
        StandInServer.Request add = server.lastRequest("auth-add.html");
        assertEquals("id", add.param("action"));
        assertEquals("110101199001011234", add.param("id_number"));
        assertEquals("f.png", add.param("img_02"));
    }

    @Test
    public void aFirstRealNameShowsItsEmptyFormAndWaitsForTheAgreementThatTheConfigNames() {
        server.answer("api.example/app/android/v3.9/auth-get.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"phone\":{\"audit_status\":1,\"mobile\":\"13800000000\"},\"id\":{\"audit_status\":-1}}}");
        // An empty result leaves the form blank. The config answer names bind_real_name_protocol,
        // the entry this test expects to make the form wait for an agreement.
        server.answer("mapi.liveapp.example/app/android/v3.9/auth-get.html", "{\"code\":100,\"message\":\"\",\"result\":{}}");
        server.answer("mapi.liveapp.example/app/android/v3.9/home-getConfig.html", "{\"code\":100,\"message\":\"\",\"result\":{\"config\":"
                + "[{\"key\":\"bind_real_name_protocol\",\"value\":\"1\",\"message\":\"https://m.liveapp.example/protocol.html\"}]}}");
        RealNameAuthActivity realName = openRealNameAuth();

        // no review note over a first form, whose photo slots say what each takes
        View form = realName.getWindow().getDecorView();
        // The review note must not be on screen for a first form, while the front-of-card slot
        // must show its label.
        assertNull(AppScreens.shown(form, R.id.rl_top_tips));
        assertNotNull(AppScreens.withText(form, "身份证正面"));
        // A commit before the agreement is accepted only raises this toast.
        AppScreens.tap(realName.findViewById(R.id.btn_commit));
        assertEquals("同意协议后才能提交哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoOfTheIdCardIsTakenOnceTheCameraIsAllowed() {
        server.answer("api.example/app/android/v3.9/auth-get.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"phone\":{\"audit_status\":1,\"mobile\":\"13800000000\"},\"id\":{\"audit_status\":-1}}}");
        server.answer("mapi.liveapp.example/app/android/v3.9/auth-get.html", "{\"code\":100,\"message\":\"\",\"result\":{}}");
        RealNameAuthActivity realName = openRealNameAuth();
        // the camera is not yet allowed; the phone has a camera app
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // CAMERA is denied so that taking a photo must ask for it first. The ResolveInfo
        // registered for ACTION_IMAGE_CAPTURE gives the capture intent an app to resolve to under
        // Robolectric's package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(realName.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // The path is: the front thumbnail, then take photo in the chooser dialog, then confirm in
        // the next dialog, then the granted permissions.
        AppScreens.tap(realName.findViewById(R.id.iv_thumbnail_id_card_front));
        AppScreens.tap(AppScreens.latestDialog().findViewById(R.id.tv_take_photo));
        AppScreens.tap(AppScreens.latestDialog().findViewById(R.id.btn_confirm));
        AppScreens.allowRequestedPermissions(realName);

        // Permission requests are recorded as started activities too, so the loop skips each
        // ACTION_REQUEST_PERMISSIONS intent and stops at the first other one or at null.
        // assertNotNull then fails if no capture was started.
        Intent next = shadowOf(realName).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(realName).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
    }

    /** A logged-in user opens 实名认证 from the settings' account page. */
    private RealNameAuthActivity openRealNameAuth() {
        // Same route as the phone test, ending at the 实名认证 row instead. It logs in each time, so
        // each caller gets a fresh app and session.
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.rl_mine_setting));
        SettingActivity settings = AppScreens.startNext(main, SettingActivity.class, server).get();
        AppScreens.tap(settings.findViewById(R.id.menu_account));
        AccountSettingActivity account = AppScreens.startNext(settings, AccountSettingActivity.class, server).get();
        AppScreens.tapText(account.getWindow().getDecorView(), "实名认证");
        return AppScreens.startNext(account, RealNameAuthActivity.class, server).get();
    }
}
