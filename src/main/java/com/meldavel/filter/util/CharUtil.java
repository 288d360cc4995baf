package com.meldavel.filter.util;

public class CharUtil {

	/**
	 * 字符串非空且全部是数字
	 */
	public static boolean isNum(String str) {
		if (StringUtil.isBlank(str))
			return false;
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}
}
