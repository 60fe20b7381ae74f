/*
 * Extracts every entry of a zip file beneath a target directory, creating directories as needed
 * and replacing files that already exist. Each entry's destination is checked against the target
 * directory first, and an entry that resolves outside it aborts the whole extraction with an
 * IOException, leaving entries already written in place.
 */
package com.renvania.media.im.util;

import com.renvania.media.library.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZipFileUtil
 */
public class ZipFileUtil {
    private static final String TAG = ZipFileUtil.class.getName();

    /**
     * Entry names are appended to saveFilePath by plain concatenation, so saveFilePath should end
     * with a separator: "/data/out/" plus "a/b.txt" gives "/data/out/a/b.txt", while "/data/out"
     * would give "/data/outa/b.txt".
     */
    public static void unzipFile(File zipFile, String saveFilePath) throws IOException {
        ZipFile z = new ZipFile(zipFile);
        try {
        //使用Enumeration来获取zip文件中的 ZipEntry对象
        Enumeration<? extends ZipEntry> enumeration = z.entries();
        while (enumeration.hasMoreElements()) {
            //将zip文件中的元素封装成对象，用这个对象来获取文件信息，如：文件名
            ZipEntry zipEntry = enumeration.nextElement();
            //获取当前元素的文件名
            String fileName = saveFilePath + zipEntry.getName();
            if (!isInsideTarget(saveFilePath, fileName)) {
                throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
            }
            //如果当前元素是目录，创建目录后处理下一个元素
            if (zipEntry.isDirectory()) {
                File newFile = new File(fileName);
                newFile.mkdirs();
                continue;
            }
            //文件所在的父目录
            File newFile = new File(fileName.substring(0, fileName.lastIndexOf('/')));
            //如果目录不存在，创建目录
            if (!newFile.exists()) {
                newFile.mkdirs();
            }
            //创建文件
            newFile = new File(fileName);
            //如果文件存在，删除
            if (newFile.exists()) {
                // An existing file is deleted and recreated, so the entry is written into an empty
                // file.
                newFile.delete();
            }
            //新建文件
            newFile.createNewFile();
            byte[] buffer = new byte[1024];
            int count = -1;
            //获取当前元素的文件流
            InputStream inputStream = z.getInputStream(zipEntry);
            try {
            //文件输出流
            FileOutputStream fileOutputStream = new FileOutputStream(newFile);
            try {
            //使用缓冲流向文件中写数据
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 1024);
            //开始写操作
            while ((count = inputStream.read(buffer)) > -1) {
                // read returns -1 only at the end of the entry, so each chunk of 1 to 1024 bytes
                // is copied exactly as read.
                bufferedOutputStream.write(buffer, 0, count);
            }
            //将文件写入磁盘
            bufferedOutputStream.flush();
            //关闭IO流
            bufferedOutputStream.close();
            } finally {
            fileOutputStream.close();
            }
            } finally {
            inputStream.close();
            }
        }
        } finally {
            z.close();
        }
        LogUtil.d(TAG, "unzip success!");
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. With saveFilePath
     * "/data/out/", the base becomes "/data/out/": entry "x.txt" gives "/data/out/x.txt" and
     * passes, entry "../outx/y" gives "/data/outx/y" and fails, and the directory itself passes
     * through the equals check.
     */
    private static boolean isInsideTarget(String saveFilePath, String fileName) throws IOException {
        String basePath = new File(saveFilePath).getCanonicalPath();
        String targetPath = new File(fileName).getCanonicalPath();
        if (saveFilePath.endsWith("/") || saveFilePath.endsWith(File.separator)) {
            if (targetPath.equals(basePath)) {
                return true;
            }
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
        }
        return targetPath.startsWith(basePath);
    }
}
