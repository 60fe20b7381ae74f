package com.renvania.media.upload.core;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * 分块写出并回调上传进度的 ByteArrayEntity.
 */
public class ProgressByteArrayEntity extends AbstractHttpEntity implements Cloneable {

    private static final String TAG = "ByteArrayEntity";

    private static final int CHUNK_SIZE = 10 * 1024;

    private final byte[] data;
    private final int offset;
    private final int length;

    private ResponseHandlerInterface progressListener;

    private int totalLength;
    private int bytesWritten;

    /**
     * Instantiates a new Progress byte array entity.
     *
     * @param data             the data
     * @param offset           the offset
     * @param length           the length
     * @param progressListener the progress listener
     */
    public ProgressByteArrayEntity(final byte[] data, final int offset, final int length,
                                   ResponseHandlerInterface progressListener) {

        super();
        // This rejects any range outside data. The (offset + length) < 0 test catches int overflow
        // when both values are large.
        if ((offset < 0) || (offset > data.length) || (length < 0)
                || ((offset + length) < 0) || ((offset + length) > data.length)) {
            throw new IndexOutOfBoundsException("offset: " + offset
                    + " length: " + length + " data.length: " + data.length);
        }
        this.data = data;
        this.offset = offset;
        this.length = length;

        this.progressListener = progressListener;

        this.totalLength = length;
        this.bytesWritten = 0;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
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
    public void writeTo(final OutputStream outputStream) throws IOException {
        // Data is written in pieces of at most 10 KiB, with cumulative progress reported after
        // each piece. For example, length 25600 writes 10240, 10240 and 5120, and the listener
        // sees 10240, 20480 and 25600. The entity is repeatable: a retried request (the client
        // retries after a dropped connection) writes the whole chunk again.
        bytesWritten = 0;
        while (bytesWritten < length) {
            int allowedLength = nextChunkSize(bytesWritten, totalLength);
            outputStream.write(this.data, this.offset + this.bytesWritten, allowedLength);
            updateProgress(allowedLength);
        }
        outputStream.flush();
    }

    private void updateProgress(long bytes) {
        bytesWritten += bytes;
        // The constructor does not check progressListener for null, so it must be non-null before
        // writeTo runs.
        progressListener.sendProgressMessage(bytesWritten, totalLength);
    }

    private int nextChunkSize(long sentSize, long totalSize) {
        // The cast is exact because both values are at most length, which is an int.
        final int remainingLength = (int) (totalSize - sentSize);
        return (remainingLength >= CHUNK_SIZE) ? CHUNK_SIZE : remainingLength;
    }

}
