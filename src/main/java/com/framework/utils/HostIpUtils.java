package com.framework.utils;

import android.net.Uri;

import java.net.InetAddress;

/**
 * The addresses a URL's host resolves to, for failure reports.
 */
public class HostIpUtils {

    /** The first address of the URL's host, or "" when it can't be resolved. */
    public static String getHostIp(String url) {
        try {
            return InetAddress.getByName(Uri.parse(url).getHost()).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** Every address of the URL's host, comma separated, or "" when it can't be resolved. */
    public static String resolveIp(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(Uri.parse(url).getHost())) {
                sb.append(sb.length() == 0 ? "" : ",").append(address.getHostAddress());
            }
        } catch (Exception ignored) {
            // unresolved: empty
        }
        return sb.toString();
    }
}
