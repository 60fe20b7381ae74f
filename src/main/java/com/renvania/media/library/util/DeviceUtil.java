/*
 * Reads hardware facts from Linux sysfs and procfs files and from ActivityManager: CPU core count,
 * maximum CPU frequency, CPU hardware name, and total and available memory. The file readers
 * swallow errors and return 0 or an empty string instead of throwing. closeQuietly releases their
 * readers in finally blocks.
 */
package com.renvania.media.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {

    /**
     * Accepts only entries named cpu followed by digits, such as cpu0 or cpu7, so siblings like
     * cpufreq or cpuidle are not counted.
     */
    private final static FileFilter CPU_CORE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Check if filename is "cpu", followed by one or more digits
            return Pattern.matches("^cpu[0-9]+$", pathname.getName());
        }
    };

    /**
     * CPU核心数
     * @return
     */
    public static int getNumberOfCPUCores() {
        int coreCount = 0;
        try {
            File folder = new File("/sys/devices/system/cpu/");
            // If the folder cannot be listed, listFiles returns null and the resulting exception
            // leaves the count at 0.
            File[] files = folder.listFiles(CPU_CORE_FILTER);
            coreCount = files.length;
        } catch (Exception e) {
        }
        return coreCount;
    }

    /**
     * 最大的CPU频率
     * @return
     */
    public static long getMaxCpuFreq() {
        long freq = 0;
        // Only core 0 is read, and the kernel reports this value in kHz, so 2000000 means 2 GHz.
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        BufferedReader bufferedReader = null;
        try {
            FileReader fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine().trim();
            if (!TextUtils.isEmpty(line))
                freq = Long.valueOf(line);
            return freq;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedReader);
        }
        return freq;
    }

    /**
     * CPU名称
     * @return
     */
    public static String getCPUName() {
        String line = "";
        String cpuName = "";
        BufferedReader localBufferedReader = null;
        try {
            //Device Info
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            localBufferedReader = new BufferedReader(fileReader);
            while ((line = localBufferedReader.readLine()) != null) {
                // Returns the text after the first colon of the first Hardware line, so "Hardware
                // : ABC123" gives "ABC123".
                if (line.startsWith("Hardware")) {
                    return line.split(":")[1].trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(localBufferedReader);
        }
        return cpuName;
    }

    /**
     * 总内存空间
     * @return
     */
    public static long getTotalMemory() {
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(localFileReader);
            String line;
            while ((line = localBufferedReader.readLine()) != null) {
                if (line.startsWith("MemTotal")) {
                    // The first run of digits in the MemTotal line is taken, so "MemTotal: 3809712
                    // kB" yields 3809712 kilobytes.
                    Pattern pattern = Pattern.compile("[0-9]+");
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        return Long.valueOf(matcher.group(0));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered reader also closes the FileReader it wraps, so only one of them needs
            // closing.
            closeQuietly(localBufferedReader != null ? localBufferedReader : localFileReader);
        }
        return 0;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 可用的内存
     * @param context
     * @return
     */
    public static long getAvailMemory(Context context) {
        long nAvailMemory = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Dividing by 1024 gives kilobytes, matching getTotalMemory; for example, 1073741824
            // bytes gives 1048576.
            nAvailMemory = memoryInfo.availMem / 1024;
        }
        return nAvailMemory;
    }
}
