package com.renvania.media.upload.core;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;

public class ChunkBytesEntity extends AbstractHttpEntity implements Cloneable {

    private final static String TAG = "ByteArrayEntity";
    /**
     * Each write is 10 KiB, and progress is reported after each one.
     */
    private static final int CHUNK_SIZE = 10 * 1024;

    /**
     * The byte array that is provided by the caller (not a copy)
     */
    private final byte[] data;
    /**
     * The offset from which the bytes are included in the entity
     */
    private final int offset;
    /**
     * The length of the data part of the array
     */
    private final int length;
    /**
     * Counts from 0 relative to offset, not from the start of the array.
     */
    private int bytesWritten;
    /**
     * Handler that receives the upload progress
     */
    private ResponseHandlerInterface progressHandler;

    private int totalSize;

    /**
     * Creates a <code>ChunkBytesEntity</code> with the content type application/octet-stream.
     *
     * @param b           the byte array containing the content
     * @param off         the start offset in the array
     * @param len         the number of bytes (of the array) to use as the content
     * @param progHandler the handler to send upload progress messages to
     * @throws IndexOutOfBoundsException if the offset is negative or greater than the array length,
     *                                   the length is negative, or
     *                                   the offset plus the length is greater than the array length
     */
    public ChunkBytesEntity(byte[] b, int off, int len, ResponseHandlerInterface progHandler) {
        // The off + len < 0 test catches int overflow when both values are large.
        if (off < 0 || off > b.length || len < 0 || off + len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException("offset: " + off + " length: " + len + " data.length: " + b.length);
        }
        this.data = b;
        this.offset = off;
        this.length = len;
        this.progressHandler = progHandler;
        this.totalSize = len;
        this.bytesWritten = 0;
    }

    private void updateProgress(long count) {
        bytesWritten += count;
        // progressHandler must be non-null. It receives the running total and totalSize, which
        // equals len.
        progressHandler.sendProgressMessage(bytesWritten, totalSize);
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        // Always returns the whole slice, however much writeTo has already sent.
        return new ByteArrayInputStream(this.data, this.offset, this.length);
    }

    @Override
    public long getContentLength() {
        return this.length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "application/octet-stream");
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {
        // Example: len 25000 gives writes of 10240, 10240 and 4520 bytes, with progress 10240,
        // 20480 and 25000 out of 25000.
        bytesWritten = 0;
        while (bytesWritten < length) {
            int chunkSize = calcChunkSize(bytesWritten, totalSize);
            outStream.write(data, offset + bytesWritten, chunkSize);
            updateProgress(chunkSize);
        }
        outStream.flush();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }


    /**
     * Here offset means bytes already written, not the array offset. The result is the remainder,
     * capped at CHUNK_SIZE.
     */
    private int calcChunkSize(long offset, long size) {
        int chunkSize = (int) (size - offset);
        return chunkSize >= CHUNK_SIZE ? CHUNK_SIZE : chunkSize;
    }

}
