/*
 * Replaces the invocation's method with the public method of the target's class that has the same
 * name and fits the runtime argument types, then continues the chain. If no direct match exists, a
 * second lookup appends an underscore and the joined type codes to the name. Results are cached
 * per interface method, and the cache holds entries for one target hashCode at a time.
 */
package app.proxy.interceptor;

import android.util.Log;

import app.proxy.types.ParamTypes;
import app.proxy2.Interceptor2;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 按参数类型、实际目标服务，对接口方法进行查找和解析的拦截器 */
public class MethodLookupInterceptor implements Interceptor2 {

	Map<Method, Method> methodCache = new ConcurrentHashMap<>();

	int targetHash = 0;

	ParamTypes paramTypes = new ParamTypes();

	@Override
	public Object intercept(Invocation invocation) throws Exception {

		Method method = resolveMethod(invocation.method(), invocation.parameters(), invocation.target());

		invocation.setMethod(method);

		return invocation.invoke();
	}


	synchronized Method resolveMethod(Method method, Object[] args, Object target) throws NoSuchMethodException {
		// A target with a different hashCode empties the cache first, so a method resolved on one
		// target class is not reused for another.
		if (targetHash != target.hashCode()) {
			synchronized(this) {
				methodCache.clear();
				targetHash = target.hashCode();
			}
		}

		Method info = methodCache.get(method);
		if (info == null) {
			info = findMethod(target, method, args);
			methodCache.put(method, info);
		}
		return info;

	}

	Method findMethod(Object targetService, Method method, Object[] args) throws NoSuchMethodException {
		String methodName = method.getName();
		Class targetCls = targetService.getClass();
		Class[] paramTypes = this.paramTypes.typesOf(args);
		try {
			Log.d("gamecenter", "try method " + method + " with type " + Arrays.toString(paramTypes));
			return targetCls.getMethod(methodName, paramTypes);
		} catch (NoSuchMethodException nsm) {
			Log.w("gamecenter", "findMethod error " + nsm.getMessage());
			Log.w("gamecenter", "can not found method " + methodName + " with type " + Arrays.toString(paramTypes) + " from " + targetCls);
			Method[] allMethods = targetCls.getMethods();
			for (Method m : allMethods) {
				Log.d("gamecenter", "target method " + m);
			}

			// 找不到，考虑与服务端按参数类型区分重载方法的签名约定
			String name = methodName + "_" + this.paramTypes.joinSignatures(paramTypes);

			Log.i("gamecenter", "try method name with param type: " + name);

			// Example: get called with (Integer 3, "x") resolves to types (int, String), so this
			// looks for get_iS taking those same types; if that also fails, the
			// NoSuchMethodException propagates.
			return targetCls.getMethod(name, paramTypes);
		}
	}

}
