/*
 * Serializes a String-keyed map as an entry count followed by, per entry, the key, a type name
 * string and the value, and on read puts the entries back into the same map. Nested Storable
 * values are tagged "IStorage" plus their class name, and read asks createStorable for an empty
 * instance to fill, so that method has to be overridden for maps holding such values.
 */
package com.framework.storage;

import java.util.Iterator;
import java.util.Map;

public class MapStorable implements Storable {

	private Map<String, Object> map;

	/**
	 * The given map itself is kept; read adds into it without clearing, so keys not in the stream
	 * keep their old values.
	 */
	public MapStorable(Map m) {
		if (m == null) {
			throw new NullPointerException("list can not be empty");
		}
		map = m;
	}

	@Override
	public void write(StorageWriter writer) {
		writer.writeInt(map.size());
		String key;
		for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
			key = iterator.next();

			writer.writeString(key);			// key

			Object value = map.get(key);		// value
			// The checks run in this order; a null value matches none and reaches the else branch,
			// where getClass() throws NullPointerException.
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
			} else if (value instanceof Storable) {
				writer.writeString("IStorage"); // IStorage
				writer.writeString(value.getClass().getName());
				writer.writeStorable((Storable) value);
			} else {
				// Any other type, e.g. a Double, throws after earlier entries have already been
				// written to the writer.
				throw new TypeNotPresentException(value.getClass().getName(), null);
			}
		}
	}

	@Override
	public void read(StorageReader reader) {

		int count = reader.readInt();
		String key = null;
		String typeName;
		Storable storable;
		ValueType valueType;

		for(int i = 0; i < count; i++) {
			key = reader.readString();						// key
			typeName = reader.readString();					// type name

			// The "IStorage" tag is tested before ValueType.valueOf, which would throw
			// IllegalArgumentException for that name.
			if (typeName.equals("IStorage")) {
				typeName = reader.readString();				// Object class name
				storable = createStorable(typeName);
				if (storable == null) {
					throw new NullPointerException(typeName);
				}

				reader.readStorable(storable);
				map.put(key, storable);
				continue;
			}

			// This is the enum's built-in name lookup; it matches what write stored because
			// ValueType.toString returns each constant's own name.
			valueType = ValueType.valueOf(typeName);
			switch (valueType) {
				case Boolean:
					map.put(key, reader.readBoolean());
					break;
				case Float:
					map.put(key, reader.readFloat());
					break;
				case String:
					map.put(key, reader.readString());
					break;
				case Int16:
					map.put(key, reader.readShort());
					break;
				case Int32:
					map.put(key, reader.readInt());
					break;
				case Int64:
					map.put(key, reader.readLong());
					break;
			}
		}

	}

	/**
	 * Returning null, as here, makes read throw NullPointerException carrying the class name.
	 */
	protected Storable createStorable(String typeName) {
		return null;
	}
}
