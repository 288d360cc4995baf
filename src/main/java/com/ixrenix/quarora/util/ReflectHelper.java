package com.ixrenix.quarora.util;

import java.lang.reflect.Constructor;

/**
 * 反射工具：按构造函数创建对象，类为空或创建失败时返回 null
 */
public class ReflectHelper {

	/**
	 * 用无参构造函数创建对象
	 */
	public static Object getDefConsObj(Class<?> clazz) {
		return getConsObj(clazz, new Class<?>[0], new Object[0]);
	}

	/**
	 * 用参数类型为 paramTypes 的构造函数、以 params 创建对象
	 */
	public static Object getConsObj(Class<?> clazz, Class<?>[] paramTypes, Object[] params) {
		if (clazz == null) {
			return null;
		}
		try {
			Constructor<?> cons = clazz.getDeclaredConstructor(paramTypes);
			cons.setAccessible(true);
			return cons.newInstance(params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
