package com.framework.storage;

/**
 * One index record of a stored value: its name, its type and where its bytes start.
 */
class EntryHeader {
    private final String name;
    private final ValueType type;
    private final int offset;

    EntryHeader(String name, ValueType type, int offset) {
        this.name = name;
        this.type = type;
        this.offset = offset;
    }

    public String getName() {
        return name;
    }

    public ValueType getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }
}
