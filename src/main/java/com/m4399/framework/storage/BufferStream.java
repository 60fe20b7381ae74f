/*
 * Growable in-memory byte buffer with one cursor, position, shared by reads and writes. Writes
 * copy bytes at position, grow the array through ensureCapacity in bufferSize steps, and raise
 * length whenever position passes it. Reads, setPosition and seek are kept at or below length, so
 * bytes past length are never returned. toArray copies out the first length bytes.
 */
package com.m4399.framework.storage;

public class BufferStream {
    public enum SeekOrigin {
        Begin,
        Current,
        End
    }
    // 默认长度
    private static final int DEFAULT_BUFFER_SIZE = 16384;
    /**
     * Growth step for ensureCapacity, and the starting array size for the no-argument and
     * size-taking constructors.
     */
    private int bufferSize = DEFAULT_BUFFER_SIZE;
    protected byte[] buffer = null;
    /**
     * Index of the next byte to read or write.
     */
    private int position = 0;
    /**
     * Number of valid bytes: the furthest point any write has reached.
     */
    private int length = 0;

    public int getLength() {
        return length;
    }

    /**
     * 当前读/写指针位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置指针位置
     */
    public void setPosition(int value) {
        // Clamps into [0, length]; with length 10, -3 becomes 0, 15 becomes 10 and 7 stays 7.
        if (value < 0) {
            position = 0;
        } else if (value > length) {
            position = length;
        } else {
            position = value;
        }
    }

    /**
     * 读取一个字节
     *
     * @return -1 return failed.
     */
    public byte read() {
        // At or past length, -1 is returned and position does not move.
        if (position < length) {
            return buffer[position++];
        }
        return -1;
    }

    /**
     * 移动指针
     */
    public int seek(int offset, SeekOrigin origin) {
        // Each case stops at length; with length 10 and position 4, Current with offset 8 gives
        // 10, and End with offset 3 gives 7.
        switch (origin) {
            case Begin:
                position = offset < length ? offset : length;
                break;
            case Current:
                position = position + offset < length ? position + offset
                        : length;
                break;
            case End:
                position = length - offset > 0 ? length - offset : 0;
                break;
        }
        return position;
    }

    /**
     * 写入字节数组
     */
    public int write(byte[] value) {
        // A null array writes nothing; the return value is 0 in every case.
        if (value != null) {
            int dataLen = value.length;
            ensureCapacity(dataLen);
            System.arraycopy(value, 0, buffer, position, dataLen);
            position += dataLen;
            if (position > length) {
                length = position;
            }
        }
        return 0;
    }

    /**
     * 写入字节数组
     */
    public void write(byte[] value, int index, int count) {
        if (value == null) return;
        // The call does nothing if count is larger than the whole source or is not positive.
        // Otherwise count is cut to the bytes after index; with source length 10, index 7 and
        // count 5, three bytes are copied.
        if (value.length < count) return;
        if (count <= 0) return;
        if (count > (value.length - index))
            count = value.length - index;

        ensureCapacity(count);
        System.arraycopy(value, index, buffer, position, count);
        position += count;
        if (position > length) {
            length = position;
        }
    }

    /**
     * 写入一个字节
     */
    public void writeByte(byte value) {
        ensureCapacity(1);
        buffer[position++] = value;
        if (position > length) {
            length = position;
        }
    }

    /**
     * 检测缓冲区容量是否足够，若不够将重新初始化一个适合大小的缓冲区
     */
    protected void ensureCapacity(int valueSize) {
        // Growth is in whole bufferSize blocks added after position. With bufferSize 16384,
        // position 16000 and a 1000-byte write, one block is added, giving an array of 32384.
        if (position + valueSize > buffer.length) {
            // 最起码扩充一个bufferSize的大小
            int extensionCount = valueSize / bufferSize;
            if (valueSize % bufferSize != 0) {
                extensionCount++;
            }
            byte[] buffer = new byte[position + extensionCount * bufferSize];
            // Only the first length bytes are carried into the new array.
            System.arraycopy(this.buffer, 0, buffer, 0, length);
            this.buffer = buffer;
        }
    }

    /**
     * 读取字节数组
     */
    public int read(byte[] buffer, int index, int count) {
        // Returns the number of bytes copied. That count is cut to the bytes between position and
        // length, and is 0 at the end of the data or when the destination is shorter than count.
        if (buffer == null || buffer.length < count)
            return 0;
        if (position < length) {
            if (position + count > length) {
                count = length - position;
            }
            System.arraycopy(this.buffer, position, buffer, index, count);
            position += count;
            return count;
        }
        return 0;
    }

    public byte[] toArray() {
        // Gives null, not an empty array, when nothing has been written.
        if (length > 0) {
            byte[] array = new byte[length];
            System.arraycopy(buffer, 0, array, 0, length);
            return array;
        } else {
            return null;
        }
    }

    /**
     * 指针重置到起始位置，缓冲区为空时重新创建
     */
    public void clear() {
        // Only position is reset; length keeps its old value, so toArray still covers bytes up to
        // the old high-water mark until writes pass it.
        if (buffer == null) {
            buffer = new byte[bufferSize];
        }
        position = 0;
    }

    /**
     * 获取缓冲区大小
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * 初始化一个指定大小的缓冲区
     */
    public BufferStream(int bufferSize) {
        this.bufferSize = bufferSize;
        buffer = new byte[this.bufferSize];
    }

    public BufferStream() {
        buffer = new byte[bufferSize];
    }

    public BufferStream(byte[] input) {
        // A non-empty input array becomes the backing store directly, with length set to its size
        // and position at 0; later growth uses the default bufferSize.
        if (input != null && (length = input.length) > 0) {
            buffer = input;
        }
    }
}
