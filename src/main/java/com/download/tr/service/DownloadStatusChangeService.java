/*
 * Receives status reports from the download process through a DownloadStatusChange binder and
 * applies them to the matching DownloadTask held by DownloadManager2. Each call looks the task up
 * by its package-name key and returns early, after a log line, when no task is found. Success,
 * failure and progress reports are passed to the task's BaseDownloadTask request. lookup2 and
 * deploy answer from the task's CachingDns and DnsKidnapTuner, while onLog and logMessage route
 * text into DownloadLogger. Only the failure, success and progress handlers catch Throwable, so
 * their errors stay in this process rather than reaching the remote caller.
 */
package com.download.tr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.download.DownloadManager2;
import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.dns.CachingDns;
import com.download.okhttp.dns.DnsKidnapTuner;
import com.download.okhttp.dns.DnsType;
import com.download.okhttp.task.BaseDownloadTask;
import com.download.tr.aidl.DownloadRequestInfo;
import com.download.tr.aidl.DownloadStatusChange;
import com.download.util.DownloadFileUtils;

import logging.core.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadStatusChangeService extends Service {

    public static final int NOTIFICATION_ID_PROGRESS = 0x27;

    /**
     * Set to one above the progress id, so the two notification ids differ.
     */
    public static final int NOTIFICATION_ID_COMPLETE = NOTIFICATION_ID_PROGRESS + 1;

    /**
     * The binder methods read and change tasks through this shared instance.
     */
    private DownloadManager2 downloadManager = DownloadManager2.getInstance();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder; all binders work on the same downloadManager.
        return new StatusChangeBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("DownloadStatusChangeService 下载状态接收服务 创建成功");
    }

    class StatusChangeBinder extends DownloadStatusChange.DownloadStatusChangeStub {

        /**
         * AR下载出现错误回调
         *
         * @param packageName 下载任务标识
         * @param code        错误码
         */
        @Override
        public void onFailure(String packageName, int code) throws RemoteException {
            // Looks the task up before the try, so the log call inside the try can include a task
            // that is null.
            final DownloadTask task = downloadManager.getTask(packageName);
            // 获取任务对应的下载request对象
            BaseDownloadTask request = null;
            try {
                DownloadLogger.logTaskTagged(task, "收到onFailure()调用  packageName:{}, code:{}", packageName, code);
                if (task == null) {
                    Logger.log("onFailure 任务已取消无法找到model对象 " + packageName);
                    return;
                }
                request = task.getRequest();
                if (request == null) {
                    DownloadLogger.logTask(task, "downloadModel 获取的request为空");
                } else {
                    request.getLogger();
                }
                // 从自定义信息中获取AR调用onFailure回调的次数
                int errorTimes = task.getExtra("download.task.ar.error.times", 0).intValue();
                // The count comes from the task's extras with a default of 0 and is not updated
                // here. For example, a stored count of 3 turns a code 5 into code 6, and the task
                // is removed instead of retried.
                if (errorTimes > 2) {
                    DownloadLogger.logTask(task, "AR下载错误次数超过3次, 转成不可恢复错误");
                    code = 6;
                }
                // Codes other than 5 and 6 are only logged above and cause no change to the task.
                switch (code) {
                    case 5: // 可恢复的错误
                        // Retryable: the request receives an error wrapped in a RuntimeException,
                        // and its onError decides what happens next.
                        request.onError(null, new RuntimeException("AR引擎调用onFailure 下载失败 code: " + code + " 重试"));
                        break;
                    case 6: // 不可恢复错误
                        DownloadLogger.logTask(task, "不可恢复的错误 code: " + code + ", 去掉TR下载任务转成普通下载");
                        // Final: the task is deleted from the manager, and then
                        // isFileAndObbsExistWithoutCheck is called on the task without using its
                        // result.
                        downloadManager.deleteTask(task);
                        task.isFileAndObbsExistWithoutCheck();
                        break;
                    default:
                        break;
                }
            }catch (Throwable e){
                DownloadLogger.logTask(task, "{}", e);
            }
        }

        /**
         * 域名解析
         *
         * @param packageName 任务标识
         * @param host        要解析的域名
         * @return 解析得到的IP地址
         */
        @Override
        public String[] lookup2(String packageName, String host) throws RemoteException {
            // 获取任务
            final DownloadTask task = downloadManager.getTask(packageName);
            // The call is logged before the null check, so a missing task is still passed to the
            // logger.
            DownloadLogger.logTask(task, "收到lookup()调用  packageName:" + packageName + ", host:" + host);

            if (task == null) {
                Logger.log("lookup 任务已取消无法找到model对象 " + packageName);
                // A missing task gets an empty array, not null, so the proxy's createStringArray
                // returns a usable array.
                return new String[0];
            }
            // 获取DNS解析器
            CachingDns dns = resolverFor(task);
            List<InetAddress> inetAddress = null;
            try {
                // An UnknownHostException leaves inetAddress null and ends in the empty-array
                // return; other exceptions are not caught here.
                inetAddress = dns.lookup(host);

            } catch (UnknownHostException e) {
                DownloadLogger.logTask(task, "域名解析失败 " + e.getMessage());
            }

            // 只获取DNS解析成功的
            if (inetAddress != null) {
                // Converts each resolved address to its text form, keeping the resolver's order
                // and size.
                String[] hostAddresses = new String[inetAddress.size()];
                for (int i = 0; i < inetAddress.size(); i++) {
                    hostAddresses[i] = inetAddress.get(i).getHostAddress();
                }

                DownloadLogger.logTask(task, "lookup()调用  返回" + Arrays.toString(hostAddresses));

                return hostAddresses;
            }

            // 失败的情况返回空数组
            return new String[0];
        }

        /**
         * Uses the DNS config of the task's request when there is one; when the request or its
         * config is null, it builds a new CachingDns for the task on each call.
         */
        private CachingDns resolverFor(DownloadTask task) {
            BaseDownloadTask request = task.getRequest();
            CachingDns dns = null;
            if (request != null) {
                dns = request.getDnsConfig();
            }
            if (dns == null) {
                dns = new CachingDns(task, null);
            }
            return dns;
        }

        /**
         * 下载域名切换
         *
         * @param packageName 任务标识
         * @return 切换成功时返回新的请求信息，否则返回null
         */
        @Override
        public DownloadRequestInfo deploy(String packageName) throws RemoteException {
            // 获取任务
            final DownloadTask task = downloadManager.getTask(packageName);
            DownloadLogger.logTask(task, "收到deploy()调用 package:" + packageName);
            DownloadRequestInfo result = null;

            if (task == null) {
                Logger.log("deploy 任务已取消无法找到model对象 " + packageName);
                return null;
            }

            // 切换域名
            CachingDns dns = resolverFor(task);
            // A new request is built from the task only when tune reports a switch; otherwise null
            // is returned and the stub sends the 0 marker.
            boolean tuned = DnsKidnapTuner.tune(dns, task);
            if (tuned) {
                result = new DownloadRequestInfo(task);
            }
            // Both extras default to 0 before valueOf maps them to enum values for the log line.
            DownloadLogger.logTask(task, "切换域名结果:{}, hose:{} dns:{} ",
                    result, DnsKidnapTuner.HostKind.valueOf(task.getExtra("download.dns.kidnap.host.key", 0).intValue()),
                    DnsType.valueOf(task.getExtra("download.open.http.dns", 0).intValue()));
            return result;
        }

        @Override
        public void onSuccess(String packageName, String filePath) throws RemoteException {
            // 获取任务
            DownloadTask task = downloadManager.getTask(packageName);
            // Path and status are set even when the task has no request; only the request's
            // onSuccess notice depends on one.
            try {
                DownloadLogger.logTask(task, "收到onSuccess()调用  packageName:" + packageName);
                if (task == null) {
                    Logger.log("onSuccess 任务已取消无法找到model对象 " + packageName);
                    return;
                }
                // 设置文件路径
                task.setSavePath(filePath);
                // 切换任务状态
                task.setStatus(4);
                // 通知request下载成功
                BaseDownloadTask request = task.getRequest();
                if (request != null) {
                    request.onSuccess(null);
                }

            }catch (Throwable e){
                DownloadLogger.logTask(task, "{}", e);
            }
        }

        @Override
        public void onProgressChanged(String packageName, long progress) throws RemoteException {
            // 获取任务对应的model对象
            DownloadTask task = downloadManager.getTask(packageName);
            try {
                if (task == null) {
                    Logger.log("notifyProgressChanged 任务已取消无法找到model对象 " + packageName);
                    return;
                }
                // Logs the reported progress next to the task's total byte count.
                DownloadLogger.logTaskTagged(task, "", "{} 接收到进度：{}, 当前进度为:{}", packageName, progress, task.getTotalBytes());

                BaseDownloadTask request = task.getRequest();
                if (request == null) {
                    DownloadLogger.logTaskTagged(task, "", task + " request 为null " + packageName);
                    return;
                }
                // Only positive progress reaches the request; a value of 0 or less is logged as
                // invalid and dropped.
                if (progress > 0) {
                    request.onProgress(progress);
                } else {
                    DownloadLogger.logTask(task, "notifyProgressChanged 进度有误");
                }
            } catch (Throwable e) {
                Logger.error(e);
                DownloadLogger.logTask(task, "进度回调失败", e);
            }
        }

        @Override
        public void onLog(String packageName, int code, String data) throws RemoteException {
            DownloadTask task = downloadManager.getTask(packageName);
            DownloadLogger.logTask(task, "收到log()调用 package:" + packageName + ",code:" + code + ",json:" + data);
            if (task == null) {
                Logger.log("log 任务已取消无法找到model对象 " + packageName);
                return;
            }
            try {
                // The data must be a JSON object string; a JSONException only prints a stack
                // trace, and that log is not sent.
                DownloadLogger.buildAndSend(task, code, new JSONObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void logMessage(String packageName, String message) throws RemoteException {
            DownloadTask task = downloadManager.getTask(packageName);
            // There is no null check here, so DownloadLogger may receive a null task for an
            // unknown key.
            DownloadLogger.logTask(task, message);
        }
    }

}
