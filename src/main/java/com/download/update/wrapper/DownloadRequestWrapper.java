/*
 * Adapts a DownloadRequestInfo and a binder-backed DownloadStatusChange listener to the
 * DownloadSession interface. Getters answer from info, while the callback methods fetch the
 * listener from the BinderFetcher on each call and forward the event tagged with getPackageName. A
 * RemoteException in a callback is logged, passed to callback.error and swallowed, so callers get
 * a default result instead of an exception. copy can replace info with a fresh request from the
 * listener.
 */
package com.download.update.wrapper;

import android.os.RemoteException;

import com.download.tr.aidl.DownloadRequestInfo;
import com.download.tr.aidl.DownloadStatusChange;
import com.download.util.DownloadFileUtils;
import com.zenveza.DownloadSession;
import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;

import app.registry.fetch.binder.BinderFetcher;

import logging.core.Logger;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

public class DownloadRequestWrapper implements DownloadSession {
    /**
     * Queried anew in each callback rather than cached, so each call uses whatever listener the
     * fetcher returns at that moment.
     */
    private BinderFetcher<DownloadStatusChange> callback;
    /**
     * Replaced by copy, and each getter reads the current value.
     */
    private DownloadRequestInfo info;

    public DownloadRequestWrapper(DownloadRequestInfo downloadInfo, BinderFetcher<DownloadStatusChange> fetcher) {
        super();
        info = downloadInfo;
        callback = fetcher;
    }


    @Override
    public String getFilePath() {
        // Getters pair interface names with info fields that do not share their names: getFilePath
        // returns getKey, getDownloadUrl returns getUuid, getUserAgent returns getTrFile, getToken
        // returns getUrl and getState returns getAppId.
        return info.getKey();
    }

    @Override
    public String getDownloadUrl() {
        return info.getUuid();
    }

    @Override
    public String getUserAgent() {
        return info.getTrFile();
    }

    @Override
    public String getPackageName() {
        return info.getPackageName();
    }

    @Override
    public String getUDID() {
        return (String) ConfigFacade.get(SysConfigKey.APP_UDID);
    }

    @Override
    public String getToken() {
        return info.getUrl();
    }

    @Override
    public void setUrl(String url) {
        try {
            final DownloadStatusChange listener = callback.get();
            String pluginPackage = this.getPackageName();
            listener.logMessage(pluginPackage, "DownloadRequestWrapper 收到Native回调onSuccess " + pluginPackage);
            // Forwards the value received through setUrl as the success result for this package.
            listener.onSuccess(pluginPackage, url);
        } catch (RemoteException e) {
            Logger.log(e);
            callback.error(e);
        }
    }

    @Override
    public void setState(int errno) {
        try {
            final DownloadStatusChange listener = callback.get();
            String pluginPackage = this.getPackageName();
            listener.logMessage(pluginPackage, "DownloadRequestWrapper  收到Native回调onFailure " + this.getPackageName() + ", code:" + errno);
            // errno is passed through unchanged as the failure code.
            listener.onFailure(pluginPackage, errno);
        } catch (RemoteException e) {
            Logger.log(e);
            callback.error(e);
        }
    }

    @Override
    public String[] lookup(String host) throws UnknownHostException {
        try {
            final DownloadStatusChange listener = callback.get();
            return listener.lookup2(this.getPackageName(), host);
        } catch (RemoteException e) {
            callback.error(e);
            Logger.log(e);
        }
        // Reached only after a RemoteException; an empty array, not an exception, tells the caller
        // that no address was resolved.
        return new String[0];
    }

    @Override
    public String toString() {
        return "DownloadRequestWrapper{" +
                "mDownloadInfo=" + info +
                '}';
    }

    @Override
    public void setTimeout(long now) {
        try {
            final DownloadStatusChange listener = callback.get();
            // The value given to setTimeout is reported to the listener as progress.
            listener.onProgressChanged(this.getPackageName(), now);
        } catch (RemoteException e) {
            callback.error(e);
            Logger.log(e);
        }
    }

    @Override
    public DownloadSession copy() {
        try {
            final DownloadStatusChange listener = callback.get();
            DownloadRequestInfo downloadInfo = listener.deploy(this.getPackageName());
            // A null reply from the listener makes copy return null and keep the old info. On
            // RemoteException the old info is also kept, but this is still returned.
            if (downloadInfo == null) {
                return null;
            }
            info = downloadInfo;
        } catch (RemoteException e) {
            callback.error(e);
            Logger.log(e);
        }
        return this;
    }

    @Override
    public void setParameter(int size, String total_time) {
        try {
            final DownloadStatusChange listener = callback.get();
            // size and total_time are forwarded unchanged to onLog.
            listener.onLog(getPackageName(), size, total_time);
        } catch (RemoteException e) {
            callback.error(e);
            Logger.log(e);
        }
    }

    @Override
    public int getState() {
        return info.getAppId();
    }

    @Override
    public String getParameter(String host) {
        try {
            // Only the first proxy the default ProxySelector chooses for host is considered.
            List<Proxy> proxies = ProxySelector.getDefault().select(new URI(host));
            if (proxies == null || proxies.size() == 0) {
                return "";
            }
            Proxy proxy = proxies.get(0);
            if (proxy == null) {
                return "";
            }
            SocketAddress address = proxy.address();
            // A DIRECT proxy has no address, so it yields an empty string.
            if (address == null) {
                return "";
            }
            String desc = address.toString();
            String[] host_port = desc.split(":");
            if (DownloadFileUtils.isIpAddress(host_port[0]) && host_port[1].matches("\\d+")) {
                return desc;
            }
        } catch (Throwable e) {
            // Catching Throwable means URI syntax errors and malformed addresses all end in an
            // empty string.
            Logger.warn(e);
        }
        return "";
    }
}
