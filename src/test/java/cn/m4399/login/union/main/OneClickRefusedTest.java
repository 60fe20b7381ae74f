/*
 * One test that checks refusals reach all three listeners, from init, canSupport and login. No
 * server answer is registered, and this class lists no shadows, so the carrier SDK answers as it
 * does unshadowed. The listeners share one list, which the test sorts before comparing.
 */
package cn.m4399.login.union.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.common.MainLooper;
import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginNonPassword;
import cn.m4399.login.union.api.Options;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OneClickRefusedTest {
    @Test
    public void refusalsOfTheConfigServerAndTheCarrierReachTheListeners() throws Exception {
        // The try/finally stops the server even when an assertion fails.
        StandInServer server = StandInServer.startForTests();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The config is saved even though refusal is expected, so the test also shows that no
            // token exchange reaches the server.
            CarrierAnswers.saveConfig(app, server.baseUrl() + "/onekey.example/token");
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46011");
            // A synchronized list, so additions from whatever thread a listener runs on are not
            // lost.
            List<Long> codes = Collections.synchronizedList(new ArrayList<>());

            // The config server refuses this client (no config for it); the carrier's stand-in refuses.
            LoginNonPassword.init(new Options(app, false), new Client("client-1"), (code, msg) -> codes.add(code));
            LoginNonPassword.canSupport((code, msg) -> codes.add(code));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LoginNonPassword.login(activity, (code, msg, user) -> codes.add(code), (phone, candidates) -> { });
            // Waits for exactly three reports, one per listener.
            MainLooper.until(() -> codes.size() == 3);

            // Sorting removes any dependence on the order in which the listeners fire; ascending
            // order puts both -8001 entries before 403.
            Collections.sort(codes);
            assertEquals(Arrays.asList(-8001L, -8001L, 403L), codes);
            // A null request shows that login never reached the token exchange.
            assertNull(server.lastRequest("onekey.example/token"));
        } finally {
            server.stop();
        }
    }
}
