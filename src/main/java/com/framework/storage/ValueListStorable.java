/*
 * Serializes a list of boxed numbers, booleans and strings as a count followed by, per item, its
 * type name and value. read appends the items back onto the given list in the same order.
 */
package com.framework.storage;

import java.util.ArrayList;

public class ValueListStorable implements Storable {

    private ArrayList values;

    /**
     * The list itself is kept and read appends to it.
     */
    public ValueListStorable(ArrayList list) {
        values = list;
        if (list == null) {
            throw new NullPointerException("list can not be empty");
        }
    }

    @Override
    public void write(StorageWriter writer) {
        writer.writeInt(values.size());
        for (Object value : values) {
            // Each item writes a type name before its value; a null item throws
            // NullPointerException and any other type throws TypeNotPresentException, after
            // earlier items were already written.
            if (value instanceof String) {
                writer.writeString(ValueType.String.toString());
                writer.writeString((String) value);
            } else if (value instanceof Boolean) {
                writer.writeString(ValueType.Boolean.toString());
                writer.writeBoolean((Boolean) value);
            } else if (value instanceof Float) {
                writer.writeString(ValueType.Float.toString());
                writer.writeFloat((Float) value);
            } else if (value instanceof Short) {
                writer.writeString(ValueType.Int16.toString());
                writer.writeShort((Short) value);
            } else if (value instanceof Integer) {
                writer.writeString(ValueType.Int32.toString());
                writer.writeInt((Integer) value);
            } else if (value instanceof Long) {
                writer.writeString(ValueType.Int64.toString());
                writer.writeLong((Long) value);
            } else {
                throw new TypeNotPresentException(value.getClass().getName(), null);
            }
        }
    }

    @Override
    public void read(StorageReader reader) {
        ValueType _value;

        // The list is not cleared first, so existing items stay ahead of the read ones.
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            // This is the enum's built-in name lookup, not valueOfString; it matches what write
            // stored because toString returns each constant's own name, and an unknown name throws
            // IllegalArgumentException.
            _value = ValueType.valueOf(reader.readString());
            switch (_value) {
                case Boolean:
                    values.add(reader.readBoolean());
                    break;
                case Float:
                    values.add(reader.readFloat());
                    break;
                case String:
                    values.add(reader.readString());
                    break;
                case Int16:
                    values.add(reader.readShort());
                    break;
                case Int32:
                    values.add(reader.readInt());
                    break;
                case Int64:
                    values.add(reader.readLong());
                    break;
                default:
                    break;
            }
        }
    }
}
