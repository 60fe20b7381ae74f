/*
 * Helpers that rethrow any Throwable without declaring it, and that turn one into its stack-trace
 * text through Log.
 */
package com.framework.utils;

import android.util.Log;

public class ExceptionUtils {

    /** Throws the throwable as it is, checked or not. */
    public static void rethrowUnchecked(Throwable throwable) {
        // T is inferred as RuntimeException, so no checked throws clause is required. The cast is
        // erased at runtime, so the original throwable propagates unchanged.
        ExceptionUtils.<RuntimeException>throwAs(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwAs(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
