/*
 * Checks by name alone whether any method in an array matches, so overloads count as one.
 */
package org.fenlarex.util;

import java.lang.reflect.Method;

public class ReflectUtil {


	/**
	 * 是否有某方法
	 */
	public static boolean ContainMethod(Method[] mds,String methodname) {
		for (Method method : mds) {
			if (method.getName().equals(methodname)) {
				return true;
			}
		}
		return false;
	}
	
}
