/*
 * Regex checks for account input: password strength, digit and letter formats, mobile, landline,
 * area-code and email formats. Every check is a static full-string match against one of the
 * constant patterns, with no state kept between calls. getPassLevel tries LOW, MIDDLE and HIGH in
 * order and falls back to string length. getPassLevelInfo turns that level into a string resource
 * of the application instance.
 */
package com.ixrenix.quarora.util;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AccountMatch {
	/**
	 * Spliced between brackets in the patterns below, so backslash, hyphen and square brackets are
	 * escaped here.
	 */
	private static final String specChar = "!@#$%^&*()\\\\\u20ac\u00a3\u00a5\u2022+\\-*/_=~`\\[\\]\\{\\};:'\"|,<.>?";
	private static final String SAME_CHAR = "^(.)\\1+$";// 匹配相同字符
	private static final String NUMBER = "^[0-9]{6,1000}$"; // 纯数字校验式
	private static final String NUMBER_CHA_SIX = "^[0-9A-Za-z]{6}$"; // 纯数字和字母共6位

	private static final String LOW = "^(?:\\d{6,10}|[a-zA-Z]{6,10}|[" + specChar + "]{6,10})$";// 只有一种类型的字符，6<=length<=10
																									// 包括数字、字母、特殊字符3种字符组合
	private static final String MIDDLE = "^(?:[a-zA-Z\\d]{6,10}|[a-zA-z" + specChar + "]{6,10}|" + "[\\d" + specChar
			+ "]{6,10}|\\d{11,16}|[a-zA-Z]{11,16}|[" + specChar + "]{11,16})$"; // 两种类型的字符组合且6<=密码长度<=10，
	// 或一种类型的字符且11<=密码长度<=16
	private static final String HIGH = "^(?![a-zA-z]+$)(?!\\d+$)(?!["
			+ specChar
			+ "]+$)(?:[a-zA-z\\d]{11,16}|[a-zA-z"
			+ specChar
			+ "]{11,16}|["
			+ "\\d"
			+ specChar
			+ "]{11,16}|[a-zA-Z\\d" + specChar + "]{6,16})$"; // 不止一种类型的字符组合，6<=密码长度<=16
	private static final String EMAIL = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$";
	private static final String PHONE_NUMBER = "^[1][358][0-9]{9}$";// 电话号码
	private static final String TEL_NUMBER = "^[0-9]{7,8}$";// 座机
	private static final String ZONE_NUMBER = "^[0-9]{3,4}$";// 区位号
	private static final String ELEVEN_NUMBER = "^[0-9]{11}$";// 纯11位数

	/**
	 * Exactly six ASCII letters or digits; the pattern is compiled again on every call.
	 */
	public static boolean getNumber_char_six(String content) {
		Pattern p = Pattern.compile(NUMBER_CHA_SIX);
		Matcher m = p.matcher(content);
		return m.matches();
	}

	/**
	 * 相同字符检验
	 */
	public static boolean matchSameChar(String content) {
		// Needs at least two characters, all equal: "aa" matches, a single "a" does not.
		Pattern p = Pattern.compile(SAME_CHAR);
		Matcher m = p.matcher(content);
		return m.matches();
	}

	/**
	 * @param value
	 *            密码
	 * @return 返回-1 表示正则表达式出现异常 返回 0 表示 字符不足6个 返回 1 表示 低 返回 2 表示 中 返回 3 表示 高
	 */
	public static int getPassLevel(String value) {
		int level = 1;
		try {
			// The first pattern that matches wins. Example: "abc123" fails LOW because it mixes
			// types, but it matches MIDDLE's letters-and-digits alternative and scores 2.
			if (value.matches(LOW)) {
				level = 1;
			} else if (value.matches(MIDDLE)) {
				level = 2;
			} else if (value.matches(HIGH)) {
				level = 3;
			} else {
				// Reached when no pattern matches. Example: 17 digits is too long for LOW and
				// MIDDLE, and HIGH rejects digits-only input, so it scores 2 by length.
				int len = value.length();
				if (len < 6) {
					level = 0;
				} else if (len >= 10) {
					level = 2;
				} else {
					level = 1;
				}
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
			level = -1;
		}
		return level;
	}

	/**
	 * 获取 密码安全等级的描述
	 */

	public static String getPassLevelInfo(String accountPass) {
		int level = getPassLevel(accountPass);
		String text = null;
		switch (level) {
		case -1:
			text = QuaroraApplication.getInstance().getResources().getString(R.string.exception_input_password);
			break;

		case 0:
			text = QuaroraApplication.getInstance().getResources().getString(R.string.too_short_input_password);
			break;
		case 1:
			text = QuaroraApplication.getInstance().getResources().getString(R.string.weaker_input_password);
			break;
		case 2:
			text = QuaroraApplication.getInstance().getResources().getString(R.string.middle_input_password);
			break;
		case 3:
			text = QuaroraApplication.getInstance().getResources().getString(R.string.high_input_password);
			break;
		}
		return text;
	}

	/**
	 * 纯数字校验
	 */
	public static boolean getNumber(String text) {
		return text.matches(NUMBER);
	}

	public static boolean getZone_Number(String text) {
		return text.matches(ZONE_NUMBER);
	}

	public static boolean getTel_Number(String text) {
		return text.matches(TEL_NUMBER);
	}

	public static boolean getPhone_Number(String text) {
		return text.matches(PHONE_NUMBER);
	}

	/**
	 * 电子邮箱
	 */
	public static boolean getEmail(String text) {
		return text.matches(EMAIL);
	}

	/**
	 * 是否纯11位数
	 */
	public static boolean isElevenNumber(String str) {
		return str.matches(ELEVEN_NUMBER);
	}

}
