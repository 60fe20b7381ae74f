/*
 * Describes one download handed to the native engine: its URL, target path, state, timeout,
 * parameters, identity and user-agent strings, and host lookup.
 */
package com.zenveza;

import java.net.UnknownHostException;

/**
 * Download session interface, currently supported download parameters
 *
 */
public interface DownloadSession {

    /**
     * Copy current object
     */
    DownloadSession copy();

    int getState();
    void setState(int errorCode);
    String getDownloadUrl();
    String getFilePath();

    void setUrl(String url);

    void setParameter(int key, String value);
    void setTimeout(long timeout);
    String getParameter(String key);

    String getPackageName();
    String getUDID();
    String getToken();

    String getUserAgent();
    /**
     * Resolves a host name to strings, reporting failure through UnknownHostException.
     */
    String[] lookup(String host) throws UnknownHostException;
}
