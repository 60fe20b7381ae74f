package com.m4399.renvania.controllers.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.m4399.giab.main.GiabActivity;
import stubs.server.StandInServer;

/**
 * An event page asks for a recharge; the user agrees to the terms, picks an amount, confirms the payment, and
 * the payment stand-in leaves the order unpaid: the order is marked cancelled and the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
public class HebiRechargeTest {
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
    public void aRechargeFromAnEventPageEndsUnpaid() {
        ActivityController<MainActivity> main = AppScreens.startToMain(server, false);
        AppScreens.logIn(server, main.get());
        AppScreens.openLink(server, main, "exampleapp://activity?id=502");
        ActiveDetailPageActivity event = AppScreens.startNext(main.get(), ActiveDetailPageActivity.class, server).get();
        WebView page = event.findViewById(R.id.wv_active);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "protocol://toRecharge");

        RechargeActivity recharge = AppScreens.startNext(event, RechargeActivity.class, server).get();
        assertEquals("120", ((TextView) recharge.findViewById(R.id.tv_hebi)).getText().toString());
        RecyclerView options = recharge.findViewById(R.id.recycler_view);
        // the first option, below the balance
        options.scrollToPosition(1);
        AppScreens.pass(100);
        // before the user agrees to the terms, a tip asks for the agreement and no payment starts
        AppScreens.tap(options.findViewHolderForAdapterPosition(1).itemView);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing() && holds(tip.getContentView(), "请先阅读并同意《充值协议》"));
        assertNull(shadowOf(recharge).getNextStartedActivity());
        tip.dismiss();
        AppScreens.tap(recharge.findViewById(R.id.btn_agree));
        // the option takes a second tap a second later (its listener drops quicker ones)
        AppScreens.sleep(1000);
        AppScreens.tap(options.findViewHolderForAdapterPosition(1).itemView);

        GiabActivity pay = AppScreens.startNext(recharge, GiabActivity.class, server).get();
        AppScreens.tap(pay.findViewById(cn.m4399.giab.R.id.btn_confirm));
        AppScreens.settle(server, 5000);
        assertEquals("RV20240001", server.lastRequest("sdk_pay_notify.php").param("mark"));
        pay.onBackPressed();
        AppScreens.settle(server, 5000);

        StandInServer.Request update = server.lastRequest("pay-orderUpdate.html");
        assertEquals("RV20240001", update.param("order_id"));
        assertEquals("2", update.param("status"));
        assertTrue(pay.isFinishing());
        options.scrollToPosition(0);
        AppScreens.pass(100);
        assertEquals("120", ((TextView) recharge.findViewById(R.id.tv_hebi)).getText().toString());

        // the records open from the title bar and list the recharges
        AppScreens.tapText(recharge.getWindow().getDecorView(), recharge.getString(R.string.recharge_record));
        View records = AppScreens.startNext(recharge, HebiRecordActivity.class, server).get().getWindow().getDecorView();
        assertTrue(AppScreens.texts(records).toString(), AppScreens.texts(records).contains("充值记录"));
        AppScreens.tapText(records, "充值记录");
        AppScreens.settle(server, 3000);
        assertTrue(holds(records, "6元（60盒币）"));
    }

    /** Whether a text view under {@code root} holds {@code text} (the records' page may still be sliding in). */
    private static boolean holds(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (holds(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
