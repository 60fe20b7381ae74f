/*
 * Collects device facts for the feedback client: identifiers, screen size, network type and a
 * User-Agent string, plus keyboard, clipboard and MD5 helpers. getDeviceId tries the IMEI first,
 * then a MAC address from getMacAddress, then ANDROID_ID, and DES-encrypts whichever value it
 * finds with CryptoUtils. An encrypted IMEI is kept in a static field, so later calls skip the
 * telephony lookup. getMacAddress itself falls back from WifiManager to the wlan0 network
 * interface and then to a sysfs file. getUserAgent joins the system version, model, screen size,
 * getNetworkType and the SDK's app version and channel.
 */
package app.feedback.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import feedback.sdk.core.FeedbackSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * Key passed to CryptoUtils.desEncrypt for every identifier getDeviceId returns.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";//加密key

    /**
     * Encrypted IMEI from the first successful lookup. It is shared by all callers for the life of
     * the process and is only ever assigned, never reset, in this class.
     */
    private static String cachedImei;

    public static void hideKeyboard(Context context, View ev) {
        if (context != null && ev != null) {
            ev.clearFocus();
            ((InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(ev.getWindowToken(), 0);
        }
    }

    /**
     * 获取机型信息
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取设备标识，依次尝试IMEI、MAC地址、ANDROID_ID，结果经DES加密
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        // 先使用IMEI标识
        String deviceId = "";
        android.telephony.TelephonyManager tm;

        // On API 23 and later without READ_PHONE_STATE, the whole IMEI branch, including the
        // cache, is skipped, and the lookup moves straight on to MAC and ANDROID_ID.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            deviceId = "";
        } else {
            if (TextUtils.isEmpty(cachedImei)) {
                if ((tm = (android.telephony.TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE)) != null) {
                    deviceId = tm.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        // An all-digit IMEI that parses to zero, such as "000000000000000", or a
                        // non-numeric one containing "unknow" is treated as absent.
                        if (deviceId.matches("[0-9]+")) { // 判断是否数字
                            if (Long.valueOf(deviceId) == 0) {
                                deviceId = null;
                            }
                        } else {
                            if (deviceId.contains("unknow")) {
                                deviceId = null;
                            }
                        }

                        if (deviceId != null) {
                            // Only a usable IMEI is encrypted and cached. If encryption fails,
                            // desEncrypt returns null, which is cached as well; the isEmpty check
                            // below then treats it as missing.
                            deviceId = CryptoUtils.desEncrypt(deviceId, DES_KEY);
                            cachedImei = deviceId;
                        } else {
                            deviceId = "";
                        }
                    } else {
                        deviceId = "";
                    }
                }
            } else {
                deviceId = cachedImei;
            }
            // An empty or null value here falls through to the MAC address instead of being
            // returned.
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }
        // 如果没有IMEI就使用MAC地址
        String macAddress = getMacAddress(context);

        if (!TextUtils.isEmpty(macAddress)) {
            // Colons are removed only for the zero test: "00:00:00:00:00:00" becomes
            // "000000000000", parses to 0 and is rejected. A non-zero address is encrypted with
            // its colons intact.
            String cleanMacAddress = macAddress.replace(":", "");
            if (cleanMacAddress.matches("[0-9]+")) {
                if (Long.valueOf(cleanMacAddress) == 0) {
                    macAddress = null;
                }
            }
            if (macAddress != null) {
                return CryptoUtils.desEncrypt(macAddress, DES_KEY);
            }
        }

        // 若仍无法获取，则使用ANDROID_ID
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return CryptoUtils.desEncrypt(androidId, DES_KEY);
        }
        // Reached only when all three sources fail. deviceId is then the empty string, or null
        // when encrypting a valid IMEI failed.
        return deviceId;
    }

    /**
     * 获取设备的分辨率
     */
    public static int getScreenWidth(Context context) {
        // Width in pixels from the current resources' display metrics; getUserAgent joins it with
        // getScreenHeight as "widthxheight".
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取mac地址
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {

        String macAddress = "";
        if (context == null) {
            return macAddress;
        }
        // Above API 28 no lookup is tried and the empty string is returned. On API 23 to 28 the
        // lookup continues only while getNetworkType reports "WIFI".
        if (Build.VERSION.SDK_INT > 28) {
            return macAddress;
        }
        if (Build.VERSION.SDK_INT >= 23 && !getNetworkType(context).equals("WIFI")) {
            return macAddress;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wifiInfo = wm.getConnectionInfo();
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                }

                // WifiManager can report this fixed value instead of the real address. In that
                // case wlan0 is read through NetworkInterface, and the sysfs file is read only
                // when that returns null.
                if ("02:00:00:00:00:00".equals(macAddress)) {
                    macAddress = getWlanMacAddress();
                    if (macAddress == null) {
                        macAddress = readWifiMacAddress(wm);
                    }
                }

                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = "";
                }

                // Accepts six hex pairs separated throughout by dashes or throughout by colons,
                // such as "AA:BB:CC:DD:EE:FF"; any other value is replaced by the empty string.
                Pattern pMac = Pattern.compile("^[a-fA-F0-9]{2}((-[a-fA-F0-9]{2}){5}|(:[a-fA-F0-9]{2}){5})$");

                if (!pMac.matcher(macAddress).find()) {
                    macAddress = "";
                }
            }
        } catch (Exception ex) {
            // Exceptions, including those thrown by readWifiMacAddress, are printed, and whatever
            // macAddress held at that point is returned.
            ex.printStackTrace();
        }

        return macAddress;
    }

    /**
     * 从wlan0网络接口读取mac地址，未找到该接口时返回null
     */
    private static String getWlanMacAddress() {
        try {
            // Returns at the first interface named wlan0. null means no such interface was found
            // or enumeration threw; the empty string means the interface has no hardware address.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, so bytes 0A 1B
                        // give "0A:1B:", and the trailing colon is then removed.
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @desc: 获取wifi的mac地址
     */
    private static String readWifiMacAddress(WifiManager wifiManager) throws Exception {
        int wifiState;

        wifiState = wifiManager.getWifiState();
        // Wi-Fi is switched on before the file is read, then set back from the state saved above.
        // Any saved state other than enabled, such as enabling, is restored as off.
        wifiManager.setWifiEnabled(true);

        File fl = new File("/sys/class/net/wlan0/address");
        if (!fl.exists()) {
            wifiManager.setWifiEnabled(WifiManager.WIFI_STATE_ENABLED == wifiState);
            return "";
        }
        FileInputStream fin = new FileInputStream(fl);
        String ret = readStream(fin);
        fin.close();
        boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
        wifiManager.setWifiEnabled(enabled);
        return ret;
    }

    /**
     * 获取设备android版本号
     */
    public static String getSystemVersion() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    public static String getNetworkType(Context context) {
        String networkType;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network gives "NONE" and Wi-Fi gives "WIFI". Mobile subtypes map to "2G", "3G"
        // or "4G"; any other subtype or connection type gives "", so HSPA and Ethernet both return
        // the empty string.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            networkType = "NONE";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "WIFI";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || subType == TelephonyManager.NETWORK_TYPE_CDMA) {
                networkType = "2G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                networkType = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                networkType = "4G";
            } else {
                networkType = "";
            }
        } else {
            networkType = "";
        }

        return networkType;
    }

    public static String getUserAgent(Context context) {
        String osName = getSystemVersion();
        String model = getDeviceModel();
        // A model containing characters other than letters, digits, space, dash, dot and
        // underscore is URL-encoded with the default encoder, which also turns any ';' into %3B.
        if (!model.matches("[a-zA-Z0-9- ._]*")) {
            model = URLEncoder.encode(model);
        }
        String osVersion = getSystemVersion();
        String screenWidth = String.valueOf(getScreenWidth(context)) + "x"
                + String.valueOf(getScreenHeight(context));
        // FeedbackClient/系统版本(android;机型;系统版本;宽x高;网络类型;版本号;渠道号)
        String version = FeedbackSdk.getInstance().getAppVersion();
        String channel = FeedbackSdk.getInstance().getChannel();
        // Produces strings such as "FeedbackClient/Android 9(android;Model;Android
        // 9;1080x1920;WIFI;version;channel)", with the system version both in the prefix and in
        // the third field.
        return "FeedbackClient/" + osName + "(android;" + model + ";"
                + osVersion + ";" + screenWidth + ";" + getNetworkType(context) + ";" +
                version + ";" + channel + ")";
    }

    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Hashes the default-charset bytes of source and hex-encodes each digest byte, high nibble
     * first and in lowercase, giving 32 characters. Any exception, including one from a null
     * source, returns null.
     */
    public static String md5(String source) {
        try {
            byte[] sourceBytes = source.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(sourceBytes);
            byte[] result = digest.digest();
            int length = result.length;
            char str[] = new char[length * 2];
            int k = 0;
            for (int i = 0; i < length; i++) {
                byte byte0 = result[i];
                // The byte is sign-extended to int before the shift, so the & 0xf mask keeps the
                // index within 0 to 15. For 0xA5 (int -91), >>> 4 & 0xf gives 10, which is 'a',
                // and the low nibble gives 5.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取AndroidId
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // A null ANDROID_ID becomes the empty string, so getDeviceId can test it with isEmpty.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            return androidId;
        }
        return "";
    }

    private static String readStream(InputStream is) throws IOException {
        String ret;
        if (is != null) {
            Writer writer = new StringWriter();
            // Reads the whole stream as UTF-8 in 2048-char chunks. The stream is closed even when
            // reading throws, and a null stream gives the empty string.
            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            ret = writer.toString();
        } else {
            ret = "";
        }
        return ret;
    }

    public static void copyToClipboard(Context context, String copyText) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text replaces the current primary clip; "text" is only the clip's label.
        ClipData clipData = ClipData.newPlainText("text", copyText);
        cm.setPrimaryClip(clipData);
    }
}
