package lib.union.core.common.util;

import android.support.annotation.NonNull;

/**
 * Result of one step of the one-click login: a code, a success flag, a message and optional data.
 */
public class ResultWrapper<T> {
    public static final long CODE_SUCCESS = 0L;
    public static final ResultWrapper<Void> SUCCESS = new ResultWrapper<>(CODE_SUCCESS, true, "success");

    private final long code;
    private final boolean success;
    private final String message;
    private T data;

    /** Success when code is CODE_SUCCESS. */
    public ResultWrapper(long code) {
        this(code, code == CODE_SUCCESS, code == CODE_SUCCESS ? "success" : "");
    }

    /** Copies code, flag and message; data stays null. */
    public ResultWrapper(ResultWrapper<?> other) {
        this(other.code, other.success, other.message);
    }

    public ResultWrapper(long code, boolean success, String message) {
        this.code = code;
        this.success = success;
        this.message = message;
    }

    /** The message is read from the string resource now. */
    public ResultWrapper(long code, boolean success, int messageId) {
        this(code, success, AppContextHelper.getString(messageId));
    }

    public ResultWrapper(long code, boolean success, String message, T data) {
        this(code, success, message);
        this.data = data;
    }

    public ResultWrapper(long code, boolean success, int messageId, T data) {
        this(code, success, messageId);
        this.data = data;
    }

    public long code() {
        return code;
    }

    public long getCode() {
        return code;
    }

    public boolean success() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String message() {
        return message;
    }

    public String getMessage() {
        return message;
    }

    public T data() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "ResultWrapper{code=" + code + ", success=" + success + ", message='" + message
                + "', data=" + data + '}';
    }
}
