/*
 * Checks that no payment starts from RechargeActivity when the pay page's answer carries switch 0.
 * The test installs that answer before anything starts, logs in, and opens event 502 by link. It
 * then fires the event page's recharge link through the WebView's client, agrees to the terms and
 * taps the only amount. The expected outcome is a toast and no started activity.
 */
package com.m4399.renvania.controllers.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The recharge rules: no payment starts while recharging is under maintenance. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest {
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
    public void underMaintenanceAnAmountStartsNoPayment() {
        // This answer must be in place before the main screen starts, so the recharge page gets it
        // when it loads; its single list entry is the amount tapped below.
        server.answer("api.example/app/android/v3.9/pay-page.html", "{\"code\":100,\"message\":\"\",\"result\":{\"switch\":0,"
                + "\"act_key\":\"default\",\"hebi\":\"120\",\"list\":[{\"id\":\"1\",\"value\":\"6\",\"icon\":\"\"}]}}");
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        AppScreens.openLink(server, main, "exampleapp://activity?id=502");
        ActiveDetailPageActivity event = AppScreens.startNext(main.get(), ActiveDetailPageActivity.class, server).get();
        WebView page = event.findViewById(R.id.wv_active);
        // Calling the client's override directly has the same effect on the app as the page
        // following that link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "protocol://toRecharge");
        RechargeActivity recharge = AppScreens.startNext(event, RechargeActivity.class, server).get();

        // Agreeing first keeps the terms tip out of the way, so the toast checked below can only
        // come from the maintenance rule.
        AppScreens.tap(recharge.findViewById(R.id.btn_agree));
        RecyclerView options = recharge.findViewById(R.id.recycler_view);
        // Position 1 is the first amount, because position 0 holds the balance row.
        options.scrollToPosition(1);
        AppScreens.pass(100);
        AppScreens.tap(options.findViewHolderForAdapterPosition(1).itemView);

        assertEquals("充值功能维护中", ShadowToast.getTextOfLatestToast());
        // Nothing was asked to start, so no payment screen opened.
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }
}
