/*
 * Contract that turns a range string into a list of integer arrays.
 */
package com.ixrenix.quarora.rules.absrule;

import java.util.List;

public interface RangeRule {
	public List<int[]> getRangeIntArrays(String str);
}
