// Stand-in for the framework's native helper library (a JNI .so that is not in the tree and can't
// be had), written from its callers: the request signature and the udid decoding. The signature is
// the MD5 of the signed text (the stand-in server checks none); the udid that the stand-in server
// sends is plain, so decoding hands it on as it is. The download module's file MD5 is computed in
// Java; applying a patch (the native bspatch) is not rebuilt and reports failure (-1), so a patch
// download falls back to the full download.
package com.framework.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

    /** The MD5 of a file in lower-case hex, or "" when it can't be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** Merges a patch into the old APK: not available here, -1 (failed). */
    public static int applyPatch(String oldApkPath, String patchPath, String outputPath) {
        return -1;
    }
}
