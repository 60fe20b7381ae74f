/*
 * Robolectric tests that run one-click login end to end: the CarrierAnswers shadows answer with
 * success, a local StandInServer answers the token exchange, and the saved config routes that
 * exchange to it. Each test sets a SIM operator, calls init and canSupport, then login, and waits
 * on MainLooper until a listener has reported. Both listeners append to the shared codes list, so
 * codes.get(0) is the canSupport result and codes.get(1) the login result. Tests on the
 * WoLoginActivity path drive the page that login starts, and also the dialog it opens while the
 * privacy box is unchecked.
 */
package cn.m4399.login.union.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.m4399.common.MainLooper;
import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginNonPassword;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.api.User;
import cn.m4399.login.union.dialog.WoLoginActivity;
import cn.m4399.login.union.dialog.WoPrivacyContentActivity;
import lib.login.core.base.R;
import lib.union.core.common.util.ResultWrapper;
import stubs.server.StandInServer;

/**
 * Robolectric applies shadows to classes outside the Android framework only in packages it
 * instruments, so both SDK packages are listed here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CarrierAnswers.SucceedingCtAuth.class, CarrierAnswers.SucceedingUniAccountHelper.class},
        instrumentedPackages = {"cn.com.chinatelecom.account.sdk", "com.unicom.xiaowo.account.shield"})
public class OneClickLoginTest {
    private StandInServer server;
    // Receives codes in arrival order from canSupport and then from login, so indexes 0 and 1
    // carry those two results.
    private final List<Long> codes = new ArrayList<>();
    private final List<User> users = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        // This answer (code 100, uid 20001) is the default; tests that need another answer replace
        // it before login.
        server.answer("onekey.example/token", "{\"code\":100,\"message\":\"ok\",\"result\":"
                + "{\"uid\":\"20001\",\"accessToken\":\"at\",\"refreshToken\":\"rt\",\"register\":1}}");
        // The API URL is this server's base plus the route answered above, so the token exchange
        // lands on this server.
        CarrierAnswers.saveConfig(RuntimeEnvironment.getApplication(), server.baseUrl() + "/onekey.example/token");
    }

    @After
    public void tearDown() {
        // Stops the server after every test so the next setUp starts a fresh one.
        server.stop();
    }

    /** Init, then pre-login on a SIM card of the operator. */
    private void preLogin(String simOperator) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The operator code decides which carrier path the code under test takes: these tests pair
        // 46003 with the CtAuth shadow and 46001 with the WoLoginActivity page.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
        LoginNonPassword.init(new Options(app, true), new Client("client-1"), (code, msg) -> { });
        LoginNonPassword.canSupport((code, msg) -> codes.add(code));
        // codes.get(0) is only defined once canSupport has reported, so the assertion waits for
        // it.
        MainLooper.until(() -> !codes.isEmpty());
        assertEquals(Long.valueOf(ResultWrapper.CODE_SUCCESS), codes.get(0));
    }

    private Activity login() {
        // A negotiation that ignores candidates, for tests that expect a plain login.
        return login((phone, candidates) -> { });
    }

    private Activity login(AccountNegotiation negotiation) {
        // Returned so callers can read the activity that login starts from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNonPassword.login(activity, (code, msg, user) -> {
            codes.add(code);
            users.add(user);
        }, negotiation);
        return activity;
    }

    @Test
    public void telecomPreLoginThenLoginExchangesTheToken() throws Exception {
        preLogin("46003");
        login();
        MainLooper.until(() -> !users.isEmpty());

        // A cast to long unboxes the stored code, so the comparison uses assertEquals(long, long).
        assertEquals(LoginErrorCodes.OK, (long) codes.get(1));
        assertEquals("20001", users.get(0).uid());
        StandInServer.Request request = server.lastRequest("onekey.example/token");
        assertEquals("ct-auth", request.param("authCode"));
        // Any change to the set or order of values that make up the sign fails this check.
        assertEquals(ApiEnv.md5OfStrings("ct-access", "ct-auth", "client-1",
                RuntimeEnvironment.getApplication().getPackageName(), ""), request.param("sign"));
    }

    @Test
    public void aNumberWithSeveralAccountsLogsInTheChosenOne() throws Exception {
        // Code 100001 with two accounts makes login hand the candidates to the negotiation instead
        // of finishing, so users stays empty until one is chosen.
        server.answer("onekey.example/token", "{\"code\":100001,\"message\":\"choose\",\"result\":{\"phone\":\"189****0000\","
                + "\"data\":[{\"uid\":\"21\",\"username\":\"first\"},{\"uid\":\"22\",\"username\":\"second\"}]}}");
        List<AccountCandidate> offered = new ArrayList<>();
        preLogin("46003");
        login((phone, candidates) -> offered.addAll(candidates));
        MainLooper.until(() -> !offered.isEmpty());
        assertEquals("second", offered.get(1).username());
        assertTrue(users.isEmpty());

        // The answer is replaced before the selection, so the second exchange succeeds with uid
        // 22.
        server.answer("onekey.example/token", "{\"code\":100,\"message\":\"ok\",\"result\":{\"uid\":\"22\"}}");
        // Picking index 1 resends the exchange with that candidate's username "second".
        offered.get(1).onSelected();
        MainLooper.until(() -> !users.isEmpty());
        assertEquals("22", users.get(0).uid());
        assertEquals("second", server.lastRequest("onekey.example/token").param("username"));
    }

    /** Logs in on a Unicom card up to its login page, whose privacy box is not yet checked. */
    private WoLoginActivity openUnicomLoginPage() throws InterruptedException {
        preLogin("46001");
        Activity activity = login();
        // Robolectric does not launch started activities, so the page is built from the intent
        // that login fired.
        return Robolectric.buildActivity(WoLoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void unicomPreLoginThenLoginExchangesTheToken() throws Exception {
        WoLoginActivity page = openUnicomLoginPage();
        assertEquals("186****0000", ((TextView) page.findViewById(R.id.ct_account_insensitive_phone)).getText().toString());
        ((CheckBox) page.findViewById(R.id.ct_auth_privacy_checkbox)).setChecked(true);
        page.findViewById(R.id.ct_account_login_btn).performClick();
        MainLooper.until(() -> !users.isEmpty());

        assertEquals(LoginErrorCodes.OK, (long) codes.get(1));
        assertEquals("rt", users.get(0).refreshToken());
        // The exchange sends the token from getLoginToken, which embeds the pre-login accessCode.
        assertEquals("wo-token-wo-access", server.lastRequest("onekey.example/token").param("accessToken"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePrivacyDialogLinksToTheTermsAndItsConfirmLogsIn() throws Exception {
        WoLoginActivity page = openUnicomLoginPage();
        // The privacy box is still unchecked, so this click shows the dialog read below.
        page.findViewById(R.id.ct_account_login_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView privacy = dialog.findViewById(R.id.ct_account_dialog_privacy);
        Spanned text = (Spanned) privacy.getText();
        // Takes the first clickable span; its covered text must equal the privacy link name.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(page.getString(R.string.unicom_link_privacy_name),
                text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

        // Clicking the link starts WoPrivacyContentActivity, whose WebView must load the URL from
        // the protocol string resource.
        link.onClick(privacy);
        Intent terms = shadowOf(page).getNextStartedActivity();
        WoPrivacyContentActivity content = Robolectric.buildActivity(WoPrivacyContentActivity.class, terms).setup().get();
        WebView web = content.findViewById(R.id.ct_account_webview);
        assertEquals(page.getString(R.string.m4399_login_privacy_protocol_unicom), shadowOf(web).getLastLoadedUrl());

        // Confirming in the dialog logs in with setUp's default answer (uid 20001) and closes the
        // dialog.
        dialog.findViewById(R.id.ct_account_dialog_confirm).performClick();
        MainLooper.until(() -> !users.isEmpty());
        assertEquals("20001", users.get(0).uid());
        assertFalse(dialog.isShowing());
    }
}
