/*
 * Base hook with pass-through defaults: intercept returns null so the target method still runs,
 * and resolveResult falls back to the invoked value.
 */
package app.proxy;

import java.lang.reflect.Method;

public abstract class MethodInterceptor {
    public Object intercept(Object target, Method method, Object[] args) {
        return null;
    }

    // prefers the intercepted result over the invoked one
    public Object resolveResult(Object target, Method method, Object[] args, Object interceptedResult, Object invokedResult) {
        return null != interceptedResult ? interceptedResult : invokedResult;
    }
}
