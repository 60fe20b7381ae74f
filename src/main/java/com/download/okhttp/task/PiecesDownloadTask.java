/*
 * Coordinates a download split into range sub tasks whose data is verified piece by piece.
 * startSubTasks picks a thread count, reuses the split stored in requestInfo only if it carries
 * piece offsets, and submits a TrDownloadTask when trSuccess is false together with the unfinished
 * range tasks. trSuccess comes from the request extras at construction, is refreshed when the
 * TrDownloadTask finishes and can be cleared by sub tasks; isReadyToFinish uses it to choose
 * between per-piece success and a whole-file MD5 check. notifyFinished reacts to a piece mismatch
 * by cancelling and requeueing or failing the request.
 */
package com.download.okhttp.task;

import com.download.DownloadImplType;
import com.download.DownloadTask;
import com.download.okhttp.DownloadFileHelper;
import com.download.okhttp.DownloadPieces;
import com.download.okhttp.DownloadThreadPolicy;
import com.download.okhttp.OkHttpDownloadRequestHelper;
import com.download.okhttp.dns.DnsKidnapTuner;
import com.download.okhttp.dns.DnsType;
import com.download.log.DownloadLogger;
import com.download.verify.TrDownloadType;
import com.framework.utils.JsonUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class PiecesDownloadTask extends HeadDownloadTask {

    private TrDownloadTask pieceTask;
    private Boolean        trSuccess;

    /**
     * A count above 4, i.e. the fifth mismatch, triggers the fallback to plain OKHttp download.
     */
    public final static int MAX_RETRY_COUNT = 4;


    public PiecesDownloadTask(DownloadTask requestInfo) {
        super(requestInfo);

        trSuccess = requestInfo.getExtra("download.tr.success", Boolean.FALSE);
    }

    /**
     * One stored task carrying the key is enough for the split to count as piece-aware.
     */
    private boolean hasPieceVerifyOffset(JSONArray tasksJson) {

        if (tasksJson == null) {
            return false;
        }
        int length = tasksJson.length();

        for (int i = 0; i < length; i++) {

            JSONObject json = JsonUtils.getJsonObjectAt(i, tasksJson);

            if (json.has("pieceVerifyOffset")) {
                return true;
            }
        }
        return false;
    }


    public Boolean getTrSuccess() {
        return trSuccess;
    }

    public void notifyFinished(int pieceVerifyErrorCount) {

        // Once cancelled, later mismatch reports are ignored, so only the first one reroutes the
        // request.
        if (isCanceled()) {
            return;
        }

        cancel();

        getLogger().appendLog("分片校验失败, 次数 {}", pieceVerifyErrorCount);

        if (pieceVerifyErrorCount > MAX_RETRY_COUNT) {

            getLogger().dumpLogs(requestInfo, this);

            getLogger().appendLog("超过最大次数 {}, 切换成普通多线程下载", MAX_RETRY_COUNT);
            requestInfo.putExtra("download.tr.success", false);
            requestInfo.putExtra("download.tr.id", "");
            requestInfo.setImplType(DownloadImplType.OKHttp);

            // Sums bytes already done per sub task, e.g. 1000000 and 500000 past their start
            // offsets give 1500000, so the plain download resumes from that count.
            long currentSize = 0;
            for (RangeDownloadTask subTask : getDependencies()) {
                currentSize += subTask.getPosition() - subTask.getStartOffset();
            }
            requestInfo.setCurrentBytes(currentSize);
        }


        // The request is requeued only if DNS tuning picked another host or DNS; otherwise it ends
        // with status 7.
        if (DnsKidnapTuner.tune(dnsResolver, requestInfo)) {

            int hostKind = requestInfo.getExtra("download.dns.kidnap.host.key", 0);
            int type     = requestInfo.getExtra("download.open.http.dns", 0);

            getLogger().appendLog("片验证失败，切换 域名:{} dns:{}  成功, 重新添加到队列",
                DnsKidnapTuner.HostKind.valueOf(hostKind), DnsType.valueOf(type));

            OkHttpDownloadRequestHelper.INSTANCE.request(requestInfo);
        } else {
            getLogger().appendLog("经过dns和https切换后仍然下载失败, 变更为网络错误");
            requestInfo.setStatus(7, true);
        }

    }

    @Override
    protected int startSubTasks() throws IOException {

        int count = 0;

        Integer threadNum = (Integer) requestInfo.getExtra("download.concurrent.download.thread");
        // A positive thread count in the extras wins; otherwise the policy derives one from the
        // total length.
        int threads = (threadNum != null && threadNum > 0) ? threadNum : DownloadThreadPolicy.recommendThreadCount(headResponse.getTotalLength());

        executor = createExecutor(threads);

        // reuse the stored split only if it already carries piece verification offsets
        this.tasksJson = (JSONArray) requestInfo.getExtra("download.tasks.key");
        JSONArray storedTasks = this.tasksJson;
        if (storedTasks == null || storedTasks.length() == 0 || !hasPieceVerifyOffset(this.tasksJson)) {
            this.tasksJson = DownloadPieces.splitTasks(requestInfo.getUrl(), threads, headResponse.getTotalLength(),
                requestInfo.getSavePath(), 0, requestInfo.getMd5());
            // The new split is stored so a later resume reuses it, piece offsets included.
            requestInfo.putExtra("download.tasks.key", this.tasksJson, false);
        }
        subTasks = DownloadPieces.wrapTasks(this, this.tasksJson);
        checkSizeConsistency();

        // The TrDownloadTask counts toward the returned number of submitted tasks.
        if (!trSuccess) {
            pieceTask = new TrDownloadTask(this, TrDownloadType.Pieces);
            executor.submit(pieceTask);
            logger.logWithTag("submitTask.", "提交种子下载任务 {} ", pieceTask);
            count++;
        }

        for (RangeDownloadTask subTask : getDependencies()) {

            //已经完成的子任务不再添加
            if (subTask.getPosition() - subTask.getStartOffset() == subTask.getTotal()) {
                continue;
            }

            executor.submit(subTask);
            logger.logWithTag("submitTask.", "提交APK下载任务 {} ", subTask);
            count++;
        }

        return count;
    }

    @Override
    protected boolean isReadyToFinish() {

        // Without per-piece success, finishing falls back to the parent's whole-file MD5 path;
        // otherwise the file MD5 helper runs and the status is set to 4 here.
        if (!getTrSuccess()) {
            DownloadLogger.logCurrent("mTrSuccess 为false, 使用校验整个文件MD5的方式");
            return super.isReadyToFinish();
        } else {
            DownloadLogger.logCurrent("分片MD5校验成功");
            DownloadFileHelper.checkDownloadFileMd5(this);
            updateStatus(4, false);
        }

        return true;
    }


    public TrDownloadTask scheduleProgressUpdate() {
        return pieceTask;
    }

    @Override
    public void onSubTaskFinished(BaseDownloadTask subTask) {
        if (subTask instanceof TrDownloadTask) {
            // The TrDownloadTask's outcome is read back from the extras, defaulting to false.
            trSuccess = requestInfo.getExtra("download.tr.success", false);
        }
        super.onSubTaskFinished(subTask);
    }

    public void setTrSuccess(Boolean success) {
        trSuccess = success;
    }
}
