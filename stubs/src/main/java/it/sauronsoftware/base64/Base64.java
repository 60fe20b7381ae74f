// Replacement for javabase64's Base64 (not served), written from the app's callers: it hands on to
// android.util.Base64.
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

    /** Decodes Base64 text to the string it encodes (UTF-8). */
    public static String decode(String encoded) {
        byte[] bytes = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
