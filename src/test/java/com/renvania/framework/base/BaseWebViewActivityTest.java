/*
 * Drives BaseWebViewActivity from an offline start to a retry and then back out. With no active
 * network, it shows the title from the intent extras and the error view. Once a connected Wi-Fi
 * network is set on the same ConnectivityManager shadow, a click on the refresh button loads the
 * page URL, hides the error and shows the loading view. The title bar's back button then finishes
 * the activity.
 */
package com.renvania.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvania.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    @Test
    public void offlineThePageShowsTheErrorAndRetryLoadsItOnceOnline() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline before the activity exists, so
        // the very first load already sees no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The activity reads these two extras; the first assertion shows "title" ends up in
        // tv_title.
        Intent intent = new Intent(context, BaseWebViewActivity.class)
                .putExtra("title", "Help")
                .putExtra("pageUrl", "http://help.example/page.html");
        // setup() takes the activity through create, start and resume, so the first load attempt
        // has already run when this returns.
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();

        assertEquals("Help", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tips_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_error).getVisibility());

        // The network only turns connected after the activity is up, so it is the retry click, not
        // the first load, that sees it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.btn_refresh).performClick();

        WebView webView = activity.findViewById(R.id.web_view);
        // The WebView shadow records the URL passed to it without fetching anything, and the
        // loading view is still shown right after the click.
        assertEquals("http://help.example/page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());

        // The title bar's back leaves the page, which has no web history to step back through.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
