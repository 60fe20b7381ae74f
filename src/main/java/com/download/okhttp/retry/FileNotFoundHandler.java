/*
 * Handles a ServerFileNotFoundException by trying one DNS and host switch before giving up. The
 * first such error on local DNS with the default host, when DnsKidnapTuner allows tuning, moves
 * the task to ALDns and the HTTPS host and retries. The switch itself sends any later 404 to the
 * failure branch.
 */
package com.download.okhttp.retry;

import com.download.DownloadTask;
import com.download.exception.ServerFileNotFoundException;
import com.download.log.DownloadLogger;
import com.download.okhttp.dns.DnsKidnapTuner;
import com.download.okhttp.dns.DnsType;
import com.download.okhttp.task.BaseDownloadTask;

public class FileNotFoundHandler extends RetryHandler {
    @Override
    protected boolean matches(Throwable throwable, String errorMsg) {
        return throwable instanceof ServerFileNotFoundException;
    }

    @Override
    protected boolean handleFailure(BaseDownloadTask task, DownloadTask requestInfo, DownloadLogger logger, Throwable throwable) {
        int currentHostKind = requestInfo.getOption("download.dns.kidnap.host.key", DnsKidnapTuner.HostKind.DefaultHost.getValue());
        int currentDnsKind = requestInfo.getOption("download.open.http.dns", DnsType.LocalDns.getValue());
        // Example: the first 404 sees LocalDns and DefaultHost, so it switches; the retried 404
        // sees ALDns and falls to the else branch.
        if (currentDnsKind == DnsType.LocalDns.getValue() && currentHostKind == DnsKidnapTuner.HostKind.DefaultHost.getValue()
                && DnsKidnapTuner.shouldTuneHost(requestInfo)) {
            logger.appendLog("下载地址404, 当前为LocalDns 进行一次dns切换, 切换为 DnsType.ALDns 和 Https域名");
            requestInfo.putOption("download.open.http.dns", DnsType.ALDns.getValue());
            DnsKidnapTuner.HostKind.EnableHTTPS.getHostChanger().changeHost(requestInfo);
            retryTask(requestInfo);
        } else {
            logger.appendLog("下载地址404 当前DNS 为 {}, 不进行dns切换, 直接显示网络错误", DnsType.valueOf(currentDnsKind));
            // The failure path marks the file as missing on the server, puts DNS back to LocalDns
            // for later requests, sets status 7 and cancels; it still returns true, so no later
            // handler runs.
            requestInfo.setOption("download.server.file.not.found", true, true);
            requestInfo.putOption("download.open.http.dns", DnsType.LocalDns.getValue());
            requestInfo.setStatus(7);
            requestInfo.cancelRequest();
        }
        return true;
    }
}
