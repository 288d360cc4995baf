/*
 * Contract for rules that decide whether a given string matches them.
 */
package com.ixrenix.quarora.rules.absrule;

public interface BaseStringRules {

	/**
	 * 判断给定的字符串是否满足了当前Rule中的定义<br>
	 * 任何子类的定义都必须重写此方法<br>
	 */
	public abstract boolean isMatch(String str);

}
