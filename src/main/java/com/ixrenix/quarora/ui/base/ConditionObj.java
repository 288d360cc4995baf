/*
 * Holds a title, a key, an integer type and a count that starts at zero.
 */
package com.ixrenix.quarora.ui.base;

public class ConditionObj{
	/* 标题 */
	public String title;
	public int type;
	public String key;
	/* 个数 */
	public int count = 0;
}
