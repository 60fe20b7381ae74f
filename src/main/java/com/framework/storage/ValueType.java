/*
 * Tags the six value kinds the format supports, each with a one-byte code used in index tables and
 * a name used as the type string in list and map payloads.
 */
package com.framework.storage;

public enum ValueType {
	Boolean(0x01), Int16(0x02), Int32(0x03), Int64(0x04), Float(0x05), String(0x06);
	private int mValue;

	ValueType(int value) {
		mValue = value;
	}
	public byte getValue() {
		return (byte) mValue;
	}
	@Override
	public String toString() {
		// Each branch returns the constant's own name, which is what the enum's built-in
		// valueOf(String) expects.
		switch (mValue) {
		case 0x01:
			return "Boolean";
		case 0x02:
			return "Int16";
		case 0x03:
			return "Int32";
		case 0x04:
			return "Int64";
		case 0x05:
			return "Float";
		case 0x06:
		default:
			return "String";
		}
	}
	/**
	 * Codes outside 0x01 to 0x05 all map to String, e.g. 0x07 gives String.
	 */
	public static ValueType valueOf(byte value) {
		switch (value) {
		case 0x01:
			return Boolean;
		case 0x02:
			return Int16;
		case 0x03:
			return Int32;
		case 0x04:
			return Int64;
		case 0x05:
			return Float;
		case 0x06:
		default:
			return String;
		}
	}
	/**
	 * Returns null for an unknown name, where the built-in valueOf(String) would throw.
	 */
	public static ValueType valueOfString(String value) {
		switch (value) {
		case "Boolean":
			return Boolean;
		case "Int16":
			return Int16;
		case "Int32":
			return Int32;
		case "Int64":
			return Int64;
		case "Float":
			return Float;
		case "String":
			return String;
		default:
			return null;
		}
	}
}
