/*
 * Copies files and streams to disk and sums folder sizes. copyFile opens the source and hands the
 * stream to copyToFile, which recreates the destination and syncs it to storage; the source can
 * then be deleted, which makes the copy a move.
 */
package com.renvania.media.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 拷贝文件
     * @param srcFile {@link File}
     * @param destFile {@link File}
     * @return boolean
     */
    public static boolean copyFile(File srcFile, File destFile) {
        // Defaults deleteSource to true, so this overload moves rather than copies.
        return copyFile(srcFile, destFile, true);
    }

    /**
     * 拷贝文件
     * @param srcFile {@link File}
     * @param destFile {@link File}
     * @return boolean
     */
    public static boolean copyFile(File srcFile, File destFile, boolean deleteSource) {
        boolean result = false;
        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyToFile(in, destFile);
                // The source is deleted only after a successful copy; a failed delete is ignored
                // and leaves both files in place.
                if (result && deleteSource) {
                    srcFile.delete();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Reached when the source cannot be opened or closed; copyToFile reports its own
            // failures by returning false.
            return false;
        }
        return result;
    }

    /**
     * 拷贝流到文件中
     * @param inputStream 输入流
     * @param destFile    目标文件
     * @return true - 拷贝成功；false - 拷贝失败
     */
    public static boolean copyToFile(InputStream inputStream, File destFile) {
        File destParentFile = destFile.getParentFile();
        if (destParentFile != null) {
            // Missing parent directories are created first; a failed mkdirs shows up as an
            // IOException when the output stream opens.
            if (!destParentFile.exists()) {
                destParentFile.mkdirs();
            }
        }
        try {
            if (destFile.exists()) {
                destFile.delete();
            }
            FileOutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at end of stream, and the >= 0 test also keeps looping on
                // zero-byte reads.
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.flush();
                try {
                    // sync forces the written bytes to the storage device before close; a sync
                    // failure is ignored, so the copy still counts as done.
                    out.getFD().sync();
                } catch (IOException e) {
                }
                out.close();
            }
            // The input stream is left open; closing it is the caller's job.
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 获取文件夹大小
     * @param file 文件夹路径名{@link File}
     * @return 文件夹大小，单位：bytes
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable folder, which gives 0.
            // Subfolders are summed recursively, and all lengths are in bytes.
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);

                    } else {
                        size = size + fileList[i].length();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


}
