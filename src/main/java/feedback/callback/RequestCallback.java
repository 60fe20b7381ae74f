/*
 * Receives the start of a request and then either its success or its failure.
 */
package feedback.callback;

/**
 * 请求的结果回调
 */
public interface RequestCallback {
    void onStart();

    void onSuccess();

    void onFailure(int statusCode, Throwable error);
}
