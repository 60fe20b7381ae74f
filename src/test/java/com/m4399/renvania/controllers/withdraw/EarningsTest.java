/*
 * Walks a logged-in user from the Mine tab through the earnings screen, its menu, the withdrawal
 * records and yesterday's detail. It ends with a withdrawal confirmed by an SMS code. Answers come
 * from the server's defaults, and the test checks both what shows on screen and the parameters of
 * the requests the server recorded. Each screen is reached by a tap followed by taking the next
 * started activity, so the taps must come in the order the screens open.
 */
package com.m4399.renvania.controllers.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.renvania.AppScreens;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.mine.ProfitDetailMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The earnings from the "Mine" tab, and a withdrawal confirmed with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {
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
    public void theEarningsShowAndAWithdrawalIsConfirmedByCode() {
        MainActivity main = AppScreens.startToMain(server, false).get();
        AppScreens.logIn(server, main);
        AppScreens.tap(main.findViewById(R.id.rl_mine_earnings));
        MyEarningsActivity earnings = AppScreens.startNext(main, MyEarningsActivity.class, server).get();
        // 120 is the figure the default answers give for this field.
        assertEquals("120", ((TextView) earnings.findViewById(R.id.tv_hebi)).getText().toString());
        assertNotNull(AppScreens.withText(earnings.getWindow().getDecorView(), "我的收益"));
        // the title bar's button shows the menu, whose rows open the records
        AppScreens.tap(AppScreens.shown(earnings.getWindow().getDecorView(), R.id.ibtn_tb_custom));
        AppScreens.tapText(AppScreens.latestDialog().getWindow().getDecorView(), "提现记录");
        View records = AppScreens.startNext(earnings, WithdrawRecordActivity.class, server).get().getWindow().getDecorView();
        // The records page lists the default withdrawal as a debit of 10.00 from the change.
        assertNotNull(AppScreens.withText(records, "零钱 -10.00元"));
        // yesterday's earnings open that day's detail
        AppScreens.tap(earnings.findViewById(R.id.yesterday_area));
        AppScreens.startNext(earnings, ProfitDetailMoreActivity.class, server);
        // The detail request carries the day that yesterday's figures belong to.
        assertEquals("20240430", server.lastRequest("money-dayDetail.html").param("day"));

        AppScreens.tap(earnings.findViewById(R.id.btn_withdraw));
        WithdrawActivity withdraw = AppScreens.startNext(earnings, WithdrawActivity.class, server).get();
        // "all" is on screen and fills in the whole change
        AppScreens.tapText(withdraw.getWindow().getDecorView(), "全部提现");
        // The whole change is 12 in the default answers, and the button fills in exactly that
        // amount.
        assertEquals("12", ((EditText) withdraw.findViewById(R.id.et_withdraw_cash)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.et_withdraw_cash)).setText("10");
        // With 10 entered, the button shows 8.00, the amount left after a 2.00 deduction, and it
        // updates as soon as the text changes.
        assertEquals("提现8.00元", ((TextView) withdraw.findViewById(R.id.btn_withdraw)).getText().toString());
        AppScreens.tap(withdraw.findViewById(R.id.btn_withdraw));
        View code = AppScreens.latestDialog().getWindow().getDecorView();
        // the dialog's buttons are on screen with their words
        AppScreens.tapText(code, "获取验证码");
        AppScreens.settle(server, 5000);
        // Asking for the code sends an auth-sms request before any code is typed.
        assertNotNull(server.lastRequest("auth-sms.html"));
        ((EditText) code.findViewById(R.id.edt_auth_code)).setText("135790");
        // The dialog's confirm button carries the same text as the page's button.
        AppScreens.tapText(code, "提现8.00元");
        AppScreens.settle(server, 5000);

        StandInServer.Request exchange = server.lastRequest("money-exchange.html");
        // The request carries the amount entered, 10, not the 8.00 shown, along with the code that
        // was typed.
        assertEquals("10", exchange.param("cash_num"));
        assertEquals("135790", exchange.param("auth_code"));
        // A successful exchange finishes the withdraw page.
        assertTrue(withdraw.isFinishing());
        // the detail shows the withdrawal just made, not a record asked of the server
        WithdrawDetailActivity detail = AppScreens.startNext(withdraw, WithdrawDetailActivity.class, server).get();
        assertEquals("+8.00", ((TextView) detail.findViewById(R.id.tv_withdraw_money)).getText().toString());
        assertNotNull(AppScreens.withText(detail.getWindow().getDecorView(), "提现详情"));
        assertNull(server.lastRequest("money-cashDetail.html"));
    }
}
