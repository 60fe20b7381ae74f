/*
 * Parses bencoded bytes with a recursive-descent reader whose only state is the cursor pos into
 * data. Each read() consumes exactly one value and leaves pos just past it, so nested lists and
 * dictionaries are read by calling read() again from inside read(). parse builds the whole tree
 * first and only then pulls info.pieces and info.md5sum out of the top-level dictionary.
 */
package com.download.verify.torrent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a bencoded TR (torrent) file: info.pieces and info.md5sum. Content that is not a valid TR
 * file throws an Error, which TrDownloadTask reports with the content.
 */
public class TrParser {
    private final byte[] data;
    private int pos;

    private TrParser(byte[] data) {
        this.data = data;
    }

    public static TrInfo parse(byte[] data) {
        Object root = new TrParser(data).read();
        Object info = root instanceof Map ? ((Map) root).get("info") : null;
        // Both info and its pieces must exist with the right types, but md5sum may be missing.
        if (!(info instanceof Map) || !(((Map) info).get("pieces") instanceof byte[])) {
            throw new Error("TR file has no info.pieces");
        }
        Object md5 = ((Map) info).get("md5sum");
        // A missing md5sum, or one that is not a byte string, becomes "" rather than null.
        return new TrInfo(md5 instanceof byte[] ? new String((byte[]) md5, Charset.forName("UTF-8")) : "",
                (byte[]) ((Map) info).get("pieces"));
    }

    private Object read() {
        if (pos >= data.length) {
            throw new Error("TR file ends at " + pos);
        }
        byte b = data[pos];
        if (b == 'i') {
            // For "i42e", pos moves past 'i', end finds the 'e', "42" is parsed, and pos lands
            // just after the 'e'.
            int end = indexOf('e', ++pos);
            long value = Long.parseLong(new String(data, pos, end - pos, Charset.forName("US-ASCII")));
            pos = end + 1;
            return value;
        } else if (b == 'l') {
            pos++;
            List<Object> list = new ArrayList<>();
            // peek throws when the data ends before the closing 'e', so an unterminated list
            // cannot run past the end of the array.
            while (peek() != 'e') {
                list.add(read());
            }
            pos++;
            return list;
        } else if (b == 'd') {
            pos++;
            Map<String, Object> map = new LinkedHashMap<>();
            while (peek() != 'e') {
                // Dictionary keys must be byte strings, since any other value fails the cast.
                String key = new String((byte[]) read(), Charset.forName("UTF-8"));
                // A repeated key keeps its first position in the LinkedHashMap but takes the later
                // value.
                map.put(key, read());
            }
            pos++;
            return map;
        } else if (b >= '0' && b <= '9') {
            int colon = indexOf(':', pos);
            // For "4:spam" the colon sits at pos+1 and length is 4, so the bytes are copied from
            // colon+1 and pos ends at colon+5.
            int length = Integer.parseInt(new String(data, pos, colon - pos, Charset.forName("US-ASCII")));
            // Checking the length against the bytes left after the colon keeps arraycopy inside
            // the array.
            if (length > data.length - colon - 1) {
                throw new Error("TR file ends inside string at " + pos);
            }
            byte[] bytes = new byte[length];
            System.arraycopy(data, colon + 1, bytes, 0, length);
            pos = colon + 1 + length;
            return bytes;
        }
        throw new Error("TR file has '" + (char) b + "' at " + pos);
    }

    private byte peek() {
        if (pos >= data.length) {
            throw new Error("TR file ends at " + pos);
        }
        return data[pos];
    }

    private int indexOf(char c, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == c) {
                return i;
            }
        }
        throw new Error("TR file misses '" + c + "' after " + from);
    }
}
