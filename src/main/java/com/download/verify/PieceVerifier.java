/*
 * Checks downloaded chunks against their expected SHA-1 hashes, one chunk at a time and in order.
 * verify walks the buffer's chunk range and hashes each chunk's bytes. It takes the expected hex
 * hash from the task's stored hash list, or from the tr file on disk when the list has no entry.
 * The first mismatch is reported to the callback and ends the walk, while each match is reported
 * by chunk number. The tr file is opened on first need and stays open across verify calls until
 * close is called.
 */
package com.download.verify;

import android.text.TextUtils;

import com.download.DownloadTask;
import com.download.file.DownloadBuffer;
import com.download.log.DownloadLogger;
import com.download.okhttp.task.PieceDownloadTask;
import com.download.okhttp.task.PiecesDownloadTask;
import com.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;

public class PieceVerifier
{
    /**
     * Opened by the first lookup that the stored hash list cannot answer, then reused for every
     * later lookup; only close releases it.
     */
    private RandomAccessFile pieceFile;

    private PiecesDownloadTask task;

    private DownloadTask downloadConfig;

    private PieceDownloadTask callback;

    private long fileSize;

    private DownloadLogger logger;

    public PieceVerifier(PiecesDownloadTask task, PieceDownloadTask callback, long fileSize)
    {
        this.task = task;
        this.downloadConfig = task.getRequestInfo();
        this.callback = callback;
        this.fileSize = fileSize;
        this.logger = callback.getLogger();
    }

    public boolean verify(DownloadBuffer downloadBuffer) throws IOException, JSONException
    {
        // Starting at true means an empty range (first chunk greater than last) skips the loop and
        // counts as verified.
        boolean verifyResult = true;
        int offset = downloadBuffer.getFirstChunk();
        int last = downloadBuffer.getLastChunk();
        String sha1 = "";

        for (int i = offset; i <= last; i++)
        {
            downloadBuffer.seekToChunk(i, fileSize);
            sha1 = TrUtils.toHex(TrUtils.sha1(downloadBuffer.getBufferedData()));
            // Chunk i is compared with hash entry i - 1, so chunk 1 uses the first 20-byte entry
            // and chunk 3 the third.
            String fileSha1Value = loadShaCode(i - 1);

            verifyResult = sha1.equals(fileSha1Value);
            
            logger.appendLog("verifyInfo.",
                    "第{}片, 文件内容sha值:{}, 验证情况 {} ", i, sha1, verifyResult);
            
            if (!verifyResult)
            {
                // 校验失败发送错误通知
                callback.onPieceVerifyError(downloadBuffer, sha1, fileSha1Value);
                // Chunks after a failed one are left unchecked, so the callback gets at most one
                // error per verify call.
                break;
            }
            else
            {
                callback.taskTypeName(i);
            }
        }
        
        return verifyResult;
    }

    private String loadShaCode(int byteOffset) throws IOException, JSONException
    {
        String shaValue = TrUtils.getPieceSha(downloadConfig, byteOffset);
        
        // TextUtils.isEmpty covers both a null result (no stored list) and an empty string, and
        // either one falls through to the file.
        if(!TextUtils.isEmpty(shaValue))
        {
            logger.appendLog("verifyInfo.", "loadShaCodeFromModel return " + shaValue);
            return shaValue;
        }
        
        if (null == pieceFile)
        {
            String trPiecesPath = downloadConfig.getValue("tr_file", "");
            pieceFile = new RandomAccessFile(new File(trPiecesPath), "r");
        }        
        
        shaValue = TrUtils.readPieceSha(pieceFile, byteOffset);
        
        logger.appendLog("verifyInfo.", "loadShaCodeFromFile return " + shaValue);
        
        return shaValue;
    }

    public void close()
    {
        FileUtils.closeQuietly(pieceFile);
    }
}
