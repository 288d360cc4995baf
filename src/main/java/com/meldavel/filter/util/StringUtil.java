/*
 * Small null-tolerant string helpers: blank means null or empty, and equality treats two nulls as
 * equal but a null and a non-null as different.
 */
package com.meldavel.filter.util;

public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.equals("");
	}
	public static boolean isNotBlank(String serviceUrl) {
		return !isBlank(serviceUrl);
	}
	
	/**
	 * 判断两字符串是否相等,两字符串对象
	 * @param one
	 * @param another
	 * @return
	 */
	public static boolean isEquals(String one, String another){
        //如果同时为空或者两字符串equals相等，返回True
		if( (one == null && another == null) ||
		(one != null && another != null && one.equals(another))      )
			return true;
		else
			return false;
	}
}
