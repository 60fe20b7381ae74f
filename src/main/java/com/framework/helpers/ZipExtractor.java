/*
 * Extracts the entries of a zip archive whose names start with a given prefix into a destination
 * directory, keeping their relative paths. Entries whose names contain ../ are skipped through
 * isUnsafeEntry. Directory entries become folders, and file entries are streamed through one
 * shared 1 KB buffer into files, with parent folders created as needed.
 */
package com.framework.helpers;

import com.framework.utils.FileUtils;
import java.io.FileOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    /**
     * Returns false when the archive cannot be read or a file cannot be written; files written
     * before that stay.
     */
    public static boolean unzipEntries(String zipFile, String dstPath, String prefix) {
        ZipFile zfile = null;
        BufferedInputStream input = null;
        BufferedOutputStream boutput = null;

        try {
            zfile = new ZipFile(zipFile);
            Enumeration zList = zfile.entries(); // 得到zip文件列表枚举器  
            ZipEntry ze = null;
            byte[] buf = new byte[1024]; // 读写缓冲区  
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement(); // 获取zip每个

                // Entry names keep their full path, so prefix a/ extracts a/x.txt to
                // dstPath/a/x.txt; an empty prefix matches every entry.
                if (!ze.getName().startsWith(prefix)) {
                    continue;
                }

                if (isUnsafeEntry(ze.getName())) {
                    continue;
                }
              
                String outPath = (dstPath + "/" + ze.getName());
                // 判断路径是否存在，不存在则创建文件路径
                /**
                 * public boolean isDirectory ()
                 * 如果并且仅当此条目是目录时，返回 true。此方法通过查看末尾是否为 '/' 来实现。
                 * 返回：true 如果并且仅当此条目是目录时；否则为 false。
                 */
                if (ze.isDirectory()) {
                    System.out.println("正在创建解压目录 - " + ze.getName());
                    File folder = new File(outPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    System.out.println("正在创建解压文件 - " + ze.getName());
                    // dstPath + "/" guarantees a slash, so lastIndexOf never returns -1; for
                    // dstPath /d and entry a/b.txt, the parent is /d/a.
                    String parentPath = outPath.substring(0, outPath.lastIndexOf("/"));
                    File parentDirectory = new File(parentPath);
                    if (!parentDirectory.exists()) {
                        parentDirectory.mkdirs();
                    }
                    // 输出文件路径信息
                    /**
                     *  public InputStream getInputStream  (ZipEntry entry)throws IOException返回读取给定 ZipEntry 内容的输入流。
                     */
                    boutput = new BufferedOutputStream(new FileOutputStream(dstPath + "/" + ze.getName()));
                    input = new BufferedInputStream(zfile.getInputStream(ze));
                    int readLen = 0;
                    while ((readLen = input.read(buf)) != -1) {
                        boutput.write(buf, 0, readLen);
                    }
                    boutput.flush();
                    // Streams are closed after each file so handles do not build up across
                    // entries; the finally block closes again whatever a failure left open.
                    FileUtils.closeQuietly(input, boutput);
                }
            }
            // Also true when no entry matched the prefix.
            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(input, boutput);
            try {  
                if (zfile != null) zfile.close();  
            } catch (IOException e) {

            }
        }
    }
    
    /**
     * Flags names containing ../, e.g. a/../../x is flagged and a/b.txt is not; unzipEntries skips
     * flagged entries instead of writing them.
     */
    public static boolean isUnsafeEntry(String name) {
        return name.contains("../");
    }
}
