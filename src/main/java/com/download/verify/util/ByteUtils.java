/*
 * Standalone byte helpers: reading one byte from a file, testing bits, SHA-1 hex digests, hex
 * formatting, printing bits, and converting characters to bytes. The methods share no state and do
 * not call each other, except that allBytesPositive uses isBitSet and sha1Hex uses formatHex.
 */
package com.download.verify.util;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class ByteUtils {

    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static byte readByteAt(String filePath, long offset) {
        // Stays 0 on every failure path, so a returned 0 cannot be told apart from a real zero
        // byte.
        byte result = 0;
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(filePath, "r");
            // An offset equal to the length passes this check, but readByte then meets end of
            // file; both cases are caught below and give 0.
            if (accessFile.length() < offset) {
                throw new EOFException("Reading outside of bounds of file");
            }
            accessFile.seek(offset);
            byte value = accessFile.readByte();
            accessFile.close();
            result = value;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (accessFile != null)
                    accessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean allBytesPositive(byte[] values) {
        for (byte b : values) {
            // Bit 7 is the sign bit, so true means every byte lies between 0 and 127; an empty
            // array also gives true.
            if (isBitSet(b, 7))
                return false;
        }
        return true;
    }

    public static String sha1Hex(final byte[] text) {
        try {
            return formatHex(MessageDigest.getInstance("SHA-1").digest(text));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null is returned only when SHA-1 is unavailable, after the stack trace is printed.
        return null;
    }

    private static String formatHex(byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            // Formatter prints a negative byte as unsigned, so -1 gives "ff"; the output is
            // lowercase.
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    public static String toHexUpper(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            // The high nibble comes first: 0x3C gives '3' then 'C'.
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static void printBits(byte value) {
        // The value is padded to 8 digits with leading zeros, for example 5 prints as 00000101.
        String bits = String.format("%8s", Integer.toBinaryString(value & 0xFF)).replace(' ', '0');
        System.out.println(bits);
    }

    /**
     * @param bit
     *          of value in byte to be tested
     */
    public static boolean isBitSet(byte value, int bit) {
        // Bit 0 is the lowest bit; for (byte) 0x80 and bit 7, the shift gives -1, whose low bit is
        // 1, so the result is true.
        if (((value >> bit) & 0x01) == 1)
            return true;
        else
            return false;
    }

    /**
     * Converts a string to a byte array
     */
    public static byte[] toBytes(String original) {
        // Only the low 8 bits of each char are kept, so U+00E9 becomes 0xE9 and higher characters
        // lose their upper byte; the output has one byte per char.
        byte[] result = new byte[original.length()];
        for (int i = 0; i < original.length(); i++) {
            result[i] = (byte) original.charAt(i);
        }
        return result;
    }
}
