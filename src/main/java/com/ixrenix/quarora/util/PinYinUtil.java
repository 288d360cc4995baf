package com.ixrenix.quarora.util;

import net.quarora.baseutils.StringUtil;

/**
 * 拼音工具
 */
public class PinYinUtil {

	/**
	 * 汉字转全拼（小写、无声调），其它字符原样保留
	 */
	public static String getFullSpell(String chinese) {
		return StringUtil.chineseToSpell(chinese);
	}
}
