/*
 * Carries an operation outcome as a code, a success flag and a message, with an optional typed
 * payload. Messages are given either directly or as a string resource that is resolved through the
 * application context at construction. The payload is transient, so serialized copies keep only
 * the code, the flag and the message.
 */
package cn.m4399.giab.support;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * SDK Result.
 */
public class InternalResult<Data> implements Serializable {

    /**
     * The shared constants use code 0 for success and code 3 for generic failure, and they carry
     * no data.
     */
    public final static transient InternalResult<Void> SUCCESS =
            new InternalResult<Void>(0, true, "success");
    public final static transient InternalResult<Void> FAILURE =
            new InternalResult<Void>(3, false, "failed");
    private final String msg;
    private final boolean success;
    private final int code;
    private transient Data data;

    public InternalResult(int code, boolean success, String msg) {
        this.code = code;
        this.msg = msg;
        this.success = success;
    }

    /**
     * Copies code, flag and message but not the payload, so the new result starts without data.
     */
    public InternalResult(InternalResult<?> self) {
        this.code = self.code;
        this.msg = self.msg;
        this.success = self.success;
    }

    public InternalResult(InternalResult<?> self, Data data) {
        this(self);
        this.data = data;
    }

    /**
     * The resource string is resolved once, here; without an application context the message
     * becomes a fixed placeholder text.
     */
    public InternalResult(int code, boolean success, int stringId) {
        this(code, success, getString(stringId));
    }

    private static String getString(int stringId) {
        Context c = SdkEnvironment.appContext();
        return c != null ? c.getString(stringId) : "Unknown result";
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isNetworkError() {
        // Codes 181 through 188 inclusive count as network errors: 181 and 188 do, while 180 and
        // 189 do not.
        return code >= 181 && code <= 188;
    }

    public int getCode() {
        return code;
    }

    public final Data getData() {
        return data;
    }

    public String message() {
        return msg;
    }

    @NonNull
    @Override
    public String toString() {
        return "Result{" +
                "mCode=" + code +
                ", mMessage='" + msg + '\'' +
                ", mSuccess=" + success +
                ", mData=" + data +
                '}';
    }

    public InternalResult(int code, boolean success, String msg, Data data) {
        this(code, success, msg);
        this.data = data;
    }

    public InternalResult(int code, boolean success, int stringId, Data data) {
        this(code, success, stringId);
        this.data = data;
    }
}
