/*
 * Writes one slice of a byte array as an HTTP request body in steps of 4096 bytes. After each step
 * it tells the upload handler how many bytes of the slice have gone out.
 */
package com.m4399.renvania.manager.upload;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One chunk of an upload as a request body; while it is written the handler hears the progress.
 */
public class ByteArrayEntity extends org.apache.http.entity.ByteArrayEntity {
    private static final int STEP = 4096;
    private final byte[] data;
    private final int offset;
    private final int length;
    private final AsyncHttpResponseHandler handler;

    public ByteArrayEntity(byte[] data, int offset, int length, AsyncHttpResponseHandler handler) {
        super(data, offset, length);
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.handler = handler;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        int written = 0;
        while (written < length) {
            // Example: a length of 10000 writes 4096, 4096 and 1808 bytes and sends progress 4096,
            // 8192 and 10000 out of 10000. A length of 0 writes nothing and sends no progress.
            int count = Math.min(STEP, length - written);
            out.write(data, offset + written, count);
            written += count;
            if (handler != null) {
                handler.sendProgressMessage(written, length);
            }
        }
        out.flush();
    }
}
