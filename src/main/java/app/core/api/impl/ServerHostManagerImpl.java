package app.core.api.impl;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.core.api.ServerHostManager;

/**
 * Default host list until the application supplies its own: hosts are added, removed by index and
 * reset; the first one is current, and a preference is an index into the list.
 */
public class ServerHostManagerImpl implements ServerHostManager {
    private final List<String> hosts = new ArrayList<>();

    @Override
    public synchronized String getCurrentHost() {
        return hosts.isEmpty() ? "" : hosts.get(0);
    }

    /** A relative path on the current host; an absolute URL stays as it is. */
    @Override
    public String getHostUrl(String requestUrl) {
        if (requestUrl == null || requestUrl.contains("://")) {
            return requestUrl;
        }
        return getCurrentHost() + "/" + requestUrl;
    }

    @Override
    public synchronized String getHostUrlForPort(String domain, int index) {
        return index >= 0 && index < hosts.size() ? hosts.get(index) : domain;
    }

    @Override
    public boolean isHostLocked(int index) {
        return false;
    }

    @Override
    public synchronized void reset() {
        hosts.clear();
    }

    @Override
    public synchronized boolean removeHost(int index) {
        if (index < 0 || index >= hosts.size()) {
            return false;
        }
        hosts.remove(index);
        return true;
    }

    /** False when the host is already listed. */
    @Override
    public synchronized boolean addHost(String host) {
        return host != null && !hosts.contains(host) && hosts.add(host);
    }

    @Override
    public String getHostName(int preference) {
        String host = Uri.parse(getHostAt(preference)).getHost();
        return host == null ? "" : host;
    }

    @Override
    public synchronized String getHostAt(int preference) {
        return preference >= 0 && preference < hosts.size() ? hosts.get(preference) : getCurrentHost();
    }

    @Override
    public synchronized boolean isHostEnabled(int preference) {
        return preference >= 0 && preference < hosts.size();
    }
}
