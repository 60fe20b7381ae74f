/*
 * Manages the tr file that holds per-piece SHA-1 hashes for a download task, and supplies the
 * hashing and hex helpers used to check pieces against it. getTrFilePath fixes the file location
 * once and records it in the task under tr_file, so saveTrData, checkTrFile and PieceVerifier all
 * use the same path. saveTrData either writes the full downloaded tr data to that file or keeps
 * only the piece hashes as a JSON array in the task. getPieceSha reads from that array, and
 * readPieceSha reads from the file. Every stored hash is lowercase hex, two characters per byte,
 * produced by bytesToHex.
 */
package com.download.verify;

import android.text.TextUtils;

import com.download.DownloadConfigKey;
import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.download.file.DownloadFileWriter;
import com.download.log.DownloadLogger;
import com.download.okhttp.OkHttpClientHolder;
import com.download.util.DownloadFileUtils;
import com.download.util.FileChunkReader;
import com.download.verify.torrent.TrInfo;
import com.download.verify.torrent.TrParser;
import com.framework.config.ConfigFacade;
import com.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;

public class TrUtils
{

    /**
     * Length in bytes of one hash entry, matching a SHA-1 digest. It sets both the split step in
     * splitPieceHashes and the seek step in readPieceSha.
     */
    public static final int PIECE_SIZE = 20;

    public static String getTrFilePath(DownloadTask task)
    {
        String torrentFilePath = task.getValue("tr_file", "");
        // A path already stored in the task wins, so repeat calls return the same path and do not
        // touch the directory.
        if (!TextUtils.isEmpty(torrentFilePath))
        {
            return torrentFilePath;
        }
        File taskFile = DownloadTaskDbUtil.getTaskFile(task);
        if (!taskFile.exists())
        {
            // The task directory is created on demand so the later file write has a parent to go
            // into.
            taskFile.mkdirs();
        }
        torrentFilePath = taskFile.getAbsolutePath() + File.separator + task.getTaskKey() + ".tr";
        // Storing the path lets PieceVerifier open the same file later by reading tr_file
        // directly.
        task.setValue("tr_file", torrentFilePath);
        return torrentFilePath;
    }

    public static String getTrTorrentUrl(DownloadTask task)
    {
        String torrentId = task.getValue("download.tr.id", "");
        DownloadLogger.logCurrent("tr id {}", torrentId);
        // Without an id there is nothing to fill into the template, so the empty string tells
        // callers no URL is available.
        if (TextUtils.isEmpty(torrentId))
        {
            return "";
        }

        String urlTemplate = (String) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_TR_TEMPLATE);
        // Falls back to the built-in template when configuration has none, and the id then
        // replaces the %s placeholder.
        if (TextUtils.isEmpty(urlTemplate))
        {
            urlTemplate = "https://cdn.downloads.example/android/box/game/v1.0/torrent-file-id-%s.html";
        }
        
        return OkHttpClientHolder.standIn(String.format(urlTemplate, torrentId));
    }

    public static boolean checkTrFile(DownloadTask task)
    {
        boolean success = false;
        RandomAccessFile randomFile = null;
        try
        {
            randomFile = new RandomAccessFile(getTrFilePath(task), "r");
            byte[] allBytes = FileChunkReader.readBytes(randomFile, 0L, (int)randomFile.length());
            TrInfo trInfo = TrParser.parse(allBytes);
            String md5Piece = task.getValue("download.tr.piece.md5", "");
            String headerMd5 = toHex(trInfo.getHeadPiece());
            DownloadLogger.logCurrent("TR文件分片MD5:{}, 头部分片MD5:{}", headerMd5, md5Piece);
            // A task with no expected value passes without a comparison, so only a present and
            // differing value fails.
            success = TextUtils.isEmpty(md5Piece) || md5Piece.equals(headerMd5);
            if (!success)
            {
                // A mismatch is reported with a null throwable, and unlike the catch branch below
                // it leaves download.tr.success unchanged.
                DownloadLogger.reportTrThrowableMsg(null, task, "");
            }
        }
        catch (Throwable e)
        {
            DownloadLogger.logCurrent("校验种子文件分片信息时发生IO错误: {}", e);
            // Any failure, such as a missing file or a parse error, marks the task as unsuccessful
            // and returns false.
            task.setValue("download.tr.success", Boolean.valueOf(false));
            DownloadLogger.reportTrThrowableMsg(e, task, "");
        }
        finally
        {
            FileUtils.closeQuietly(randomFile);
        }
        return success;
    }

    public static byte[] sha1(byte[] utf8Bytes)
    {
        try
        {
            return MessageDigest.getInstance("SHA-1").digest(utf8Bytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            // The checked exception is rethrown unchecked so callers such as PieceVerifier need
            // not declare it.
            throw new RuntimeException(e);
        }
    }

    public static String[] splitPieceHashes(byte[] allPiece)
    {
        if (allPiece == null)
        {
            throw new NullPointerException("param allPiece is null");
        }

        // Integer division drops trailing bytes: 45 input bytes give 2 hashes and the last 5 bytes
        // are ignored.
        String[] result = new String[allPiece.length / PIECE_SIZE];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = bytesToHex(allPiece, i * PIECE_SIZE, (i + 1) * PIECE_SIZE);
        }

        return result;
    }

    public static void saveTrData(DownloadTask task, TrDownloadType downloadType, byte[] datas,
            byte[] allPiece) throws IOException
    {

        if (downloadType == TrDownloadType.ALL)
        {
            File trFile = new File(getTrFilePath(task));
            DownloadFileWriter downloadFileWriter = null;
            try
            {
                downloadFileWriter = new DownloadFileWriter(trFile);
                // The whole payload goes to the file as given; the allPiece argument is not used
                // on this branch.
                downloadFileWriter.write(datas, 0, datas.length);
            }
            finally
            {
                if (downloadFileWriter != null)
                {
                    downloadFileWriter.closeQuietly();
                }
            }

        }
        else
        {
            // 只下载所有分片sha值得情况下,
            // 将数据保存在本地, 在校验的时候使用
            JSONArray shaJson = new JSONArray();
            String[] hashes = splitPieceHashes(allPiece);
            for (int i = 0; i < hashes.length; i++)
            {
                String item = hashes[i];
                DownloadLogger.logWithCurrent("pieceInfo", "种子hash {}片:{}", i, item);
                
                // The cheap prefix test runs first; only hashes that start with 00 get the full
                // all-zero regex check.
                if(item.startsWith("00"))
                {
                    if(item.matches("^0+$"))
                    {
                        // Throwing here stops the method before putValue, so nothing is stored for
                        // any piece when one hash is all zeros.
                        throw new IOException("种子分片 index " + i + ", sha值全0 , 非法的种子内容");
                    }
                }
                
                shaJson.put(item);
            }
            task.putValue("download.tr.all.piece.sha.value", shaJson, false);
        }
    }

    public static String toHex(byte[] bytes)
    {
        // Covers the whole array, so a 20-byte digest becomes 40 hex characters.
        return bytesToHex(bytes, 0, bytes.length);
    }

    public static String bytesToHex(byte[] piece, int start, int end)
    {
        if (piece == null)
        {
            throw new NullPointerException("param piece is null");
        }

        // The result has end minus start bytes, at two characters each; an empty range gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++)
        {
            int value = piece[i] & 0xFF; // Convert negative to positive
            String hex = Integer.toHexString(value);
            if (hex.length() == 1)
            { // Times like 4 need to be converted to 04
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static String getPieceSha(DownloadTask task, int byteOffset)
            throws JSONException, IOException
    {
        JSONArray jsonArray = (JSONArray) task.getValue("download.tr.all.piece.sha.value");
        if (null != jsonArray && jsonArray.length() > 0)
        {
            // The index is zero-based; an index past the array's end makes getString throw
            // JSONException.
            return jsonArray.getString(byteOffset);
        }
        // Null when nothing was stored, which sends PieceVerifier on to read the tr file.
        return null;
    }

    public static String readPieceSha(RandomAccessFile pieceFile, int byteOffset)
            throws IOException
    {
        String shaValue;
        byte[] shaCode = new byte[20];
        // Entry n starts at byte n × 20, for example entry 3 at byte 60.
        long startPosition = byteOffset * PIECE_SIZE;
        try
        {
            pieceFile.seek(startPosition);
            pieceFile.read(shaCode, 0, shaCode.length);
        }
        catch (IOException e)
        {
            DownloadLogger.logCurrent("调用loadShaCode读取分片sha值失败 {} ", e.getMessage());
            throw new IOException("从tr文件获取内容失败", e);
        }
        // The buffer is always 20 bytes long, so the result is always 40 hex characters.
        shaValue = toHex(shaCode);
        return shaValue;
    }

    public static byte[] xorBytes(byte[] content)
    {
        // The array is changed in place and also returned; applying the function twice gives back
        // the original bytes.
        for (int i = 0; i < content.length; i++)
        {
            int tmp = content[i];
            // Each byte is XORed with 0xAA, for example 0x0F becomes 0xA5.
            tmp = tmp ^ 0x000000AA;
            content[i] = (byte)tmp;
        }
        return content;
    }

    public static boolean isFileReady(File soFile)
    {
        if (soFile == null || !soFile.exists())
        {
            DownloadLogger.logCurrent("TR so 文件不存在 {}", soFile);
            return false;
        }

        return true;
    }

}
