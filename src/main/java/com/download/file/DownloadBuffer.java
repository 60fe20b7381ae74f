/*
 * Copies a download stream into a file chunk by chunk, keeping the current chunk's bytes in a
 * fixed in-memory buffer. fill reads from the input, forwards the same bytes to the
 * DownloadFileWriter and advances bufferedBytes, wrapping to zero once a chunk is full. resumeFrom
 * and seekToChunk instead reload the buffer from bytes already on disk. The buffer, bufferedBytes
 * and currentChunk are shared state, so a reload replaces whatever fill had gathered.
 */
package com.download.file;

import com.download.constants.DownloadConstants;
import com.download.log.DownloadLogger;

import java.io.IOException;
import java.io.InputStream;

public class DownloadBuffer {

    private int firstChunk;
    private int lastChunk;
    protected int currentChunk;
    /**
     * Count of valid bytes at the start of buffer for the current chunk; fill keeps it between 0
     * and ONE_MEGABYTE.
     */
    protected int bufferedBytes = 0;
    protected byte[] buffer;
    protected InputStream input;
    protected DownloadFileWriter writer;
    protected long position = -1l;
    /**
     * Leaves input null, so fill can only work once input has been set.
     */
    protected DownloadBuffer(DownloadFileWriter writer) {
        this.writer = writer;
        buffer = new byte[DownloadConstants.ONE_MEGABYTE];
    }

    public DownloadBuffer(InputStream inputStream, DownloadFileWriter outputStream) {
        this(outputStream);
        input = inputStream;
    }

    public int getLastChunk() {
        return lastChunk;
    }

    public String describeFirstBytes() {
        StringBuilder message = new StringBuilder();

        if (bufferedBytes == 0) {
            message.append("first few bytes:无\n");
        } else {
            message.append("first few bytes:");

            // Prints ten bytes from index 0, each as two hex digits, so a byte 0x0a appears as "
            // 0a".
            for (int i = 0; i < 10; i++) {
                String hex = Integer.toHexString(buffer[i] & 0xff);

                if (hex.length() == 1) {
                    message.append(" 0");
                } else {
                    message.append(" ");
                }

                message.append(hex);
            }
        }

        return message.toString();
    }

    public String describeLastBytes() {
        StringBuilder message = new StringBuilder();

        if (bufferedBytes == 0) {
            message.append("last few bytes:无\n");
        } else {
            // Shows at most the last ten buffered bytes; with 4 bytes buffered, start is clamped
            // from -6 to 0.
            int start = bufferedBytes - 10;

            if (start < 0) {
                start = 0;
            }

            message.append("last  few bytes:");

            for (int i = start; i < bufferedBytes; i++) {
                String hex = Integer.toHexString(buffer[i] & 0xff);

                if (hex.length() == 1) {
                    message.append(" 0");
                } else {
                    message.append(" ");
                }

                message.append(hex);
            }
        }

        return message.toString();
    }

    public int getCurrentChunk() {
        return currentChunk;
    }

    public int getFirstChunk() {
        return firstChunk;
    }

    public int getBufferedBytes() {
        return bufferedBytes;
    }

    /**
     * Returns a trimmed copy while the chunk is partial, but the live buffer itself once it is
     * full, so a later fill overwrites what the caller holds.
     */
    public byte[] getBufferedData() {
        if (bufferedBytes < DownloadConstants.ONE_MEGABYTE) {
            byte[] newData = new byte[bufferedBytes];
            System.arraycopy(buffer, 0, newData, 0, bufferedBytes);
            return newData;
        } else {
            return buffer;
        }
    }

    public int fill() throws IOException {

        // A full buffer means the previous call finished a chunk, so this call starts the next
        // chunk at offset 0.
        if (bufferedBytes == DownloadConstants.ONE_MEGABYTE) {
            bufferedBytes = 0;
        }

        int maxRequestSize = DownloadConstants.ONE_MEGABYTE - bufferedBytes;
        // Requests at most BUFFER_SIZE bytes and never past the chunk end, so the read cannot run
        // beyond the buffer.
        int requestSize = (maxRequestSize > DownloadConstants.BUFFER_SIZE) ? DownloadConstants.BUFFER_SIZE
                : maxRequestSize;
        int bytesRead = input.read(buffer, bufferedBytes, requestSize);
        // At end of stream nothing is written and -1 is returned. Otherwise the bytes go to the
        // writer before the count advances, keeping file and buffer in step. If 300 bytes were
        // left in the chunk and all 300 arrive, the result is -300.
        if (bytesRead != -1) {
            writer.write(buffer, bufferedBytes, bytesRead);
            bufferedBytes = bufferedBytes + bytesRead;
        }

        // 当前块已读满时返回负值
        return (DownloadConstants.ONE_MEGABYTE == bufferedBytes) ? -bytesRead : bytesRead;
    }

    public void resumeFrom(long position) throws IOException {

        // Offset of position inside its 1048576-byte chunk. For example, position 2500000 gives
        // 402848, so the reload starts at 2097152.
        int bufferRemnantLength = (int) (position % 1048576L);

        // A position on a chunk boundary leaves no partial chunk to restore.
        if (bufferRemnantLength == 0) {
            return;
        }

        DownloadLogger.logCurrent("读取上一次已经写入文件的内容, position:{} ,len:{}", position, bufferRemnantLength);

        // After the seek and read, the file pointer sits back at position, so later writes
        // continue from there.
        writer.seek(position - bufferRemnantLength);
        writer.read(buffer, 0, bufferRemnantLength);
        bufferedBytes = bufferRemnantLength;
    }

    public void seekToChunk(int chunkNo, long contentLength) throws IOException {
        if (currentChunk == chunkNo) {
            return;
        }

        // Chunks are numbered from 1, so chunk 3 starts at 2097152. With contentLength 2500000 its
        // length is the remaining 402848 bytes rather than a full chunk.
        long chunkPosition = ((chunkNo - 1) * 1048576L);
        long left = contentLength - chunkPosition;

        long chunkLength = (left > 1048576L) ? 1048576L : left;

        writer.seek(chunkPosition);

        bufferedBytes = (int) chunkLength;

        writer.read(buffer, 0, bufferedBytes);

        currentChunk = chunkNo;

    }

    public void setRange(int startChunk, int targetChunk) {
        firstChunk = startChunk;
        currentChunk = lastChunk = targetChunk;
        // Flushes and syncs pending writes when the range covers more than one chunk.
        if (firstChunk != currentChunk) {
            writer.syncQuietly();
        }
    }

}
