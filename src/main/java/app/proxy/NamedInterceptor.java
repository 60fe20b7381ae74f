/*
 * Routes intercept and resolveResult to a MethodInterceptor chosen by the called method's name,
 * looked up in a static map shared by all instances. When no entry matches, it falls back to the
 * base defaults.
 */
package app.proxy;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NamedInterceptor extends MethodInterceptor {
    protected static Map<String, MethodInterceptor> interceptors = new HashMap();

    /**
     * Lookup uses only the name and ignores args, so overloads share one interceptor; an unknown
     * name gives null.
     */
    protected MethodInterceptor findInterceptor(String methodName, Object[] args) {
        return interceptors.get(methodName);
    }

    @Override
    public Object intercept(Object proxy, Method method, Object[] args) {
        MethodInterceptor interceptor = findInterceptor(method.getName(), args);
        if (interceptor != null) {
            return interceptor.intercept(proxy, method, args);
        }
        return super.intercept(proxy, method, args);
    }

    @Override
    public Object resolveResult(Object proxy, Method method, Object[] args, Object interceptedResult, Object invokedResult) {
        MethodInterceptor interceptor = findInterceptor(method.getName(), args);
        if (interceptor != null) {
            return interceptor.resolveResult(proxy, method, args, interceptedResult, invokedResult);
        }
        return super.resolveResult(proxy, method, args, interceptedResult, invokedResult);
    }
}
