package com.download.log;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.download.DownloadConfigKey;
import com.download.DownloadManager2;
import com.download.DownloadTask;
import com.download.file.DownloadBuffer;
import com.download.dns2.CdnModel;
import com.download.install.InstallRecord;
import com.download.dns.DnsConfig;
import com.download.dns.DnsConfigCallback;
import com.download.dns.DnsConfigLoader;
import com.download.okhttp.HeadResponseInfo;
import com.download.okhttp.dns.DnsKidnapTuner;
import com.download.okhttp.dns.DnsType;
import com.download.okhttp.retry.storage.StorageErrorHandler;
import com.download.okhttp.task.BaseDownloadTask;
import com.download.okhttp.task.HeadDownloadTask;
import com.download.okhttp.task.PiecesDownloadTask;
import com.download.okhttp.task.TrDownloadTask;
import com.download.util.DownloadFileUtils;
import com.download.util.FileChunkReader;
import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.helpers.PackageHelper;
import com.framework.utils.AppContextHolder;
import com.framework.utils.ReflectUtils;
import com.framework.utils.StringUtils;
import com.framework.utils.ThreadUtils;
import com.framework.utils.DateUtils;
import com.framework.utils.DeviceUtils2;
import com.framework.utils.FileUtils;
import com.framework.utils.JsonUtils;
import app.core.ServiceRegistry;
import logging.core.Logger;
import net.lanvotro.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载日志
 */
public class DownloadLogger {

    public static final String FILE_TYPE_KEY = "file_type";
    public static final String FILE_LOG_KEY = "file_log";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ERROR = 1;

    protected static final int PROCESS_ID = android.os.Process.myPid();

    /**
     * 当前线程绑定的日志logger
     */
    public static final ThreadLocal<DownloadLogger> CURRENT_LOGGER = new ThreadLocal<>();

    public static final int MAX_LINES = 2000;
    protected static Map<String, DnsConfig> dnsCache = new ConcurrentHashMap<>();
    DownloadTask task;
    protected boolean enabled;
    /**
     * 日志行记录缓存
     */
    protected CopyOnWriteArrayList<String> lines;


    /**
     * Constructor.
     *
     * @param task The download task with file log path.
     */
    public DownloadLogger(DownloadTask task) {
        this.lines = new CopyOnWriteArrayList<>();
        this.task = task;
    }

    public static <T> T getDownInfo(DownloadTask task, String key, T defaultValue) {
        JSONObject downInfo = (JSONObject) task.getExtra("downInfoJson");
        if (downInfo == null) {
            return defaultValue;
        } else {
            Object value = downInfo.opt(key);
            return value == null ? defaultValue : (T) value;
        }
    }

    /**
     * 向任务的下载信息 JSON 中写入一个值，不存在时先创建
     */
    public static void putDownInfo(DownloadTask task, String key, Object value) {
        JSONObject downInfo = (JSONObject) task.getExtra("downInfoJson");
        if (downInfo == null) {
            downInfo = new JSONObject();
            task.putExtra("downInfoJson", downInfo, false);
        }
        try {
            downInfo.put(key, value);
        } catch (JSONException e) {
            Logger.print(e);
        }
    }

    /**
     * 记录读写的位置
     */
    public static void recordPosition(long position, DownloadTask task) {
        if (task == null) {
            return;
        }
        JSONObject downInfo = (JSONObject) task.getExtra("downInfoJson");
        if (downInfo == null) {
            return;
        }
        synchronized (downInfo) {
            try {
                JSONArray array = downInfo.optJSONArray("download.log.position.byte");
                if (array == null) {
                    array = new JSONArray();
                    JsonUtils.putValue("download.log.position.byte", array, downInfo);
                }

                array.put(position);
            } catch (Throwable throwable) {
                Logger.log(throwable);
            }
        }
    }

    public static String getDownInfoString(DownloadTask task, String key) {
        return getDownInfo(task, key, "").toString();
    }

    public static void logToFile(String filePath, String msg, Object... args) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.print(buildLogLine(msg, args));
        } else {
            FileLogger fileLogger = new FileLogger(filePath);
            logWriter(fileLogger, msg, args);
        }
    }

    public static String readLogFile(DownloadTask task, boolean normalize) {
        StringBuilder builder = new StringBuilder();
        String filePath = task.getExtra("log_file", "");
        if (!TextUtils.isEmpty(filePath)) {
            String text = FileUtils.readFileToString(filePath);
            text = text.trim().replace("\0", "");
            builder.append(text);
        }
        String report = builder.toString();
        return normalize ? DownloadFileUtils.compressToBase64(report) : report;
    }

    public static void reportResponseHeaders(DownloadTask task, Response response) {
        JSONObject json = new JSONObject();
        try {
            if (response != null) {
                json.put("statusCode", response.code());
                putNamedHeaders(response.headers(), json, "responseHeader");
            }
            buildAndSend(task, 1420, json);
        } catch (Throwable e) {
            Logger.print(e);
        }
    }

    public static void reportLogFile(DownloadTask task) {
        try {
            JSONObject jsonObject = new JSONObject();
            String metaFilePath = task.getExtra("log_file", "");
            String filePath = metaFilePath.replace("meta", "install");
            String content = FileUtils.readFileToString(filePath);
            if (!TextUtils.isEmpty(content)) {
                jsonObject.put(FILE_LOG_KEY, content);
                buildAndSend(task, 1421, jsonObject);
            }
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    /**
     * 附加网络信息后发送日志
     */
    public static JSONObject reportLogs(final JSONObject json, DownloadTask task) {
        boolean isReport = (Boolean) ConfigFacade.get(SysConfigKey.IS_REPORT_ERROR_LOG);
        if (!isReport) {
            return new JSONObject();
        }
        DownloadLogger.queryNetworkInfo(new DnsConfigCallback() {
            @Override
            public void onConfigLoaded(DnsConfig config) {
                if (config != null) {
                    JsonUtils.putValue("user_ip", config.getCli(), json);
                    JsonUtils.putValue("dns", config.getDnsServers(), json);
                }
                sendToReporter(json);
            }
        });
        Logger.print("开始发送日志:" + json);
        return json;
    }

    public static void sendToReporter(JSONObject json) {
        if (json == null) {
            return;
        }
        LogWriter logger = DownloadManager2.getInstance().getStorage();
        if (logger != null) {
            logger.writeJson(json);
        }
    }


    @SuppressLint("MissingPermission")
    @NonNull
    private static String describeNetwork() {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("网络类型信息:");
            ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService("connectivity");
            NetworkInfo info = null;
            if (cm != null) {
                info = cm.getActiveNetworkInfo();
            }
            if (info != null) {
                builder.append(info.toString());
            }
            builder.append(", 代理信息:").append(Proxy.getDefaultHost());
            return builder.toString();
        } catch (Exception e) {
            /* ignore */
        }
        return "";
    }

    /**
     * 编译出日志行
     */
    public static String buildLogLine(String msg, Object[] args) {
        String timeFormat = DateUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS");
        StringBuilder builder = new StringBuilder();
        builder.append(timeFormat);
        builder.append(' ');
        builder.append(PROCESS_ID);
        builder.append(' ');
        builder.append(Thread.currentThread().getName());
        builder.append(':');
        builder.append(' ');
        builder.append(msg);
        return fillPlaceholders(builder.toString(), args);
    }

    /**
     * 将占位符{} 替换为真正的字符串值
     * 将 msg{}x{}的占位符 填充值
     */
    public static String fillPlaceholders(String msg, Object[] objs) {
        if (objs != null && objs.length > 0) {
            StringBuilder builder = new StringBuilder(msg);
            for (Object obj : objs) {
                int index = builder.indexOf("{}");
                if (index == -1) {
                    break;
                }
                String value;
                if (obj == null) {
                    value = "null";
                } else if (obj instanceof Throwable) {
                    value = Log.getStackTraceString((Throwable) obj);
                } else {
                    value = obj.toString();
                }
                builder.replace(index, index + 2, value);
            }
            builder.append("  ");
            msg = builder.toString();
        }
        return msg;
    }

    private void putRangeInfo(HeadResponseInfo headInfo, JSONObject json) throws JSONException {
        if (headInfo == null) {
            return;
        }
        putHeaders(headInfo.getHeaders(), json);
    }

    private void putHeaders(Headers headers, JSONObject result) throws JSONException {
        if (headers == null) {
            return;
        }
        if (headers != null) {
            Set<String> names = headers.names();
            for (String name : names) {
                result.put(name, headers.get(name));
            }
        }
    }

    private static void putNamedHeaders(Headers headers, JSONObject json, String name) throws JSONException {
        if (headers == null) {
            return;
        }
        JSONObject headerJson = new JSONObject();
        Set<String> names = headers.names();
        for (String headerName : names) {
            headerJson.put(headerName, headers.get(headerName));
        }
        json.put(name, headerJson);
    }

    /**
     * 添加日志行
     *
     * @param msg  消息信息
     * @param args 消息参数
     */
    public void appendLog(final String msg, final Object... args) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final String line = buildLogLine(msg, args);
        synchronized (this) {
            this.lines.add(line);
        }
        Logger.print(line);
        lines.size();
    }

    public void logWithTag(String tag, String msg, Object... args) {
        appendLog(msg, args);
    }

    public void reportFailureWithCode(DownloadTask task, Response headResponse,
                                      Response getResponse, int statusCode, Throwable throwable) {
        if (task == null) {
            return;
        }
        String err = DownloadFileUtils.stackTraceToString(throwable);
        logFailure(statusCode, err);
        JSONObject errInfo = new JSONObject();
        try {
            errInfo.put("statusCode", statusCode);
            errInfo.put("throwable", err);
            if (headResponse != null) {
                JSONObject headRequestHeader = new JSONObject();
                putResponseInfo(headResponse, headRequestHeader);
                errInfo.put("headRequestHeader", headRequestHeader);
            }
            if (getResponse != null) {
                JSONObject getRequestHeader = new JSONObject();
                putResponseInfo(getResponse, getRequestHeader);
                errInfo.put("downloadRequestHeader", getRequestHeader);
            }
            buildAndSend(task, 1001, errInfo);
        } catch (JSONException e) {
            Logger.print(e);
        }
    }

    /**
     * 记录当前时间
     */
    public void logCurrentTime() {
        String timeStr = DateUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        appendLog(timeStr);
    }

    /**
     * 记录失败的信息
     *
     * @param statusCode 状态码
     * @param error      错误信息
     */
    public synchronized void logFailure(int statusCode, String error) {
        String failedMsg = "onFailure,code=" + statusCode;
        appendLog(failedMsg);
        if (error != null) {
            failedMsg = "error=" + error;
            appendLog(failedMsg);
        }

    }

    /**
     * 记录即将重试的信息
     *
     * @param executionCount 第几次重试
     */
    public synchronized void logRetry(int executionCount) {
        logCurrentTime();
        appendLog("onRetry,executionCount=" + executionCount);
    }

    /**
     * 编译成字符串
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(lines.size() * 10);
        //Thread safe
        String[] lineArray = lines.toArray(new String[lines.size()]);
        for (String line : lineArray) {
            builder.append(line).append("\n");
        }
        return builder.toString();
    }


    /**
     * 清空所有日志行
     */
    public void resetLines() {
        lines = new CopyOnWriteArrayList<>();
    }


    /**
     * 上报文件打开 & 读取 失败异常
     */
    public void reportError(DownloadTask task, Throwable throwable) {
        if (task == null) {
            return;
        }
        String err = DownloadFileUtils.stackTraceToString(throwable);
        logFailure(0, err);
        JSONObject errInfo = new JSONObject();
        try {
            errInfo.put("throwable", err);
            errInfo.put("file", task.getSavePath());
            errInfo.put("hasPermission", StorageErrorHandler.hasStoragePermission());
            errInfo.put("currentStorage", DownloadFileUtils.getStorageInfo());

            errInfo.put("addTaskStorage", task.getExtra("download.log.add.storage.info", ""));
            errInfo.put("addTaskTime", DateUtils.formatTimestamp(getDownInfo(task, "task_add_time",
                    0L), "yyyy-MM-dd HH:mm:ss.SSS"));
            errInfo.put("gameSize", "currentByte:" + StringUtils.formatSize(task.getTotalBytes()) + ", totalByte:" +
                    StringUtils.formatSize(task.getTotalBytesValue()));
            for (DownloadTask data : DownloadManager2.getInstance().getTasks().values()) {
                if (data.getStatus() == 0) {
                    errInfo.put("runningGame " + data.getTaskKey(), "currentByte:" + StringUtils.formatSize(data.getTotalBytes()) + ", totalByte:" +
                            StringUtils.formatSize(data.getTotalBytesValue()));
                }
            }
            buildAndSend(task, 1408, errInfo);
        } catch (Throwable throwable1) {
            Logger.print(throwable1);
        }
    }

    public void reportApiResponse(DownloadTask task, Response apiResponse) {
        if (task == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("api_md5", task.getMd5());
            if (apiResponse != null) {
                json.put("httpCode", apiResponse.code());
                json.put("httpContent", readBody(apiResponse));

            }

            putResponseInfo(apiResponse, json);
            buildAndSend(task, 1002, json);

        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    public String readBody(Response response) {
        try {
            String report = response.toString() + "\n" + response.body();
            if (report == null) {
                return "";
            }
            ResponseBody responseBody = response.body();
            return responseBody.string();
        } catch (IOException e) {
            // ignore
            return "";
        }
    }

    public void reportStatus(DownloadTask task, int statusCode) {
        logRetry(statusCode);
        appendLog(task.getUrl());
    }


    public void logHeadBytes(byte[] buffer, int len, DownloadTask task, long pos) {
        if (buffer == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (len == 0) {
            builder.append("first few bytes:无\n");
        } else {
            builder.append("first few bytes:");
            for (int i = 0; i < 16; i++) {
                if (i < buffer.length && i < len) {
                    String hex = Integer.toHexString(buffer[i] & 0xff);
                    if (hex.length() == 1) {
                        builder.append(" 0");
                    } else {
                        builder.append(" ");
                    }
                    builder.append(hex);
                } else {
                    break;
                }
            }
        }
        appendLog(builder.toString());
        recordPosition(pos, (task == null ? this.task : task));
    }

    public void logTailBytes(byte[] buffer, int len, DownloadTask task, long pos) {
        if (buffer == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("buffer.length=" + buffer.length + ",len=" + len + ",");
        if (len == 0) {
            builder.append("last few bytes:无\n");
        } else {
            int startIndex = len - 16;
            if (startIndex < 0) {
                startIndex = 0;
            }
            builder.append("last  few bytes:");
            for (int i = startIndex; i < len; i++) {
                String hex = Integer.toHexString(buffer[i] & 0xff);
                if (hex.length() == 1) {
                    builder.append(" 0");
                } else {
                    builder.append(" ");
                }
                builder.append(hex);
            }
        }
        appendLog(builder.toString());
        // 记录最后16个字节的起始位置
        recordPosition((pos - 16L), (task == null ? this.task : task));
    }

    /**
     * 上报 DNS 解析结果
     */
    public void reportDnsResult(DownloadTask task, CdnModel model) {
        if (task == null || model == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("host", model.getHostName());
            json.put("dns_type", model.getDnsType().getValue());
            int code;
            if (model.isEmpty()) {
                code = 1403;
            } else {
                code = 1401;
                model.fillJson(json);
            }
            buildAndSend(task, code, json);
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    /**
     * 上报下载结果 总耗时,平均下载速度,高速 && 低速区间
     */
    public void reportSpeed(DownloadTask task) {
        if (task == null) {
            return;
        }
        double allTime = JsonUtils.getLongValue("all_time", task.getExtras());
        double allTimeSec = allTime / 1000d;
        if (allTimeSec == 0d) {
            allTimeSec = -1d;
        }
        double totalBytes = task.getTotalBytesValue();
        double avgSpeed = totalBytes / allTimeSec;
        int threshold = (Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_SPEED_THRESHOLD);
        String logMsg = "allTime=" + allTimeSec + "S, avg_speed=" + StringUtils.formatSize((long) avgSpeed) + "/S";
        appendLog(logMsg);
        JSONObject json = new JSONObject();
        try {
            long high_speed = JsonUtils.getLongValue("high_speed", task.getExtras());
            long low_speed = JsonUtils.getLongValue("low_speed", task.getExtras());
            json.put("avg_speed", avgSpeed);
            json.put("high_speed", high_speed);
            json.put("low_speed", low_speed);
            if (avgSpeed / 1024d < threshold && avgSpeed >= 0d) {
                buildAndSend(task, 1103, json);
            }
        } catch (JSONException e) {
            Logger.print(e);
        }
    }

    /**
     * 上报补丁合成结果
     */
    public void reportPatchApply(DownloadTask task, int patchCode, long spend, String storageInfo,
                                 File apkFile) {
        if (task == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("apply_code", patchCode);
            json.put("duration", spend);
            if (apkFile != null) {
                json.put("apkPackage", task.getPackageName());
                json.put("beforeStorage", storageInfo);
                json.put("currentStorage", DownloadFileUtils.getStorageInfo());
                json.put("addTaskTime", getDownInfo(task, "task_add_time", 0L));

                json.put("apkMD5", task.getExtra("download.log.patch.update.apk.md5", ""));
                json.put("apkSign", task.getExtra("download.log.patch.update.apk.sign", ""));
                json.put("apkVersionName", task.getExtra("download.log.patch.update.apk.version.name", ""));
                json.put("apkVersionCode", task.getExtra("download.log.patch.update.apk.version.code", 0));

                String apkInfo = "exists:" + apkFile.exists() + ", canRead:" + apkFile.canRead() + ", " +
                        "lastModified:" + apkFile.lastModified();
                json.put("currentApkFileInfo", apkInfo);
                json.put("currentApkFilePath", apkFile);
                json.put("currentApkMD5", DownloadFileUtils.md5File(apkFile));

                String filePath = apkFile.getAbsolutePath();
                json.put("currentApkVersionName", PackageHelper.getApkVersionName(filePath));
                json.put("currentApkVersionCode", PackageHelper.getApkVersionCode(filePath));
                json.put("hardware", Build.HARDWARE);
            }
            buildAndSend(task, 1409, json);
        } catch (Throwable throwable) {
            Logger.print(throwable);
        }
    }

    public void reportFinal(final HeadDownloadTask headTask) {
        try {
            JSONObject json = new JSONObject();
            putFileLog(json, task);
            JSONObject base = new JSONObject();
            fillTaskInfo(task, base);
            fillCommonInfo(1416, json, base);
            DownloadLogger.reportLogs(base, task);
        } catch (Throwable e) {
            Logger.log(e);
        }
    }

    /**
     * 上报元数据校验不通过问题
     */
    public void reportTrDataMismatch(DownloadTask task, Response response, String trId, String context_md5, String data_md5) {
        if (task == null || response == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("trId", trId);
            json.put("type", 1);
            json.put("data_md5", data_md5);
            json.put("context_md5", context_md5);
            putResponseInfo(response, json);
            buildAndSend(task, 1411, json);
        } catch (JSONException e) {
            Logger.print(e);
        }
    }

    private void putResponseInfo(Response response, JSONObject json) throws JSONException {
        if (response == null) {
            return;
        }
        JsonUtils.putValue("httpCode", response.code(), json);
        JsonUtils.putValue("message", response.message(), json);
        Headers headers = response.headers();
        putHeaders(headers, json);
    }

    /**
     * 上报服务端接口返回的错误
     */
    public void reportTrError(DownloadTask task, Response response, String trId, String error,
                              String error_description) {
        if (task == null || response == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("trId", trId);
            json.put("type", 0);
            json.put("msg", error);
            json.put("error", error_description);
            putResponseInfo(response, json);
            buildAndSend(task, 1411, json);
        } catch (JSONException e) {
            Logger.print(e);
        }
    }

    public static void reportTrThrowableMsg(Throwable throwable, DownloadTask task, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("trUrl", task.getExtra("download.tr.url", ""));
            File tsFile = new File(task.getExtra("tr_file", ""));
            String tsInfo = "exist:" + tsFile.exists() + ",lastModify:" + tsFile.lastModified() +
                    ", canRead:" + tsFile.canRead() + ", length:" + tsFile.length();
            json.put("trFileInfo", tsInfo);
            json.put("throwable", Log.getStackTraceString(throwable));
            json.put("msg", msg);
            DownloadLogger.buildAndSend(task, 1419, json);
        } catch (Throwable throwable1) {
            Logger.print(throwable1);
        }
    }

    /**
     * 256SHA 和 校验结果记录
     */
    public void reportPiece(DownloadTask task, HeadResponseInfo headResponseInfo, DownloadBuffer
            buffer, int start, int end,
                            long offset, String down_sha, String tr_sha) {
        if (task == null || headResponseInfo == null || buffer == null) {
            return;
        }
        int currentChunk = buffer.getCurrentChunk();
        JSONObject json = new JSONObject();
        try {
            json.put("ex", 1);
            json.put("position", offset);
            json.put("startPieceOffset", start);
            json.put("endPieceOffset", end);
            json.put("piece_offset", currentChunk);
            json.put("first_ten_bytes", buffer.describeFirstBytes());
            json.put("last_ten_bytes", buffer.describeLastBytes());
            json.put("tr_sha", tr_sha);
            json.put("down_sha", down_sha);
            json.put("tr_id", task.getExtra("download.tr.id", ""));
            putRangeInfo(headResponseInfo, json);
            DownloadLogger.buildAndSend(task, 1410, json);
        } catch (JSONException e) {
            Logger.print(e);
        }
    }

    public static void reportInstall(InstallRecord record) {
        if (record == null) {
            return;
        }
        JSONObject codeMsg = record.getCodeMsg();
        JSONObject downloadInfo = record.getDownloadInfo();
        DownloadLogger.fillCommonInfo(1417, codeMsg, downloadInfo);
        DownloadLogger.send(downloadInfo);
    }

    public static void reportTrThrowable(Throwable throwable, DownloadTask task) {
        reportTrThrowableMsg(throwable, task, "");
    }

    /**
     * 上报下载结果
     */
    public void reportDownloadResult(DownloadTask task, String result) {
        try {
            JSONObject downInfo = (JSONObject) task.getExtra("downInfoJson");
            if (downInfo == null || downInfo.length() == 0) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("uuid", downInfo.opt("download_uuid"));
            json.put("add", downInfo.opt("task_add_time"));
            json.put("start", downInfo.opt("start_time"));
            json.put("end", downInfo.opt("end_time"));
            json.put("result", result);
            if ("success".equals(result)) {
                json.put("duration", JsonUtils.getLongValue("all_time", task.getExtras()));
                json.put("totalSize", task.getTotalBytesValue());
                json.put("via", task.getExtra("download.request.header.via", ""));
            }
            buildAndSend(task, 1407, json);
        } catch (JSONException e) {
            Logger.print(e);
        }
    }

    /**
     * 写入日志文件类型与日志文件内容
     */
    private static void putFileLog(JSONObject report, DownloadTask task) throws
            JSONException {
        int fileType = task.getExtra("download.log.type", 0);
        String log = readLogFile(task, true);
        report.put(FILE_TYPE_KEY, fileType);
        report.put(FILE_LOG_KEY, log);
    }

    public void reportTrFile(DownloadTask task, HeadDownloadTask headDownloadTask) {
        if (task == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("trUrl", task.getExtra("download.tr.url", ""));
            StringBuilder builder = new StringBuilder();
            File tsFile = new File(task.getExtra("tr_file", ""));
            if (tsFile.exists()) {
                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(tsFile));
                try {
                    byte[] bytes = new byte[20];
                    int len = -1;
                    while ((len = inputStream.read(bytes)) != -1) {
                        builder.append(toHex(bytes, 0, len, " ")).append("\n");
                    }
                } finally {
                    inputStream.close();
                }
            }
            json.put("trInfo", builder + "");
            dumpLogs(task, headDownloadTask);
            putFileLog(json, task);
            buildAndSend(task, 1415, json);
        } catch (Throwable throwable) {
            Logger.print(throwable);
        }
    }

    /**
     * 以十六进制输出字节，按位与 0xff 避免负数的符号扩展
     */
    public static String toHex(byte[] bytes, int offset, int length, String separator) {
        StringBuilder builder = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            if (separator != null && i > offset) {
                builder.append(separator);
            }
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                builder.append("0");
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public static String toHexWithSeparator(byte[] bytes, String separator) {
        return toHex(bytes, 0, bytes.length, separator);
    }

    /**
     * 拼装任务信息、公共信息与错误码后上报
     */
    public static JSONObject buildAndSend(DownloadTask task, int code, JSONObject json) throws
            JSONException {
        boolean isReport = (Boolean) ConfigFacade.get(SysConfigKey.IS_REPORT_ERROR_LOG);
        if (!isReport) {
            return new JSONObject();
        }
        JSONObject base = new JSONObject();
        fillTaskInfo(task, base);
        fillCommonInfo(code, json, base);
        return reportLogs(base, task);
    }

    public static JSONObject send(JSONObject json) {
        return reportLogs(json, null);
    }

    public static void fillCommonInfo(int code, JSONObject json, JSONObject base) {

        JsonUtils.putValue("udid", ConfigFacade.get(SysConfigKey
                .APP_UDID), base);
        JsonUtils.putValue("uid", ConfigFacade.get(SysConfigKey
                .AUTH_LOGIN_CODE), base);
        JsonUtils.putValue("log_time", System.currentTimeMillis(), base);
        JsonUtils.putValue("deviceId", ConfigFacade.get(SysConfigKey
                .UNIQUEID), base);

        String deviceName = (String) ConfigFacade.get(SysConfigKey.DEVICE_NAME);
        if (!deviceName.matches("[a-zA-Z0-9- ._]*")) {
            deviceName = URLEncoder.encode(deviceName);
        }
        JsonUtils.putValue("device_name", deviceName, base);
        JsonUtils.putValue("device_brand", Build.MANUFACTURER, base);
        JsonUtils.putValue("app_version", ServiceRegistry.getInstance().getStartupConfig().getVersionCode(), base);
        JsonUtils.putValue("os_version", Build.VERSION.RELEASE, base);
        JsonUtils.putValue("imsi", DeviceUtils2.getImsi(), base);
        JsonUtils.putValue("net_type", NetworkUtils.getState().getTypeName(),
                base);

        JsonUtils.putValue("code", code, base);
        JsonUtils.putValue("code_msg", json, base);
        JsonUtils.putValue("threadName", Thread.currentThread().getName(), base);
    }

    public static void fillTaskInfo(DownloadTask task, JSONObject json) {
        if (task == null) {
            return;
        }
        try {
            JsonUtils.putValue("uuid", JsonUtils.getStringValue("download_uuid", task.getExtras()), json);
            JsonUtils.putValue("packageName", task.getPackageName(), json);
            String url = task.getUrl();
            JsonUtils.putValue("url", url, json);
            String name;
            if ("temp".equals(task.getTaskKey())
                    && !TextUtils.isEmpty(name = URLUtil.guessFileName(url, null, null))) {
                JsonUtils.putValue("appName", name, json);
            } else {
                JsonUtils.putValue("appName", task.getTaskKey(), json);
            }

            JsonUtils.putValue("appId", task.getExtra("extra.download.appid", 0), json);
            JsonUtils.putValue("talneLio", task.getExtra("extra.download.pace.trace", ""), json);

            JsonUtils.putValue("url_try_count", JsonUtils.getIntValue(
                    "url_try_count", task.getExtras()), json);
            JsonUtils.putValue("downloadType",
                    task.getImplType().getName(), json);

            DnsKidnapTuner.HostKind hostKind = DnsKidnapTuner.HostKind.valueOf(
                    task.getExtra("download.dns.kidnap.host.key", 0).intValue());
            JsonUtils.putValue("host", (hostKind != null ? hostKind.toString()
                    : "null"), json);

            DnsType dnsType = DnsType.valueOf(task.getExtra("download.open.http.dns", 0).intValue());
            JsonUtils.putValue("dnsType", (dnsType != null ? dnsType.toString()
                    : "null"), json);
            JsonUtils.putValue("contentType", task.getSource(), json);
            JsonUtils.putValue("serverIP", task.getExtra("download.server.ip"), json);

        } catch (Throwable throwable) {
            JsonUtils.putValue("throwable", Log.getStackTraceString(throwable),
                    json);
        }
    }

    /**
     * 在主线程查询网络信息，按网络类型缓存结果
     */
    public static void queryNetworkInfo(final DnsConfigCallback callback) {
        if (callback == null) {
            return;
        }
        final String netType = NetworkUtils.getState().getTypeName();
        DnsConfig dnsConfig = dnsCache.get(netType);
        if (dnsConfig != null) {
            callback.onConfigLoaded(dnsConfig);
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    DownloadLogger.queryNetworkInfo(callback);
                }
            });
        } else {
            final DnsConfigLoader loader = new DnsConfigLoader();
            loader.fetchConfig(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.print(e);
                    callback.onConfigLoaded(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    DnsConfig config = loader.getConfig();
                    callback.onConfigLoaded(config);
                    if (config != null) {
                        dnsCache.put(netType, config);
                    }

                }
            });
        }
    }

    /**
     * 记录任务、存储与网络信息
     */
    public void logTaskInfo(DownloadTask task, ExecutorService executor) {

        logWithTag("taskInfo.id", "udid:{}, pid:{}, uuid:{}",
                ConfigFacade.get(SysConfigKey.APP_UDID), android.os.Process.myPid(),
                task.getExtra("download_uuid", ""));

        logWithTag("taskInfo.storage", "StorageManager中所有存储目录信息:\n{}", DownloadFileUtils
                .getStorageInfo());

        logWithTag("taskInfo.network", DownloadLogger.describeNetwork());

        logWithTag("taskInfo.info", "添加任务 {} 到线程池, " +
                "任务类型 {}, 当前线程池信息 {}", task.getTaskKey(), task.getRequest(), executor);
    }

    public JSONObject newEmptyJson() {
        return new JSONObject();
    }

    public void reportTotalMismatch(DownloadTask task, long totalSize, HeadResponseInfo
            headResponseInfo) {
        if (task == null) {
            return;
        }
        if (headResponseInfo == null) {
            return;
        }
        if (task.getTotalBytesValue() != totalSize) {
            appendLog("api total=" + task.getTotalBytesValue());
            appendLog("cdn head total=" + totalSize);
            try {
                JSONObject reportJson = new JSONObject();
                reportJson.put("api_total", task.getTotalBytesValue());
                reportJson.put("cdn_total", totalSize);
                reportJson.put("obb_list", task.getExtra("download.ppk.json.key", ""));
                putRangeInfo(headResponseInfo, reportJson);
                buildAndSend(task, 1105, reportJson);
            } catch (JSONException e) {
                Logger.log(e);
            }
        }
    }

    public void logSocketInfo(Interceptor.Chain chain, Response.Builder builder) {
        try {
            Connection connection = chain.connection();
            if (connection != null) {
                Socket socket = connection.socket();
                if (socket != null) {
                    InetAddress address = socket.getInetAddress();
                    logWithTag("socketInfo.", "Socket info address:{}, port:{}, localAddress:{}",
                            address, socket.getPort(), socket.getLocalSocketAddress());
                    if (builder != null) {
                        builder.addHeader("serverIp", address.getHostAddress());
                        Request request = chain.request();
                        if (request != null) {
                            HttpUrl url = request.url();
                            if (url != null) {
                                builder.addHeader("url", url.toString());
                            }
                        }
                    }
                }
                Route route = connection.route();
                if (route != null) {
                    java.net.Proxy proxy = route.proxy();
                    if (proxy != null) {
                        logWithTag("socketInfo.", "Route info proxy:{}", proxy);
                    }
                }
            }
        } catch (Throwable throwable) {
            logWithTag("socketInfo.", "writeSocketInfo error ", throwable
                    .getMessage());
        }
    }

    public void logUnsuccessfulResponse(final DownloadTask task,
                                        final Interceptor.Chain chain,
                                        final Response response) {
        if (response == null) {
            return;
        }
        try {
            if (!response.isSuccessful()) {
                logSocketInfo(chain, null);
                StringBuilder builder = new StringBuilder();
                builder.append("请求返回码:");
                builder.append(response.code());
                if (response.isRedirect()) {
                    builder.append("\nurl redirect");
                    Headers headers = response.headers();
                    builder.append("\nheader信息:");
                    builder.append(headers.toString());
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("wifiInfo", describeNetwork());
                    errorInfo.put("requestUrl", chain.request().url().toString());
                    Set<String> names = headers.names();
                    for (String name : names) {
                        errorInfo.put(name, headers.get(name));
                    }
                }
                appendLog(builder.toString());
            }
        } catch (Throwable throwable) {
            appendLog(Log.getStackTraceString(throwable));
        }
    }

    /**
     * 协议异常时读取 socket 缓冲中的内容
     */
    public void logProtocolError(Interceptor.Chain chain, IOException e) {
        try {
            if (e instanceof ProtocolException) {
                okio.BufferedSource source = (okio.BufferedSource) ReflectUtils.getFieldValue(chain.connection(), RealConnection.class,
                        "source");
                if (source != null && source.buffer().size() > 0) {
                    logWithTag("socketInfo.", "读取Socket 内容: {}", source.buffer().readUtf8());
                }
            }
        } catch (Throwable throwable1) {
            //ignore
        }
    }


    public void dumpLogs(DownloadTask task, final BaseDownloadTask request) {
        try {
            FileLogger logger = new FileLogger(task);
            String dumped;
            synchronized (this) {
                dumped = toString();
                resetLines();
            }
            logger.logLine(dumped + "\n");

            if (request != null) {
                List<BaseDownloadTask> tasks = new ArrayList<>();
                if (request instanceof PiecesDownloadTask) {
                    final TrDownloadTask trTask = ((PiecesDownloadTask) request).scheduleProgressUpdate();
                    if (trTask != null) {
                        tasks.add(trTask);
                    }
                }
                for (Object dep : request.getDependencies()) {
                    if (dep instanceof BaseDownloadTask) {
                        tasks.add((BaseDownloadTask) dep);
                    }
                }
                for (BaseDownloadTask each : tasks) {
                    DownloadLogger taskLogger = each.getLogger();
                    if (taskLogger == null) {
                        continue;
                    }
                    String taskDumped;
                    synchronized (taskLogger) {
                        taskDumped = taskLogger.toString();
                        taskLogger.resetLines();
                    }
                    logger.logLine(taskDumped + "\n");
                }
            }
            logger.closeWriter();
        } catch (Throwable throwable) {
            Logger.log(throwable);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static void logTask(DownloadTask task, String msg, Object... args) {
        logTaskTagged(task, null, msg, args);
    }

    public static void logTaskTagged(DownloadTask task, String tag, String msg, Object... args) {
        logTaskFile(task, null, tag, msg, args);
    }

    public static void logTaskFile(DownloadTask task, File logFile, String tag, String msg, Object... args) {
        if (task == null) {
            logFile(logFile, msg, args);
            return;
        }
        DownloadLogger logger;
        BaseDownloadTask request = task.getRequest();
        if (request != null
                && (logger = request.getLogger()) != null) {
            logger.logWithTag(tag, msg, args);
            return;
        }
        String filePath = task.getExtra("log_file", "");
        if (logFile != null && TextUtils.isEmpty(filePath)) {
            filePath = logFile.getAbsolutePath();
        }
        if (TextUtils.isEmpty(filePath)) {
            logWriter(new FileLogger(task), msg, args);
        } else {
            logToFile(filePath, msg, args);
        }
    }

    public static void logFile(File inFile, String msg, Object... args) {
        if (inFile != null) {
            FileLogger logger = new FileLogger(inFile);
            logWriter(logger, msg, args);
        } else {
            Logger.print(buildLogLine(msg, args));
        }
    }

    public static void logWriter(FileLogger fileLogger, String msg, Object... args) {
        if (fileLogger == null) {
            return;
        }
        String logLine = buildLogLine(msg, args);
        fileLogger.writeLine(logLine, true);
        Logger.print(logLine);
    }

    public static void logWithCurrent(String tag, String msg, Object... args) {
        DownloadLogger logger = CURRENT_LOGGER.get();
        if (logger != null) {
            logger.logWithTag(tag, msg, args);
        }
    }

    public static void logCurrent(String msg, Object... args) {
        DownloadLogger logger = CURRENT_LOGGER.get();
        if (logger != null) {
            logger.appendLog(msg, args);
        } else {
            Logger.log(fillPlaceholders(msg, args));
        }
    }

    public void reportRequestFailure(DownloadTask task, Response response, Request request, Throwable throwable) {
        if (task == null) {
            return;
        }
        String err = DownloadFileUtils.stackTraceToString(throwable);
        JSONObject report = new JSONObject();
        try {
            report.put("throwable", err);
            report.put("model_etag", task.getEtag());
            if (response != null) {
                report.put("statusCode", response.code());
                putNamedHeaders(response.headers(), report, "responseHeader");
            }
            if (request != null) {
                putNamedHeaders(request.headers(), report, "requestHeader");
                HttpUrl url = request.url();
                if (url != null) {
                    report.put("url", url.toString());
                }
            }
            String reportStr = report.toString();
            // 与上次上报内容相同时不重复上报
            if (!reportStr.equals(task.getExtra(task.getUrl()))) {
                buildAndSend(task, 1101, report);
                task.setExtra(task.getUrl(), reportStr);
            }
        } catch (Throwable err2) {
            Logger.log(err2);
        }
    }

    public void reportStreamTrack(DownloadTask task, String currentMd5,
                                  final HeadDownloadTask headDownloadTask) {
        if (task == null) {
            return;
        }
        try {
            appendLog("api md5=" + task.getMd5());
            JSONObject downInfo = (JSONObject) task.getExtra("downInfoJson");
            if (downInfo != null) {
                JSONArray position_array = downInfo.optJSONArray("download.log.position.byte");
                if (position_array != null) {
                    List<Long> positions = new ArrayList<>();
                    for (int i = 0; i < position_array.length(); i++) {
                        positions.add(position_array.getLong(i));
                    }
                    Collections.sort(positions);
                    RandomAccessFile randomAccessFile = new RandomAccessFile(task.getSavePath(), "r");
                    try {
                        appendLog("本地文件中 position 和 content 值: ");
                        for (Long pos : positions) {
                            appendLog("position:{}, content:{}", pos, FileChunkReader.readHex(randomAccessFile, pos, 16));
                        }
                    } finally {
                        randomAccessFile.close();
                    }
                }
            }
            String streamTrack = (String) task.getExtra("log_stream_track");
            appendLog(streamTrack);
            task.setExtra("log_stream_track", "");
            JSONObject report = new JSONObject();
            report.put("api_md5", task.getMd5());
            report.put("file_md5", currentMd5);
            putRangeInfo(headDownloadTask.getHeadResponse(), report);
            report.put("stream_track", streamTrack);
            dumpLogs(task, headDownloadTask);
            putFileLog(report, task);
            buildAndSend(task, 1104, report);
        } catch (Throwable err) {
            Logger.log(err);
        }
    }
}
