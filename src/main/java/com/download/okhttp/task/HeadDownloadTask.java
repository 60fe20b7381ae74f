/*
 * Runs one download in two phases. First a HEAD request is checked and its headers update the
 * task's content type, etag, file name and length, and the local file is prepared. Then ranged
 * sub-tasks are built from saved or freshly split pieces and submitted to a thread pool.
 * onPreProcess handles the HEAD response, onPostProcess starts the pieces and then hands off to
 * the speed tracker, and onResponse compares the bytes gathered against the HEAD length to choose
 * between success and the failure path. currentSize is shared state: onProgress adds to it, and
 * checkSizeConsistency rebuilds it from piece positions. cancel and clearLogContext tear down the
 * calls, sub-tasks, tracker and pool.
 */
package com.download.okhttp.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.download.DownloadChangedKind;
import com.download.DownloadConfigKey;
import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.download.exception.HeadInvalidException;
import com.download.install.ApkInstallerFactory;
import com.download.log.DownloadLogger;
import com.download.okhttp.DownloadFileHelper;
import com.download.okhttp.DownloadPieces;
import com.download.okhttp.DownloadRecoveryHelper;
import com.download.okhttp.DownloadThreadPolicy;
import com.download.okhttp.HeadResponseInfo;
import com.download.okhttp.HeaderProcessor;
import com.download.okhttp.NetWorkChecker;
import com.download.okhttp.OkHttpDownloadRequestHelper;
import com.download.okhttp.dns.CachingDns;
import com.download.okhttp.dns.DnsKidnapTuner;
import com.download.okhttp.dns.DnsType;
import com.download.okhttp.interceptor.HeaderInterceptor;
import com.download.okhttp.interceptor.LogInterceptor;
import com.download.okhttp.interceptor.MockHostInterceptor;
import com.download.okhttp.interceptor.ResponseCodeInterceptor;
import com.download.okhttp.kidnaps.KidnapException;
import com.download.okhttp.kidnaps.KidnapHelper;
import com.download.okhttp.retry.ProxyErrorHandler;
import com.download.okhttp.retry.RetryHandlers;

import com.download.okhttp.retry2.RetryPolicy;
import com.download.okhttp.retry2.RetryPolicy2;
import com.download.okhttp.retry2.SimpleRetryPolicy;
import com.download.util.DownloadFileUtils;
import com.framework.config.ConfigFacade;
import com.framework.net.NetworkCheckHandler.NetWorkKind;
import com.framework.utils.JsonUtils;
import com.framework.utils.StringUtils;
import app.core.ServiceRegistry;
import app.task.TaskExecutor;
import net.lanvotro.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * 先发送HEAD请求获取文件信息, 再按分片多线程下载的任务
 */
public class HeadDownloadTask extends OkHttpRequestTask {
    /**
     * Set in onPreProcess. startSubTasks and onResponse read its total length, and onFailure
     * handles it still being null when the failure came before a HEAD response.
     */
    protected HeadResponseInfo headResponse;

    /**
     * Posts the delayed position checks on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last posted checker, kept so scheduleProgressUpdate can remove it before posting a new
     * one.
     */
    private Runnable pendingProgressUpdate;
    /**
     * Set by logStartInfo and reset to 0 by recordSpeedStats, so each run's elapsed time is added
     * to all_time only once.
     */
    private long startTime = 0;
    /**
     * Replaced by startSubTasks, and cancelled one by one in makeRequestWithRetries.
     */
    protected List<BaseDownloadTask> subTasks = new ArrayList<>();
    /**
     * Created lazily by getRetryHandler and reused on later calls.
     */
    protected RetryPolicy2 speedLimiter;
    /**
     * 多线程下载使用
     */
    protected ExecutorService executor;
    /**
     * Piece descriptions stored in the extras under "download.tasks.key", so a resumed download
     * reuses the same ranges.
     */
    protected JSONArray tasksJson;
    /**
     * 自定义dns
     */
    protected CachingDns dnsResolver;

    /**
     * Bytes downloaded so far across all pieces. onProgress increments it, and
     * checkSizeConsistency overwrites it with the sum of the pieces.
     */
    protected long currentSize;
    /**
     * Total bytes when this run started. onFailure compares it with currentSize to tell whether
     * this run made progress.
     */
    protected long currentByteWhenStart;
    /**
     * 下载速度运算
     */
    protected DownloadProgressTracker speedMonitor;

    /**
     * Built once in the constructor. Its dispatcher is used both to cancel this task's calls and
     * to raise the per-host request limit.
     */
    protected OkHttpClient httpClient;

    protected final DownloadTask downloadTask;

    @Override
    public String getThreadName() {
        return "Head线程";
    }

    protected OkHttpClient createOkHttpClient(DownloadTask downloadTask, CachingDns dns){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(dns);
        builder.connectTimeout(4000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        // With OkHttp's own connection-failure retry off, retries go only through getRetryHandler
        // and shouldRetry.
        builder.retryOnConnectionFailure(false);
        // The mock host interceptor is added only when the startup sample rate is exactly 2.
        if(ServiceRegistry.getInstance().getStartupConfig().getSampleRate() == 2){
            builder.addInterceptor(new MockHostInterceptor());
        }
        // Application interceptors run in the order they are added. ResponseCodeInterceptor is a
        // network interceptor, so it sees each response that actually comes from the network.
        builder.addInterceptor(new HeaderInterceptor())
            .addInterceptor(new LogInterceptor())
                .addNetworkInterceptor(new ResponseCodeInterceptor());
        ProxyErrorHandler.applyProxySetting(builder, downloadTask);
        return builder.build();
    }

    public HeadDownloadTask(DownloadTask downloadTask) {
        super(downloadTask);
        this.downloadTask = downloadTask;
        // The resolver is created before the client because createOkHttpClient installs it as the
        // client's dns.
        dnsResolver = new CachingDns(downloadTask, getLogger());
        httpClient = createOkHttpClient(downloadTask, dnsResolver);
        // The task holds this request while it runs; clearLogContext lets it go.
        downloadTask.setRequest(this);
        // Sets a logger only when none is present, so an existing one is not replaced.
        if(DownloadLogger.CURRENT_LOGGER.get() == null){
            DownloadLogger.CURRENT_LOGGER.set(getLogger());
        }
    }

    @Override
    public OkHttpClient createClient() {
        return httpClient;
    }

    @Override
    public Request createRequest() {
        String url = downloadTask.getUrl();
        // The untyped tag is the DownloadTask, which makeRequestWithRetries matches through
        // request.tag(). The typed tags carry the logger and this task for code that looks them up
        // by class.
        Request request = new Request.Builder()
                .head()
                .url(url)
                .tag(downloadTask)
                .tag(DownloadLogger.class, getLogger())
                .tag(HeadDownloadTask.class, this)
                .build();
        return request;
    }

    @Override
    public RetryPolicy2 getRetryHandler() {
        // Created on the first call, so every later call returns the same policy object.
        if(speedLimiter == null){
            speedLimiter = new SimpleRetryPolicy(1, 1500);
        }
        return speedLimiter;
    }

    /**
     * 取消话在执行的任务
     */
    public void makeRequestWithRetries(){
        // Cancels the queued calls first and then the running ones, but only those whose untyped
        // tag equals this downloadTask and that are not already cancelled. After that, every
        // sub-task is cancelled.
        Dispatcher dispatcher = httpClient.dispatcher();
        List<Call> queuedCalls = dispatcher.queuedCalls();
        for(Call call : queuedCalls){
            Request request = call.request();
            if(downloadTask.equals(request.tag()) && !call.isCanceled()){
                call.cancel();
                getLogger().logWithTag("cancelTask.", "cancel download task from queuedCalls");
            }
        }
        List<Call> runningCalls = dispatcher.runningCalls();
        for(Call call : runningCalls){
            Request request = call.request();
            if(downloadTask.equals(request.tag()) && !call.isCanceled()){
                call.cancel();
                getLogger().logWithTag("cancelTask.", "cancel download task from runningCalls");
            }
        }
        for (BaseDownloadTask task : subTasks) {
            task.cancel();
        }
    }

    /**
     * 按分片创建子任务并提交未完成的子任务, 返回提交的数量
     */
    protected int startSubTasks() throws IOException {
        int concurrent;
        // An extra above 0 fixes the thread count, for example 3 gives 3. A null or non-positive
        // extra falls back to a count recommended from the HEAD length, so headResponse must
        // already be set.
        Integer threadCount = (Integer) downloadTask.getExtra("download.concurrent.download.thread");
        if(threadCount == null || threadCount <= 0){
            concurrent = DownloadThreadPolicy.recommendThreadCount(headResponse.getTotalLength());
        } else {
            concurrent = threadCount;
        }
        // createExecutor also raises the dispatcher's per-host limit to match this count.
        executor = createExecutor(concurrent);
        // This is only a starting value. checkSizeConsistency below replaces it with the sum of
        // the pieces' progress.
        currentSize = downloadTask.getTotalBytes();

        tasksJson = (JSONArray) downloadTask.getExtra("download.tasks.key");
        // A new split is made and persisted only when no pieces are saved or the saved array is
        // empty. Otherwise earlier progress stays tied to the same ranges.
        if(tasksJson == null || tasksJson.length() == 0){
            tasksJson = DownloadPieces.splitToPieces(downloadTask.getUrl(), concurrent, headResponse.getTotalLength(), downloadTask.getSavePath(), 0, downloadTask.getMd5());
            downloadTask.putExtra("download.tasks.key", tasksJson, false);
        }

        subTasks = DownloadPieces.wrapRangeTasks(this, tasksJson);
        checkSizeConsistency();
        List<RangeDownloadTask> dependencies = getDependencies();
        int pCount = 0;
        for(RangeDownloadTask downloadFileTask : dependencies){
            // A piece is complete when its progress equals its total. For example, start 1000,
            // position 2000 and total 1000 is skipped. Only incomplete pieces are submitted and
            // counted.
            long total = downloadFileTask.getPosition() - downloadFileTask.getStartOffset();
            if(total == downloadFileTask.getTotal()){
                //该任务已经完成
                continue;
            }
            executor.submit(downloadFileTask);
            getLogger().logWithTag("submitTask.", "提交下载任务 {} ", downloadFileTask);
            pCount++;
        }
        // The count of pieces submitted, which onPostProcess uses as the tracker's running size.
        return pCount;
    }

    protected boolean isReadyToFinish(){
        // Delegates to the MD5 check. onResponse calls onSuccess only when this returns true.
        return DownloadFileHelper.checkDownloadFileMd5(this);
    }

    /**
     * 记录下载总时长、最大速度和最小速度
     */
    protected void recordSpeedStats() {
        DownloadTask downloadTask = this.downloadTask;
        if(downloadTask == null){
            return;
        }
        // Elapsed time is added only after logStartInfo has set startTime. Resetting it to 0 makes
        // a second call add nothing.
        if (startTime > 0) {
            long time = System.currentTimeMillis() - startTime;
            long allTime = JsonUtils.getLongValue("all_time", downloadTask.getExtras());
            allTime += time;
            downloadTask.putExtra("all_time", allTime, false);
        }
        startTime = 0;
        long maxSpeed = JsonUtils.getLongValue("high_speed", downloadTask.getExtras());
        long curMaxSpeed = downloadTask.getMaxSpeed();
        // high_speed only ever grows. For example, stored 500 and current 800 stores 800.
        if (curMaxSpeed > maxSpeed) {
            maxSpeed = curMaxSpeed;
            downloadTask.putExtra("high_speed",  maxSpeed, false);
        }
        long minSpeed = JsonUtils.getLongValue("low_speed", downloadTask.getExtras());
        curMaxSpeed = downloadTask.getMinSpeed();
        // A stored low_speed of 0 means unset. For example, stored 0 and current 300 stores 300,
        // while stored 200 and current 300 keeps 200. A current minimum of 0 is ignored.
        if (curMaxSpeed > 0 && (minSpeed == 0 || curMaxSpeed < minSpeed)) {
            minSpeed = curMaxSpeed;
            downloadTask.putExtra("low_speed",  minSpeed, false);
        }
        // Persists the updated extras together with the task.
        DownloadTaskDbUtil.updateTask(downloadTask);
    }

    public HeadResponseInfo getHeadResponse(){
        return headResponse;
    }

    protected void processHeadResult() throws IOException {
        // Header values are written to the task and saved before the file is prepared with the
        // HEAD length.
        HeaderProcessor.saveContentType(headResponse, downloadTask);
        HeaderProcessor.updateEtagAndFileName(this, headResponse, downloadTask);
        HeaderProcessor.updateFileLength(this, headResponse, downloadTask);
        HeaderProcessor.saveViaHeader(headResponse, downloadTask);
        DownloadTaskDbUtil.updateTask(downloadTask);
        DownloadFileHelper.prepareDownloadFile(headResponse.getTotalLength(), downloadTask);
    }

    protected void checkSizeConsistency(){
        List<RangeDownloadTask> dependencies = getDependencies();
        long total = 0;
        // Sums each piece's progress (position minus start offset).
        for(RangeDownloadTask task : dependencies){
            total = total + task.getPosition() - task.getStartOffset();
        }
        // When the two totals differ, the piece sum wins and is pushed to the task. For example,
        // pieces 500 and 300 against a currentSize of 850 give 800.
        if(total != currentSize){
            DownloadLogger.logCurrent("子任务总大小和为:{} 和mCurrentSize:{}不相同, 修正为子任务大小", total, currentSize);
            currentSize = total;
            downloadTask.setCurrentBytes(currentSize);
        }
    }

    protected void shutdownExecutor(){
        if(executor != null) {
            // Stops new submissions, gives running pieces up to 800 ms to finish, and then forces
            // shutdownNow. The same forced shutdown happens if the wait is interrupted.
            executor.shutdown();
            //没有结束强制结束
            try {
                boolean hasFinished = executor.awaitTermination(800L, TimeUnit.MILLISECONDS);
                if (!hasFinished) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
            }

            DownloadLogger.logCurrent("关闭线程池  {}", executor);
        }
    }

    protected void logStartInfo(){
        // Pairs with recordSpeedStats, which turns this timestamp into the run's duration.
        startTime = System.currentTimeMillis();
        getLogger();
        DownloadLogger.putDownInfo(downloadTask, "start_time", System.currentTimeMillis());
        DownloadLogger.putDownInfo(downloadTask, "networkType", NetworkUtils.getState().getTypeName());
        DownloadLogger.putDownInfo(downloadTask, "downImpl", downloadTask.getImplType());
        DownloadLogger.putDownInfo(downloadTask, "threadCount", subTasks.size());
    }

    /**
     * A response that is not successful throws an IOException. The kidnap check and header
     * validation run only when shouldTuneHost returns true, and an invalid header throws
     * HeadInvalidException. The task is updated from the headers only after all of these checks
     * pass.
     */
    @Override
    protected void onPreProcess(Response response) throws IOException {
        headResponse = new HeadResponseInfo(response, downloadTask.getMd5());
        int code = headResponse.getCode();
        DownloadLogger.logCurrent("Head code={}, mHeadResponse={}", code, headResponse);
        if(!headResponse.isSuccessful()){
            throw new IOException("Unknown handle code:" + code);
        }
        boolean addedToTable = DnsKidnapTuner.shouldTuneHost(downloadTask);
        if(addedToTable){
            if(headResponse.isKidnapped()){
                KidnapHelper.checkKidnap(this, headResponse, downloadTask);
            }
            if(!headResponse.isHeadValid()){
                DownloadLogger.logCurrent("Header 不合法, 切换到httpdns");
                throw new HeadInvalidException();
            }
        }
        processHeadResult();
    }

    /**
     * Order matters here. Status 0 is set before any piece runs, because onProgress counts bytes
     * only in status 0. currentByteWhenStart is captured before submission. The tracker is created
     * before startSubTasks, so pieces that finish early still have a tracker for onSubTaskFinished
     * to count down.
     */
    @Override
    protected void onPostProcess(Response response) throws IOException {
        checkSizeConsistency();

        updateStatus(0, true);
        currentByteWhenStart = downloadTask.getTotalBytes();
        logStartInfo();

        if (speedMonitor != null) {
            // Resets any tracker left from an earlier run before it is replaced.
            speedMonitor.reset();
        }
        speedMonitor = new DownloadProgressTracker(this, 0);
        int concurrent = startSubTasks();
        // Uses the number of pieces submitted, not the total piece count, because completed pieces
        // never report finishing.
        speedMonitor.setRunningSize(concurrent);
        DownloadLogger.logCurrent("{} 进入下载速度运算，等待状态, 等待子线程下载任务结束 ", speedMonitor);
        speedMonitor.computeSpeed();
        DownloadLogger.logCurrent("{} 等待结束 ", speedMonitor);
        //记录下载时长和速度
        recordSpeedStats();
    }

    /**
     * Reports failure for statuses 7 and 8 when not cancelled, and success for 4, 15 or 17. For
     * example, a cancelled task with status 7 falls through to the second test and reports
     * nothing.
     */
    private void notifyFinished(int status) {
        DownloadLogger.putDownInfo(downloadTask, "end_time", System.currentTimeMillis());
        if (!isCanceled() && (status == 8 || status == 7)) {
            DownloadLogger logger = getLogger();
            logger.reportDownloadResult(downloadTask, "failure");
        } else if (status == 4
                || status == 15
                || status == 17) {
            DownloadLogger logger = getLogger();
            logger.reportDownloadResult(downloadTask, "success");
        }
    }

    @Override
    public List<RangeDownloadTask> getDependencies() {
        // An unchecked cast, so callers rely on subTasks holding only RangeDownloadTask elements.
        return (List) subTasks;
    }

    protected ExecutorService createExecutor(int value) {
        Dispatcher dispatcher = httpClient.dispatcher();
        //避免同时下载限制数量
        dispatcher.setMaxRequestsPerHost(value * 2);
        int min = value + 1;
        return new TaskExecutor(min, min, 5000L, 1000) {
        };
    }

    @Override
    protected void onResponse(Response response) {
        // Success needs all three: not cancelled, currentSize equal to the HEAD length, and the
        // file and obbs present. Then it still needs the MD5 check to pass. When that check
        // returns false, neither onSuccess nor onFailure is called here.
        checkSizeConsistency();
        DownloadLogger.logCurrent("下载任务结束, 已下载:{}, 总大小：{}", currentSize, headResponse.getTotalLength());
        if(!isCanceled() && currentSize == headResponse.getTotalLength() && downloadTask.isFileAndObbsExist()){
            if(isReadyToFinish()){
                onSuccess(response);
            }
        } else if(!isCanceled()) {
            Throwable throwable = null;
            Response failureResponse = null;
            List<RangeDownloadTask> downloadFileTasks = getDependencies();
            // The first piece with a retry count above 0 supplies the response and error. If there
            // is none, both stay null.
            for(RangeDownloadTask task : downloadFileTasks){
                if(task.getRetryCount() > 0){
                    failureResponse = task.getResponse();
                    throwable = task.getError();
                    break;
                }
            }
            onFailure(call, failureResponse, throwable);
        }
        // Persists the task on every path, including after cancellation.
        DownloadTaskDbUtil.updateTask(downloadTask);
    }

    @Override
    public void onSuccess(Object value) {
        // The value argument is not read. The status change is dispatched and the speed reported
        // whether or not installation starts.
        int status = downloadTask.getStatus();
        // Installation starts only for status 4 and a source other than 4.
        if(status == 4 && downloadTask.getSource() != 4){
            DownloadLogger.logCurrent("下载成功发起安装 " + downloadTask.getSavePath());
            //直接安装
            ApkInstallerFactory.startInstall(downloadTask);
        }
        downloadTask.dispatchChanged(DownloadChangedKind.Status);
        DownloadLogger logger = getLogger();
        logger.reportSpeed(downloadTask);
    }

    @Override
    protected void onFailure(Call call, Response response, Throwable throwable) {
        // The error is recorded before branching, so every path below leaves it on the task.
        downloadTask.setError(throwable);
        NetWorkKind kind = NetWorkChecker.detectNetWorkKind(downloadTask);
        if(kind == NetWorkKind.HasNet){
            OkHttpDownloadRequestHelper queue = OkHttpDownloadRequestHelper.INSTANCE;
            DownloadLogger.logCurrent("发生错误时进度信息 mCurrentSize:" + currentSize + ", mCurrentByteWhenStart:" + currentByteWhenStart);
            // Progress in this run wins over other handling unless the error is a KidnapException.
            // For example, start 1000 and now 1500 requeues straight away.
            if(currentSize > currentByteWhenStart && !(throwable instanceof KidnapException)){
                DownloadLogger.logCurrent("当前网络正常并且此次成功下载{}数据, 将下载任务添加到待下载队列", StringUtils.formatSize(currentSize - currentByteWhenStart));
                queue.request(downloadTask);
            } else {
                // When the retry handlers take the error, the failure is recorded and nothing else
                // runs.
                boolean dispatchToRetry = RetryHandlers.dispatch(this, throwable);
                if(dispatchToRetry){
                    RetryPolicy.INSTANCE.recordFailure(downloadTask);
                    return;
                }
                DownloadLogger logger = getLogger();
                HeadResponseInfo headResponseInfo = this.headResponse;
                // Null when the failure happened before any HEAD response.
                Response response0 = headResponseInfo != null ? headResponseInfo.getResponse() : null;
                logger.reportFailureWithCode(downloadTask, response0, response, 0, throwable);
                DownloadLogger.logCurrent("下载失败并且文件大小没有变化, 尝试切换dns");
                boolean result = DnsKidnapTuner.tune(dnsResolver, downloadTask);
                if (result) {
                    // The local file is reset only when the source is -1, before the task is
                    // requeued on the switched host or dns.
                    if (downloadTask.getSource() == -1) {
                        DownloadFileUtils.clearTaskState(downloadTask);
                    }
                    // Read after tuning so the log shows the host kind and dns type now in effect,
                    // with 0 as the default for each.
                    int hostKindValue = downloadTask.getExtraOrDefault("download.dns.kidnap.host.key", 0);
                    int dnsTypeValue = downloadTask.getExtraOrDefault("download.open.http.dns", 0);
                    //加入到队列
                    DownloadLogger.logCurrent("切换 域名:{} dns:{}  成功, 重新添加到队列", DnsKidnapTuner.HostKind.valueOf(hostKindValue), DnsType.valueOf(dnsTypeValue));
                    queue.request(downloadTask);
                } else {
                    DownloadLogger.logCurrent("经过dns和https切换后仍然下载失败, 变更为网络错误");
                    // Status 7 is the failure case that notifyFinished reports as a failure.
                    downloadTask.setStatus(7, true);
                    //一波挣扎后还是下载失败, 也没有增长
                    RetryPolicy.INSTANCE.recordFailure(downloadTask);
                }
            }
        } else {
            DownloadLogger.logCurrent("下载失败，当前没有网络，进入循环等待网络重新连接");
            // Without a network, the status goes to 1 without notification and recovery waits for
            // reconnection.
            updateStatus(1, false);
            getLogger().dumpLogs(downloadTask, this);
            DownloadRecoveryHelper.handleNetworkReconnect(this);
        }
    }

    @Override
    protected boolean shouldRetry(boolean mayRetry, int errorCode, Exception e) {
        // The DNS cache is cleared only when a retry may follow. The status is reported either way
        // before delegating.
        if(mayRetry){
            //重试, 清空dns缓存, 避免使用历史的dns缓存
            dnsResolver.clearCache();
        }
        DownloadLogger logger = getLogger();
        logger.reportStatus(downloadTask, errorCode);
        return super.shouldRetry(mayRetry, errorCode, e);
    }

    /**
     * synchronized so that concurrent callers do not lose increments to currentSize. Bytes are
     * ignored after cancellation or outside status 0.
     */
    @Override
    public synchronized void onProgress(long value) {
        if(isCanceled()){
            return;
        }
        int status = downloadTask.getStatus();
        if(status == 0){
            currentSize += value;
        }
    }

    /**
     * 子任务结束时通知速度运算, 有网络时延迟检查下载进度
     */
    public void onSubTaskFinished(final BaseDownloadTask task) {
        // A null task returns without counting down the tracker.
        if (task == null) {
            return;
        }
        // speedMonitor must be set, which onPostProcess does before any piece is submitted.
        speedMonitor.countDown();
        if(!NetworkUtils.getState().isConnected()){
            //没有网络, 不再检查下载进度
            return;
        }
        scheduleProgressUpdate();
    }

    /**
     * 延迟刷新，避免频率过高
     */
    private void scheduleProgressUpdate() {
        // Keeps at most one check pending. Each finish within 200 ms restarts the delay, and the
        // new checker captures currentSize at that moment.
        if (pendingProgressUpdate != null) {
            mainHandler.removeCallbacks(pendingProgressUpdate);
        }
        pendingProgressUpdate = new DownloadPositionChecker(this, currentSize);
        mainHandler.postDelayed(pendingProgressUpdate, 200L);
    }

    public void updateStatus(int which, boolean notify) {
        downloadTask.setStatus(which, notify);
    }

    @Override
    public void clearLogContext() {
        // Teardown order: reset the tracker, read the status, stop the pool, persist, report the
        // result, detach the request, dump the logs, then optionally upload before the superclass
        // cleanup.
        if(speedMonitor != null){
            speedMonitor.reset();
        }
        int status = downloadTask.getStatus();
        DownloadLogger.logCurrent("下载任务结束, 当前model状态为:{}", status);
        shutdownExecutor();
        DownloadTaskDbUtil.updateTask(downloadTask);
        notifyFinished(status);
        // Lets go of the request the constructor attached.
        downloadTask.clearRequest(this);
        getLogger().dumpLogs(downloadTask, this);
        // The config value is unboxed as a Boolean.
        boolean upload = (Boolean) ConfigFacade.get(DownloadConfigKey.UPLOAD_LOG_WHEN_FINISH);
        if(upload) {
            getLogger().reportFinal(this);
        }
        super.clearLogContext();
    }

    @Override
    public void cancel() {
        getLogger().logWithTag("cancelTask.", "cancel all download task ");
        // Logs the caller's stack so the log shows where each cancellation came from.
        String msg = Log.getStackTraceString(new Throwable());
        getLogger().logWithTag("cancelTask.", "call stack {}", msg);
        // The superclass cancel runs first, and then this task's HTTP calls and sub-tasks are
        // cancelled and the tracker is reset.
        super.cancel();
        makeRequestWithRetries();
        if(speedMonitor != null){
            speedMonitor.reset();
        }
    }
}
