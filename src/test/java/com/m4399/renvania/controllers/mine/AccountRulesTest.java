/*
 * Checks the account settings rules for a logged-in user. The real-name entry is refused while the
 * phone is unverified. The certification entry is not handed a phone number that has been unbound
 * since. The phone binding page rejects a malformed number before sending anything, and it stays
 * open when the code is refused. setUp registers an auth-get answer, logs in, walks from main to
 * settings to account settings, and keeps the AccountSettingActivity in a field for each test.
 */
package com.m4399.renvania.controllers.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.ui.bind.PhoneCertificationActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The account rules: the real name comes after the phone, and a phone binding that fails. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private StandInServer server;
    private AccountSettingActivity account;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        // Phone audit_status 0 (unverified) is the state the first test depends on; the other
        // tests register their own answers when they need a different one.
        server.answer("api.example/app/android/v3.9/auth-get.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"phone\":{\"audit_status\":0},\"id\":{\"audit_status\":-1}}}");
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        // Each startNext picks up the activity that the tap before it started, so the order main,
        // settings, account must be kept.
        AppScreens.tap(main.findViewById(R.id.rl_mine_setting));
        SettingActivity settings = AppScreens.startNext(main, SettingActivity.class, server).get();
        AppScreens.tap(settings.findViewById(R.id.menu_account));
        account = AppScreens.startNext(settings, AccountSettingActivity.class, server).get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRealNameAsksForThePhoneFirst() {
        AppScreens.tap(account.findViewById(R.id.menu_real_name_auth));
        // The toast asks for phone verification first, and no activity may have been started.
        assertEquals("需要先手机号认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void aPhoneUnboundMeanwhileIsNotHandedToTheCertification() {
        // A verified phone with a masked number is answered first, and the bindPhoneSuccess event
        // posted on the default EventBus makes the page reload auth-get and take it.
        server.answer("api.example/app/android/v3.9/auth-get.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"phone\":{\"audit_status\":1,\"mobile\":\"138****0000\"},\"id\":{\"audit_status\":-1}}}");
        EventBus.getDefault().post(new WebViewEvent("bindPhoneSuccess"));
        AppScreens.settle(server, 5000);
        // Before unbindPhoneSuccess is posted, the answer goes back to an unverified phone, so the
        // reload after this event sees no phone.
        server.answer("api.example/app/android/v3.9/auth-get.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"phone\":{\"audit_status\":0},\"id\":{\"audit_status\":-1}}}");
        EventBus.getDefault().post(new WebViewEvent("unbindPhoneSuccess"));
        AppScreens.settle(server, 5000);
        AppScreens.tap(account.findViewById(R.id.menu_account_certification));
        // The certification intent's phoneNum extra must be empty, not the masked number from the
        // earlier answer.
        assertEquals("", shadowOf(account).getNextStartedActivity().getStringExtra("phoneNum"));
    }

    @Test
    public void aWrongNumberSendsNoCodeAndARefusedCodeKeepsThePage() {
        AppScreens.tap(account.findViewById(R.id.menu_account_certification));
        PhoneCertificationActivity bind = AppScreens.startNext(account, PhoneCertificationActivity.class, server).get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("12345");
        // A five-digit number is refused on the device with the real-phone-number string, and no
        // auth-sms request reaches the server.
        AppScreens.tap(bind.findViewById(R.id.btn_get_captcha));
        assertEquals(bind.getString(R.string.ypsdk_please_edit_real_phone_number), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("auth-sms.html"));

        // Code 99 with a message is the refused code; the page is expected to show that message as
        // a toast and to stay open.
        server.answer("mapi.liveapp.example/app/android/v3.9/auth-add.html", "{\"code\":99,\"message\":\"验证码错误\",\"result\":{}}");
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) bind.findViewById(R.id.et_captcha)).setText("0000");
        AppScreens.tap(bind.findViewById(R.id.btn_confirm));
        AppScreens.settle(server, 5000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
    }
}
