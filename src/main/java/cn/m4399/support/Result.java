/*
 * Carries the outcome of a resource request: an integer code from the constants below, a success
 * flag, a message and an optional payload of any type. The message is either passed in directly or
 * looked up from a string resource through AppContext when the object is built. Code and flag are
 * stored separately, and nothing derives one from the other, so callers must keep them consistent.
 * Only code, message and flag survive Java serialization, because the payload field is transient.
 */
package cn.m4399.support;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 资源请求的返回值。
 */
public class Result<Data> implements Serializable {
    /**
     * Fixed at zero; changing it makes previously serialized Result instances fail to deserialize.
     */
    public static final long serialVersionUID = 0l;

    /**
     * 请求处理结果代码：SUCCESS = 0
     */
    public static final int SUCCESS = 0;

    /**
     * 请求处理结果代码：CANCELLED = 1
     */
    public static final int CANCELLED = 1;

    /**
     * 请求处理结果代码：PROCESSING = 2
     */
    public static final int PROCESSING = 2;

    /**
     * 请求处理结果代码：FAILED = 3
     */
    public static final int FAILED = 3;

    /**
     * 请求处理结果代码：ABORTED = 4
     */
    public static final int ABORTED = 4;

    /**
     * 请求处理结果代码：参数或参数值错误 = 15
     */
    public static final int ERROR_ARGS = 15;

    /**
     * 请求处理结果代码：NETWORK_SUCCESS = 100
     */
    public static final int NETWORK_SUCCESS = 100;

    /**
     * 请求处理结果代码：RESPONSE_PARSE_ERROR = 101
     */
    public static final int RESPONSE_PARSE_ERROR = 101;

    /**
     * 请求处理结果代码：NETWORK_ERROR = 199
     */
    public static final int NETWORK_ERROR = 199;

    /**
     * 请求处理成功。
     */
    public static final transient Result<Void> OK = new Result<>(SUCCESS, true, "success");

    /**
     * 请求结果代码。
     */
    private final int mCode;

    /**
     * 请求结果信息。
     */
    private final String mMessage;

    /**
     * 结果是否成功。
     */
    private final boolean mSuccess;

    /**
     * 请求的资源数据，可以是任意对象。
     */
    private transient Data mData;

    /**
     * 请求结果
     *
     * @param code    请求处理结果代码
     * @param success 是否成功
     * @param msg     请求处理结果描述信息
     */
    public Result(int code, boolean success, String msg) {
        // The text is stored as given; a null msg stays null and toString prints it as null.
        this.mCode = code;
        this.mMessage = msg;
        this.mSuccess = success;
    }

    /**
     * 请求结果
     *
     * @param code    请求处理结果代码
     * @param success 是否成功
     * @param msgId   请求处理结果信息对应的资源标识
     */
    public Result(int code, boolean success, int msgId) {
        this.mCode = code;
        this.mSuccess = success;

        // The message is resolved once, here, and stored as plain text; when no application
        // context is available the fixed fallback text is used instead of the resource.
        Context context = AppContext.getContext();
        if (context != null) {
            this.mMessage = context.getString(msgId);
        } else {
            this.mMessage = "Unknown error";
        }
    }

    /**
     * 请求结果，返回一个对象
     *
     * @param code    请求处理结果代码
     * @param success 是否成功
     * @param msg     请求处理结果描述信息
     * @param data    返回一个任意对象
     */
    public Result(int code, boolean success, String msg, Data data) {
        this.mCode = code;
        this.mMessage = msg;
        this.mSuccess = success;
        // The payload is kept by reference, not copied, so getData returns this same object.
        this.mData = data;
    }

    /**
     * 请求结果，返回一个对象
     *
     * @param code    请求处理结果代码
     * @param success 是否成功
     * @param msgId   请求处理结果信息对应的资源标识
     * @param data    返回一个任意对象
     */
    public Result(int code, boolean success, int msgId, Data data) {
        this.mCode = code;
        this.mSuccess = success;

        Context context = AppContext.getContext();
        if (context != null) {
            this.mMessage = context.getString(msgId);
        } else {
            this.mMessage = "Unknown error";
        }
        this.mData = data;
    }

    /**
     * Copies code, message and flag but leaves the payload null; for example, a copy of a SUCCESS
     * result that carried a list returns null from getData. The parameter is a raw Result, so a
     * payload of any type is dropped this way.
     */
    public Result(Result old) {
        this.mCode = old.mCode;
        this.mMessage = old.mMessage;
        this.mSuccess = old.mSuccess;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * 获取请求结果数据
     *
     * @return 请求结果数据
     */
    public final Data getData() {
        // After Java deserialization this is null, since mData is transient and the class adds no
        // custom readObject.
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Reads only the stored flag; a result built with code FAILED and success true still reports
     * true.
     */
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public
    @NonNull
    String toString() {
        // mData is rendered through its own toString, or as null when absent.
        return "Result{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mSuccess=" + mSuccess +
                ", mData=" + mData +
                '}';
    }
}
