/*
 * Supplies Robolectric shadows that make the two carrier SDK entry points answer at once with
 * success JSON, and writes a serialized ClientConfig into shared preferences so the login code
 * finds a config without fetching one. The shadows act only in a test class that lists them in
 * @Config and instruments their packages. Tests call saveConfig before LoginNonPassword.init.
 * saveConfig points both token-exchange API fields at one URL, so either carrier path in a test
 * reaches the same server route.
 */
package cn.m4399.login.union.main;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.CtSetting;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

/**
 * The carriers' answers for the success path, driven from the tests (their stand-ins answer with a
 * failure), and a one-click config as an earlier run would have saved it.
 */
public final class CarrierAnswers {
    private CarrierAnswers() {
    }

    /**
     * Each method calls its listener inline, before returning, on the caller's thread.
     */
    @Implements(CtAuth.class)
    public static class SucceedingCtAuth {
        @Implementation
        public void requestPreLogin(CtSetting setting, cn.com.chinatelecom.account.sdk.ResultListener listener) {
            // expiredTime is the current clock plus 60000 ms: with a clock at 1,000,000 it reads
            // 1,060,000, one minute ahead.
            listener.onResult("{\"result\":0,\"msg\":\"\",\"data\":{\"accessCode\":\"ct-access\",\"expiredTime\":"
                    + (System.currentTimeMillis() + 60000) + ",\"operatorType\":\"CT\"}}");
        }

        @Implementation
        public void openAuthActivity(Activity activity, AuthPageConfig pageConfig, AuthViewConfig viewConfig,
                                     cn.com.chinatelecom.account.sdk.ResultListener listener) {
            // Repeats the pre-login accessCode and adds an authCode; OneClickLoginTest expects
            // both inside the token request's sign.
            listener.onResult("{\"result\":0,\"msg\":\"\",\"data\":{\"accessCode\":\"ct-access\",\"authCode\":\"ct-auth\"}}");
        }
    }

    @Implements(UniAccountHelper.class)
    public static class SucceedingUniAccountHelper {
        @Implementation
        public void getLoginPhone(Context context, com.unicom.xiaowo.account.shield.ResultListener listener) {
            // This masked number is what the WoLoginActivity page is expected to show.
            listener.onResult("{\"resultCode\":0,\"resultMsg\":\"\",\"resultData\":{\"accessCode\":\"wo-access\","
                    + "\"mobile\":\"186****0000\",\"operatorType\":\"CU\"}}");
        }

        @Implementation
        public void getLoginToken(Context context, String accessCode, com.unicom.xiaowo.account.shield.ResultListener listener) {
            // The token echoes the accessCode it was given, so "wo-access" yields
            // "wo-token-wo-access", which shows that login passed the pre-login code through.
            listener.onResult("{\"resultCode\":0,\"resultMsg\":\"\",\"resultData\":{\"access_token\":\"wo-token-" + accessCode + "\"}}");
        }
    }

    /** Saves a config whose token exchange goes to {@code api} (the config's DES key is a hidden string). */
    public static void saveConfig(Context context, String api) throws Exception {
        ClientConfig config = new ClientConfig();
        // Fields whose names start with "api" get the given URL, and every other field gets its
        // own name as its value, so keyTelecom becomes "keyTelecom".
        for (String name : new String[]{"keyTelecom", "secretTelecom", "apiTelecom", "keyXioWo", "secretXioWo", "apiXiaoWo"}) {
            Field field = ClientConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(config, name.startsWith("api") ? api : name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources flushes its buffered block data; reading
        // the bytes before the close could give a truncated object.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(config);
        }
        // commit writes synchronously, so the value is stored before the test goes on to init.
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("persist_client_config",
                Base64.encodeToString(bytes.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP)).commit();
    }
}
