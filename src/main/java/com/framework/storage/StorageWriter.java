/*
 * Builds a byte package on a BufferStream: the writeX methods append little-endian values in
 * sequence, and the putX methods also record the key, type and current position in index. finish()
 * returns the bytes, and when any key was put it prefixes them with FORMAT_TAG, the entry count
 * and the key table, which StorageReader loads and strips. writeStorable serializes a nested
 * object with its own writer and appends it as marker, length and payload.
 */
package com.framework.storage;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StorageWriter {
    private BufferStream stream = null;
    /**
     * A HashMap, so the key table order in finish follows hashing; putting the same key again
     * keeps only the newer offset while the older bytes stay in the stream.
     */
    private Map<String, EntryHeader> index = new HashMap<>();
    private static final String ENCODING = "UTF-8";

    public StorageWriter() {
        super();
        this.stream = new BufferStream();
    }

    /**
     * With a null stream, writes are dropped, getPosition returns -1 and finish returns null.
     */
    public StorageWriter(BufferStream stream) {
        super();
        if (stream != null) {
            this.stream = stream;
        }
    }

    /**
     * Neither the stream nor the index is cleared, so calling this again returns the same package.
     */
    public byte[] finish() {
        if (this.stream != null) {
            byte[] result = this.stream.toByteArray();

            // 包含索引
            int count = this.index.size();
            if (count > 0) {
                StorageWriter writer = new StorageWriter();

                // 写入格式标记
                writer.writeBytes(Storable.FORMAT_TAG);

                // 写入索引表
                writer.writeInt(count);
                for (EntryHeader entry : this.index.values()) {
                    writer.writeString(entry.getName());
                    writer.writeByte(entry.getType().getValue());
                    writer.writeInt(entry.getOffset());
                }
                // 写入数据内容
                writer.writeBytes(result);

                // The header goes in front of the data, so recorded offsets stay relative to the
                // content that StorageReader keeps after stripping it.
                result = writer.stream.toByteArray();
            }

            return result;
        }
        return null;
    }

    /**
     * Only rewinds the cursor; length is kept, so later writes overwrite in place and finish still
     * returns any older bytes beyond them.
     */
    public void reset() {
        if (this.stream != null) {
            this.stream.reset();
        }
    }

    /**
     * Uses the Current origin, which clamps at length, so it cannot move past the written data.
     */
    public void skip(int count) {
        if (this.stream != null) {
            this.stream.seek(count, BufferStream.SeekOrigin.Current);
        }
    }

    public int getPosition() {
        if (this.stream != null) {
            return this.stream.getPosition();
        }
        return -1;
    }

    public void writeByte(byte value) {
        if (this.stream != null) {
            this.stream.writeByte(value);
        }
    }

    public void writeBytes(byte[] value) {
        this.writeBytesRange(value, 0, value.length);
    }

    public void writeBytesRange(byte[] value, int startIndex, int length) {
        if (value != null && this.stream != null) {
            this.stream.writeRange(value, startIndex, length);
        }
    }

    /**
     * Builds the bytes most significant first, then reverses them, e.g. 1.0f becomes 3F 80 00 00
     * and then 00 00 80 3F, which readFloat decodes.
     */
    public void writeFloat(float data) {
        int intBits = Float.floatToIntBits(data);
        byte[] buffer = new byte[4];

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (intBits >> (24 - i * 8));
        }
        // Little-Endian
        byte[] bytes = new byte[buffer.length];
        System.arraycopy(buffer, 0, bytes, 0, bytes.length);

        int length = bytes.length;
        for (int i = 0; i < length / 2; i++) {
            byte temp = bytes[i];
            bytes[i] = bytes[length - i - 1];
            bytes[length - i - 1] = temp;
        }

        this.writeBytes(bytes);
    }

    public void writeShort(short value) {
        // Low byte first, e.g. 0x1234 is written as 34 12.
        byte[] buf = new byte[]{(byte) value, (byte) (value >> 8)};

        this.writeBytes(buf);
    }

    public void writeInt(int value) {
        byte[] buf = new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};

        this.writeBytes(buf);
    }

    public void writeLong(long value) {
        byte[] bytes = new byte[8];

        // A zero value keeps the freshly zeroed array, which already encodes 0.
        if (value != 0) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (value >>> (8 * i) & 0xFF);
            }
        }

        this.writeBytes(bytes);
    }

    /**
     * No length prefix is written, so reading it back needs the byte count, as readByteArray and
     * readCharArray take.
     */
    public void writeRawString(String value) {
        byte[] buffer;
        if (value != null) {
            try {
                buffer = value.getBytes(ENCODING);
                if (buffer.length > 0) {
                    this.writeBytes(buffer);
                }
            } catch (UnsupportedEncodingException e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Null and "" both write a length of 0, which readString turns back into "".
     */
    public void writeString(String value) {
        byte[] buffer;
        if (TextUtils.isEmpty(value) == false) {
            try {
                buffer = value.getBytes(ENCODING);
                int length = buffer.length;
                this.writeInt(length);
                if (length > 0) {
                    this.writeBytes(buffer);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            this.writeInt(0);
        }
    }

    public void writeBoolean(boolean value) {
        if (this.stream != null) {
            this.stream.writeByte((byte) (value ? 0x01 : 0x00));
        }
    }

    /**
     * The offset is the position before the value is written, within this writer's own stream
     * before finish adds the header.
     */
    public void putShort(String key, short value) {
        // 添加到索引
        int offset = this.getPosition();
        EntryHeader entry = new EntryHeader(key, ValueType.Int16, offset);

        this.index.put(key, entry);

        this.writeShort(value);
    }

    public void putInt(String key, int value) {
        // 添加到索引
        int offset = this.getPosition();
        EntryHeader entry = new EntryHeader(key, ValueType.Int32, offset);
        this.index.put(key, entry);

        this.writeInt(value);
    }

    public void putString(String key, String value) {
        // 添加到索引
        int offset = this.getPosition();
        EntryHeader entry = new EntryHeader(key, ValueType.String, offset);
        this.index.put(key, entry);

        this.writeString(value);
    }

    public void putLong(String key, long value) {
        // 添加到索引
        int offset = this.getPosition();
        EntryHeader entry = new EntryHeader(key, ValueType.Int64, offset);
        this.index.put(key, entry);

        this.writeLong(value);
    }

    public void putBoolean(String key, boolean value) {
        // 添加到索引
        int offset = this.getPosition();
        EntryHeader entry = new EntryHeader(key, ValueType.Boolean, offset);
        this.index.put(key, entry);

        this.writeBoolean(value);
    }

    public void putFloat(String key, float value) {
        // 添加到索引
        int offset = this.getPosition();
        EntryHeader entry = new EntryHeader(key, ValueType.Float, offset);
        this.index.put(key, entry);

        this.writeFloat(value);
    }

    /**
     * The nested writer's finish gives the object its own index, if it used putX, inside the
     * payload.
     */
    public void writeStorable(Storable data) {
        if (data == null) {
            return;
        }

        StorageWriter writer = new StorageWriter();
        data.write(writer);
        byte[] buffer = writer.finish();
        // 写入固定标记
        this.writeBytes(Storable.BLOCK_MARKER);
        // 对象数据的长度
        this.writeInt(buffer.length);
        // 对象数据
        this.writeBytes(buffer);
        // 重置数据写入器
        writer.reset();
    }
}
