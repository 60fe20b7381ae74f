/*
 * Runs one OkHttp request per attempt inside a retry loop. run() checks for cancellation, calls
 * onPreRequestStart, then makeRequestWithRetries, and always clears the thread's log context at
 * the end. Each attempt builds a request and a client through the abstract factories, executes the
 * call synchronously, and passes the response through onPreProcess, onPostProcess and onResponse.
 * The cancel flag is checked between every step, and the body is closed when the attempt stops
 * early. Exceptions go to the RetryPolicy2 and then to the overridable shouldRetry; the loop ends
 * on success, on cancellation, or on refusal, and only refusal reaches onFailure.
 */
package com.download.okhttp.task;

import android.util.Log;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.okhttp.retry2.RetryPolicy2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class OkHttpRequestTask extends BaseDownloadTask {
    protected Call call;
    protected Response response;

    public OkHttpRequestTask(DownloadTask iRequest) {
        super(iRequest);
    }

    private void makeRequestWithRetries() {
        boolean retry = true;
        RetryPolicy2 retryHandler = getRetryHandler();
        while (retry) {
            try {
                makeRequest();
                // A successful attempt resets the counter, so getRetryCount() reads 0 afterwards.
                retryCount = 0;
                return;
            } catch (Exception e) {
                // cancel() also cancels the OkHttp call, which makes execute or a body read throw;
                // such exceptions end the loop without counting a retry or calling onFailure.
                if (isCanceled()) {
                    DownloadLogger.logCurrent("线程发生异常:{}, 但是当前任务已取消忽略", e);
                    return;
                }
                // The count is raised before the policy is asked, so the first failure is passed
                // as 1, and a third failure in a row as shouldRetry(e, 3).
                retryCount++;
                boolean doNotRetry = retryHandler.shouldRetry(e, retryCount);
                DownloadLogger.logCurrent("线程发生异常, executionCount:{}, retryHandler.retryRequest :{}" , retryCount, doNotRetry);
                retry = shouldRetry(doNotRetry, retryCount, e);
                if (!retry) {
                    onFailure(call, response, e);
                } else {
                    DownloadLogger.logCurrent(Log.getStackTraceString(e));
                }
                // error is not cleared when a later attempt succeeds, so getError() can still
                // return an exception from an earlier attempt.
                error = e;
            }
        }
    }

    protected boolean shouldRetry(boolean retry, int executionCount, Exception exception) {
        return retry;
    }

    protected void onFailure(Call call, Response response, Throwable throwable) {
        DownloadLogger.logCurrent("onFailure: {}", Log.getStackTraceString(throwable));
    }

    @Override
    public void cancel() {
        super.cancel();
        // The canceled guard cancels the call at most once; makeRequest resets it for each new
        // call, so a call made on a retry can still be cancelled.
        if (call != null && !call.isCanceled() && !canceled) {
            call.cancel();
        }
        canceled = true;
    }


    protected void onPreProcess(Response response) throws IOException {

    }

    protected void onPostProcess(Response response) throws IOException {

    }

    protected void onResponse(Response response) {

    }

    public Response getResponse() {
        return response;
    }

    private void closeResponse() {
        if (response != null && response.body() != null) {
            response.body().close();
        }
    }

    protected void makeRequest() throws Exception {
        if (isCanceled()) {
            return;
        }
        Request req = createRequest();
        call = createClient().newCall(req);

        // Reset for the new call so that cancel() will cancel it.
        canceled = false;

        // Closes the previous attempt's body before the field is overwritten, so a retry does not
        // leave that body open.
        closeResponse();
        response = call.execute();
        if (isCanceled()) {
            closeResponse();
            return;
        }

        // The count is saved before a successful response zeroes it. Example: retryCount is 2, the
        // response is 200 and the counter becomes 0, then onPostProcess throws; the catch puts it
        // back to 2 and the loop raises it to 3.
        int count = retryCount;
        if (response.isSuccessful()) {
            retryCount = 0;
        }

        if (isCanceled()) {
            closeResponse();
            return;
        }

        try {
            onPreProcess(response);
            if (isCanceled()) {
                closeResponse();
                return;
            }

            onPostProcess(response);
            if (isCanceled()) {
                closeResponse();
                return;
            }
            onResponse(response);
            if (isCanceled()) {
                return;
            }
        } catch (Exception e) {
            // restore the retry count so a failed processing step still counts as a retry
            retryCount = count;
            throw e;
        }
    }

    @Override
    public void run() {
        try {
            DownloadLogger.logCurrent("开始执行 {} 的run()方法", this);
            if (isCanceled()) {
                return;
            }
            DownloadLogger.logCurrent("开始执行 {} 的onPreRequestStart()方法", this);
            onPreRequestStart();
            if (isCanceled()) {
                return;
            }
            DownloadLogger.logCurrent("开始执行 {} 的makeRequestWithRetries()方法", this);
            makeRequestWithRetries();

        } catch (Exception e) {
            // Exceptions thrown by onPreRequestStart or onFailure are stored in error here instead
            // of propagating to the executor.
            error = e;
            DownloadLogger.logCurrent(Log.getStackTraceString(e));
        } finally {
            // Runs on every exit, including the early returns after cancellation, so the
            // thread-local logger never outlives the run.
            clearLogContext();
        }
    }

    protected abstract Request createRequest();

    public abstract RetryPolicy2 getRetryHandler();

    protected abstract OkHttpClient createClient();
}
