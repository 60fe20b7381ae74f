/*
 * Resolves the API host and builds the hex digests used to sign requests. resolveApiHost first
 * reads the host app's BuildConfig.FLAVOR by reflection, then checks the package name. In both
 * cases a server env saved in the default shared preferences wins if it is non-empty; otherwise it
 * falls back to a system property. The digest helpers join their arguments in order before
 * hashing.
 */
package cn.m4399.login.union.main;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lib.union.core.common.util.AppContextHelper;
import logging.core.Logger;

public class ApiEnv {

    /**
     * Uses the server env stored in the preferences for the local test flavors
     * and for some test packages, else the default host.
     *
     * @return The api host config.
     */
    static String resolveApiHost() {
        final String packageName = getPackageName();

        try {
            // The class is looked up under the app's own package name. Any failure, such as a
            // missing class, an inaccessible field or a non-String value, is caught below, and
            // resolution moves on to the package-name check.
            Class<?> buildConfigClass = Class.forName(packageName + ".BuildConfig");

            for (Field field : buildConfigClass.getFields()) {
                if (!"FLAVOR".equals(field.getName())) {
                    continue;
                }
                // FLAVOR is a static field, so the argument passed to get is ignored.
                String flavor = (String) field.get(buildConfigClass);
                // A matching flavor with an empty saved env does not return here; it falls through
                // to the package check and then to the system property.
                if ("".equals(flavor) || "LocalTest".equals(flavor)) {
                    final String localTestApi = readDemoServerEnv();
                    if (!TextUtils.isEmpty(localTestApi)) {
                        return localTestApi;
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("No BuildConfig or BuildConfig.FLAVOR");
        }

        Logger.info("Try get api: %s", packageName);

        // These two packages honour the saved preference override whatever their flavor is.
        if ("com.m4399.gamecenter".equals(packageName)
                || "com.m4399.renvania".equals(packageName)) {
            final String localTestApi = readDemoServerEnv();
            if (!TextUtils.isEmpty(localTestApi)) {
                return localTestApi;
            }
        }

        // The stand-in server setting (renvania.server) answers for the api host.
        return System.getProperty("renvania.server", "");
    }

    /**
     * Returns an empty string when the key was never saved, and the callers treat empty as no
     * override.
     */
    private static String readDemoServerEnv() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(AppContextHelper.getContext());
        return sp.getString("demo_key_server_env", "");
    }

    public static String getPackageName() {
        return AppContextHelper.getContext().getPackageName();
    }

    /**
     * Arguments are joined with no separator, so ("42", "a.b") and ("4", "2a.b") hash the same
     * input "42a.b". Returns null when hexDigest cannot get its algorithm.
     */
    public static String hexDigestOf(String... origin) {
        StringBuilder sb = new StringBuilder();
        for (String text : origin) {
            sb.append(text);
        }
        String psp = sb.append("").toString();
        return hexDigest(psp.getBytes());
    }

    /**
     * The md5 hex digest of the strings joined in their order, e.g. for signing request params.
     */
    public static String md5OfStrings(String... origin) {
        StringBuilder sb = new StringBuilder();
        for (String text : origin) {
            sb.append(text);
        }
        try {
            // Hashes the UTF-8 bytes. BigInteger(1, ...) makes the value non-negative, and %032x
            // pads it to 32 hex chars. For example, a digest starting with byte 0x0a keeps its
            // leading "0", which BigInteger.toString(16) would drop. Checked exceptions are
            // rethrown as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hexDigest(byte[] buffer) {
        String hex = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] digestBytes = digest.digest(buffer);
            StringBuilder hexValue = new StringBuilder();
            for (byte digestByte : digestBytes) {
                // The mask turns a signed byte into 0..255. For example, byte -1 becomes 255 and
                // prints as "ff".
                int val = ((int) digestByte) & 0xff;
                // Values under 16 get a leading zero so each byte yields exactly two chars. For
                // example, 10 becomes "0a", not "a".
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
