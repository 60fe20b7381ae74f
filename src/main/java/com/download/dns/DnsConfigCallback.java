/*
 * Declares a single hook that receives a loaded DnsConfig.
 */
package com.download.dns;

public interface DnsConfigCallback {
    public void onConfigLoaded(DnsConfig config);
}
