package com.framework.net;

/**
 * 统一规范网络错误码
 *
 */
public class NetErrorCode {
    /**
     * 请求成功
     */
    public static final int CODE_SUCCESS = 100;
    /**
     * 请求失败
     */
    public static final int CODE_ERROR = -1;
    /**
     * 请求超时
     */
    public static final int CODE_CLIENT_TIMEOUT = 799;
    /**
     * 无网络
     */
    public static final int CODE_NO_NETWORK = -2;
    /**
     * 解析错误
     */
    public static final int CODE_PARSE_ERROR = -3;
    /**
     * DNS解析失败
     */
    public static final int CODE_DNS_ERROR = 500601;
    /**
     * 网络不稳定
     */
    public static final int CODE_NETWORK_UNSTABLE = 795;
    /**
     * HTTPDNS解析失败
     */
    public static final int CODE_HTTP_DNS_FAILED = 500602;
    /**
     * 请求已取消
     */
    public static final int CODE_REQUEST_CANCELLED = 500603;
    /**
     * 请求返回报文为空
     */
    public static final int CODE_RESPONSE_EMPTY = 500604;
    /**
     * 请求返回错误码为500.服务器内部异常
     */
    public static final int CODE_SERVER_ERROR = 500605;
    /**
     * 请求返回错误码为403. 资源不可用 (Forbidden)
     */
    public static final int CODE_FORBIDDEN = 403007;
    /**
     * 请求重试次数超过最大重试次数
     */
    public static final int CODE_TOO_MANY_RETRIES = 500606;
}
