/*
 * Holds the numeric result codes that the login flow passes to listeners. OK and SUCCESS share the
 * value 0, so comparing against either gives the same answer.
 */
package cn.m4399.login.union.main;

/**
 * Error code
 */
public class LoginErrorCodes {
    /**
     * Success code.
     */
    public static final long SUCCESS = 0;

    public final static long CODE_USER_CANCELLED = 80200;

    /**
     * Same value as the multi-account server code that the token response accepts.
     */
    public final static long ERROR_MULTI_USER = 100001;

    public final static long ERROR_NOT_PRE_LOGIN = 80104;

    public final static long ERROR_NOT_INITED = 80103;

    public final static long ERROR_OVER_LIMIT = -10008;

    public final static long ERROR_OBJECT_DEAD = 100002;

    public final static long OK = 0;

    final static long ERROR_INVALID_ACTIVITY = 1;

    final static long ERROR_INVALID_LISTENER = 2;

    public final static long FAILED = 3;

    final static long ERROR_INVALID_NEGOTIATION = 4;

    public final static long CODE_METHOD_CHANGED = 80201;

    public final static long ERROR_ABNORMAL_RESPONSE = 80101;
}
