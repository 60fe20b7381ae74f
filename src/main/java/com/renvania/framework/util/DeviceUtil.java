/*
 * Gathers device details from Android services and Linux files under /proc and /sys. These cover
 * hardware name, memory, storage, CPU cores and frequency, plus several identifiers. getDeviceId
 * tries sources in order: the telephony device ID, then the Wi-Fi MAC, then ANDROID_ID. It hashes
 * the first usable one with a fixed salt through DigestUtil.encode, and caches only a
 * telephony-based result in a static field. Failures are printed and turned into empty strings or
 * zero, not thrown.
 */
package com.renvania.framework.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvania.framework.network.NetworkState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {

    /**
     * Passed with each raw identifier to DigestUtil.encode, so all three ID sources are hashed the
     * same way.
     */
    private static final String deviceIdSalt = "<DEVICE_ID_SALT>";

    /**
     * Holds only the hash of the telephony ID. MAC and ANDROID_ID results are recomputed on every
     * call.
     */
    private static String cachedDeviceId = null;

    /**
     * Accepts names like cpu0 and cpu12 but not cpufreq or cpuidle, so only per-core directories
     * are counted.
     */
    private static final FileFilter cpuCoreFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return Pattern.matches("^cpu[0-9]+$", file.getName());
        }
    };

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    public static String getHardwareName() {
        String hardwareName = "";
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    // A line such as "Hardware : Foo" yields "Foo". A matching line with no colon
                    // throws, and the catch leaves the result empty.
                    String[] array = line.split(":");
                    hardwareName = array[1].trim();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fr);
        }
        return hardwareName;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = "";
        boolean canGetImei = true;
        // From API 23 the phone permission is a runtime grant. Without it the cached value is also
        // skipped and the MAC step runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canGetImei = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }
        if (canGetImei) {
            // The cache is consulted only after the permission check passes.
            if (TextUtils.isEmpty(cachedDeviceId)) {
                TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (phoneManager != null) {
                    String deviceId = phoneManager.getDeviceId();

                    if (!TextUtils.isEmpty(deviceId)) {
                        // A purely numeric ID of all zeros, such as "000000000000000", is treated
                        // as absent.
                        if (deviceId.matches("[0-9]+") && Long.valueOf(deviceId) == 0) {
                            deviceId = null;
                        }
                        if (deviceId != null && deviceId.contains("unknow")) {
                            deviceId = null;
                        }
                        if (deviceId != null) {
                            id = DigestUtil.encode(deviceId, deviceIdSalt);
                            cachedDeviceId = id;
                        }
                    }
                }
            } else {
                // An empty hash here still falls through to the MAC and ANDROID_ID sources.
                id = cachedDeviceId;
            }

            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        String macAddress = getMacAddress(context);
        if (!TextUtils.isEmpty(macAddress)) {
            String format = macAddress.replace(":", "");
            // Colons are stripped before the zero test, so "00:00:00:00:00:00" becomes
            // "000000000000", parses to 0 and is rejected. Any address with a hex letter fails the
            // digit match and is kept.
            if (format.matches("[0-9]+") && Long.valueOf(format) == 0) {
                macAddress = null;
            }
            if (macAddress != null) {
                id = DigestUtil.encode(macAddress, deviceIdSalt);
                return id;
            }
        }
        // This is the last source. If it is empty too, the method returns "".
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            id = DigestUtil.encode(androidId, deviceIdSalt);
        }
        return id;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        // Above API 28 no MAC lookup is attempted at all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "";
        }
        // On API 23 to 28 a MAC is read only while the device is on Wi-Fi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && NetworkUtils.getNetworkState(context) != NetworkState.NETWORK_WIFI) {
            return "";
        }
        String mac = "";
        try {
            WifiManager wifim = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifim == null) {
                return "";
            }
            WifiInfo wifiInfo = wifim.getConnectionInfo();

            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
            }
            // When the Wi-Fi service reports this fixed address, the wlan0 interface is tried. A
            // null there, meaning no wlan0 interface, leads to reading the sysfs file instead.
            if ("02:00:00:00:00:00".equals(mac)) {
                mac = getWlanMacFromInterface();
                if (mac == null) {
                    mac = getMacFromSysFile(wifim);
                }
            }
            if (TextUtils.isEmpty(mac)) {
                return "";
            }
            // Accepts six hex pairs joined entirely by colons or entirely by dashes. Anything else
            // yields "".
            Pattern pattern = Pattern.compile("^[a-fA-F0-9]{2}((-[a-fA-F0-9]{2}){5}|(:[a-fA-F0-9]{2}){5})$");
            if (!pattern.matcher(mac).find()) {
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mac;
    }

    public static long getExternalAvailableSize() {
        long avail = 0;
        File rootFs = Environment.getExternalStorageDirectory();
        try {
            StatFs sf = new StatFs(rootFs.getPath());
            // Casting to long before multiplying keeps large volumes from overflowing int
            // arithmetic.
            avail = (long) sf.getBlockSize() * sf.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avail;
    }

    public static long getExternalTotalSize() {
        long total = 0;
        File rootFs = Environment.getExternalStorageDirectory();
        try {
            StatFs sf = new StatFs(rootFs.getPath());
            total = (long) sf.getBlockSize() * sf.getBlockCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    public static long getTotalMemory() {
        long size = 0;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("MemTotal")) {
                    // Takes the first number on the line. "MemTotal: 3874512 kB" gives 3874512, in
                    // the file's own unit.
                    Pattern pattern = Pattern.compile("[0-9]+");
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        String res = matcher.group(0);
                        size = Long.valueOf(res);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fr);
        }
        return size;
    }

    private static String getWlanMacFromInterface() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // An interface without a hardware address returns "", not null, so getMacAddress
                // skips the sysfs fallback and returns "".
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits followed by a colon. The
                        // trailing colon is removed below, giving a form like "AA:BB:CC:DD:EE:FF".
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

    public static long getAvailableMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Dividing availMem, which is in bytes, by 1024 gives kilobytes.
            return mi.availMem / 1024;
        } else {
            return 0;
        }
    }

    public static int getCpuCoreCount() {
        int count = 0;
        try {
            // If the directory can't be listed, listFiles returns null. The NullPointerException
            // is caught and the count stays 0.
            count = new File("/sys/devices/system/cpu/").listFiles(cpuCoreFilter).length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private static String getMacFromSysFile(WifiManager wifiManager) throws Exception {
        // The state is recorded before Wi-Fi is switched on, so the finally block can put it back.
        int oldState = wifiManager.getWifiState();
        wifiManager.setWifiEnabled(true);
        String mac = "";
        try {
            File file = new File("/sys/class/net/wlan0/address");
            if (!file.exists()) {
                return "";
            }
            FileInputStream fos = new FileInputStream(file);
            mac = readStream(fos);
            fos.close();
        } finally {
            // Only a state of exactly ENABLED is restored as on. Every other prior state,
            // including ENABLING, ends with Wi-Fi switched off.
            if (WifiManager.WIFI_STATE_ENABLED == oldState) {
                wifiManager.setWifiEnabled(true);
            } else {
                wifiManager.setWifiEnabled(false);
            }
        }
        return mac;
    }

    private static String readStream(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[2048];
            try {
                // The whole stream is decoded as UTF-8 into memory, and the stream is closed even
                // if reading fails.
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    private static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static long getMaxCpuFreq() {
        long max = 0;
        FileReader fr = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader br = new BufferedReader(fr);

            // Only the first line of the file is read, for cpu0 only, and returned as its raw
            // number. A missing file or an empty read is caught and leaves 0.
            String info = br.readLine().trim();
            if (!TextUtils.isEmpty(info)) {
                max = Long.valueOf(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fr);
        }
        return max;
    }

}
