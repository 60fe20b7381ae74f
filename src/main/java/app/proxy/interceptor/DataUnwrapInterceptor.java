/*
 * Before passing a call on, replaces the invocation's parameters with a copy in which arguments
 * that cannot be passed to a binder call directly are wrapped in Data. A Data result is unwrapped
 * to its value, and any other result is returned as is.
 */
package app.proxy.interceptor;

import com.m4399.gamecenter.service.aidl.Data;

import app.proxy.types.ParamTypes;
import app.proxy2.Interceptor2;

import java.lang.reflect.Method;

/** 参数打包、返回解包的代理 */
public class DataUnwrapInterceptor implements Interceptor2 {

	ParamTypes paramTypes = new ParamTypes();

	@Override
	public Object intercept(Invocation invocation) throws Exception {
		Method method = invocation.method();
		Object[] parameters = invocation.parameters();

		Class[] paramTypes = method.getParameterTypes();
		// Wrapping follows the declared parameter types of the method at this point in the chain,
		// so slot i of the new array lines up with parameter i.
		parameters = this.paramTypes.wrapArgs(paramTypes, parameters);

		invocation.setParameters(parameters);

		Object serviceRetn = invocation.invoke();
		if (serviceRetn instanceof Data) {
			return ((Data)serviceRetn).getValue();
		} else {
			return serviceRetn;
		}
	}
}
