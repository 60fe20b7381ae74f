/*
 * Loads the bundled native security library and declares the string transforms it implements.
 * loadSecurityLib must succeed before any native method is called, or Java throws
 * UnsatisfiedLinkError.
 */
package cn.m4399.giab.support.security;

/**
 * 底层加固的帮助类，负责初始化JNI和一部分工具类
 */
public class SecurityNative {
    public static boolean loadSecurityLib() {
        boolean loadStatus = false;
        // Catching Throwable covers UnsatisfiedLinkError and SecurityException, so a failed load
        // returns false instead of crashing.
        try {
            System.loadLibrary("4399Security");
            loadStatus = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return loadStatus;
    }

    public static native String aesEncrypt(String data);

    public static native String aesDecrypt(String data);

    public static native String b64Encode(String data);

    public static native String b64Decode(String data);

    public static native String desEncrypt(String data);

    public static native String desDecrypt(String data);

    public static native String blEncrypt(String data);

    public static native String blDecrypt(String data);

    public static native String sha1(String data);

    public static native String md5(String data);
}
