// Stand-in for Smack 3.x (asmack fork) util.Base64: decodes with android.util.Base64; null on bad input as Smack did.
package org.jivesoftware.smack.util;

public class Base64 {

	public static byte[] decode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
