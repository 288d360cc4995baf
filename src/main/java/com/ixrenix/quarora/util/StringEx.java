package com.ixrenix.quarora.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串比较与按字符串分隔符拆分
 */
public class StringEx {

	/** 不区分大小写比较，两者同为 null 时相等 */
	public static boolean equalsIgnoredCases(String one, String another) {
		if (one == null)
			return another == null;
		return one.equalsIgnoreCase(another);
	}

	/** str 是否是 string 中以逗号分隔的某一项（不区分大小写，两端空白不计） */
	public static boolean isStrInString(String str, String string) {
		if (str == null || string == null)
			return false;
		String s = str.trim();
		for (String item : string.split(",")) {
			if (item.trim().equalsIgnoreCase(s))
				return true;
		}
		return false;
	}

	/** 按分隔符（原样，不是正则）拆分，保留空字段；str 为 null 时返回 null */
	public static String[] split(String str, String separator) {
		if (str == null)
			return null;
		if (separator == null || separator.length() == 0)
			return new String[] { str };
		List<String> list = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = str.indexOf(separator, start)) != -1) {
			list.add(str.substring(start, index));
			start = index + separator.length();
		}
		list.add(str.substring(start));
		return list.toArray(new String[list.size()]);
	}
}
