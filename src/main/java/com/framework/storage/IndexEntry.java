/*
 * Holds one name-to-location record of the index, written as name, offset and size through
 * RecordWriter and read back in that order with RecordReader. version holds the stream position
 * where the record was last written or read, and is -1 before either. An entry made with a name
 * starts out new, and writeTo clears that flag.
 */
package com.framework.storage;

class IndexEntry {

    private String name;
    private long offset;
    private int size;
    private byte[] data;

    // 原始编码数据
    private byte[] encodedData;
    // 原始数据版本
    private long version = -1;
    // 新的数据
    private boolean isNew;

    public IndexEntry() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    public long getVersion() {
        return this.version;
    }

    public int getSize() {
        return this.size;
    }

    /**
     * A null value is ignored and leaves data and size as they were, so size always matches the
     * length of the last non-null data.
     */
    public void setData(byte[] value) {
        if (value != null) {
            this.data = value;
            this.size = value.length;
        }
    }

    public byte[] getData() {
        return this.data;
    }

    public void setEncodedData(byte[] value) {
        // For a new entry the encoded bytes also become data, so size becomes their length. For an
        // entry read from the stream, data is left alone.
        this.encodedData = value;
        if (this.isNew() && value != null) {
            this.setData(value);
        }
    }

    public byte[] getEncodedData() {
        return this.encodedData;
    }

    public boolean isNew() {
        return this.isNew;
    }

    /**
     * The no-argument constructor leaves isNew false, because those entries are filled by
     * readFrom.
     */
    public IndexEntry(String name) {
        this.isNew = true;
        this.setName(name);
    }

    public void writeTo(RecordWriter stream) {
        // The position is taken before the name is written, so version marks where this record
        // starts.
        this.version = stream.getPosition();
        // written to the index now, so a later put of the same name updates it in place
        this.isNew = false;

        stream.writeString(this.name);
        stream.writeLong(this.offset);
        stream.writeInt(this.size);
    }

    public void readFrom(RecordReader stream) {
        // As in writeTo, version is the position where this record begins.
        this.version = stream.getPosition();

        this.name = stream.readString();
        this.offset = stream.readLong();
        this.size = stream.readInt();
    }

}
