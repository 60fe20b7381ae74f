package com.download.file;

import java.io.IOException;

/**
 * Random-access output for downloaded bytes. write takes no file position, so placement comes from
 * seek. Data counts as stored only after sync returns.
 */
public interface FileSink {

    /**
     * Sets the length of this file.
     *
     * @param newLength the new length
     * @throws IOException if the file cannot be written
     */
    void setLength(long newLength) throws IOException;

    /**
     * Writes {@code count} bytes from {@code buffer} at {@code offset} to this
     * sink.
     *
     * @param buffer the data.
     * @param offset the first byte to write.
     * @param count  the number of bytes to write.
     * @throws IOException           if the stream cannot be written.
     */
    void write(byte[] buffer, int offset, int count) throws IOException;

    /**
     * Sets the current position of this file, in bytes from the start.
     *
     * @param pos the new position.
     * @throws IOException if the file cannot be seeked.
     */
    void seek(long pos) throws IOException;

    /**
     * Closes this sink and releases any system resources associated with this
     * stream.
     *
     * @throws IOException if a problem occurs during closing this sink.
     */
    void close() throws IOException;

    /**
     * Flush any cached data to the permanent storage.
     *
     * @throws IOException if the file cannot be synchronized
     */
    void sync() throws IOException;
}
