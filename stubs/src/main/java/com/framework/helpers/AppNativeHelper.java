// Stand-in for the framework's native helper library (a JNI .so that is not in the tree and can't
// be had), written from its callers: the request signature and the udid decoding. The signature is
// the MD5 of the signed text (the stand-in server checks none); the udid that the stand-in server
// sends is plain, so decoding hands it on as it is.
package com.framework.helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppNativeHelper {

    /** The signature sent as "sign" with the request's values joined in key order. */
    public static String getServerApi(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The udid from the server's answer. */
    public static String desCbcDecrypt(String value) {
        return value;
    }
}
