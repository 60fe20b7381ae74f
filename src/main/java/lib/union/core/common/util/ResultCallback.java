package lib.union.core.common.util;

/**
 * Callback of the one-click login modules: receives a ResultWrapper with code, message and data.
 */
public interface ResultCallback<T> {
    void onResult(ResultWrapper<T> result);
}
