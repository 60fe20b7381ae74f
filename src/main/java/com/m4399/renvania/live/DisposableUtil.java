/*
 * Disposes each RxJava Disposable passed in, skipping null entries and ones already disposed, so
 * callers can pass unset or finished subscriptions.
 */
package com.m4399.renvania.live;

import io.reactivex.disposables.Disposable;

public class DisposableUtil {

    public static void dispose(Disposable... disposables) {
        for (Disposable disposable: disposables) {
            if (disposable == null) {
                continue;
            }

            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
