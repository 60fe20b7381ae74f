package com.m4399.renvania.rx;

import com.m4399.renvania.live.DisposableUtil;

import io.reactivex.disposables.Disposable;

/**
 * Disposing under the name the hot page uses; DisposableUtil does the work.
 */
public class RxUtils {

    private RxUtils() {
    }

    public static void dispose(Disposable... disposables) {
        DisposableUtil.dispose(disposables);
    }
}
