/*
 * Receives download status callbacks from another process over an AIDL binder and applies them to
 * the matching DownloadItem held by the DownloadManager singleton. onStartCommand records the log
 * file path from the start intent, and onBind hands out a binder whose methods each look up the
 * item by package name, log the call, and return early when no item is found. Success, pause,
 * cancel and failure callbacks are applied only when their operation flag matches the item's
 * current request, so callbacks tied to an older request are dropped. The binder also answers host
 * lookups and deploy requests through the request's DnsResolver, or a new one when the request has
 * none.
 */
package com.m4399.download.tr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadItem;
import com.m4399.download.DownloadManager;
import com.m4399.download.exception.NoSpaceException;
import com.m4399.download.okhttp.OkHttpDownloader;
import com.m4399.download.okhttp.dns.DnsKidnapTuner;
import com.m4399.download.okhttp.dns.DnsResolver;
import com.m4399.download.okhttp.dns.DnsType;
import com.m4399.download.okhttp.request.DownloadRequest;
import com.m4399.download.tr.aidl.DownloadRequestInfo;
import com.m4399.download.tr.aidl.IDownloadStatusCallback;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载状态改变
 */
public class DownloadStatusChangeService extends Service {

    /**
     * Set only by onStartCommand when the start intent carries a non-empty "log_file" extra, so it
     * stays null for binder calls that arrive before any such start command.
     */
    private File logFile;
    /**
     * Captured once when the service instance is constructed, so every binder call made afterwards
     * works through this same manager instance.
     */
    private DownloadManager downloadManager = DownloadManager.getInstance();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns a new binder instance, but all of them share this service's logFile
        // and downloadManager fields.
        OkHttpDownloader.writeLog(logFile, "DownloadStatusChangeService onBind "+intent);
        return new DownloadStatusBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpDownloader.writeLog(logFile, "DownloadStatusChangeService 下载状态接收服务 创建成功");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts the service without an intent to
        // redeliver; the current logFile is then kept and the default result is returned.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        String logFilePath = intent.getStringExtra("log_file");
        // A missing or empty extra leaves the previously recorded log file in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(logFilePath)) {
            logFile = new File(logFilePath);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Answers whether a callback belongs to the request the item is running now: the flag must
     * equal the request's toString() text. An empty flag, a null item or a null request all count
     * as no match, so the callback is ignored.
     */
    private boolean isCurrentOperation(DownloadItem downloadModel, String operationFlag) {

        if (TextUtils.isEmpty(operationFlag)) {
            return false;
        }

        if (downloadModel == null) {
            return false;
        }

        DownloadRequest downloadRequest = downloadModel.getRequest();
        if (downloadRequest == null) {
            return false;
        }

        return operationFlag.equals(downloadRequest.toString());
    }

    /**
     * Failure codes that onFailure maps to status changes after its switch: 39 sets status 0 and
     * 40 sets status 3.
     */
    public static final int CODE_DOWNLOADING = 39;
    public static final int CODE_PAUSED = 40;

    /**
     * Binder stub for the remote side; each method resolves its DownloadItem from the package name
     * on every call instead of keeping a reference.
     */
    class DownloadStatusBinder extends IDownloadStatusCallback.Stub {

        @Override
        public void onDownloading(String packageName, String gid, String path, String operationFlag) throws RemoteException {
            // The lookup sits outside the try, so only the work after it is covered by the
            // Throwable catch.
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            try {
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "收到onDownloading()调用  packageName:{},path:{},gid:{}", packageName, path, gid);
                if (downloadModel == null) {
                    logging.core.Logger.warn("onDownloading 任务已取消无法找到model对象 " + packageName);
                    return;
                }
                // Unlike the other state callbacks, this one does not check operationFlag; it
                // stores the remote path and gid, sets status 0, and then notifies listeners of
                // the change.
                downloadModel.setDownloadPath(path);
                downloadModel.putExtra("download.tr.task.gid", gid);
                downloadModel.setStatus(0);
                DownloadHelper.notifyStatusChanged(downloadModel);
            } catch (Throwable e) {
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "{}", e);
            }
        }

        @Override
        public void printLog(String packageName, String msg) throws RemoteException {
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            // The message is written even when no item is found, because the model is passed
            // through as null.
            OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, msg);
        }

        @Override
        public void notifyProgressChanged(String packageName, long progress, int max, int current) throws RemoteException {
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            try {
                if (downloadModel == null) {
                    // The model is null on this branch, so the log line is written without a task.
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "notifyProgressChanged 任务已取消无法找到model对象 " + packageName);
                    return;
                }
                OkHttpDownloader.writeProgressLog(downloadModel, logFile, "{} 接收到进度：{}, 当前进度为:{}", packageName, progress, downloadModel.getProgress());
                DownloadRequest downloadRequest = downloadModel.getRequest();
                if (downloadRequest == null) {
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, downloadModel + " request 为null " + packageName);
                    return;
                }
                // Only a positive value reaches the request; for example, 0 or -1 is logged as an
                // invalid progress and the request is left unchanged.
                if (progress > 0) {
                    downloadRequest.updateProgress(progress);
                } else {
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "notifyProgressChanged 进度有误");
                }
            } catch (Throwable e) {
                logging.core.Logger.error(e);
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "{}", e);
            }
        }

        @Override
        public void onSuccess(String packageName, String operationFlag) throws RemoteException {
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            try {
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "收到onSuccess()调用  packageName:" + packageName);
                if (downloadModel == null) {
                    OkHttpDownloader.writeLog(logFile, "onSuccess 任务已取消无法找到model对象 " + packageName);
                    return;
                }

                // Stops a late success for a replaced request from completing the request that is
                // running now.
                if (!isCurrentOperation(downloadModel, operationFlag)) {
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "不是当前下载任务发起的操作请求回调忽略, {} , operationFlag:{}", downloadModel.getRequest(), operationFlag);
                    return;
                }
                // The status is set to 4 before complete(null) is called, so code reacting to the
                // completion already sees the new status. With no request, only the status
                // changes.
                downloadModel.setStatus(4);
                DownloadRequest downloadRequest = downloadModel.getRequest();
                if (downloadRequest != null) {
                    downloadRequest.complete(null);
                }
            } catch (Throwable e) {
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "{}", e);
            }
        }

        @Override
        public void onPaused(String packageName, String operationFlag) throws RemoteException {
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            try {
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "收到onPaused()调用  packageName:" + packageName);
                if (downloadModel == null) {
                    logging.core.Logger.warn("onPaused 任务已取消无法找到model对象 " + packageName);
                    return;
                }

                if (!isCurrentOperation(downloadModel, operationFlag)) {
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "不是当前下载任务发起的操作请求回调忽略, {} , operationFlag:{}", downloadModel.getRequest(), operationFlag);
                    return;
                }
                // The old status is logged before it is overwritten with 3, which keeps the
                // transition visible in the task log.
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "当前状态为:{} 修改为:{}", downloadModel.getStatus(), 3);
                downloadModel.setStatus(3);

            } catch (Throwable e) {
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "{}", e);
            }
        }

        @Override
        public void onCancel(String packageName, String operationFlag) throws RemoteException {
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            try {
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "收到onCancel()调用  packageName:" + packageName);
                if (downloadModel == null) {
                    logging.core.Logger.warn("onCancel 任务已取消无法找到model对象 " + packageName);
                    return;
                }
                if (!isCurrentOperation(downloadModel, operationFlag)) {
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "不是当前下载任务发起的操作请求回调忽略, {} , operationFlag:{}", downloadModel.getRequest(), operationFlag);
                    return;
                }

                // Cancellation itself is handed to the manager; this method only filters by item
                // and operation flag.
                downloadManager.cancelDownload(downloadModel);
            } catch (Throwable e) {
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "{}", e);
            }
        }

        @Override
        public void onFailure(String packageName, int code, String operationFlag) throws RemoteException {
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            try {

                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "收到onFailure()调用  packageName:{}, code:{}", packageName, code);
                if (downloadModel == null) {
                    logging.core.Logger.warn("onFailure 任务已取消无法找到model对象 " + packageName);
                    return;
                }

                if (!isCurrentOperation(downloadModel, operationFlag)) {
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "不是当前下载任务发起的操作请求回调忽略, 当前请求 {} , operationFlag:{}", downloadModel.getRequest(), operationFlag);
                    return;
                }

                // A null request is only logged here and does not return, so the switch below
                // still runs.
                DownloadRequest downloadRequest = downloadModel.getRequest();
                if (downloadRequest == null) {
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "downloadModel 获取的request为空");
                }

                // Codes 6 and 12–18 fail the request with a retry message. Code 9 fails it as out of
                // space. 25, 26, 33 and 41 go to the failure handler. Any other code leaves the
                // request untouched here.
                switch (code) {
                    case 6:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        // The code is part of the exception message; for example, code 13 produces
                        // "AR引擎调用onFailure 下载失败, code: 13 重试".
                        downloadRequest.fail(null, new RuntimeException("AR引擎调用onFailure 下载失败, code: " + code + " 重试"));
                        break;
                    case 9:
                        // The out-of-space case fails the request so the item is marked as failed.
                        downloadRequest.fail(null, new NoSpaceException("AR引擎返回空间不足"));
                        break;
                    case 25:
                    case 26:
                    case 33:
                    case 41:
                        // These codes hand the whole item to the failure handler instead of
                        // failing the request directly.
                        com.m4399.download.failure.DownloadFailureHandler.handleFailure(downloadModel);
                        break;
                    default:
                        break;
                }

                // 39下载中 40 暂停
                if (code == CODE_DOWNLOADING) {
                    downloadModel.changeStatus(0, true);
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "设置任务为下载中");
                } else if (code == CODE_PAUSED) {
                    downloadModel.changeStatus(3, true);
                    OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "设置任务为暂停");
                }
            } catch (Throwable e) {
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "{}", e);
            }
        }

        @Override
        public void log(String packageName, int code, String json) throws RemoteException {
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            // The raw JSON is logged before the null check, so the payload is recorded even for an
            // unknown package.
            OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "收到log()调用 package:" + packageName + ",code:" + code + ",json:" + json);
            if (downloadModel == null) {
                logging.core.Logger.warn("log 任务已取消无法找到model对象 " + packageName);
                return;
            }
            try {
                // Malformed JSON throws JSONException; its stack trace is printed and no event is
                // reported.
                JSONObject jsonObject = new JSONObject(json);

                OkHttpDownloader.reportEvent(downloadModel, code, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public String[] lookup(String packageName, String host) throws RemoteException {
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "收到lookup()调用  packageName:" + packageName + ", host:" + host);
            if (downloadModel == null) {
                logging.core.Logger.warn("lookup 任务已取消无法找到model对象 " + packageName);
                // An unknown package gets an empty array rather than null.
                return new String[0];
            }
            // Resolves through the request's own resolver when it has one, so lookups match that
            // request's DNS setup.
            DnsResolver dnsResolver = createDnsResolver(downloadModel);
            List<InetAddress> addresses = null;

            try {
                addresses = dnsResolver.lookup(host);
            } catch (UnknownHostException e) {
                // A failed resolution is only logged; addresses stays null and the method returns
                // an empty array.
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "域名解析失败 " + e.getMessage());
            }

            if (addresses != null) {
                // Converts each InetAddress to its textual IP and keeps the resolver's order; for
                // example, two addresses give a two-element array.
                String[] hosts = new String[addresses.size()];
                for (int i = 0; i < addresses.size(); i++) {
                    hosts[i] = addresses.get(i).getHostAddress();
                }
                OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "lookup()调用  返回" + Arrays.toString(hosts));
                return hosts;
            } else {
                return new String[0];
            }
        }

        /**
         * Prefers the DnsResolver attached to the item's request. If the request or its resolver
         * is null, it builds a new DnsResolver for the item with null as its second argument.
         */
        private DnsResolver createDnsResolver(DownloadItem downloadItem) {
            DownloadRequest downloadRequest = downloadItem.getRequest();
            DnsResolver dnsResolver = null;
            if (downloadRequest != null) {
                dnsResolver = downloadRequest.getDns();
            }
            return dnsResolver == null ? new DnsResolver(downloadItem, null) : dnsResolver;
        }

        @Override
        public DownloadRequestInfo deploy(String packageName) throws RemoteException {
            DownloadItem downloadModel = downloadManager.getDownloadInfo(packageName);
            OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "收到deploy()调用 package:" + packageName);
            if (downloadModel == null) {
                logging.core.Logger.warn("deploy 任务已取消无法找到model对象 " + packageName);
                return null;
            }
            // The item is passed to DnsKidnapTuner together with the resolver, and its boolean
            // result decides whether request info is built.
            boolean tunnelResult = DnsKidnapTuner.tuneKidnapHost(createDnsResolver(downloadModel), downloadModel);

            DownloadRequestInfo downloadRequestInfo = null;
            if (tunnelResult) {
                // Built only when tuning returns true; otherwise null goes back to the remote
                // caller.
                downloadRequestInfo = new DownloadRequestInfo(downloadModel);
            }
            // Both extras default to 0 when absent and are converted with valueOf only for the log
            // line; the returned value does not use them.
            int host = downloadModel.getExtra("download.dns.kidnap.host.key", 0);
            int dns = downloadModel.getExtra("download.open.http.dns", 0);
            OkHttpDownloader.writeTaskLog(downloadModel, logFile, null, "切换域名结果:{}, hose:{} dns:{} ", downloadRequestInfo, DnsKidnapTuner.HostKind.valueOf(host), DnsType.valueOf(dns));
            return downloadRequestInfo;
        }
    }
}
