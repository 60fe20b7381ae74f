/*
 * Steps a download through fallback DNS and host settings. tuneKidnapHost keeps two indexes in the
 * download item's extras and advances the DNS index first. Only when that index wraps past the
 * last DnsType does it move the host index to the next HostKind that enable accepts, and apply
 * that kind's HostChanger to the item. canKidnap gates every step: it refuses media-like URLs or
 * content types, and test environments.
 */
package com.m4399.download.okhttp.dns;

import android.text.TextUtils;

import com.m4399.download.DownloadConfigKey;
import com.m4399.download.DownloadItem;
import com.m4399.download.okhttp.kidnaps.KidnapHandler;
import com.m4399.framework.config.ConfigManager;
import com.m4399.framework.config.SysConfigKey;

/**
 * 用于切换DNS或者HOST的策略生成类
 */
public class DnsKidnapTuner {


    /**
     * 依次切换DNS类型，DNS类型轮完后切换到下一个可用的HOST类型并修改下载的HOST；
     * HOST类型也轮完时回到默认HOST并返回false
     *
     * @param listener
     * @param downloadItem
     * @return 是否还可以继续切换
     */
    public static boolean tuneKidnapHost(DnsTuneListener listener, DownloadItem downloadItem) {
        if (listener == null || downloadItem == null) {
            return false;
        }
        // Returns before the listener is notified or any extra is written, so an excluded download
        // keeps its stored indexes.
        boolean isContinue = canKidnap(downloadItem);
        if (!isContinue) return false;
        listener.onTune();
        int hostKey = downloadItem.getExtra("download.dns.kidnap.host.key", HostKind.DefaultHost.getValue());
        int dnsKey = downloadItem.getExtra("download.open.http.dns", DnsType.LocalDns.getValue());
        isContinue = true;
        // Worked run with three DNS types and three host kinds, starting at dns 0 host 0:
        // successive calls store dns 1, then dns 2, then dns 0 with host 1 and HTTPS applied.
        dnsKey++;
        if (dnsKey >= DnsType.values().length) {
            dnsKey = DnsType.LocalDns.getValue();
            hostKey++;
            //检查HOST
            while (!HostKind.enable(hostKey)) {
                if (hostKey < HostKind.values().length) {
                    hostKey++;
                } else {
                    break;
                }
            }
            // Running out of kinds resets to DefaultHost, whose changer restores the original
            // host, and reports that switching is exhausted.
            if (hostKey >= HostKind.values().length) {
                hostKey = HostKind.DefaultHost.getValue();
                isContinue = false;
            }
            HostKind hostKind = HostKind.valueOf(hostKey);
            if (hostKind != null) {
                hostKind.getHostChanger().changeHost(downloadItem);
            }
        }
        // Both indexes are written back so the next call resumes from this position.
        downloadItem.putExtra("download.dns.kidnap.host.key", hostKey);
        downloadItem.putExtra("download.open.http.dns", dnsKey);
        return isContinue;
    }

    /**
     * Returns false for a URL ending in a listed media extension, for a content type containing
     * text, image, video or audio, or when the HTTP environment is test or t2.
     */
    public static boolean canKidnap(DownloadItem downloadItem) {
        String url = downloadItem.getDownloadUrl();
        if (TextUtils.isEmpty(url)) return false;
        // Lower-casing makes the suffix and content type checks case-insensitive, so a URL ending
        // in MP4 is also excluded.
        url = url.toLowerCase();
        String[] exts = {"mp4", "png", "gif", "jpeg", "jpg", "opus", "ogg"};
        for (String ext : exts) {
            if (url.endsWith(ext)) return false;
        }
        String[] prefixes = {};
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) return false;
        }
        String contentType = downloadItem.getContentType();
        if (!TextUtils.isEmpty(contentType)) {
            contentType = contentType.toLowerCase();
            String[] contentTypePrefixes = {"text", "image", "video", "audio"};
            for (String contentTypePrefix : contentTypePrefixes) {
                if (contentType.contains(contentTypePrefix)) return false;
            }
        }
        //如果是内测版本不能进行拦截
        Object environment = ConfigManager.getValue(SysConfigKey.HTTP_ENVIRONMENT);
        if ("test".equals(environment) || "t2".equals(environment)) return false;
        return true;
    }

    public enum HostKind {

        /**
         * 默认的host类型，直接使用HostKind.DefaultHost
         */
        DefaultHost(0, new HostChanger() {
            @Override
            public void changeHost(DownloadItem downloader) {
                KidnapHandler.resetHost(downloader);
            }
        }),

        /**
         * 启用https请求的host类型
         */
        EnableHTTPS(1, new HostChanger() {
            @Override
            public void changeHost(DownloadItem downloader) {
                KidnapHandler.enableHttps(downloader);
            }
        }),

        /**
         * 启用bak备份的host
         */
        EnableBakHost(2, new HostChanger() {
            @Override
            public void changeHost(DownloadItem downloader) {
                KidnapHandler.enableBakHost(downloader);
            }
        });

        private int mValue = 0;

        HostChanger mHostChanger;

        HostKind(int value, HostChanger hostChanger) {
            mValue = value;
            mHostChanger = hostChanger;
        }

        /**
         * Kinds 0 and 1 are always allowed, and kind 2 follows the backup-host config flag. Any
         * other number is refused, including one past the last kind, which is what ends the search
         * loop in tuneKidnapHost.
         */
        public static boolean enable(int hostKey) {
            switch (hostKey) {
                case 0:
                    return true;
                case 1:
                    return true;
                case 2:
                    return (Boolean) ConfigManager.getValue(DownloadConfigKey.DOWNLOAD_ENABLE_BAK_HOST);
            }
            return false;
        }

        public HostChanger getHostChanger() {
            return mHostChanger;
        }

        public int getValue() {
            return mValue;
        }

        @Override
        public String toString() {
            switch (mValue) {
                case 0:
                    return "DefaultHost";
                case 1:
                    return "EnableHTTPS";
                case 2:
                    return "EnableBakHost";
            }
            return "";
        }

        /**
         * Maps a stored index back to its kind, giving null for anything outside 0 to 2.
         */
        public static HostKind valueOf(int hostKey) {
            switch (hostKey) {
                case 0:
                    return DefaultHost;
                case 1:
                    return EnableHTTPS;
                case 2:
                    return EnableBakHost;
            }
            return null;
        }
    }

    public interface HostChanger {
        void changeHost(DownloadItem downloader);
    }

}
