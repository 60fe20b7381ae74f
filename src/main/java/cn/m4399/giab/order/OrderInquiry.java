/*
 * Checks an order's state by repeated GET requests run on the SDK executor, with each check
 * scheduled on the main thread one second after its request starts. Each poll takes 1000 ms off
 * the remaining budget; a finished task with code 0 or 3 ends polling, while any other code, an
 * exception or an unfinished task starts the next poll. When the budget is used up, the callback
 * receives a processing result or a timeout result depending on the last reply kept in lastResult.
 */
package cn.m4399.giab.order;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.giab.R;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.network.HttpRequest;
import cn.m4399.giab.support.network.HttpResponse2;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * Polls the pay inquiry url once per second until a final result arrives or the timeout runs out.
 */
public class OrderInquiry {
    private final Handler mHandler;
    private final String inquiryUrl;
    private final ResultParser parser;
    /**
     * Fallback with code 2 and the processing message, used for null or failed replies and for a
     * network error at timeout.
     */
    private final static InternalResult<Void> defaultResult = new InternalResult<>(
            2,
            true,
            R.string.status_processing_details);
    // Remaining timeout, millisecond
    private int remainingTimeout;
    // The last inquiry result
    private InternalResult<Void> lastResult;
    // Final deliver to
    private ResultCallback<Void> callback;

    /**
     * One poll is spent per second, so a timeout of 3 allows three polls.
     */
    public OrderInquiry(int timeout, String url, ResultParser parser, ResultCallback<Void> cb) {
        // Modify unit from second to millisecond. Because all of the
        // `postDelayed()` method requires millisecond as the parameter.
        remainingTimeout = timeout * 1000;
        inquiryUrl = url;
        Logger.debugObject("OrderInquiry [mTimeout=" + remainingTimeout
                + ", mInquiryUrl=" + inquiryUrl + "]");
        this.parser = parser;
        // Bound to the main looper so the one-second checks and the callback run on the main
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
        callback = cb;
    }

    /**
     * Wraps one GET to the inquiry URL; a JSON body is handed to the supplied ResultParser.
     */
    private class InquiryTask implements Callable {
        private final HttpRequest request;

        InquiryTask() {
            request = HttpRequest.get2().setUrl(inquiryUrl);
        }

        public InternalResult<Void> doInquiry() {
            HttpResponse2 response = request.execute();

            // Just handle body
            if (response.hasBody()) {
                JSONObject jsonData = response.toJson();
                // A body that is not JSON gives code 185 with the need-inquiry message; that code
                // is not final, so polling continues.
                return jsonData != null ?
                        parser.parse(jsonData) :
                        new InternalResult<>(
                                185,
                                false,
                                R.string.status_processing_details_need_inquiry);
            }

            // A reply without a body gives code 183, which is also not final.
            return new InternalResult<>(
                    183,
                    false,
                    R.string.status_processing_details_need_inquiry);
        }

        @Override
        public Object call() throws Exception {
            return doInquiry();
        }
    }

    public void poll() {
        final InquiryTask task = new InquiryTask();
        // A new task and future are made on every poll, since a FutureTask runs only once.
        final FutureTask future = new FutureTask<>(task);

        // Do inquiry unless it timeout.
        if (remainingTimeout > 0) {
            // Consume one second of the remaining time.
            remainingTimeout -= 1000;

            SdkEnvironment.getExecutor().execute(future);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (future.isDone()) {
                        InternalResult<Void> result;
                        try {
                            // get() does not block here because the future is already done.
                            result = (InternalResult<Void>) future.get();

                            if (result == null) {
                                result = defaultResult;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = defaultResult;
                        }

                        // Kept so the timeout branch can tell a network error apart from a real
                        // but non-final reply.
                        lastResult = result;
                        if (result.getCode() == 0 ||
                                result.getCode() == 3) {
                            callback.onResult(result);
                            // After a final result is delivered, the callback is swapped for a
                            // no-op, so anything that reaches it later is dropped.
                            callback = new ResultCallback<Void>() {
                                @Override
                                public void onResult(final InternalResult<Void> result) {
                                }
                            };
                        } else {
                            // Retry inquiry.
                            poll();
                        }
                    } else {
                        // A request still running after one second is cancelled with interruption,
                        // and a new poll starts, so a slow reply still costs one second of budget.
                        future.cancel(true);
                        // Retry inquiry.
                        poll();
                    }
                }
            }, 1000);
        } else {
            // Example: timeout 2 gives 2000 ms; polls take it to 1000 and then 0, and the third
            // call lands here. No reply or a network error gives code 2 processing; any other last
            // reply gives code 4 timeout.
            if (lastResult == null) {
                lastResult = defaultResult;
            } else if (lastResult.isNetworkError()) {
                lastResult = defaultResult;
            } else {
                lastResult = new InternalResult<>(
                        4,
                        false,
                        R.string.status_timeout_details_inquiry);
            }
            callback.onResult(lastResult);
        }
    }
}
