/*
 * Robolectric tests of OperateCenter's login and register screens, hosted in OpeHostActivity and
 * served by a local StandInServer. setUp clears LoginSdk's config readiness, calls init and waits
 * until the config is ready, so each test starts with a loaded config. results collects every
 * SDKResult given to the callbacks passed to init, login and register. Each test builds the host
 * from the intent the game activity fired, drives its views through ResUtil ids, and waits on
 * MainLooper for the expected view, toast or result. Further cases cover an offline start, config
 * failure, the back key and the game box's OAuth answer.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.sdk.core.util.ResUtil;
import cn.m4399.common.MainLooper;
import cn.m4399.common.model.SDKResult;
import cn.m4399.operate.controller.OpeHostActivity;
import cn.m4399.operate.session.LoginSdk;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OperateCenterTest {
    private StandInServer server;
    private final List<SDKResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        // LoginSdk is reached through getInstance and keeps its state, so readiness is cleared
        // first; the wait below then passes only once this init has loaded its config.
        LoginSdk.getInstance().getConfig().setReady(false);
        OperateCenter.getInstance().init(RuntimeEnvironment.getApplication(),
                new OperateConfig("client-1", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false, null), results::add);
        MainLooper.until(() -> LoginSdk.getInstance().getConfig().isReady());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the login screen from a game's activity and waits for its form. */
    private OpeHostActivity openLogin() throws InterruptedException {
        // The game activity only fires the intent; the host must be built from it because
        // Robolectric does not start activities.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().login(game, results::add);
        OpeHostActivity host = Robolectric.buildActivity(OpeHostActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The form appears after the host has set up, so the test waits for the username field
        // before using it.
        MainLooper.until(() -> host.findViewById(ResUtil.getId("account_username")) != null);
        return host;
    }

    /**
     * Fills both fields and clicks login, the same path a user takes.
     */
    private static void submit(OpeHostActivity host, String username, String password) {
        ((EditText) host.findViewById(ResUtil.getId("account_username"))).setText(username);
        ((EditText) host.findViewById(ResUtil.getId("account_password"))).setText(password);
        host.findViewById(ResUtil.getId("account_login")).performClick();
    }

    @Test
    public void loginWithUserNameAndPasswordEndsInALoginResult() throws Exception {
        OpeHostActivity host = openLogin();
        // No answer is registered in this test, so the UID and refresh token checked below come
        // from the server's default reply.
        submit(host, "player1", "secret");
        MainLooper.until(() -> !results.isEmpty());

        SDKResult result = results.get(0);
        assertTrue(result.isSuccessful());
        assertEquals("10001", result.getUID());
        assertEquals("rt-10001", result.getRefreshToken());
        StandInServer.Request request = server.lastRequest("oauth2/authorize.do");
        assertEquals("player1", request.param("username"));
        assertEquals("client-1", request.param("client_id"));
        assertTrue(host.isFinishing());
        // The history keeps each name followed by a comma, so one login gives "player1,".
        assertEquals("player1,", LoginSdk.getInstance().getAccountStore().getUsernameHistory());
    }

    @Test
    public void aRefusedLoginAndAnEmptyUserNameKeepTheForm() throws Exception {
        OpeHostActivity host = openLogin();
        // An empty username only shows a toast; no request goes to the server.
        submit(host, "", "secret");
        assertEquals(ResUtil.getString("m4399loginsdk_login_empty"), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("oauth2/authorize.do"));

        // A refusal with code 99 shows its message as a toast, posts no result, keeps the form
        // open and records no history.
        server.answer("ptlogin.portal.example/oauth2/authorize.do", "{\"code\":99,\"message\":\"Wrong password\"}");
        submit(host, "player1", "wrong");
        MainLooper.until(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        assertFalse(host.isFinishing());
        assertNull(LoginSdk.getInstance().getAccountStore().getUsernameHistory());
    }

    @Test
    public void registerOnTheAccountPageEndsInARegisteredResult() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().register(game, results::add);
        OpeHostActivity host = Robolectric.buildActivity(OpeHostActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Register opens a web page instead of the form; the test waits for its WebView.
        MainLooper.until(() -> host.findViewById(ResUtil.getId("webview_base_page")) != null);
        WebView page = host.findViewById(ResUtil.getId("webview_base_page"));
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is passed as the failure message so a mismatch shows what was loaded.
        assertTrue(url, url.contains("auth_action=REGISTER") && url.contains("client_id=client-1"));

        // The page, once the user has registered, goes to the redirect url with the new user.
        String redirect = Uri.parse(url).getQueryParameter("redirect_uri");
        // Calls the page's WebViewClient directly, as the WebView would on navigation; catching
        // the redirect URL ends registration with the uid and refresh token from its query.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect + "?uid=10002&refresh_token=rt-10002");

        // Register reports result code 1; the game box path below reports 2.
        assertEquals(1, results.get(0).getResultCode());
        assertEquals("10002", results.get(0).getUID());
        assertTrue(host.isFinishing());
    }

    @Test
    public void recordedUserNamesAreOfferedOnTheLoginScreen() throws Exception {
        // alice is recorded twice; the list keeps two entries, the field is prefilled with bob and
        // the adapter's second item is alice.
        OperateCenter.getInstance().recordAccountName("alice");
        OperateCenter.getInstance().recordAccountName("bob");
        OperateCenter.getInstance().recordAccountName("alice");

        AutoCompleteTextView username = openLogin().findViewById(ResUtil.getId("account_username"));
        assertEquals("bob", username.getText().toString());
        assertEquals(2, username.getAdapter().getCount());
        assertEquals("alice", username.getAdapter().getItem(1));
    }

    @Test
    public void startedOfflineTheNetworkErrorPageLeadsToTheFormOnceOnline() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network info is saved so that it can be restored after the offline start.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the host shows its network error view instead of the form.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().login(game, results::add);
        OpeHostActivity host = Robolectric.buildActivity(OpeHostActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        MainLooper.until(() -> host.findViewById(ResUtil.getId("webview_network_error")) != null);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once the network is restored, clicking the error view retries and leads to the form.
        host.findViewById(ResUtil.getId("webview_network_error")).performClick();
        MainLooper.until(() -> host.findViewById(ResUtil.getId("account_username")) != null);
    }

    @Test
    public void whenNoConfigCanBeHadTheLoginScreenSaysSoAndCloses() throws Exception {
        // Readiness is cleared again so that opening login has to fetch the config anew.
        LoginSdk.getInstance().getConfig().setReady(false);
        // The mirror host answers 500 with an empty body, so no config can be had from it.
        server.handle("ptlogin.mirror.example", exchange -> StandInServer.send(exchange, 500, "text/plain", new byte[0]));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().login(game, results::add);
        OpeHostActivity host = Robolectric.buildActivity(OpeHostActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        MainLooper.until(host::isFinishing);

        // Without a config the host shows the config error toast and finishes, posting no result.
        assertEquals(ResUtil.getString("m4399loginsdk_config_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        // The portal's config page is requested even though the load fails.
        assertTrue(server.lastRequest("ptlogin.portal.example/resource/game_center2.htm") != null);
    }

    @Test
    public void leavingTheLoginScreenByBackPostsACancel() throws Exception {
        OpeHostActivity host = openLogin();
        // The back key posts a result with code 260, which is not successful, and closes the host.
        host.onBackPressed();

        assertEquals(260, results.get(0).getResultCode());
        assertFalse(results.get(0).isSuccessful());
        assertTrue(host.isFinishing());
    }

    @Test
    public void withTheGameBoxInstalledItsOAuthAnswerIsTheLogin() throws Exception {
        Intent oauth = new Intent("com.m4399.gamecenter.action.OAUTH");
        ResolveInfo box = new ResolveInfo();
        box.activityInfo = new ActivityInfo();
        box.activityInfo.packageName = "com.m4399.gamecenter";
        box.activityInfo.name = "OAuthActivity";
        // Once this ResolveInfo matches the OAUTH action, the host starts the game box for a
        // result instead of showing the form.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(oauth, box);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().login(game, results::add);
        OpeHostActivity host = Robolectric.buildActivity(OpeHostActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The test waits until the host has started the box, then takes that request.
        MainLooper.until(() -> shadowOf(host).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("client-1", started.getStringExtra("client_id"));
        // RESULT_OK with uid and refresh token gives result code 2 carrying uid 30001.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("uid", "30001").putExtra("refresh_token", "rt-box"));
        assertEquals(2, results.get(0).getResultCode());
        assertEquals("30001", results.get(0).getUID());
    }

    @Test
    public void aGameBoxAnswerWithAnotherCodeIsNoLogin() throws Exception {
        Intent oauth = new Intent("com.m4399.gamecenter.action.OAUTH");
        ResolveInfo box = new ResolveInfo();
        box.activityInfo = new ActivityInfo();
        box.activityInfo.packageName = "com.m4399.gamecenter";
        box.activityInfo.name = "OAuthActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(oauth, box);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().login(game, results::add);
        OpeHostActivity host = Robolectric.buildActivity(OpeHostActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        MainLooper.until(() -> shadowOf(host).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // RESULT_FIRST_USER is not an accepted answer: the result has code 259 and is not
        // successful.
        shadowOf(host).receiveResult(started, Activity.RESULT_FIRST_USER, new Intent().putExtra("uid", "30001"));
        assertEquals(259, results.get(0).getResultCode());
        assertFalse(results.get(0).isSuccessful());
    }
}
