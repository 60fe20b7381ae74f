/*
 * Turns host names into addresses through NetworkUtils.resolveHost, whose result map is read here
 * under the keys "remoteInet" (an InetAddress array) and "useTime". The single-host overload
 * retries the lookup once when the first attempt found nothing and its useTime exceeded 10000. The
 * list overload calls it for each host and keeps the host string itself when no address came back.
 */
package com.renvania.media.im.network.diagnose.utils;

import com.renvania.framework.util.NetworkUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DomainUtil {

    public static List<InetAddress> parseDomain(String host) {
        List<InetAddress> inetAddressList = new ArrayList<>();
        Map<String,Object> result = NetworkUtils.resolveHost(host);
        Long useTime = (Long) result.get("useTime");
        InetAddress[] remoteInets = (InetAddress[]) result.get("remoteInet");
        if (remoteInets != null) {
            inetAddressList.addAll(Arrays.asList(remoteInets));
        } else {
            // A quick failure returns the empty list at once; only a slow one, such as a first
            // attempt reporting useTime 12000 with no addresses, earns the second lookup.
            if (useTime > 10000) {
                remoteInets = (InetAddress[]) NetworkUtils.resolveHost(host).get("remoteInet");
                if (remoteInets != null) {
                    inetAddressList.addAll(Arrays.asList(remoteInets));
                }
            }
        }
        return inetAddressList;
    }

    // 将Domain地址转化为IP，若无法获取IP，则保留原地址
    public static List<Object> parseDomain(List<String> hosts) {
        List<Object> hostDetections = new ArrayList<>();
        for (String host : hosts) {
            List<InetAddress> inetAddressList = parseDomain(host);
            if (!inetAddressList.isEmpty()) {
                hostDetections.addAll(inetAddressList);
            } else {
                // The result mixes InetAddress objects and Strings, e.g. two hosts where only the
                // first resolves to two addresses give those two addresses followed by the second
                // host's name.
                hostDetections.add(host);
            }
        }
        return hostDetections;
    }
}
