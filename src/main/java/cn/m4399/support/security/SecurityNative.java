package cn.m4399.support.security;

public class SecurityNative {

    /**
     * Must run before any native method below is called. Returns true unless loading throws an
     * Exception or the library cannot be linked.
     */
    public static boolean loadNativeLibrary() {
        boolean ret = true;
        try {
            System.loadLibrary("4399Security");
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * These calls need the "4399Security" library loaded first.
     */
    public native static String b64Encode(String data);

    public native static String b64Decode(String data);

    public native static String desEncrypt(String data);

    public native static String desDecrypt(String data);

    public native static String md5(String data);

    public native static String sha1(String data);

    public native static String aesEncrypt(String data);

    public native static String aesDecrypt(String data);

    public native static String blEncrypt(String data);

    public native static String blDecrypt(String data);
}
