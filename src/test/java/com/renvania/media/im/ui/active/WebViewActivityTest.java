/*
 * Drives WebViewActivity and ActiveDialogFragment under Robolectric. The first test sets login and
 * recharge listeners on LiveManager. It then opens the activity with title and pageUrl extras and
 * checks the title, the URL loaded and that JavaScript is on. Next it calls the interface injected
 * into the WebView directly, as page script would, and checks that each call reaches the matching
 * listener, in order. The other two tests give the WebView's client two links. A link on the same
 * host loads in the view. A link on another host leaves the view as it was and starts an
 * ACTION_VIEW intent instead.
 */
package com.renvania.media.im.ui.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvania.media.im.LiveManager;
import com.renvania.media.im.LiveSDKConfig;
import com.renvania.media.im.R;
import com.renvania.media.im.listener.OnLoginListener;
import com.renvania.media.im.listener.OnRechargeListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Collects what the listeners receive, in call order, so the test can check both which
     * listener ran and the sequence.
     */
    private final List<Object> heard = new ArrayList<>();

    @After
    public void tearDown() {
        // The listeners sit on the shared LiveManager instance, so they are cleared here;
        // otherwise they would outlive this test.
        LiveManager.getInstance().setOnLoginListener(null);
        LiveManager.getInstance().setOnRechargeListener(null);
    }

    @Test
    public void thePageLoadsAndItsScriptsReachTheHostThroughTheBridge() {
        Context context = RuntimeEnvironment.getApplication();
        // LiveManager is set up with a default config before the listeners are set and the
        // activity is built.
        LiveManager.getInstance().init(new LiveSDKConfig.Builder(context).build());
        LiveManager.getInstance().setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLogin(Context context) {
                // Records the context itself, so the test can later check that it is the activity.
                heard.add(context);
            }

            @Override
            public void onLogout(int code) {
            }
        });
        LiveManager.getInstance().setOnRechargeListener(new OnRechargeListener() {
            @Override
            public void onRecharge(Context context) {
                heard.add("recharge");
            }

            @Override
            public void onRecharge(Context context, int money) {
                heard.add("recharge " + money);
            }
        });
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("title", "活动")
                .putExtra("pageUrl", "https://www.liveapp.example/active.html");
        // setup() takes the activity through create, start and resume, so the page load has
        // already been asked for when it returns.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("活动", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow keeps the last URL given to loadUrl, so this shows what the activity loaded.
        assertEquals("https://www.liveapp.example/active.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // window.ClientAPI in the page is the SDK's bridge.
        SDKJsInterface bridge = (SDKJsInterface) shadowOf(webView).getJavascriptInterface(BaseJsInterface.INJECTED_ANDROID);
        // Each bridge method is called directly on the test thread, and heard is checked
        // afterwards with no waiting, so each listener must run before the call returns.
        bridge.onJsToLogin();
        // Type 1 with money 30 goes to onRecharge(context, money); type 0 with no money goes to
        // the one-argument onRecharge.
        bridge.onJsToRecharge("{\"type\":1,\"money\":30}");
        bridge.onJsToRecharge("{\"type\":0}");
        // assertSame requires the login listener to be given the activity itself, not just an
        // equal context.
        assertSame(activity, heard.get(0));
        assertEquals("recharge 30", heard.get(1));
        assertEquals("recharge", heard.get(2));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserNotUnderTheBridge() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("title", "守护规则")
                .putExtra("pageUrl", "https://www.liveapp.example/mobile/guardian.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link on the page's own host becomes the WebView's last loaded URL, so it opened in
        // place.
        client.shouldOverrideUrlLoading(webView, "https://www.liveapp.example/mobile/guardian2.html");
        assertEquals("https://www.liveapp.example/mobile/guardian2.html", shadowOf(webView).getLastLoadedUrl());

        // A link on another host leaves the last loaded URL unchanged.
        client.shouldOverrideUrlLoading(webView, "https://www.partner.example/help.html");
        assertEquals("https://www.liveapp.example/mobile/guardian2.html", shadowOf(webView).getLastLoadedUrl());
        // Instead, the activity starts an ACTION_VIEW intent whose data is the link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.partner.example/help.html", opened.getDataString());
    }

    @Test
    public void aLinkToAnotherSiteInTheEventDialogOpensInTheBrowserNotUnderTheBridge() {
        // A plain FragmentActivity hosts the dialog, as the room would.
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActiveDialogFragment dialog = ActiveDialogFragment.newInstance("https://www.liveapp.example/mobile/guess.html");
        dialog.show(room.getSupportFragmentManager(), "webViewDialog");
        // show() only commits the fragment transaction; running the pending transactions now
        // creates the dialog's view before getView is called.
        room.getSupportFragmentManager().executePendingTransactions();
        WebView webView = dialog.getView().findViewById(R.id.wv_guess);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.shouldOverrideUrlLoading(webView, "https://www.liveapp.example/mobile/guess2.html");
        assertEquals("https://www.liveapp.example/mobile/guess2.html", shadowOf(webView).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(webView, "https://www.partner.example/help.html");
        assertEquals("https://www.liveapp.example/mobile/guess2.html", shadowOf(webView).getLastLoadedUrl());
        // The browser intent is started from the hosting activity, so it is read from that
        // activity's shadow.
        Intent opened = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.partner.example/help.html", opened.getDataString());
    }
}
