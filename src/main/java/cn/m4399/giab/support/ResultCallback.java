/*
 * Single-method callback that receives an InternalResult carrying a payload of type T.
 */
package cn.m4399.giab.support;

public interface ResultCallback<T> {
    void onResult(InternalResult<T> result);
}
