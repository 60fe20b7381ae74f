/*
 * Exposes device, app and runtime facts as static lookups: package meta-data and version, install
 * channel, screen size, memory, CPU times read from /proc, network type, local IPv4 address and
 * installed packages. Many methods reach system services through the context returned by
 * RenvaNiaApplication.getContext(), so that context must be available before they run. Version
 * lookups query the package manager again on every call and leave their results in static fields.
 * The version-change checks compare those results with codes stored in SharedPreferencesUtil.
 * getRequestHeaders combines the saved auth header map with device id, OAID, version and channel
 * for request headers.
 */
package com.m4399.renvania.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.android.walle.WalleChannelReader;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.manager.UdidManager;
import com.renvania.framework.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 获取App相关的配置信息
 */
public class AppConfig {

    private static String androidVersion;
    private static String deviceModel;
    private static String versionName;
    /**
     * packageManager and packageInfo are overwritten by every version lookup. versionName and
     * versionCode keep the last value read successfully, and the matching getter returns that
     * value when a lookup throws.
     */
    private static PackageManager packageManager;
    private static PackageInfo packageInfo;
    private static int versionCode;
    private static String cachedValue;



    /**
     * Reads a string entry from the application's manifest meta-data. Returns null for a null
     * context, an empty key, a package that cannot be found, an application without a meta-data
     * bundle, or an absent key. Bundle.getString also yields null when the entry holds a
     * non-string value such as an integer.
     */
    public static String getMetaDataString(Context context,String key){
        String value = null;

        if (null == context || TextUtils.isEmpty(key))
            return value ;

        try {
            PackageManager pm = context.getPackageManager();
            if(null != pm){
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if(null != info && null != info.metaData)
                    value = info.metaData.getString(key);
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        return value ;
    }


    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Comes from the resources' current display metrics, so width and height swap when the
        // orientation changes.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 当前剩余RAM
     */
    public static long getAvailMemory() {
        ActivityManager am = (ActivityManager) RenvaNiaApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // availMem is reported in bytes, and the division turns it into kilobytes: 2,147,483,648
        // bytes gives 2,097,152.
        am.getMemoryInfo(mi);
        // 可用物理内存
        return mi.availMem / 1024;
    }

    /**
     * 获取包渠道包名
     */
    public static String getChannel() {
        // Reads the channel that the Walle tool wrote into the APK signing block. A null or empty
        // result falls back to a fixed default channel name, so callers always get a non-empty
        // string.
        String channel = WalleChannelReader.getChannel(RenvaNiaApplication.getContext().getApplicationContext());
        if (channel == null || "".equals(channel)) {
            channel = "4399Game";
        }
        return channel;
    }

    /**
     * The channel id the web pages ask for: the package's channel.
     */
    public static String getChannelId() {
        return getChannel();
    }


    /**
     * 获取进程CPU时间与系统CPU总时间
     */
    public static String getDeviceModel() {
        // Returns this process's CPU time and the system's total CPU time joined by " : ", for
        // example "1234 : 567890", both counted in clock ticks.
        return getProcessCpuTime() + " : " + getTotalCpuTime();
    }


    /**
     * 获取当前网络类型
     */
    public static String getNetworkType() {
        String strNetworkType = "";

        ConnectivityManager connectivityManager = (ConnectivityManager) RenvaNiaApplication
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active connection this is null, giving "NONE". Wi-Fi gives "WIFI", and the
        // listed mobile subtypes give "2G", "3G" or "4G". Any other mobile subtype, such as HSPA+,
        // and any other network type, such as ethernet, keep the initial empty string.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            strNetworkType = "NONE";
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = networkInfo.getSubtype();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        strNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        strNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4G";
                        break;
                }
            }
        }
        return strNetworkType;
    }

    /**
     * 获取设备唯一识别码
     */
    public static String getDeviceId() {
        return DeviceUtil.getDeviceId(RenvaNiaApplication.getContext());
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModelName() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取平台统一的接口请求头信息
     */
    public static Map<String, String> getRequestHeaders() {
        Map<String, String> header = SharedPreferencesUtil.getAuthHeader();

        header.put("MUDID",UdidManager.getInstance().getUdid());
        header.put("OAID", SharedPreferencesUtil.getOAID());
        header.put("APIVERSION", AppConfig.getVersionName() + "." + AppConfig.getVersionCode());
        header.put("CHANNEL", AppConfig.getChannel());
        return header;
    }

    /**
     * 获取平台统一的接口请求头信息
     */
    public static Map<String, String> getRequestHeadersWithUdid(String udid) {
        // Builds the same headers as getRequestHeaders, except that MUDID is the caller's udid
        // instead of UdidManager's value.
        Map<String, String> header = SharedPreferencesUtil.getAuthHeader();

        header.put("MUDID",udid);
        header.put("OAID", SharedPreferencesUtil.getOAID());

        header.put("APIVERSION", AppConfig.getVersionName() + "." + AppConfig.getVersionCode());
        header.put("CHANNEL", AppConfig.getChannel());
        return header;
    }

    /**
     * 获取本机ip地址
     */
    public static String getLocalIpAddress() {
        try {
            // Walks every interface and its addresses in enumeration order and returns the first
            // address that is not loopback and whose text form is IPv4, so IPv6 addresses are
            // skipped. Returns an empty string when nothing matches or the interfaces cannot be
            // listed.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress
                            .getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 缓存设备型号信息
     */
    public static String cacheDeviceModel() {
        // Stores the model name in the static deviceModel field as well as returning it.
        deviceModel = android.os.Build.MODEL;
        return deviceModel;
    }

    /**
     * 缓存Android版本信息
     */
    public static String getAndroidVersionString() {
        // Prefixes the release string with "Android " and keeps the result in androidVersion.
        androidVersion = "Android " + android.os.Build.VERSION.RELEASE;
        return androidVersion;
    }

    /**
     * 获取主版本信息xx.x.x
     */
    public static String getMainVersionName() {
        String fullVersionName = getVersionName();
        if (TextUtils.isEmpty(fullVersionName)) {
            return fullVersionName;
        }
        // Drops the last dot-separated part, so "3.5.1" becomes "3.5". A name with no dot, or
        // whose last dot is its first character, comes back unchanged. A null or empty name is
        // returned as it is.
        int beginIndex = fullVersionName.lastIndexOf(".");
        if (beginIndex > 0) {
            return fullVersionName.substring(0, beginIndex);
        } else {
            return fullVersionName;
        }
    }

    /**
     * 当前使用内存
     */
    public static String getProcessDalvikMemory() {
        ActivityManager activityManager = (ActivityManager) RenvaNiaApplication
                .getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Looks through the running app processes for this app's pid and returns its
        // dalvikPrivateDirty size, which Debug.MemoryInfo gives in kilobytes. Memory info is
        // fetched for each process visited before the pid is compared. Returns "无" when this pid
        // is not listed.
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses(); // 获取运行中的进程
        for (ActivityManager.RunningAppProcessInfo info : pids) {
            int pid = info.pid;
            android.os.Debug.MemoryInfo[] memoryInfo = activityManager
                    .getProcessMemoryInfo(new int[]{pid});
            int memorySize = memoryInfo[0].dalvikPrivateDirty;
            if (pid == android.os.Process.myPid()) {
                return memorySize + " KB";
            }
        }
        return "无";
    }

    /**
     * 获得系统cpu总时间
     */
    public static long getTotalCpuTime() {
        long totalCpuTime = 0;
        try {
            @SuppressWarnings("resource")
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/proc/stat")),
                    1000);
            // The first line of /proc/stat is the aggregate "cpu" line, whose label is followed by
            // two spaces. Splitting on one space therefore leaves an empty token at index 1 and
            // puts user, nice, system, idle, iowait, irq and softirq at indexes 2 to 8. Their sum
            // is the total in clock ticks: "cpu  100 2 30 400 5 0 1" gives 538. Any read or parse
            // error is printed and 0 is returned.
            String load = reader.readLine();
            reader.close();
            String[] toks = load.split(" ");
            totalCpuTime = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[4]) + Long.parseLong(toks[6])
                    + Long.parseLong(toks[5]) + Long.parseLong(toks[7])
                    + Long.parseLong(toks[8]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCpuTime;
    }

    public static long getTotalMemory() {
        String strFilePath = "/proc/meminfo";
        String strLine = ""; // 行数据的变量
        String strTotalMem = ""; // 总内存大小
        FileReader localFileReader = null; // 文件读取器
        BufferedReader localBufferedReader = null; // 缓冲读取器
        try {
            localFileReader = new FileReader(strFilePath); // 初始化读取对象
            localBufferedReader = new BufferedReader(localFileReader, 2 * 1024); // 初始化缓冲读取对象
            // Only the first line is read, which in /proc/meminfo is the MemTotal line. Removing
            // every run of non-digits turns "MemTotal:  3809240 kB" into 3809240, the total in
            // kilobytes. An IOException returns 0.
            strLine = localBufferedReader.readLine(); // 读取一行数据
            strTotalMem = strLine.substring(strLine.indexOf("MemTotal:")); // 获取总内存所在子串
            localBufferedReader.close();
            return Long.parseLong(strTotalMem.replaceAll("\\D+", ""));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取操作系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取App 版本名称
     */
    public static String getVersionName() {
        try {
            // Queries the package manager again on every call. If that throws, the exception is
            // printed and the last name read successfully is returned, which is null before any
            // success.
            packageManager = RenvaNiaApplication.getContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(RenvaNiaApplication
                    .getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取App 版本号
     */
    public static int getVersionCode() {
        try {
            // Locks on the application context object while it refreshes the shared
            // packageManager, packageInfo and versionCode fields. On failure the previous
            // versionCode is returned, which is 0 before any success.
            synchronized (RenvaNiaApplication.getContext()) {
                packageManager = RenvaNiaApplication.getContext().getPackageManager();
                packageInfo = packageManager.getPackageInfo(
                        RenvaNiaApplication.getContext().getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 首次打开
     */
    public static void clearNewVersionFlag() {
        // Turns off the show-new-version flag only when the stored version code differs from the
        // installed one. The stored code itself is left as it is.
        if (isVersionChanged()) {
            SharedPreferencesUtil.setShowNewVersion(false);
        }
    }

    /**
     * 热启动广告版本是否改变
     */
    public static boolean isHotAdVersionChanged() {
        // True whenever the version code saved for the hot-start ad differs from the installed
        // app's code.
        return SharedPreferencesUtil.getHotAdVersionCode() != getVersionCode();
    }

    /**
     * 是否版本已更改
     */
    public static boolean isVersionChanged() {
        // Compares the code saved in SharedPreferencesUtil with the one just read from the package
        // manager. clearNewVersionFlag depends on this result.
        int sharedVersionCode = SharedPreferencesUtil.getVersionCode();
        return sharedVersionCode != AppConfig.getVersionCode();
    }

    /**
     * 系统版本是否大于21/Lollipop(Android 5.0)
     */
    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 获得进程使用的cpu返回
     */
    public static long getProcessCpuTime() {
        String[] cpuInfos = null;
        try {
            // Fields 14 to 17 of /proc/<pid>/stat, which are indexes 13 to 16 after splitting, are
            // utime, stime, cutime and cstime. Their sum is this process's CPU time in clock
            // ticks, including children it has waited for.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid()
                    + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14])
                + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
    }

    /**
     * 显示用户安装的包名列表
     */
    public static List<String> getUserInstalledPackages() {
        List<String> packages = new ArrayList<>();
        PackageManager pm = RenvaNiaApplication.getContext().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        PackageInfo packageInfo;
        for (int i = 0; i < packageInfos.size(); i++) {
            packageInfo = packageInfos.get(i);
            // FLAG_SYSTEM is a single bit, so the masked value is 0 for packages without it and
            // positive for system packages. Only the former are kept.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                packages.add(packageInfo.packageName);
            }
        }
        return packages;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Flags of 0 mean activities without the default category also count as matches. A single
        // match is enough to return true.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }
}
