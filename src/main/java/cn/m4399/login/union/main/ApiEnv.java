package cn.m4399.login.union.main;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sdk.login.phone.core.base.AppContextHelper;
import sdk.login.phone.core.base.Log2;

public class ApiEnv {

    /**
     * Uses the server env stored in the preferences for the local test flavors
     * and for some test packages, else the default host.
     *
     * @return The api host config.
     */
    static String resolveApiHost() {
        final String packageName = getPackageName2();

        try {
            Class<?> buildConfigClass = Class.forName(packageName + ".BuildConfig");

            for (Field field : buildConfigClass.getFields()) {
                if (!"FLAVOR".equals(field.getName())) {
                    continue;
                }
                String flavor = (String) field.get(buildConfigClass);
                if ("".equals(flavor) || "LocalTest".equals(flavor)) {
                    final String localTestApi = readDemoServerEnv();
                    if (!TextUtils.isEmpty(localTestApi)) {
                        return localTestApi;
                    }
                }
            }
        } catch (Exception e) {
            Log2.debug("No BuildConfig or BuildConfig.FLAVOR");
        }

        Log2.info("Try get api: %s", packageName);

        if ("com.m4399.gamecenter".equals(packageName)
                || "com.m4399.renvania".equals(packageName)) {
            final String localTestApi = readDemoServerEnv();
            if (!TextUtils.isEmpty(localTestApi)) {
                return localTestApi;
            }
        }

        return "";
    }

    private static String readDemoServerEnv() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(AppContextHelper.getContext());
        return sp.getString("demo_key_server_env", "");
    }

    public static String getPackageName2() {
        return AppContextHelper.getContext().getPackageName();
    }

    public static String hexDigestOf(String... origin) {
        StringBuilder sb = new StringBuilder();
        for (String text : origin) {
            sb.append(text);
        }
        String psp = sb.append("").toString();
        return hexDigest(psp.getBytes());
    }

    private static String hexDigest(byte[] buffer) {
        String hex = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] digestBytes = digest.digest(buffer);
            StringBuilder hexValue = new StringBuilder();
            for (byte digestByte : digestBytes) {
                int val = ((int) digestByte) & 0xff;
                if (val < 16) {
                    hexValue.append(0);
                }
                hexValue.append(Integer.toHexString(val));
            }
            hex = hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hex;
    }
}
