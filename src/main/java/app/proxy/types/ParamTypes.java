/*
 * Maps method parameter types to the forms used for binder service calls. It turns runtime
 * argument classes back into declared types and types into one-letter codes that are joined into
 * an overload suffix. It also turns argument arrays into copies where values that cannot be passed
 * directly are wrapped in Data. The three maps are filled once in the constructor and only read
 * afterwards.
 */
package app.proxy.types;

import android.os.Parcelable;

import com.m4399.gamecenter.service.aidl.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamTypes {

	/**
	 * Boxed and primitive forms share one code, so int and Integer both give i.
	 */
	private final HashMap<Class, String> primitiveSignatures = new HashMap<>();
	private final HashMap<Class, String> containerSignatures;
	/**
	 * Besides boxes, maps HashMap and ArrayList to Map and List so that runtime classes match
	 * declared interface parameters.
	 */
	private final HashMap<Class, Class> boxToPrimitive;

	public ParamTypes() {
		primitiveSignatures.put(Boolean.TYPE, "z");
		primitiveSignatures.put(Boolean.class, "z");
		primitiveSignatures.put(Byte.TYPE, "b");
		primitiveSignatures.put(Byte.class, "b");
		primitiveSignatures.put(Short.TYPE, "s");
		primitiveSignatures.put(Short.class, "s");
		primitiveSignatures.put(Character.TYPE, "c");
		primitiveSignatures.put(Character.class, "c");
		primitiveSignatures.put(Integer.TYPE, "i");
		primitiveSignatures.put(Integer.class, "i");
		primitiveSignatures.put(Float.TYPE, "f");
		primitiveSignatures.put(Float.class, "f");
		primitiveSignatures.put(Long.TYPE, "l");
		primitiveSignatures.put(Long.class, "l");
		primitiveSignatures.put(Double.TYPE, "d");
		primitiveSignatures.put(Double.class, "d");
		primitiveSignatures.put(String.class, "S");

		containerSignatures = new HashMap<>();
		containerSignatures.put(List.class, "L");
		containerSignatures.put(Map.class, "M");
		containerSignatures.put(Parcelable.class, "P");

		boxToPrimitive = new HashMap<>();
		boxToPrimitive.put(Boolean.class, Boolean.TYPE);
		boxToPrimitive.put(Byte.class, Byte.TYPE);
		boxToPrimitive.put(Character.class, Character.TYPE);
		boxToPrimitive.put(Short.class, Short.TYPE);
		boxToPrimitive.put(Integer.class, Integer.TYPE);
		boxToPrimitive.put(Float.class, Float.TYPE);
		boxToPrimitive.put(Long.class, Long.TYPE);
		boxToPrimitive.put(Double.class, Double.TYPE);

		boxToPrimitive.put(HashMap.class, Map.class);
		boxToPrimitive.put(ArrayList.class, List.class);
	}

	/** null元素会报错 */
	public Class[] typesOf(Object[] args) {
		if (args == null) {
			return null;
		}
		Class[] types = new Class[args.length];
		for (int i = 0; i < args.length; ++i) {
			types[i] = args[i].getClass();
			// Example: an Integer argument yields int and an ArrayList yields List; classes with
			// no entry, such as LinkedList or a Parcelable implementation, stay as their concrete
			// class.
			Class primitiveType = boxToPrimitive.get(types[i]);
			if (primitiveType != null) {
				types[i] = primitiveType;
			}
		}
		return types;
	}

	/**
	 * Tries the exact lookup first, then the container interfaces, then primitive arrays as A;
	 * anything else, such as a String[] or a plain Object, yields u.
	 */
	public String signatureOf(Class type) {

		String s = primitiveSignatures.get(type);
		if (s != null) {
			return s;
		}

		for (Map.Entry<Class, String> entry : containerSignatures.entrySet()) {
			if (entry.getKey().isAssignableFrom(type)) {
				return entry.getValue();
			}
		}

		// 数组
		Class componentType = type.getComponentType();
		if (componentType != null && componentType.isPrimitive()) {
			return "A";
		}

		return "u";	// unknown
	}


	public Object[] wrapArgs(Class[] paramTypes, Object[] parameters) {
		// Null or empty types return the original parameters array; otherwise a new array is
		// built, and parameters must hold at least paramTypes.length elements.
		if (paramTypes == null || paramTypes.length == 0) {
			return parameters;
		}

		// 直接可传递的类型不用打包，其他需要Data打包
		Object[] datumArgs = new Object[parameters.length];
		for (int i = 0; i < paramTypes.length; ++i) {
			Class type = paramTypes[i];
			if (isDirectlyPassable(type)) {
				// 传递正常类型参数
				datumArgs[i] = parameters[i];
			} else {
				// 打包再传递
				datumArgs[i] = new Data(parameters[i]);
			}
		}
		return datumArgs;
	}

	public String joinSignatures(Class[] argTypes) {
		StringBuilder methodSig = new StringBuilder();
		for (Class type : argTypes) {
			// Example: the types (int, String, ArrayList) give i, S and L, which are joined to
			// iSL.
			methodSig.append(signatureOf(type));
		}
		return methodSig.toString();
	}

	/** 是否可以直接作为binder调用参数进行传递 */
	public boolean isDirectlyPassable(Class type) {
		if (type.isPrimitive()) {
			return true;
		}

		// Subclasses count too, for example ArrayList or any Parcelable implementation, while
		// boxed types like Integer match none of these and get wrapped in Data.
		Class[] builtInTypes = {List.class, Map.class, String.class, Parcelable.class};
		for (Class builtInType : builtInTypes) {
			if (builtInType.isAssignableFrom(type)) {
				return true;
			}
		}

		// 数组且元素为primitive类型
		Class componentType = type.getComponentType();
		if (componentType != null && componentType.isPrimitive()) {
			return true;
		}

		return false;
	}

}
