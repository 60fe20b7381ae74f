/*
 * Enum of value kinds, each tied to a small numeric code. Codes convert back to constants through
 * valueOf(byte), and display names convert back through valueOfString.
 */
package com.m4399.framework.storage;

/**
 * 数据类型
 */

public enum ValueType {
    /**
     * Codes 1 to 6 are the bytes that getValue returns and valueOf(byte) accepts.
     */
    Boolean(1), Int16(2), Int32(3), Int64(4), Float(5), String(6);
    private int mValue;

    ValueType(int value) {
        mValue = value;
    }

    /**
     * Cast to byte; every code fits in one byte.
     */
    public byte getValue() {
        return (byte) mValue;
    }

    @Override
    public String toString() {
        // Gives the same text as name(); any code outside 1 to 6 would fall back to "String".
        String result = "String";
        switch (mValue) {
            case 1:
                result = "Boolean";
                break;
            case 2:
                result = "Int16";
                break;
            case 3:
                result = "Int32";
                break;
            case 4:
                result = "Int64";
                break;
            case 5:
                result = "Float";
                break;
            case 6:
                result = "String";
                break;
        }
        return result;
    }

    /**
     * Overloads the enum's built-in valueOf(String). Any unknown code maps to String instead of
     * failing, so valueOf((byte) 9) returns String.
     */
    public static ValueType valueOf(byte value) {
        ValueType result = String;
        switch (value) {
            case 1:
                result = Boolean;
                break;
            case 2:
                result = Int16;
                break;
            case 3:
                result = Int32;
                break;
            case 4:
                result = Int64;
                break;
            case 5:
                result = Float;
                break;
            case 6:
                result = String;
                break;
            default:
                result = String;
        }
        return result;
    }

    /**
     * Unknown names return null; a null argument throws NullPointerException because Java switch
     * on a String dereferences it.
     */
    public static ValueType valueOfString(String str) {
        ValueType result = null;
        switch (str) {
            case "Boolean":
                result = Boolean;
                break;
            case "Int16":
                result = Int16;
                break;
            case "Int32":
                result = Int32;
                break;
            case "Int64":
                result = Int64;
                break;
            case "Float":
                result = Float;
                break;
            case "String":
                result = String;
                break;
        }
        return result;
    }

}
