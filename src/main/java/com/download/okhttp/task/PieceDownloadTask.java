/*
 * Downloads one byte range of a piece-verified download: it streams the response body into the
 * shared file at the current position and hands buffered data to a PieceVerifier whenever a
 * 1048576-byte piece boundary is crossed. The owning PiecesDownloadTask supplies the total length
 * and the flag that decides whether piece verification runs at all, and that flag is cleared here
 * if verification throws. A hash mismatch, a short stream or a full disk each roll position and
 * progress back to a piece start. For a mismatch, the new position is also saved into params so a
 * retry resumes there, the parent is notified and this task cancels itself.
 */
package com.download.okhttp.task;

import android.util.Log;

import com.download.exception.DownloadFileMissingException;
import com.download.exception.NoSpaceException;
import com.download.file.DownloadBuffer;
import com.download.file.DownloadFileWriter;
import com.download.log.DownloadLogger;
import com.download.verify.PieceVerifier;
import com.framework.utils.StringUtils;
import com.framework.utils.JsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PieceDownloadTask extends RangeDownloadTask {

    /**
     * Piece index used for verification; rollbacks treat piece n as starting at byte (n - 1) *
     * 1048576, so this is effectively 1-based.
     */
    protected int              pieceVerifyOffset;
    protected int              pieceStartOffset;
    protected int              pieceEndOffset;
    /**
     * Consecutive mismatch count, persisted in params; reset to 0 by taskTypeName or once it
     * exceeds MAX_RETRY_COUNT.
     */
    protected int              pieceVerifyErrorCount;
    protected PieceVerifier    pieceVerifier;
    protected PiecesDownloadTask parentTask;

    public PieceDownloadTask(PiecesDownloadTask parentTask, JSONObject info) {
        super(parentTask, info);
        this.parentTask = parentTask;
    }

    /**
     * Creates the verifier lazily and only while the parent's flag is true, so it stays null and
     * verification is skipped otherwise; once created it is kept even if the flag is later
     * cleared.
     */
    private PieceVerifier fillDefaults() throws FileNotFoundException {

        if (pieceVerifier == null && isTrSuccess()) {

            long total = parentTask.getHeadResponse().getTotalLength();

            pieceVerifier = new PieceVerifier(parentTask, this, total);
        }
        return pieceVerifier;
    }


    private boolean isTrSuccess() {
        return parentTask.getTrSuccess();
    }

    @Override
    protected void parseParams(JSONObject params) {
        super.parseParams(params);

        this.pieceVerifyOffset = JsonUtils.getIntValue("pieceVerifyOffset", params);
        this.pieceStartOffset = JsonUtils.getIntValue("startPieceOffset", params);
        this.pieceEndOffset = JsonUtils.getIntValue("endPieceOffset", params);
        this.pieceVerifyErrorCount = JsonUtils.getIntValue("pieceVerifyErrorCount", params);
    }

    /**
     * Records that piece blockIndex passed verification. With endOffset 5000000, blockIndex 3
     * gives 3145728 < 5000000 so the offset becomes 4, while blockIndex 5 gives 5242880 >=
     * endOffset so it jumps to pieceEndOffset.
     */
    public void taskTypeName(int blockIndex) {

        pieceVerifyOffset = blockIndex;

        if (blockIndex * 1048576L >= endOffset) {
            pieceVerifyOffset = pieceEndOffset;
        } else {
            pieceVerifyOffset++;
        }

        JsonUtils.putValue("pieceVerifyOffset", pieceVerifyOffset, params);
        // A successful piece clears the mismatch streak so later failures start counting from
        // zero.
        JsonUtils.putValue("pieceVerifyErrorCount", 0, params);
    }

    @Override
    protected void onPostProcess(Response response) throws IOException {

        // Tracks bytes written in this attempt separately from position, which rollbacks may move,
        // for the tail-byte log and the speed figure.
        long outputPos = position;
        sliceStart = position;

        File file = new File(filePath);

        DownloadFileWriter random = null;
        InputStream  inputStream  = null;

        long      startTime           = System.currentTimeMillis();
        DownloadBuffer buffer = null;

        int len = 0;

        int lastLen = 0;

        try {
            if (!response.isSuccessful()) {
                DownloadLogger.logCurrent("response isSuccessful:false, mErrorCount:{}, {}", retryCount, response);
                throw new IOException("response.isSuccessful() return false");
            }

            inputStream = response.body().byteStream();

            // The file must already exist; a missing file fails the attempt instead of being
            // recreated at this offset.
            if (!file.exists()) {
                throw new DownloadFileMissingException("No such file or directory:" + file);
            }
            random = new DownloadFileWriter(file);
            random.seek(position);

            buffer = new DownloadBuffer(inputStream, random);
            // Writer and buffer both start at position so buffered offsets match file offsets.
            buffer.resumeFrom(position);

            Thread thread = Thread.currentThread();

            // Stops on task cancellation, thread interrupt, end of stream (-1) or the call's
            // canceled flag.
            while (!isCanceled() && !thread.isInterrupted() && (len = buffer.fill()) != -1 && !canceled) {

                // a negative result still counts -len bytes and verifies up to the current piece
                if (len < -1) {
                    lastLen = -len;
                    position += lastLen;
                    outputPos += lastLen;
                    // Piece containing the new position, e.g. 2500000 / 1048576 = 2, so pieces
                    // from pieceVerifyOffset through 2 are checked.
                    int i = (int) (position / 1048576L);
                    buffer.setRange(pieceVerifyOffset, i);
                    verifyPiece(buffer);
                    advanceProgress(lastLen);
                    len = lastLen;
                    continue;
                }

                position += len;

                outputPos += len;

                // endOffset is the last byte of the range, so passing it means the final pieces up
                // to pieceEndOffset can be checked.
                if (position > endOffset) {
                    buffer.setRange(pieceVerifyOffset, pieceEndOffset);
                    verifyPiece(buffer);
                }

                advanceProgress(len);
                lastLen = len;
            }

            // Stream ended before the range was complete. Example: pieceVerifyOffset 3 and
            // position 2600000 give rewind 2600000 - 2097152 = 502848, so position returns to
            // 2097152 and progress drops by the same amount before the retry exception.
            if (!isCanceled() && position <= endOffset && !canceled) {

                DownloadLogger.logCurrent("读流结束, 但已读取的字节数 {} 少于总字节数 {}, 异常重试", position, endOffset);

                long rewind = position - (pieceVerifyOffset - 1) * 1048576L;
                position -= rewind;
                advanceProgress((int) -rewind);

                throw new IOException("content len exception, expected " + (endOffset + 1) + " but " + position);
            }
            // Retry counter is reset only when the whole range arrived without cancellation.
            retryCount = 0;

        } catch (IOException e) {

            // isNoSpaceError also rolls position back as a side effect before the disk-full error
            // is rethrown as NoSpaceException.
            if (isNoSpaceError(e)) {
                throw new NoSpaceException(e);
            }
            throw e;
        } finally {

            if (buffer != null) {
                byte[] data  = buffer.getBufferedData();
                int    valid = buffer.getBufferedBytes();
                getLogger().logTailBytes(data, valid, requestInfo, outputPos);
            }

            DownloadLogger.logCurrent("写流结束：isCancelled={}, mCall.isCanceled={}, mCallCancel={}, pos={}, lastLen={}, len={}", isCanceled(), call.isCanceled(), canceled, outputPos, lastLen, len);
            // Example: 3000000 bytes in 1.5 s gives 2000000 per second; a zero duration leaves
            // speed 0 instead of dividing by zero.
            long progress = outputPos - sliceStart;
            long cost = System.currentTimeMillis() - startTime;
            double costSec = cost / 1000.0;
            long speed = 0;
            if (costSec > 0) {
                speed = (long) (progress / costSec);
            }
            DownloadLogger.logCurrent("此次下载下载时长:{}s, 总大小:{},  平均速度:{}/s", costSec, StringUtils.formatSize(progress), StringUtils.formatSize(speed));
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DownloadLogger.logCurrent("inputStream 关闭失败");
                    DownloadLogger.logCurrent(Log.getStackTraceString(e));
                }
            }
            // sync runs before close, and close still runs if sync throws; failures are only
            // logged so they do not replace an exception already in flight.
            if (random != null) {
                try {
                    try {
                        random.sync();
                    } finally {
                        random.close();
                    }
                } catch (IOException e) {
                    DownloadLogger.logCurrent("outputStream 关闭失败");
                    DownloadLogger.logCurrent(Log.getStackTraceString(e));
                }
            }

        }
    }

    @Override
    public void clearLogContext() {
        if (pieceVerifier != null) {
            pieceVerifier.close();
        }
        super.clearLogContext();
    }

    @Override
    public Request createRequest() {

        DownloadLogger.logCurrent("startPieceOffset:{}, endPieceOffset:{}, pieceOffset:{}", pieceStartOffset, pieceEndOffset, pieceVerifyOffset);

        return super.createRequest();
    }

    @Override
    protected boolean isNoSpaceError(IOException e) {

        // Disk-full is detected by searching the stack trace text, which also covers wrapped
        // causes.
        String stackTrace = Log.getStackTraceString(e);
        if (stackTrace != null && stackTrace.contains("No space left on device")) {
            // Rolls back to the start of the piece before pieceVerifyOffset; now is negative, so
            // progress shrinks by the discarded bytes.
            long p = (pieceVerifyOffset - 1) * 1048576L;
            int now = (int) (p - position);

            position = p;
            advanceProgress(now);
            DownloadLogger.logCurrent("空间不足, 回退进度到 " + position);
            return true;
        }

        return false;
    }

    /**
     * Any verifier failure disables piece verification for the whole download, in the parent and
     * in the request extras, and is reported; the download itself continues.
     */
    private void verifyPiece(DownloadBuffer buffer) {

        try {
            PieceVerifier verifier = fillDefaults();
            if (verifier != null) {
                verifier.verify(buffer);
            }
        } catch (Exception e) {
            DownloadLogger.logCurrent("分片验证发生错误, 切换成整个文件校验 : {}", e);
            parentTask.setTrSuccess(false);
            requestInfo.putExtra("download.tr.success", Boolean.FALSE);
            DownloadLogger.reportTrThrowable(e, requestInfo);
        }
    }

    @Override
    protected void advanceProgress(int now) {
        super.advanceProgress(now);
    }

    /**
     * Handles a hash mismatch by moving position to the failed chunk's start, e.g. chunk 4 gives
     * 3145728, and storing it in params for the retry.
     */
    public void onPieceVerifyError(DownloadBuffer buffer, String pieceMd5, String downloadMd5) {

        if (buffer == null) {
            return;
        }

        int pieceOffset = buffer.getCurrentChunk();

        long p = (pieceOffset - 1) * 1048576L;
        int now = (int) (p - position);

        advanceProgress(now);

        DownloadLogger.logCurrent("回退进度 position 从 {} 到 {}", position, p);

        position = p;

        pieceVerifyOffset = pieceOffset;

        JsonUtils.putValue("position", position, params);
        JsonUtils.putValue("pieceVerifyOffset", pieceVerifyOffset, params);

        pieceVerifyErrorCount++;

        // The parent sees the count before the reset below, so a count above MAX_RETRY_COUNT
        // reaches notifyFinished and triggers its fallback.
        parentTask.notifyFinished(pieceVerifyErrorCount);

        if (pieceVerifyErrorCount > PiecesDownloadTask.MAX_RETRY_COUNT) {
            pieceVerifyErrorCount = 0;
        }

        JsonUtils.putValue("pieceVerifyErrorCount", pieceVerifyErrorCount, params);

        DownloadLogger.logCurrent("片校验失败错误次数:{}", pieceVerifyErrorCount);

        getLogger().reportPiece(getRequestInfo(), responseInfo, buffer, pieceStartOffset, pieceEndOffset, position, pieceMd5, downloadMd5);

        cancel();
    }
}
