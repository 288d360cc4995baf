/*
 * Holds a match string, empty by default, and compares input to it through StringUtil.isEquals.
 */
package com.ixrenix.quarora.rules.baserule;

import net.quarora.baseutils.StringUtil;

public class BaseStringRule {

	public String matchStr = "";
	
	public boolean matchStr(String str){
		return StringUtil.isEquals(matchStr, str);
	}
}
