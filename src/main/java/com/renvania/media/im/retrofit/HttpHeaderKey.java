/*
 * Holds HTTP request header names as string constants; the class has no behavior, and no code here
 * sets header values.
 */
package com.renvania.media.im.retrofit;

/**
 * Http请求头的Key
 */
public class HttpHeaderKey {

    /**
     * MAuth码
     */
    public static final String MAUTH = "MAUTH";
    public static final String MAUTH_CODE = "MAUTHCODE";
    /**
     * 包名
     */
    public static final String APK_NAME = "APKNAME";
    /**
     * 渠道名
     */
    public static final String CHANNEL = "CHANNEL";
    public static final String UDID = "MUDID";
    /**
     * 安卓设备标识
     */
    @Deprecated
    public static final String DEVICE_ID = "DEVID";
    /**
     * 安卓设备标识
     */
    public static final String OAID = "OAID";
    /**
     * 接口版本
     */
    public static final String API_VERSION = "APIVERSION";
}
