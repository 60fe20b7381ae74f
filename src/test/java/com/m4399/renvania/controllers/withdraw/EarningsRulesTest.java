/*
 * Checks two guards on the way to a withdrawal. The withdraw button asks for real-name
 * verification when the account has none, and the withdraw page rejects amounts under the minimum
 * or over the available change. Both tests reach the earnings screen through openEarnings, which
 * logs in first, and each test gets a new server.
 */
package com.m4399.renvania.controllers.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The earnings rules: a withdrawal needs the real name, and its amount its limits. */
@RunWith(RobolectricTestRunner.class)
public class EarningsRulesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the app, logs in, taps the earnings row on the main screen and returns the earnings
     * activity that tap started. Callers register any answers before calling it.
     */
    private MyEarningsActivity openEarnings() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.rl_mine_earnings));
        return AppScreens.startNext(main, MyEarningsActivity.class, server).get();
    }

    @Test
    public void withoutTheRealNameTheWithdrawalAsksForIt() {
        // The phone is verified (audit_status 1) but the ID is not (audit_status 0), which is the
        // state that makes a withdrawal ask for the real name.
        server.answer("api.example/app/android/v3.9/auth-get.html",
                "{\"code\":100,\"message\":\"\",\"result\":{\"phone\":{\"audit_status\":1,\"mobile\":\"13800000000\"},\"id\":{\"audit_status\":0}}}");
        MyEarningsActivity earnings = openEarnings();
        AppScreens.tap(earnings.findViewById(R.id.btn_withdraw));

        assertTrue(AppScreens.texts(AppScreens.latestDialog().getWindow().getDecorView()).contains("操作前，需要进行实名认证"));
        // No activity is started, so the withdraw page is never reached.
        assertNull(shadowOf(earnings).getNextStartedActivity());
    }

    @Test
    public void anAmountOutsideTheLimitsOrTheCashCannotBeWithdrawn() {
        MyEarningsActivity earnings = openEarnings();
        AppScreens.tap(earnings.findViewById(R.id.btn_withdraw));
        WithdrawActivity withdraw = AppScreens.startNext(earnings, WithdrawActivity.class, server).get();
        EditText cash = withdraw.findViewById(R.id.et_withdraw_cash);
        TextView tip = withdraw.findViewById(R.id.tv_tax_percent);

        // 5 is under the minimum of 10, so the tip names that minimum and the button stays
        // disabled.
        cash.setText("5");
        assertEquals("提现金额不低于10元", tip.getText().toString());
        assertFalse(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
        // 20 clears the minimum but is more than the change the default answers hold
        // (EarningsTest's "all" button fills in 12), so the tip reports too little change.
        cash.setText("20");
        assertEquals("零钱不足", tip.getText().toString());
        assertFalse(withdraw.findViewById(R.id.btn_withdraw).isEnabled());
    }
}
