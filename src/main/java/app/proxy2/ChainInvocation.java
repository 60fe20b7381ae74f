/*
 * Carries one call through an ordered list of interceptors. Each invoke() hands the interceptor at
 * the current index a new invocation one position further on, copying the current target, method
 * and parameters into it. Setters therefore change only what later interceptors see. Calling
 * invoke() again reruns the rest of the chain from the same position.
 */
package app.proxy2;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class ChainInvocation implements Interceptor2.Invocation {

    int index = 0;

    List<Interceptor2> interceptors;

    Object proxy;

    Object target;

    Method method;

    Object[] parameters;

    public ChainInvocation(List<Interceptor2> interceptors, Object proxyInstance, Object target, Method method, Object[] args) {
        this.interceptors = interceptors;
        this.proxy = proxyInstance;
        this.target = target;
        this.method = method;
        this.parameters = args;
    }

    @Override
    public Object getProxy() {
        return proxy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ChainInvocation.class != o.getClass()) return false;

        ChainInvocation that = (ChainInvocation) o;

        // Equality uses the target, the method and the parameter contents only; index, proxy and
        // interceptor list are ignored, matching hashCode.
        if (!target.equals(that.target)) return false;
        if (!method.equals(that.method)) return false;
        return Arrays.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {
        int result = target.hashCode();
        result = 31 * result + method.hashCode();
        result = 31 * result + Arrays.hashCode(parameters);
        return result;
    }

    @Override
    public Object invoke() throws Exception{
        // The final interceptor must not call invoke(), as the reflective one does not, or
        // get(index) runs past the end of the list.
        return interceptors.get(index).intercept(new ChainInvocation(interceptors, proxy, target, method, parameters, index + 1));
    }

    @Override
    public Method method() {
        return method;
    }

    @Override
    public Object[] parameters() {
        return parameters;
    }

    @Override
    public Object target() {
        return target;
    }

    @Override
    public void setTarget(Object o) {
        this.target = o;
    }

    @Override
    public void setMethod(Method method) {
        this.method = method;
    }

    @Override
    public void setParameters(Object[] args) {
        this.parameters = args;
    }

    /**
     * index selects which interceptor the next invoke() calls; the five-argument constructor
     * starts at 0.
     */
    public ChainInvocation(List<Interceptor2> interceptors, Object proxyInstance, Object target, Method method, Object[] args, int index) {
        this(interceptors, proxyInstance, target, method, args);
        this.index = index;
    }

}
