/*
 * Growable in-memory byte array with one cursor shared by reads and writes, which StorageWriter
 * appends to and StorageReader parses. A write at the cursor overwrites or extends the data and
 * moves length forward, while reads and cursor moves stop at length. The array grows in whole
 * multiples of capacity, so capacity is the growth step as well as the first size.
 */
package com.framework.storage;

public class BufferStream {

    public enum SeekOrigin {
        Begin, // 从起始位置开始定位
        Current, // 从当前当前的位置开始定位
        End, // 从结束位置开始定位
    }

    private static final int DEFAULT_CAPACITY = 16 * 1024;

    // 流的缓冲区
    protected byte[] buffer = null;
    // 流的长度
    private int length = 0;
    // 流的位置
    private int position = 0;
    // 缓冲区的默认增量大小
    private int capacity = DEFAULT_CAPACITY;

    /** 构造 */
    public BufferStream() {
        // 默认使用缓冲
        buffer = new byte[capacity];
    }

    public BufferStream(int capacity) {
        this.capacity = capacity;
        buffer = new byte[this.capacity];
    }

    /**
     * Keeps the given array itself as the backing store; for a null or empty array, buffer stays
     * null until reset() allocates one of the default capacity.
     */
    public BufferStream(byte[] buffer) {
        if (buffer != null) {
            length = buffer.length;
            if (length > 0) {
                this.buffer = buffer;
            }
        }
    }

    /**
     * 重置流的位置
     */
    public void reset() {
        if (buffer == null) {
            buffer = new byte[capacity];
        }
        position = 0;
    }

    /**
     * Clamps to the range 0..length, so the cursor never points past written data.
     */
    public void setPosition(int position) {
        if (position < 0) {
            this.position = 0;
        } else if (position > length) {
            this.position = length;
        } else {
            this.position = position;
        }
    }

    public int getCapacity() {
        return capacity;
    }

    public int getLength() {
        return length;
    }

    public int getPosition() {
        return position;
    }

    /**
     * ensureCapacity runs first so the index is in range; length grows only when the write goes
     * past it, so writing inside existing data overwrites.
     */
    public void writeByte(byte byt) {
        ensureCapacity(1);
        buffer[position++] = byt;
        if (position > length) {
            length = position;
        }
    }

    public int write(byte[] bytes) {
        if (bytes != null) {
            int count = bytes.length;
            ensureCapacity(count);
            System.arraycopy(bytes, 0, buffer, position, count);
            position += count;
            if (position > length) {
                length = position;
            }
        }
        return 0;
    }

    /**
     * Nothing is written when count is not positive or exceeds the source length; otherwise count
     * is cut to what lies after offset, e.g. a 10-byte source with offset 8 and count 5 copies 2
     * bytes.
     */
    public void writeRange(byte[] bytes, int offset, int count) {
        if (bytes != null && bytes.length >= count && count > 0) {
            if (count > bytes.length - offset) {
                count = bytes.length - offset;
            }
            ensureCapacity(count);
            System.arraycopy(bytes, offset, buffer, position, count);
            position += count;
            if (position > length) {
                length = position;
            }
        }
    }

    public byte readByte() {
        if (position < length) {
            return buffer[position++];
        }
        return (byte) -1;
    }

    /**
     * Copies at most the bytes left before length and returns that count, e.g. 3 left and count 4
     * returns 3; returns 0 at the end or when the target is shorter than count.
     */
    public int read(byte[] bytes, int offset, int count) {
        if (bytes != null && bytes.length >= count) {
            if (position < length) {
                if (position + count > length) {
                    count = length - position;
                }
                System.arraycopy(buffer, position, bytes, offset, count);
                position += count;
                return count;
            }
        }
        return 0;
    }

    /**
     * 获取缓冲区的内容
     *
     * @return 缓冲区的内容
     */
    public byte[] toByteArray() {
        // Copies only the first length bytes, dropping spare capacity; an empty stream gives null
        // rather than an empty array.
        if (length > 0) {
            byte[] result = new byte[length];
            System.arraycopy(buffer, 0, result, 0, length);
            return result;
        }
        return null;
    }

    /**
     * 设置流的位置
     *
     * @param offset 位置偏移
     * @param loc    变更位置坐标
     * @return 新的位置
     */
    public int seek(int offset, SeekOrigin loc) {
        // End counts backwards from length, e.g. offset 3 with length 10 gives 7, clamped at 0;
        // Begin and Current are clamped at length.
        switch (loc) {
            case End:
                position = (length - offset) > 0 ? (length - offset) : 0;
                break;
            case Current:
                position = (position + offset) < length ? (position + offset) : length;
                break;
            case Begin:
                position = offset < length ? offset : length;
                break;
        }
        return position;
    }

    /**
     * 确保流的剩余空间至少有指定空间那么大
     */
    protected void ensureCapacity(int required) {
        // Rounds the extra room up to a multiple of capacity: with capacity 16384, position 100
        // and required 20000 the new size is 100 + 16384 + 16384 = 32868. Only the first length
        // bytes are carried over.
        if (position + required > buffer.length) {

            int newLength = position + ((required / capacity) * capacity) + ((required % capacity) == 0 ? 0 : capacity);

            byte[] newBuffer = new byte[newLength];
            System.arraycopy(buffer, 0, newBuffer, 0, length);
            buffer = newBuffer;
        }
    }
}
