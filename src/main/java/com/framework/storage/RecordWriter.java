/*
 * Writes little-endian ints and longs, booleans, raw bytes, and length-prefixed UTF-8 strings and
 * PNG bitmaps into a file opened in read-write mode, matching what RecordReader reads back. The
 * constructor opens the file at once, creating it when missing, so every later call shares one
 * handle whose position advances with each write, and seek and getPosition let callers overwrite
 * earlier bytes in place. If opening fails the handle stays null and writes are skipped; other
 * errors are printed, except in writeRange, which wraps an IOException in a RuntimeException.
 * readRange reads through the same handle, so bytes can be copied within the file.
 */
package com.framework.storage;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class RecordWriter {
    private File target;
    private RandomAccessFile file = null;
    private static final String ENCODING = "UTF-8";


    public RecordWriter(String path) {
        this(new File(path));

    }

    public RecordWriter(File target) {
        this.target = target;
        open();
    }

    /**
     * Creates an empty file first when missing; a failed creation is only printed, and the
     * RandomAccessFile constructor, which in rw mode can also create the file, is still tried.
     */
    private void open() {
        if (file == null) {
            if (target != null && !target.exists()) {
                try {
                    target.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                this.file = new RandomAccessFile(target, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public long getPosition() {
        try {
            if (file != null) {
                return file.getFilePointer();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void seek(long pos) {
        try {
            if (file != null) {
                file.seek(pos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeRange(byte[] data, int offset, int count) {
        if (data != null && file != null) {
            try {
                file.write(data, offset, count);
            } catch (IOException e) {
                throw new RuntimeException("Could not write to " + target, e);
            }
        }
    }

    public void write(byte[] data) {
        writeRange(data, 0, data.length);
    }

    public void writeInt(int i) {
        byte[] buf = new byte[4];
        // Splits the value lowest byte first, e.g. 513 (0x0201) becomes 01 02 00 00, the order
        // readInt reassembles; the byte cast keeps only the low eight bits, so the sign-extending
        // shift on the top byte does not change the result.
        buf[0] = (byte) (0xFF & i);
        buf[1] = (byte) ((0xFF00 & i) >> 8);
        buf[2] = (byte) ((0xFF0000 & i) >> 16);
        buf[3] = (byte) ((0xFF000000 & i) >> 24);
        write(buf);
    }

    public void writeLong(long l) {
        byte[] buf = new byte[8];
        // l never changes inside the loop, so the 0 != l test either skips it for zero, leaving
        // eight zero bytes, or lets all eight bytes be filled; >>> keeps the shift unsigned, e.g.
        // 16 becomes 10 followed by seven zero bytes.
        for (int i = 0; i < buf.length && 0 != l; i++) {
            buf[i] = (byte) ((0xFF & (l >>> (i * 8))));
        }
        write(buf);
    }

    public void writeBoolean(boolean b) {
        if (file != null) {
            try {
                // Writes a single byte, 1 or 0, which readBoolean reads back.
                file.writeBoolean(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeRawString(String value) {
        if (value == null) {
            return;
        }

        try {
            // The UTF-8 bytes go out with no length prefix, so readString cannot read this value
            // back; null and empty strings write nothing.
            byte[] buf = value.getBytes(ENCODING);
            if (buf.length > 0) {
                write(buf);
            }
        } catch (UnsupportedEncodingException e) {
            e.fillInStackTrace();
        }
    }

    public void writeString(String value) {
        // Null and empty text both store a zero length with no payload, so both read back as the
        // empty string.
        if (TextUtils.isEmpty(value)) {
            writeInt(0);
            return;
        }
        try {
            byte[] buf = value.getBytes(ENCODING);
            // The prefix is the UTF-8 byte count, not the character count: a two-character string
            // with one accented letter stores 3.
            int length = buf.length;
            writeInt(length);
            if (length > 0) {
                write(buf);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void writeBitmap(Bitmap value) {
        if (value == null) {
            // A null bitmap is stored as a zero length, which readBitmap turns back into null.
            writeInt(0);
            return;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encoding to PNG in memory first makes the byte length known before the prefix is
            // written.
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] buf = out.toByteArray();
            writeInt(buf.length);
            write(buf);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads at the writer's current position, which StorageFile uses to pick up trailing data
     * before shifting it elsewhere in the same file.
     */
    public void readRange(byte[] data, int offset, int count) {
        if (file != null) {
            try {
                file.read(data, offset, count);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
