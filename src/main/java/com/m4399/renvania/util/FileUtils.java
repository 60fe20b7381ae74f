/*
 * Static helpers for reading assets and files as UTF-8 text, writing text files, checking and
 * deleting files, and turning byte counts into short size labels. The methods share no state and
 * each stands alone. Failures are mostly printed and turned into a null, empty or unchanged result
 * rather than thrown; writeFile is the exception, throwing when it cannot create the parent
 * directory or when closing the file fails.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.m4399.renvania.RenvaNiaApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public final static String EMOJI_DEFAULT_DIR = "m4399_emoji_default";
    public final static String EMOJI_DOUWA_DIR = "m4399_emoji_douwa";

    /**
     * 读取assets下的文件返回按行分割的list对象
     *
     * @param fileName 文件名称
     * @return 按行分割的集合，读取失败返回null
     */
    public static List<String> readAssetLines(Context context, String fileName) {
        List<String> listStr = new ArrayList<String>();
        try {
            AssetManager am = RenvaNiaApplication.getContext().getResources().getAssets();
            InputStream stream = am.open(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String str;
            try {
                // Lines are stored without their terminators; an empty asset gives an empty list,
                // while a failure to open or read gives null.
                while ((str = bf.readLine()) != null) { // 循环从流中读取
                    listStr.add(str);
                }
            } finally {
                bf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return listStr;
    }


    /**
     * 通过文件路径读取文件内容
     *
     * @param filePath 文件路径
     * @return 返回文件内容
     */
    public static String readFileText(String filePath) {

        File file = new File(filePath);
        if (!file.exists()) {
            // A missing file gives an empty string, the same result as an empty file or a read
            // failure, so callers cannot tell these cases apart.
            return "";
        }

        String fileContent = "";
        FileInputStream stream;

        try {
            stream = new FileInputStream(filePath);
            // The buffer is sized from available() and filled by a single read call before
            // decoding.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            fileContent = new String(buffer, "UTF-8"); // 编码
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileContent;
    }


    /**
     * 格式化单位
     */
    public static String formatFileSize(long size) {
        // The pattern keeps two decimals and no leading zero, so 512 formats as 512.00B and 1536
        // as 1.50K; zero is handled first because the pattern would print .00B.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        }
        String fileSizeString;
        // Thresholds are 1024, 1024 squared and 1024 cubed, so 1048576 lands in the M branch as
        // 1.00M and anything from 1073741824 up is shown in G.
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }


    /**
     * 删除文件
     */
    public static void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            // The result of delete is ignored, so a failed delete goes unnoticed.
            file.delete(); // 删除文件
        }
    }

    /**
     * 检测文件是否存在
     */
    public static boolean isFileExists(String filePath) {
        // Null or empty paths count as missing without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * 写文件内容
     *
     * @param filePath 文件路径
     * @param content  文件内容
     * @throws IOException
     */
    public static void writeFile(File filePath, String content) throws IOException {
        // A null target is ignored without error.
        if (filePath == null) return;
        File parentFile = filePath.getParentFile();
        if (parentFile != null) {
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    throw new IOException(parentFile.getAbsolutePath() + " make fail.");
                }
            }
        }
        RandomAccessFile raf = null;
        try {
            // The old file is deleted and recreated so the new content replaces it fully; writing
            // in place with RandomAccessFile would leave old trailing bytes when the new content
            // is shorter.
            if (filePath.exists()) {
                filePath.delete();
            }
            filePath.createNewFile();
            raf = new RandomAccessFile(filePath, "rw");
            // content must not be null; the NullPointerException that would follow is not caught
            // here, though finally still closes the file.
            raf.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }
}
