/*
 * Bridges java.lang.reflect.Proxy calls to a MethodInterceptor. Each call first asks the
 * interceptor for a result and invokes the wrapped target reflectively only when that result is
 * null. The interceptor then picks the final return value from both results.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InterceptorHandler extends MethodInterceptor implements InvocationHandler {
    private MethodInterceptor interceptor;
    private Object target = null;

    public InterceptorHandler(Object target, MethodInterceptor interceptor) {
        this.target = target;
        this.interceptor = interceptor;
    }

    @Override
    public Object intercept(Object proxy, Method method, Object[] args) {
        return interceptor.intercept(proxy, method, args);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The target, not the proxy, is passed as the first argument, so interceptors see the real
        // object and its method calls do not re-enter this handler.
        Object result1 = intercept(target, method, args);
        Object result2 = null;
        // the real method only runs when no interceptor supplied a result
        if (result1 == null) {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            // Exceptions from the target arrive wrapped in InvocationTargetException, whose
            // cause is rethrown.
            try {
                result2 = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        // Also reached when the interceptor supplied a result, in which case invokedResult is
        // null.
        return resolveResult(target, method, args, result1, result2);
    }

    @Override
    public Object resolveResult(Object proxy, Method method, Object[] args, Object interceptedResult, Object invokedResult) {
        return interceptor.resolveResult(proxy, method, args, interceptedResult, invokedResult);
    }
}
