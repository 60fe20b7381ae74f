/*
 * Shared constants for HTTP requests: a ten-second timeout, at most three failed attempts, two
 * integer flags, and marker keys for byte-array bodies and host switching.
 */
package framework.http;

public class HttpConstants {

    /**
     * 请求超时时间.
     */
    public static final int TIMEOUT_MS = 10 * 1000;

    /**
     * 最大网络请求失败次数.
     */
    public static final int MAX_RETRIES = 3;

    /**
     * 整型的一.
     */
    public static final int FLAG_ONE = 1;

    /**
     * 请求体为byte数组的标识.
     */
    public static final String BYTE_ARRAY_BODY = "BYTE_ARRAY_BODY";

    /**
     * 是否切换Host的标识.
     */
    public static final String IS_CHANGE_HOST = "is_change_host";

    /**
     * 整型的二.
     */
    public static final int FLAG_TWO = 2;
}
