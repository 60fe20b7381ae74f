/*
 * Meant for Observable.retryWhen. Each upstream error is answered with a timer of retryDelay
 * milliseconds, and when the timer fires the source is resubscribed. Once more than maxRetries
 * errors have arrived, the error is passed downstream instead.
 */
package com.renvania.framework.http;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int retryDelay;
    /**
     * Counts errors over the life of this instance. With maxRetries 3, errors one to three each
     * retry after the delay, and the fourth error is propagated.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelay) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> attempts) throws Exception {

        return attempts.flatMap(new Function<Throwable, Observable<?>>() {
            @Override
            public Observable<?> apply(Throwable t) throws Exception {
                retryCount++;
                if (retryCount <= maxRetries) {
                    return Observable.timer(retryDelay,
                            TimeUnit.MILLISECONDS);
                }
                // Max retries hit. Just pass the error along.
                return Observable.error(t);
            }
        });
    }
}
