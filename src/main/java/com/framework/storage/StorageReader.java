/*
 * Reads values back in the little-endian layout StorageWriter produces, either in sequence through
 * the readX methods or by key through the getX methods. On construction, if the stream opens with
 * FORMAT_TAG, the key table that follows is loaded into index and the stream is replaced by one
 * holding only the bytes after the table. The getX methods then seek to a recorded offset and
 * return the value only when the stored type matches, else a default. readStorable unwraps a
 * marker-framed block into a fresh reader for a nested object.
 */
package com.framework.storage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StorageReader {
    private BufferStream stream = null;
    /**
     * Key to type and offset, filled by loadIndex; stays empty when the stream has no format tag.
     */
    private Map<String, EntryHeader> index = new HashMap<>();
    private static final String ENCODING = "UTF-8";

    /**
     * With a null stream nothing is loaded; methods that check the stream return defaults, the
     * rest throw NullPointerException.
     */
    public StorageReader(BufferStream stream) {
        super();
        if (stream != null) {
            this.stream = stream;
            this.loadIndex();
        }
    }

    // 加载数据包索引
    private void loadIndex() {
        byte[] tag = Storable.FORMAT_TAG;
        // 检查数据格式标记
        if (this.checkFormatTag() == false) {
            // Without the tag the cursor is left where it was and the data is read sequentially
            // from there.
            return;
        }
        // 设定偏移
        this.stream.setPosition(tag.length);

        // 读取索引条目数量
        int count = this.readInt();
        // 读取索引表内容
        for (int i = 0; i < count; i++) {
            String index = this.readString();
            byte type = this.readByte();
            int offset = this.readInt();

            // Unknown type codes become ValueType.String through valueOf(byte).
            EntryHeader entry = new EntryHeader(index, ValueType.valueOf(type), offset);

            this.index.put(index, entry);
        }
        // 重新设置流指针指向内容部分
        int position = this.stream.getPosition();
        int length = this.stream.getLength() - position;
        byte[] new_buffer = new byte[length];
        this.stream.read(new_buffer, 0, length);

        this.stream = new BufferStream(new_buffer);
    }

    /**
     * Compares the first four bytes of the backing array directly, ignoring the cursor, so the
     * array must hold at least that many bytes.
     */
    private boolean checkFormatTag() {
        byte[] tag = Storable.FORMAT_TAG;

        for (int i = 0; i < tag.length; i++) {
            if (tag[i] != this.stream.buffer[i]) {
                return false;
            }
        }
        return true;
    }

    public byte readByte() {
        return this.stream.readByte();
    }

    public int readBytes(byte[] buffer, int location, int count) {
        return this.stream.read(buffer, location, count);
    }

    public char readChar() {
        if (this.stream != null) {
            return (char) this.stream.readByte();
        }
        return 0;
    }

    /**
     * Assembles the bits least significant byte first, e.g. 00 00 80 3F gives 0x3F800000, which is
     * 1.0f.
     */
    public Float readFloat() {
        if (this.stream != null) {
            byte[] buffer = new byte[4];

            this.stream.read(buffer, 0, buffer.length);

            int intValue = (buffer[0] & 0xff);
            intValue |= ((buffer[1] & 0xff) << 8);
            intValue |= ((buffer[2] & 0xff) << 16);
            intValue |= ((buffer[3] & 0xff) << 24);

            return Float.intBitsToFloat(intValue);
        }
        return -1f;
    }

    /**
     * Low byte first, e.g. 34 12 gives 0x1234.
     */
    public Short readShort() {
        if (this.stream != null) {
            byte[] buffer = new byte[2];

            this.stream.read(buffer, 0, buffer.length);

            short intValue = (short) (buffer[0] & 0xff);
            intValue |= ((short) ((buffer[1] & 0xff)) << 8);

            return intValue;
        }
        return -1;
    }

    /**
     * Little-endian, e.g. 01 02 00 00 gives 0x0201, which is 513.
     */
    public Integer readInt() {
        if (this.stream != null) {
            byte[] buffer = new byte[4];

            this.stream.read(buffer, 0, buffer.length);

            int intValue = (buffer[0] & 0xff);
            intValue |= ((buffer[1] & 0xff) << 8);
            intValue |= ((buffer[2] & 0xff) << 16);
            intValue |= ((buffer[3] & 0xff) << 24);

            return intValue;
        }
        return -1;
    }

    public Long readLong() {
        if (this.stream != null) {
            byte[] buffer = new byte[8];

            this.stream.read(buffer, 0, buffer.length);

            // byte_ is a long so shifts up to 56 bits keep their value.
            long byte_;
            long longValue = 0;
            for (int i = 0; i < buffer.length; i++) {
                byte_ = (buffer[i] & 0xFF);
                longValue |= (byte_ << (8 * i));
            }
            return longValue;
        }
        return (long) -1;
    }

    /**
     * Reads an int byte count, then that many UTF-8 bytes; a count of zero or less, or a decoding
     * failure, gives "".
     */
    public String readString() {
        if (this.stream != null) {
            int count = this.readInt();
            if (count > 0) {
                try {
                    byte[] buffer = new byte[count];
                    this.stream.read(buffer, 0, count);

                    return new String(buffer, 0, count, ENCODING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * The result is always count bytes long; if the stream runs out, the tail stays zero.
     */
    public byte[] readByteArray(int count) {
        byte[] buffer = new byte[count];
        this.stream.read(buffer, 0, count);
        return buffer;
    }

    public char[] readCharArray(int count) {
        byte[] buffer = new byte[count];
        this.stream.read(buffer, 0, count);

        char[] chars_ = null;
        try {
            chars_ = (new String(buffer, 0, buffer.length, ENCODING)).toCharArray();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return chars_;
    }

    /**
     * A missing key or a different stored type also returns -1, so -1 alone does not show the key
     * was found; seeking to Begin clamps the offset at length.
     */
    public Short getShort(String index) {
        EntryHeader entry = this.index.get(index);
        if (entry != null && entry.getType() == ValueType.Int16) {
            stream.seek(entry.getOffset(), BufferStream.SeekOrigin.Begin);
            return this.readShort();
        }
        return -1;
    }

    public Integer getInt(String index) {
        EntryHeader entry = this.index.get(index);

        if (entry != null && entry.getType() == ValueType.Int32) {
            stream.seek(entry.getOffset(), BufferStream.SeekOrigin.Begin);
            return this.readInt();
        }
        return -1;
    }

    /**
     * Only a stored 1 is true; any other byte, including the -1 returned at the end, is false.
     */
    public Boolean readBoolean() {
        byte bin = this.stream.readByte();
        return bin == 1;
    }

    public boolean getBoolean(String index) {
        EntryHeader entry = this.index.get(index);
        if (entry != null && entry.getType() == ValueType.Boolean) {
            stream.seek(entry.getOffset(), BufferStream.SeekOrigin.Begin);
            return this.readBoolean();
        }
        return false;
    }

    public String getString(String index) {
        EntryHeader entry = this.index.get(index);
        if (entry != null && entry.getType() == ValueType.String) {
            stream.seek(entry.getOffset(), BufferStream.SeekOrigin.Begin);
            return this.readString();
        }
        return "";
    }

    public float getFloat(String index) {
        EntryHeader entry = this.index.get(index);
        if (entry != null && entry.getType() == ValueType.Float) {
            stream.seek(entry.getOffset(), BufferStream.SeekOrigin.Begin);
            return this.readFloat();
        }
        return -1f;
    }

    public Long getLong(String index) {
        EntryHeader entry = this.index.get(index);
        long data = -1;
        if (entry != null && entry.getType() == ValueType.Int64) {
            stream.seek(entry.getOffset(), BufferStream.SeekOrigin.Begin);
            data = this.readLong();
        }
        return data;
    }

    // 从输入流中读取对象
    public void readStorable(Storable data) {
        if (data == null) {
            return;
        }

        if (this.checkBlockMarker() == false) {
            return;
        }

        byte[] buffer;
        StorageReader reader;
        int length = this.readInt();

        buffer = new byte[length];
        this.readBytes(buffer, 0, length);

        reader = new StorageReader(new BufferStream(buffer));
        data.read(reader);
    }

    /**
     * On a match the cursor stays just past the three marker bytes, where readStorable expects the
     * length.
     */
    private boolean checkBlockMarker() {
        byte[] marker = Storable.BLOCK_MARKER;
        int position = this.stream.getPosition();
        byte[] buffer = new byte[marker.length];

        this.stream.read(buffer, 0, marker.length);

        for (int i = 0; i < marker.length; i++) {
            if (marker[i] != buffer[i]) {
                // 复位流的指针
                this.stream.seek(position, BufferStream.SeekOrigin.Begin);
                return false;
            }
        }
        return true;
    }

}
