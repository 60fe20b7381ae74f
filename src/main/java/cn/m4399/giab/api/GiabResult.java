/*
 * Outcome of a recharge: an integer code, a success flag and a message, and it is Serializable.
 * Code and flag are fixed at construction. Only subclasses can change the message, through the
 * protected field. The int constants list the status and error codes used as code values.
 */
package cn.m4399.giab.api;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class GiabResult implements Serializable {
    /**
     * Shared success result with code 0, the value of SUCCESS, and an empty message.
     */
    public static final transient GiabResult OK = new GiabResult(0, true, "");
    public static final int CANCELLED = 1;
    public static final int PROCESSING = 2;
    public static final int FAILED = 3;
    public static final int TIMEOUT = 4;
    public static final int ABORT = 5;
    public static final int UNKNOWN = 6;
    public static final int SUCCESS = 0;

    public static final int GIAB_MSG = 311;

    public static final int NETWORK_ERROR = 188;
    public static final int MARK_ERROR = 19;
    public static final int ORDER_ID_MISS = 21;
    public static final int EXCEED_UPPER_LIMIT = 22;
    public static final int IN_MAINTENANCE = 23;
    public static final int USER_INFO_MISS = 30;

    private final int mCode;

    protected String mMessage;

    /**
     * Set independently of mCode; the constructor does not require code SUCCESS to come with true.
     */
    private final boolean mSuccess;

    public GiabResult(int code, boolean success, String message) {
        mCode = code;
        mMessage = message;
        mSuccess = success;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    @NonNull
    @Override
    public String toString() {
        return "GiabResult{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mSuccess=" + mSuccess +
                '}';
    }
}
