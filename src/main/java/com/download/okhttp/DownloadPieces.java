/*
 * Splits a download of totalSize bytes into threadCount contiguous byte ranges aligned to 1 MB
 * pieces and describes each range as a JSONObject. splitToPieces passes straight through to
 * splitTasks, which calls createPieceJson for each part and then adds 1-based piece offsets. The
 * resulting array is handed to wrapTasks (PieceDownloadTask) or wrapRangeTasks
 * (RangeDownloadTask), and both keep the array's order in the list they return.
 */
package com.download.okhttp;

import com.download.okhttp.task.BaseDownloadTask;
import com.download.okhttp.task.HeadDownloadTask;
import com.download.okhttp.task.PieceDownloadTask;
import com.download.okhttp.task.PiecesDownloadTask;
import com.download.okhttp.task.RangeDownloadTask;
import com.framework.utils.JsonUtils;
import logging.core.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPieces {
    /**
     * 将拆分后的分片信息包装成下载任务
     */
    public static List<BaseDownloadTask> wrapTasks(PiecesDownloadTask task, JSONArray array) {
        // Builds one PieceDownloadTask per array element, each given the parent task and that
        // element's offsets; an empty array gives an empty list.
        List<BaseDownloadTask> taskList = new ArrayList<>();
        for (int i=0; i<array.length(); i++) {
            JSONObject pieces = JsonUtils.getJsonObjectAt(i, array);
            BaseDownloadTask downloadTask = new PieceDownloadTask(task, pieces);
            taskList.add(downloadTask);
        }
        return taskList;
    }

    /**
     * 将拆分后的分片信息包装成下载任务
     */
    public static List<BaseDownloadTask> wrapRangeTasks(HeadDownloadTask task, JSONArray array) {
        // Same wrapping as wrapTasks, but each element becomes a RangeDownloadTask tied to the
        // HEAD task.
        List<BaseDownloadTask> taskList = new ArrayList<>();
        for (int i=0; i<array.length(); i++) {
            JSONObject pieces = JsonUtils.getJsonObjectAt(i, array);
            BaseDownloadTask downloadTask = new RangeDownloadTask(task, pieces);
            taskList.add(downloadTask);
        }
        return taskList;
    }

    public static JSONArray splitToPieces(String downloadUrl, int threadCount, long totalSize,
                                               String filePath, int taskType, String apiMd5) {
        return splitTasks(downloadUrl, threadCount, totalSize, filePath, taskType, apiMd5);
    }


    /**
     * 将按照单位内容的大小将分割的任务
     *
     * @param downloadUrl 下载地址
     * @param threadCount 分割任务份数
     * @param totalSize 单位byte
     * @param filePath 下载文件路径
     * @param taskType 下载任务类型
     * @param apiMd5 下载链接Md5
     * @return 分割后每份任务的信息
     */
    public static JSONArray splitTasks(String downloadUrl, int threadCount, long totalSize,
                                       String filePath, int taskType, String apiMd5) {
        JSONArray taskArray = new JSONArray();

        int currentPart = 0;     //当前循环ID
        int startPosition = 0;   //开始位置
        int endPosition = 0;     //结束位置
        int chunkSize=0;

        //每个分段的大小
        long unit = 1024*1024;
        // Counts whole 1 MB pieces and then rounds up, so 2,621,440 bytes (2.5 MB) gives 2 full
        // pieces plus a remainder and pieceCount becomes 3.
        int pieceCount = (int) (totalSize / unit);
        long extra = totalSize % unit;
        //当文件大小不为 MB 的整数倍时，分段数需 +1
        if (extra > 0) {
            pieceCount += 1;
        }

        //计算每个线程的chunkSize
        chunkSize = pieceCount /threadCount;
        // Each part gets chunkSize pieces by integer division, and the last part also takes the
        // leftover pieces and bytes. With 3 pieces and 2 threads chunkSize is 1: part 0 covers
        // bytes 0..1048575 and pieces 1..1, while part 1 covers bytes 1048576..2621439 and pieces
        // 2..3.
        while (currentPart < threadCount) {
            startPosition = currentPart * chunkSize;
            // Piece offsets are 1-based and inclusive, while startPosition is a 0-based piece
            // index.
            int startPieces = startPosition + 1;
            int taskNumber = currentPart;

            // currentPart is advanced before the end checks, so currentPart == threadCount marks
            // the last part.
            currentPart++;
            if(currentPart == threadCount){
                endPosition = pieceCount;
            } else {
                endPosition = chunkSize * currentPart;
            }

            long pieceSeek = startPosition * unit;
            long end = 0;
            if (currentPart == threadCount) {
                end = totalSize - 1;
            } else {
                end = startPosition * unit + chunkSize * unit - 1;
            }
            // Inclusive byte length of the range, for example 2621439 - 1048576 + 1 = 1572864 for
            // the last part above.
            long total = end - startPosition * unit + 1;

            try {
                JSONObject pieces = createPieceJson(downloadUrl, pieceSeek, end,
                    total, taskNumber, filePath, taskType, apiMd5);
                // The verify and start offsets both begin at the part's first 1-based piece.
                pieces.put("pieceVerifyOffset", startPieces);
                pieces.put("startPieceOffset", startPieces);
                pieces.put("endPieceOffset", endPosition);
                taskArray.put(pieces);
            } catch (JSONException e) {
                // A part whose JSON cannot be built is only logged and left out, so the array can
                // hold fewer than threadCount entries.
                Logger.e("创建下载任务失败");
            }
        }

        return taskArray;
    }

    /**
     * The start offset is stored both as startOffset and as the initial position.
     */
    public static JSONObject createPieceJson(String url, long start, long end, long total,
        int taskNumber, String filePath, int taskType, String apiMd5) throws JSONException {
        JSONObject pieces = new JSONObject();
        pieces.put("downloadUrl", url);
        pieces.put("startOffset", start);
        pieces.put("endOffset", end);
        pieces.put("position", start);
        pieces.put("total", total);
        pieces.put("taskNumber", taskNumber);
        pieces.put("filePath", filePath);
        pieces.put("taskType", taskType);
        pieces.put("apiMd5", apiMd5);
        return pieces;
    }
}
