/*
 * One step in a call chain: an interceptor may change the invocation's target, method or
 * parameters and calls invoke() to run the remaining steps.
 */
package app.proxy2;

import java.lang.reflect.Method;

public interface Interceptor2 {

    Object intercept(Invocation invocation) throws Exception;

    interface Invocation {

        Object getProxy();

        Object target();

        Method method();

        Object[] parameters();

        void setTarget(Object target);

        void setMethod(Method method);

        void setParameters(Object[] args);

        Object invoke() throws Exception;

    }

}
