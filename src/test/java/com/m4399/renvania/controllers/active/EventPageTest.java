package com.m4399.renvania.controllers.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.m4399.operate.controller.OpeHostActivity;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.controllers.launch.LaunchActivity;
import com.m4399.renvania.controllers.live.LiveLabelActivity;
import com.m4399.renvania.util.AppConfig;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** An event page opened by the app's link, and the page's calls into the app. */
@RunWith(RobolectricTestRunner.class)
public class EventPageTest {
    /**
     * Set per test by startServer and stopped by stopServer.
     */
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        // Each test starts its own server, so an answer set in one test does not reach the next.
        server = StandInServer.startForTests();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void linkOpensTheEventPageWhoseCallsReachTheApp() {
        // the first start, when the user agrees to the privacy terms, then the link
        AppScreens.startToMain(server, false).pause().stop().destroy();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://activity?id=502"))).setup().get();
        // settle lets the launch screen's requests finish. pass(3000) then lets its timer run out
        // so that it moves on to the main screen.
        AppScreens.settle(server, 5000);
        AppScreens.pass(3000);
        // The main screen receives the link and opens the event page from it.
        MainActivity main = AppScreens.startNext(launch, MainActivity.class, server).get();
        ActiveDetailPageActivity event = AppScreens.startNext(main, ActiveDetailPageActivity.class, server).get();

        WebView page = event.findViewById(R.id.wv_active);
        // The page's address is built on the server's base URL, so the WebView loads from this
        // server.
        assertEquals(server.baseUrl() + "/www.videoapp.example/mobile/activity502.html", shadowOf(page).getLastLoadedUrl());
        View root = event.getWindow().getDecorView();
        // The event's title appears among the window's texts.
        assertTrue(AppScreens.texts(root).toString(), AppScreens.texts(root).contains("新人活动"));

        // the page names itself through the protocol scheme, and opens a game's zone through ClientAPI
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "protocol://setTitle?title=%E7%AD%BE%E5%88%B0");
        // The setTitle command's title arrives percent-encoded, and what shows must be the decoded
        // text.
        assertTrue(AppScreens.texts(root).toString(), AppScreens.texts(root).contains("签到"));
        ((ActiveJsInterface) shadowOf(page).getJavascriptInterface("ClientAPI")).onJsToGameTab("{\"id\": 11}");
        // Runs the main looper's queued work, so anything the interface call posted has happened
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(event).getNextStartedActivity();
        assertEquals(GameTabActivity.class.getName(), next.getComponent().getClassName());
        // The id from the JSON argument is passed on as the gameId extra: {"id": 11} gives 11.
        assertEquals(11, next.getIntExtra("gameId", 0));
    }

    @Test
    public void thePagesProtocolLinksReachLoginTheAppsAnswersAndItsScreens() {
        // Opens the page directly with its url and activeTitle extras, without the launch and main
        // screens.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailPageActivity.class)
                .putExtra("url", server.baseUrl() + "/www.videoapp.example/mobile/agreement.htm").putExtra("activeTitle", "协议");
        ActiveDetailPageActivity event = Robolectric.buildActivity(ActiveDetailPageActivity.class, open).setup().get();
        AppScreens.settle(server, 5000);
        WebView page = event.findViewById(R.id.wv_active);
        WebViewClient client = shadowOf(page).getWebViewClient();

        client.shouldOverrideUrlLoading(page, "protocol://toLogin");
        // toLogin opens the login screen, OpeHostActivity.
        assertEquals(OpeHostActivity.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());

        client.shouldOverrideUrlLoading(page, "protocol://getAppInfo");
        // getAppInfo answers asynchronously, so the looper is idled before the page's last URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The app answers by loading a javascript: URL that calls setAppInfo with the version name
        // as its first argument.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:setAppInfo('" + AppConfig.getVersionName() + "'"));

        // The protocol scheme's toVideoCategory gives the same result as ClientAPI's
        // onJsToGameTab: id=11 becomes gameId 11.
        client.shouldOverrideUrlLoading(page, "protocol://toVideoCategory?id=11");
        Intent next = shadowOf(event).getNextStartedActivity();
        assertEquals(GameTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("gameId", 0));
    }

    @Test
    public void aLiveListLinkWithItsTypeLeftEmptyOpensTheList() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailPageActivity.class)
                .putExtra("url", server.baseUrl() + "/www.videoapp.example/mobile/agreement.htm").putExtra("activeTitle", "协议");
        ActiveDetailPageActivity event = Robolectric.buildActivity(ActiveDetailPageActivity.class, open).setup().get();
        AppScreens.settle(server, 5000);
        WebView page = event.findViewById(R.id.wv_active);

        // The type parameter is present but empty, next to an id and an encoded name.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "protocol://toLiveList?id=5&type=&name=%E6%89%8B%E6%B8%B8");
        Intent next = shadowOf(event).getNextStartedActivity();
        assertEquals(LiveLabelActivity.class.getName(), next.getComponent().getClassName());
        // With type left empty, the list still opens, and its KEY_TYPE extra is 2.
        assertEquals(2, next.getIntExtra(LiveLabelActivity.KEY_TYPE, 0));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserNotUnderTheBridge() {
        String agreement = server.baseUrl() + "/www.videoapp.example/mobile/agreement.htm";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailPageActivity.class).putExtra("url", agreement);
        ActiveDetailPageActivity event = Robolectric.buildActivity(ActiveDetailPageActivity.class, open).setup().get();
        AppScreens.settle(server, 5000);
        WebView page = event.findViewById(R.id.wv_active);
        WebViewClient client = shadowOf(page).getWebViewClient();

        String event502 = server.baseUrl() + "/www.videoapp.example/mobile/activity502.html";
        // A link on the same site stays in the WebView and becomes its last loaded URL.
        client.shouldOverrideUrlLoading(page, event502);
        assertEquals(event502, shadowOf(page).getLastLoadedUrl());

        // A link to another site must not load in the page that has the ClientAPI bridge.
        client.shouldOverrideUrlLoading(page, "https://www.partner.example/help.html");
        // The page's last URL is still the same-site one.
        assertEquals(event502, shadowOf(page).getLastLoadedUrl());
        // Instead, an ACTION_VIEW intent carrying the link's address is started.
        Intent opened = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.partner.example/help.html", opened.getDataString());
    }

    @Test
    public void aLandscapeEventWithNoBackgroundColourOpens() {
        // An empty backgroundColor extra must not stop the landscape page from opening.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActiveLandscapeActivity.class)
                .putExtra("url", server.baseUrl() + "/www.videoapp.example/mobile/activity502.html").putExtra("backgroundColor", "");
        ActiveLandscapeActivity event = Robolectric.buildActivity(ActiveLandscapeActivity.class, open).setup().get();
        AppScreens.settle(server, 5000);
        // The landscape page registers the same ActiveJsInterface under ClientAPI.
        assertTrue(shadowOf((WebView) event.findViewById(R.id.wv_active)).getJavascriptInterface("ClientAPI") instanceof ActiveJsInterface);
    }

    @Test
    public void aLandscapeEventOpenedByItsIdAsksForThatEvent() {
        // No url extra here, only the event id, so the page has to ask the server for the event.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActiveLandscapeActivity.class)
                .putExtra("activeId", 502).putExtra("backgroundColor", "#1a1a1a");
        Robolectric.buildActivity(ActiveLandscapeActivity.class, open).setup();
        AppScreens.settle(server, 5000);
        // The id goes out as the aId parameter of the activity-detail request: the int 502 is sent
        // as "502".
        assertEquals("502", server.lastRequest("activity-detail.html").param("aId"));
    }

    @Test
    public void aLinkToAnotherSiteFromALandscapeEventOpensInTheBrowserNotUnderTheBridge() {
        String expedition = server.baseUrl() + "/www.videoapp.example/mobile/activity502.html";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActiveLandscapeActivity.class)
                .putExtra("url", expedition).putExtra("backgroundColor", "#1a1a1a");
        ActiveLandscapeActivity event = Robolectric.buildActivity(ActiveLandscapeActivity.class, open).setup().get();
        AppScreens.settle(server, 5000);
        WebView page = event.findViewById(R.id.wv_active);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A same-site address with a query stays in the landscape page too.
        client.shouldOverrideUrlLoading(page, expedition + "?round=2");
        assertEquals(expedition + "?round=2", shadowOf(page).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(page, "https://www.partner.example/help.html");
        // The page's last URL is still the one with the query; the other site goes to the browser
        // intent.
        assertEquals(expedition + "?round=2", shadowOf(page).getLastLoadedUrl());
        Intent opened = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.partner.example/help.html", opened.getDataString());
    }

    @Test
    public void aSentCommentIsNoDraftForTheNextComment() {
        // Runs the first start, with its consent, before the page opens, then ends the main
        // screen.
        AppScreens.startToMain(server, false).pause().stop().destroy();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailPageActivity.class)
                .putExtra("url", server.baseUrl() + "/www.videoapp.example/mobile/activity502.html");
        ActiveDetailPageActivity event = Robolectric.buildActivity(ActiveDetailPageActivity.class, open).setup().get();
        AppScreens.settle(server, 5000);
        // The page's ClientAPI object, called directly as the page's script would call it.
        ActiveJsInterface api = (ActiveJsInterface) shadowOf((WebView) event.findViewById(R.id.wv_active)).getJavascriptInterface("ClientAPI");
        // The first call is made while logged out. The test then logs in and makes the same call
        // again, and fills the comment dialog only after that.
        api.onJsToComment("{\"aid\": 7}");
        AppScreens.logIn(server, event);
        api.onJsToComment("{\"aid\": 7}");
        AppScreens.settle(server, 1000);
        ((EditText) AppScreens.latestDialog().findViewById(R.id.et_comment)).setText("签到了");
        // Sends the comment typed into the dialog.
        AppScreens.tap(AppScreens.latestDialog().findViewById(R.id.btn_sendComment));
        AppScreens.settle(server, 5000);
        // The typed text reaches the server as the comment parameter of comment-send.
        assertEquals("签到了", server.lastRequest("comment-send.html").param("comment"));

        // A new comment for the same aid must open with an empty field, not with the text already
        // sent.
        api.onJsToComment("{\"aid\": 7}");
        AppScreens.settle(server, 1000);
        assertEquals("", ((EditText) AppScreens.latestDialog().findViewById(R.id.et_comment)).getText().toString());
    }
}
