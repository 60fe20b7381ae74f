/*
 * Carries a payment outcome (code, success flag, message) plus an optional data object on top of
 * GiabResult. The constructors that take an int message treat it as a string resource id and
 * resolve it through SdkEnvironment.appContext(), falling back to "Unknown result" when no context
 * is set.
 */
package cn.m4399.giab.model;

import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.support.SdkEnvironment;

import java.io.Serializable;

/**
 * Extension of {@link cn.m4399.giab.api.GiabResult}.
 */
public class PayResult extends GiabResult implements Serializable {
    /**
     * Shared success result, code 256 with an empty message; Order.checkContextState returns it when
     * every check passes.
     */
    public final static transient PayResult EMPTY = new PayResult(256, true, "");

    /**
     * Extra payload for the result; stays null when one of the constructors without a data
     * argument is used.
     */
    private Object data;

    public PayResult(int code, boolean success, String message) {
        super(code, success, message);
    }

    /**
     * The superclass gets an empty message first, then mMessage is overwritten with the resolved
     * resource text, so the lookup needs an app context at construction time.
     */
    public PayResult(int code, boolean success, int message) {
        super(code, success, "");
        if (SdkEnvironment.appContext() != null) {
            mMessage = SdkEnvironment.appContext().getString(message);
        } else {
            mMessage = "Unknown result";
        }
    }

    public PayResult(int code, boolean success, String message, Object data) {
        super(code, success, message);
        this.data = data;
    }

    public PayResult(int code, boolean success, int message, Object data) {
        super(code, success, "");
        if (SdkEnvironment.appContext() != null) {
            mMessage = SdkEnvironment.appContext().getString(message);
        } else {
            mMessage = "Unknown result";
        }
        this.data = data;
    }

    /**
     * Declared final, so subclasses cannot change what the payload accessor returns.
     */
    public final Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{" +
                "mData=" + data +
                "} " + super.toString();
    }
}
