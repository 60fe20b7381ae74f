/*
 * Scans /proc/cpuinfo line by line and splits each "name: value" line at its first colon. Lines
 * without a colon are skipped. An IOException falls through to the ABI lookup at the end.
 */
package com.framework.helpers;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's CPU, for statistics.
 */
public class CpuInfoHelper {

    /**
     * The "Hardware" (else "model name" or "Processor") line of /proc/cpuinfo, else the ABI.
     */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            String found = null;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                // Hardware wins even when a model name line came earlier, which is why the scan
                // goes on after the first match of the other names.
                if ("Hardware".equals(name)) {
                    return line.substring(colon + 1).trim();
                }
                // found == null keeps only the first such line, because later cores repeat it.
                if (found == null && ("model name".equals(name) || "Processor".equals(name))) {
                    found = line.substring(colon + 1).trim();
                }
            }
            if (found != null) {
                return found;
            }
        } catch (IOException ignored) {
            // no /proc/cpuinfo: the ABI below
        }
        // SUPPORTED_ABIS is ordered with the most preferred ABI first, and CPU_ABI covers an empty
        // array.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }
}
