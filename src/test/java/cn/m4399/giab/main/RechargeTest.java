/*
 * Runs the recharge flow end to end against a local pay server. setUp initialises the SDK, then
 * startRecharge builds a Giab request as a host app does and launches GiabActivity from the intent
 * it fires. Tests move through the channel, card, captcha and order status fragments by clicking
 * views, polling with await so that server answers posted to the main looper get delivered. Shared
 * state is the results list filled by the Giab callback, the page controller and RechargeManager's
 * current order read through order(). close() presses back and expects exactly one result.
 */
package cn.m4399.giab.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabApp;
import cn.m4399.giab.api.GiabConfig;
import cn.m4399.giab.api.GiabOrder;
import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.api.GiabUser;
import cn.m4399.giab.channel.ChannelFragment;
import cn.m4399.giab.channel.widget.ChannelItem;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.channel.CardFragment;
import cn.m4399.giab.order.OrderCaptcha;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.order.status.OrderStatusFragment;
import cn.m4399.giab.spi.GiabMarker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private StandInServer server;
    private final List<GiabResult> results = new ArrayList<>();
    private ActivityController<GiabActivity> page;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForTests();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Giab.init(new GiabConfig().appContext(app)).isSuccess());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls against a 15 s wall-clock limit. Each round sleeps 50 ms so request threads can
     * progress, then advances the main looper by 50 ms so posted answers and delayed tasks run. A
     * condition that is already true returns without touching the looper.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown unchecked, since await declares no exceptions and most tests call it
                // without throws.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts a recharge of the amount as the host app does. */
    private void startRecharge(int amount, GiabMarker marker) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Giab giab = new Giab().app(new GiabApp().union("10001").name("Demo"))
                .user(new GiabUser("42", "player", "token"))
                .order(new GiabOrder(amount))
                .callback((result, order) -> results.add(result));
        (marker == null ? giab.mark("M20240001") : giab.mark(marker)).start(host);
        // start only fires an intent from the host; building GiabActivity from that intent is what
        // runs the page under Robolectric.
        Intent intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(GiabActivity.class, intent).setup();
    }

    /** Starts a recharge and waits for its channel page. */
    private GiabActivity openRecharge(int amount) {
        startRecharge(amount, null);
        // The channel page appears only after the pay config has loaded from the server.
        await(() -> current() instanceof ChannelFragment);
        return page.get();
    }

    private void tapChannel(int index) {
        GridView grid = page.get().findViewById(R.id.channel_grid);
        // The click listener sits on the item's inner container, so that view is clicked rather
        // than the grid cell.
        grid.getChildAt(index).findViewById(R.id.container_channel_item).performClick();
    }

    private static PayParams order() {
        return RechargeManager.getInstance().getRechargeOrder();
    }

    private Fragment current() {
        return page.get().getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private void confirm() {
        page.get().findViewById(R.id.btn_confirm).performClick();
    }

    private GiabResult close() {
        // Back must finish the activity and deliver exactly one result to the callback, otherwise
        // the asserts fail.
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void initKeepsTheConfigForLaterConfigs() {
        GiabConfig config = GiabSdk.getInstance().getConfig();
        assertSame(RuntimeEnvironment.getApplication(), config.appContext());
        // A new GiabConfig reports the application context kept by init.
        assertSame(RuntimeEnvironment.getApplication(), new GiabConfig().appContext());
    }

    @Test
    public void theRechargePageListsTheChannelsForTheAmount() {
        GiabActivity activity = openRecharge(30);
        GridView grid = activity.findViewById(R.id.channel_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ChannelItem) grid.getAdapter().getItem(i)).name);
        }
        // Channel order follows the config answer; the first entry is preselected, which is why
        // payType is "77" and money is the requested 30.
        assertEquals("[支付宝, 微信, QQ, 充值卡, 游币]", names.toString());
        assertEquals("77", order().payType);
        assertEquals(30, order().money);
    }

    @Test
    public void anOrderPaidThroughTheStandInIsNotPaid() {
        openRecharge(30);
        confirm();
        await(() -> current() instanceof OrderStatusFragment);
        // The recorded path keeps its host segment, and the mark sent is the fixed one from
        // startRecharge.
        assertEquals("pay.example/sdk_pay_notify.php", server.lastRequest("sdk_pay_notify.php").path);
        assertEquals("M20240001", server.lastRequest("sdk_pay_notify.php").param("mark"));
        // With no answer registered the order is never reported paid, so backing out yields
        // CANCELLED.
        assertEquals(GiabResult.CANCELLED, close().getCode());
    }

    @Test
    public void aPaidOrderIsFoundByTheStatusQuery() throws Exception {
        Intent qq = new Intent().setData(Uri.parse("mqqapi://")).setPackage("com.tencent.mobileqq");
        // Makes the intent that channel index 2 checks resolvable, so that channel is not refused
        // for a missing app as in aChannelWhoseAppIsMissingIsRefusedBeforeAnyOrder.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(qq, new ResolveInfo());
        openRecharge(30);
        tapChannel(2);
        assertEquals("39", order().payType);
        confirm();
        // Confirming on this channel starts an outside activity, and the test waits for that
        // start.
        await(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        // Only a test can make the stand-in pay server report the order as paid.
        server.answer("pay.my.vendor.example/sdk_pay_notify.php",
                "{\"stat\":\"success\",\"upstat\":1,\"order_stat\":\"1\"}");
        // The wait of just over a second, then pause().resume(), stand for returning from the
        // paying app; the resume is what leads to the status query.
        Thread.sleep(1100);
        page.pause().resume();
        await(() -> current() instanceof OrderStatusFragment);
        // The last notify request is the status query, carrying the porder value the test expects.
        assertEquals("SI0000001", server.lastRequest("sdk_pay_notify.php").param("porder"));
        GiabResult result = close();
        assertEquals(GiabResult.SUCCESS, result.getCode());
        assertTrue(result.isSuccess());
    }

    @Test
    public void anOrderThePayServerRefusesEndsFailed() {
        server.answer("pay.example/sdk_pay_notify.php", "{\"stat\":\"error\",\"msg\":\"Order refused\"}");
        openRecharge(30);
        confirm();
        await(() -> current() instanceof OrderStatusFragment);
        // The refusal message is shown on the status page and then carried into the FAILED result.
        await(() -> "Order refused".contentEquals(((TextView) page.get().findViewById(R.id.status_details)).getText()));
        GiabResult result = close();
        assertEquals(GiabResult.FAILED, result.getCode());
        assertEquals("Order refused", result.getMessage());
    }

    @Test
    public void aFailedCaptchaCheckOrPayRequestAfterTheCaptchaIsReported() {
        int[] checks = {0};
        // Trace: the first pay request arrives with checks at 0 and gets request_unusual, opening
        // the captcha; the first checkcap makes checks 1 and gets HTML, shown as interrupted; the
        // second checkcap makes checks 2 and gets success; the retried pay request then gets HTML,
        // ending FAILED.
        server.handle("pay.example/sdk_pay_notify.php", exchange -> {
            String ac = server.lastRequest("sdk_pay_notify.php").param("ac");
            checks[0] += "checkcap".equals(ac) ? 1 : 0;
            String answer = "checkcap".equals(ac) ? (checks[0] == 1 ? "<html>Bad Gateway</html>" : "{\"stat\":\"success\"}")
                    : checks[0] < 2 ? "{\"stat\":\"request_unusual\"}" : "<html>Bad Gateway</html>";
            StandInServer.send(exchange, 200, "application/json", answer.getBytes());
        });
        openRecharge(30);
        confirm();
        await(() -> ShadowDialog.getLatestDialog() instanceof OrderCaptcha);
        Dialog captcha = ShadowDialog.getLatestDialog();
        EditText input = captcha.findViewById(R.id.edt_input_captcha);
        input.setText("abcd");
        captcha.findViewById(R.id.btn_positive).performClick();
        String interrupted = RuntimeEnvironment.getApplication().getString(R.string.captcha_msg_validate_request_interrupted);
        await(() -> interrupted.contentEquals(((TextView) captcha.findViewById(R.id.tv_validate_result)).getText()));
        input.setText("abcd");
        captcha.findViewById(R.id.btn_positive).performClick();
        await(() -> current() instanceof OrderStatusFragment);
        assertEquals(GiabResult.FAILED, close().getCode());
    }

    @Test
    public void aRefusedOrderKeepsItsDetailsWhenTheResultPageHasNoPrompt() {
        server.answer("pay.example/sdk_pay_notify.php", "{\"stat\":\"error\",\"msg\":\"Order refused\"}");
        // The result page answer carries no prompt text, so the refusal details must survive
        // alongside the warm tips.
        server.answer("api.example/paysdk/pay-payResult.html", "{\"code\":\"100\",\"result\":{\"hotline\":\"400-000-0000\"}}");
        openRecharge(30);
        confirm();
        await(() -> current() instanceof OrderStatusFragment);
        // Warm tips are added once the result page answer arrives.
        await(() -> ((ViewGroup) page.get().findViewById(R.id.container_warm_tips)).getChildCount() > 0);
        assertEquals("Order refused", close().getMessage());
    }

    @Test
    public void anEmptyAmountCannotBeConfirmed() {
        GiabActivity activity = openRecharge(30);
        EditText editor = activity.findViewById(R.id.money_item_editor);
        assertNotNull(editor);
        // 45 enables confirm and becomes the order amount, while emptying the field disables
        // confirm and drops money to 0.
        editor.setText("45");
        assertTrue(activity.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(45, order().money);
        editor.setText("");
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(0, order().money);
    }

    @Test
    public void aChannelIsOfferedOnlyTheAmountsItTakesAndChecksItsCard() {
        openRecharge(30);
        tapChannel(3);
        assertEquals("222", order().payType);
        // Selecting this channel replaces the requested 30 with 10, an amount the channel takes.
        assertEquals(10, order().money);
        confirm();
        await(() -> current() instanceof CardFragment);
        ((EditText) page.get().findViewById(R.id.edt_card_serial)).setText("1234");
        ((EditText) page.get().findViewById(R.id.edt_card_cipher)).setText("1234567890123456");
        confirm();
        // A 4-character serial fails the length check whose message is formatted with 16 and 16,
        // and no notify request goes out.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.impl_card_error_serial, "充值卡", 16, 16), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("sdk_pay_notify.php"));
    }

    @Test
    public void aChannelWhoseAppIsMissingIsRefusedBeforeAnyOrder() {
        openRecharge(30);
        tapChannel(2);
        confirm();
        // No resolver is registered for this channel's app here, so confirm is refused before any
        // order request.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.impl_qq_error_app_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("sdk_pay_notify.php"));
    }

    @Test
    public void youbiPaysThroughItsExchange() {
        server.answer("api.example/paysdk/pay-youbi.html", "{\"code\":\"100\",\"result\":{\"youbi\":500}}");
        Giab.onUserLogin(new GiabUser("42", "player", "token"));
        // Login fetches the youbi balance in the background; the channel is used only once 500 has
        // arrived.
        await(() -> GiabSdk.getInstance().getYoubiBalance() == 500);
        openRecharge(30);
        tapChannel(4);
        confirm();
        await(() -> current() instanceof OrderStatusFragment);
        assertEquals("exchange", server.lastRequest("sdk_pay_notify.php").param("ac"));
        assertEquals(GiabResult.FAILED, close().getCode());
    }

    @Test
    public void aYoubiExchangePageWithoutResultFieldsEndsFailed() {
        server.answer("api.example/paysdk/pay-youbi.html", "{\"code\":\"100\",\"result\":{\"youbi\":500}}");
        server.handle("pay.example/sdk_pay_notify.php", exchange -> {
            // Answers with a Location header pointing at the exchange page, which then reports a
            // null result object.
            exchange.getResponseHeaders().set("Location", "https://pay.example/exchange.htm");
            StandInServer.send(exchange, 200, "application/json", "{}".getBytes());
        });
        server.answer("pay.example/exchange.htm", "<script>var sdkResultJson = null;</script>");
        Giab.onUserLogin(new GiabUser("42", "player", "token"));
        await(() -> GiabSdk.getInstance().getYoubiBalance() == 500);
        openRecharge(30);
        tapChannel(4);
        confirm();
        await(() -> current() instanceof OrderStatusFragment);
        assertEquals(GiabResult.FAILED, close().getCode());
    }

    @Test
    public void aMarkTheHostRefusesIsOnlyToldAndTheChannelsStay() {
        startRecharge(30, new GiabMarker() {
            @Override
            public void asyncCreate(Map<String, String> extras, OnMarkCreatedListener listener) {
                // The marker sees the selected pay type in the extras and refuses the order with
                // ORDER_ID_MISS.
                assertEquals("77", extras.get("pay_type"));
                listener.onCreated(new GiabResult(GiabResult.ORDER_ID_MISS, false, "Too many orders"), "");
            }

            @Override
            public Map<String, String> getExtraData() {
                return new HashMap<>();
            }
        });
        await(() -> current() instanceof ChannelFragment);
        confirm();
        // The refusal is only toasted: the channel page stays and no pay request is sent.
        assertEquals("Too many orders", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof ChannelFragment);
        assertNull(server.lastRequest("sdk_pay_notify.php"));
    }

    @Test
    public void aUserWhoLoggedOutCannotPay() {
        openRecharge(30);
        // Logging out after the page is open makes confirm fail on the user check, and closing
        // gives USER_INFO_MISS.
        Giab.onUserLogout();
        confirm();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_user_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(GiabResult.USER_INFO_MISS, close().getCode());
    }

    @Test
    public void aPayConfigThatFailsToLoadCanBeLoadedAgain() throws Exception {
        // Keeps the bundled config answer so that it can be restored after the failure.
        String config = new String(StandInServer.class.getResourceAsStream(
                "/answers/api.example/paysdk/pay-config.html").readAllBytes(), "UTF-8");
        server.answer("api.example/paysdk/pay-config.html", "{\"code\":\"500\",\"message\":\"Service down\"}");
        startRecharge(30, null);
        View error = page.get().findViewById(R.id.support_component_ll_network_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Service down", ShadowToast.getTextOfLatestToast());
        server.answer("api.example/paysdk/pay-config.html", config);
        // Clicking the network error view retries the config load, which now succeeds.
        error.performClick();
        await(() -> current() instanceof ChannelFragment);
    }

    @Test
    public void anAmountNoChannelTakesEndsTheRecharge() {
        // No channel takes 5000, so the recharge goes straight to the status page and ends with
        // ABORT.
        startRecharge(5000, null);
        await(() -> current() instanceof OrderStatusFragment);
        GiabResult result = close();
        assertEquals(GiabResult.ABORT, result.getCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.config_no_available_channel), result.getMessage());
    }
}
