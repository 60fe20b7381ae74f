/*
 * Writes a download file through a buffered stream, while seeking, reading and resizing it through
 * a RandomAccessFile on the same descriptor. Both paths share one file offset, so a seek also
 * decides where bytes still held in the buffered stream land when they are flushed. sync and the
 * quiet helpers push buffered bytes to the descriptor and then force them to storage.
 */
package com.download.file;

import android.util.Log;

import com.download.log.DownloadLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载包装输出流
 */
public class DownloadFileWriter implements FileSink {

    private final RandomAccessFile file;
    private final FileDescriptor fileDescriptor;
    private BufferedOutputStream output;

    public DownloadFileWriter(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        fileDescriptor = this.file.getFD();

        output = new BufferedOutputStream(new FileOutputStream(fileDescriptor));
    }

    @Override
    public void sync() throws IOException {
        // Flush must come first; syncing the descriptor alone would miss bytes still waiting in
        // the buffered stream.
        output.flush();
        fileDescriptor.sync();
    }

    public void closeQuietly() {
        try {
            try {
                sync();
            } finally {
                close();
            }
        } catch (Exception e) {
            DownloadLogger.logCurrent("tr outputStream 关闭失败");
            DownloadLogger.logCurrent(Log.getStackTraceString(e));
        }
    }


    public long getPosition() {
        try {
            return file.getFilePointer();
        } catch (IOException e) {
            e.printStackTrace();
            // -1 stands for an unreadable pointer, so callers must treat it as unknown.
            return -1l;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            output.close();
        } finally {
            // The RandomAccessFile is closed even when closing the buffered stream fails.
            file.close();
        }

    }


    public void syncQuietly() {
        try {
            sync();
        } catch (IOException e) {
            DownloadLogger.logCurrent("下载文件内容同步失败");
        }
    }


    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        output.write(buffer,offset,count);
    }

    @Override
    public void seek(long pos) throws IOException {
        file.seek(pos);
    }

    public int read(byte[] data, int offset, int length) throws IOException {
        // Reads through the RandomAccessFile, bypassing the buffered output, and returns the count
        // actually read, or -1 at end of file.
        return file.read(data, offset, length);
    }

    @Override
    public void setLength(long newLength) throws IOException {
        file.setLength(newLength);
    }

}
