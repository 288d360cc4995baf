/*
 * Holds an integer rule code, -1 by default, and compares candidate codes against it.
 */
package com.ixrenix.quarora.rules.baserule;

public class BaseIntegerRule {

	public Integer CODE = -1;
	
	public boolean isCodeEquals(Integer matchCode){
		// matchCode must be non-null, because equals is called on it; a null CODE simply yields
		// false.
		return matchCode.equals(CODE);
	}
}
