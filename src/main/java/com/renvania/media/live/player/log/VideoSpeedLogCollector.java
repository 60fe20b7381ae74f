/*
 * Collects playback diagnostics for one player session into a JSON report shaped as Msgs, then
 * sessionId, then arrays of timestamped events, and hands it to LogUploadManager. startCollect
 * records an init event with device and network values, pings the stream host on an IO thread and
 * then starts a heartbeat timer. The timer appends speed and cache samples every hbTime seconds
 * and flushes once the accumulated seconds reach reportTime. feedbackReport adds a manual or error
 * event and flushes after its ping; stopCollectAndReport stops both jobs and flushes what is left.
 * Each flush sends the current reportJson and replaces it with an empty one under the same
 * sessionId. Edits to sessionObj synchronize on the instance.
 */
package com.renvania.media.live.player.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.network.diagnose.NetworkPing;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoSpeedLogCollector {
    /**
     * Matches the dotted number that follows "from " and comes right before ":" in ping output.
     * Because the loop below keeps the last match, the IP from the final reply line wins.
     */
    private static final String REGEX_IP = "(?<=from\\s)([\\d]+\\.)+[\\d]+(?=:)";
    /**
     * Matches digits, dots and spaces between "=" and "ms". For example, "time=12.3 ms" yields
     * "12.3 ", which is trimmed to "12.3"; fields like "ttl=57 " fail because no "ms" follows.
     */
    private static final String REGEX_TIME = "(?<==)([\\.0-9\\s]+)(?=ms)";
    private static final String KEY_JSON_LIVE_INIT = "renvania_live_init";
    private static final String KEY_JSON_LIVE_MANUAL = "renvania_live_manual";
    private static final String KEY_JSON_LIVE_HEARTBEAT = "renvania_live_hb";
    private static final String KEY_JSON_LIVE_ERROR = "renvania_live_err";
    private static final String KEY_JSON_VIDEO_INIT = "renvania_video_init";
    private static final String KEY_JSON_VIDEO_MANUAL = "renvania_video_manual";
    private static final String KEY_JSON_VIDEO_HEARTBEAT = "renvania_video_hb";
    private static final String KEY_JSON_VIDEO_ERROR = "renvania_video_err";
    private static final String KEY_JSON_MSGS = "Msgs";
    private static final String KEY_JSON_KV = "kv";
    private static final String KEY_JSON_TS = "ts";

    /**
     * Set only by stopCollectAndReport. It makes resumeHeartbeat a no-op and makes a running
     * heartbeat timer dispose itself on its next tick.
     */
    private boolean isRelease = false;

    /**
     * Both are replaced together by createReportJson after each flush; sessionObj is the
     * per-session object nested inside reportJson.
     */
    private JsonObject reportJson;
    private JsonObject sessionObj;
    // 是否为直播
    private final boolean isLive;
    // 直播id或视频id
    private final int id;
    // 唯一标识
    private final String sessionId;
    // 播放回调接口
    private OnPlayerCallback monPlayerCallback;
    // 当前正在问题检测的url
    private String url;
    private Disposable mHeartbeatDisposable;
    /**
     * Holds the pending ping job. While it is not yet disposed, the instance feedbackReport
     * ignores new calls.
     */
    private Disposable mIODisposable;
    private final String hbKey;
    /**
     * reportTime and hbTime are seconds read from config once. hbTotalTime sums hbTime per tick;
     * for example, hbTime 10 and reportTime 60 flush on every sixth tick.
     */
    private int reportTime;
    private int hbTotalTime;
    private int hbTime;

    public VideoSpeedLogCollector(OnPlayerCallback onPlayerCallback, boolean isLive, int id) {

        this.monPlayerCallback = onPlayerCallback;
        this.isLive = isLive;
        this.id = id;

        // Random per collector and reused for every report this instance sends, so separate
        // uploads of one session share a key.
        sessionId = UUID.randomUUID().toString();
        hbKey = isLive ? KEY_JSON_LIVE_HEARTBEAT : KEY_JSON_VIDEO_HEARTBEAT;

        reportTime = ConfigManager.getInstance().getUploadPlayerLogTime();
        hbTime = ConfigManager.getInstance().getPlayerLogHbTime();

        // Must run here so sessionObj is non-null before any event or heartbeat method touches it.
        createReportJson();

    }

    /**
     * ping 数据添加到json中
     */
    private static void addPingResult(JsonObject jsonObject, String url) {
        // An empty URL or a URL without a host adds nothing, so the pingIP and pingTime keys are
        // simply absent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String domain = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        String pingIp = "";
        String pingTime = "";
        // Runs the ping synchronously; callers invoke this only from IO-thread jobs.
        String pingRet = new NetworkPing(1).exec(domain, false);
        Matcher matcherIp = Pattern.compile(REGEX_IP).matcher(pingRet);
        while (matcherIp.find()) {
            pingIp = matcherIp.group().trim();
        }
        Matcher matcherTime = Pattern.compile(REGEX_TIME).matcher(pingRet);
        while (matcherTime.find()) {
            pingTime = matcherTime.group().trim();
        }
        jsonObject.addProperty("pingIP", pingIp);
        jsonObject.addProperty("pingTime", pingTime);
    }


    /**
     * 检查reportJson是否应该上传了
     */
    private synchronized void checkToReport() {
        // An empty session is not uploaded, so flushing twice in a row sends only the first
        // report.
        if (sessionObj.size() == 0) return;
        // The uploader keeps the old reportJson; createReportJson then builds fresh objects, so
        // later events never change an already handed-over report.
        LogUploadManager.getInstance().report(reportJson);
        createReportJson();
    }

    private void createReportJson() {
        reportJson = new JsonObject();
        JsonObject msgs = new JsonObject();
        reportJson.add(KEY_JSON_MSGS, msgs);
        sessionObj = new JsonObject();
        msgs.add(sessionId, sessionObj);
    }

    private static JsonObject getFullKV(boolean isPush, int id, String url, long speed, long videoCache) {

        Context context = LiveManager.getInstance().getApplicationContext();
        // Without an application context the kv object stays empty, though a later ping may still
        // add ping keys to it.
        if (context == null) return new JsonObject();

        //内存
        long phoneMemoryAvailableSize = DeviceUtil.getAvailableMemory(context);
        // Both percentages are available divided by total, so a value like 0.25 means a quarter
        // free rather than 25.
        float phoneMemoryPercent = phoneMemoryAvailableSize / (float) DeviceUtil.getTotalMemory();
        //磁盘
        long phoneDiskAvailableSize = DeviceUtil.getExternalAvailableSize() / 1024;
        float phoneDiskAvailablePercent = DeviceUtil.getExternalAvailableSize() / (float) DeviceUtil.getExternalTotalSize();


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("os", "android");
        jsonObject.addProperty("osVer", Build.VERSION.RELEASE);
        jsonObject.addProperty("model", Build.MODEL);
        jsonObject.addProperty("udid", LiveManager.getInstance().getUdid());
        jsonObject.addProperty("verName", AppUtil.getVersionName(context));//APK版本名称
        jsonObject.addProperty("verCode", AppUtil.getVersionCode(context));//APK版本号
        if (isPush) {
            jsonObject.addProperty("pushId", id);
        } else {
            jsonObject.addProperty("videoId", id);
        }
        //网络
        jsonObject.addProperty("netType", NetworkUtils.getNetworkTypeName(context));
        jsonObject.addProperty("cnn", NetworkUtils.getSimOperator(context));//手机运营商
        jsonObject.addProperty("memv", phoneMemoryAvailableSize);//可用内存
        jsonObject.addProperty("memp", phoneMemoryPercent);//内存占比
        jsonObject.addProperty("diskv", phoneDiskAvailableSize);//可用磁盘
        jsonObject.addProperty("diskp", phoneDiskAvailablePercent);//磁盘占比
        jsonObject.addProperty("uid", LiveManager.getInstance().getUid());//uid
        jsonObject.addProperty("url", url);//url
        // Speed and cache are divided by 1000 as floats; for example, 2500 becomes 2.5.
        jsonObject.addProperty("speed", Float.valueOf(speed / 1000f));//speed
        jsonObject.addProperty("videoCache", Float.valueOf(videoCache / 1000f));//缓冲大小
        return jsonObject;
    }

    // 开启心跳
    private void startHeartbeat() {
        // A configured interval of zero or less turns heartbeats off entirely.
        if (hbTime <= 0) {
            return;
        }
        // A live timer is kept as is, so repeated resume or start calls do not stack timers.
        if (mHeartbeatDisposable != null && !mHeartbeatDisposable.isDisposed()) {
            return;
        }
        // interval first fires after hbTime seconds, not right away, and ticks run on an IO
        // thread.
        mHeartbeatDisposable = Observable.interval(hbTime, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (isRelease) {
                    //已经结束，关闭心跳
                    if (mHeartbeatDisposable != null && !mHeartbeatDisposable.isDisposed()) {
                        mHeartbeatDisposable.dispose();
                    }
                    return;
                }
                synchronized (VideoSpeedLogCollector.this) {
                JsonArray array;
                // The heartbeat array is created before the callback check, so even a skipped tick
                // leaves sessionObj non-empty and a later flush will send it.
                if (sessionObj.has(hbKey)) {
                    array = sessionObj.getAsJsonArray(hbKey);
                } else {
                    array = new JsonArray();
                    sessionObj.add(hbKey, array);
                }
                OnPlayerCallback callback = monPlayerCallback;
                if (callback != null) {
                    long speed = callback.getSpeed();
                    // A speed of -1 skips the sample and also returns before hbTotalTime grows, so
                    // skipped ticks do not count toward reportTime.
                    if (speed == -1) {
                        return;
                    }
                    long videoCache = callback.getCachedBytes();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty(KEY_JSON_TS, System.currentTimeMillis());
                    JsonObject kvObject = new JsonObject();
                    jsonObject.add(KEY_JSON_KV, kvObject);
                    if (LiveManager.getInstance().getApplicationContext() != null) {
                        kvObject.addProperty("netType", NetworkUtils.getNetworkTypeName(LiveManager.getInstance().getApplicationContext()));//wifi or 4G
                    }
                    kvObject.addProperty("speed", Float.valueOf(speed / 1000f));//speed
                    kvObject.addProperty("videoCache", Float.valueOf(videoCache / 1000f));//缓冲大小
                    array.add(jsonObject);
                }
                // Runs even when the callback was cleared by stop, so the time still accumulates.
                hbTotalTime += hbTime;
                if (hbTotalTime >= reportTime) {
                    checkToReport();
                    hbTotalTime = 0;
                }
                }
            }
        });
    }

    public void feedbackReport(String url, long speed, long videoCache, boolean isManual) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Drops the call while the previous ping job has not finished, which also covers a
        // startCollect ping still running.
        if (mIODisposable != null && !mIODisposable.isDisposed()) {
            return;
        }
        this.url = url;
        JsonArray array = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        array.add(jsonObject);
        synchronized (this) {
        // add replaces any earlier array under the same key, so a report holds at most one manual
        // or error event per kind. isLive also picks pushId or videoId in getFullKV.
        if (isLive) {
            if (isManual) {
                sessionObj.add(KEY_JSON_LIVE_MANUAL, array);
            } else {
                sessionObj.add(KEY_JSON_LIVE_ERROR, array);
            }
        } else {
            if (isManual) {
                sessionObj.add(KEY_JSON_VIDEO_MANUAL, array);
            } else {
                sessionObj.add(KEY_JSON_VIDEO_ERROR, array);
            }
        }
        jsonObject.addProperty(KEY_JSON_TS, System.currentTimeMillis());
        JsonObject kvObject = getFullKV(isLive, id, url, speed, videoCache);
        jsonObject.add(KEY_JSON_KV, kvObject);

        mIODisposable = Observable.just(kvObject).subscribeOn(Schedulers.io()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {

                // The ping fills kvObject, which is already attached to the report, and then the
                // report is flushed. The host comes from this.url at run time, not from the url
                // argument.
                addPingResult(jsonObject, VideoSpeedLogCollector.this.url);
                checkToReport();
                if (mIODisposable != null && !mIODisposable.isDisposed()) {
                    mIODisposable.dispose();
                }
            }
        });
        }
    }

    /**
     * 暂停心跳数据收集
     */
    public void pauseHeartbeat() {
        // hbTotalTime is left as is, so a resumed timer continues counting toward the same
        // reportTime.
        if (mHeartbeatDisposable != null && !mHeartbeatDisposable.isDisposed()) {
            mHeartbeatDisposable.dispose();
        }
    }

    /**
     * 恢复心跳数据收集
     */
    public void resumeHeartbeat() {
        if (isRelease) {
            return;
        }
        // A restarted timer waits a full hbTime before its first sample.
        startHeartbeat();
    }

    /**
     * 采集日志入口
     */
    public void startCollect(String url, long speed, long videoCache) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The same URL counts as reopening the stream: only the heartbeat resumes, and no new init
        // event is recorded.
        if (url.equals(this.url)) {
            //重复进入视为重新打开，继续心跳上报
            resumeHeartbeat();
            return;
        }
        this.url = url;
        JsonArray array = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        array.add(jsonObject);
        synchronized (this) {
        // A new init array replaces any earlier one that has not yet been flushed in this report.
        sessionObj.add(isLive ? KEY_JSON_LIVE_INIT : KEY_JSON_VIDEO_INIT, array);
        jsonObject.addProperty(KEY_JSON_TS, System.currentTimeMillis());
        // 生成初始json数据
        JsonObject kvObject = getFullKV(isLive, id, url, speed, videoCache);
        jsonObject.add(KEY_JSON_KV, kvObject);
        mIODisposable = Observable.just(kvObject).subscribeOn(Schedulers.io()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                // An exception during the ping also skips startHeartbeat, so that session gets no
                // heartbeats until resumeHeartbeat is called.
                try {
                    addPingResult(jsonObject, VideoSpeedLogCollector.this.url);
                    startHeartbeat();
                } catch (Exception ignored) {
                }
            }
        });
        }
    }

    /**
     * 手动在收集后结束时调用
     * 以上报接口
     */
    public void stopCollectAndReport() {
        // Set before disposing, so a tick that is already running sees the release flag and stops
        // its timer.
        isRelease = true;

        if (mIODisposable != null && !mIODisposable.isDisposed()) {
            mIODisposable.dispose();
        }

        if (mHeartbeatDisposable != null && !mHeartbeatDisposable.isDisposed()) {
            mHeartbeatDisposable.dispose();
        }
        // Clearing the callback stops any further samples from being recorded; the final flush
        // then sends whatever the session holds, unless it is empty.
        monPlayerCallback = null;
        checkToReport();
    }


    @SuppressLint("CheckResult")
    public static void feedbackReport(boolean isPush, int id, String url, long speed, long bufferSize) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JsonObject reportJson = new JsonObject();
        JsonObject msgs = new JsonObject();
        reportJson.add(KEY_JSON_MSGS, msgs);
        String sessionId = UUID.randomUUID().toString();
        JsonObject sessionJson = new JsonObject();
        msgs.add(sessionId, sessionJson);

        JsonArray array = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        array.add(jsonObject);
        if (isPush) {
            sessionJson.add(KEY_JSON_LIVE_MANUAL, array);
        } else {
            sessionJson.add(KEY_JSON_VIDEO_MANUAL, array);
        }
        jsonObject.addProperty(KEY_JSON_TS, System.currentTimeMillis());

        JsonObject kvObject = getFullKV(isPush, id, url, speed, bufferSize);
        jsonObject.add(KEY_JSON_KV, kvObject);
        Observable.just(kvObject).subscribeOn(Schedulers.io()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                addPingResult(jsonObject, url);
                LogUploadManager.getInstance().report(reportJson);
            }
        });
    }
}
