// Stand-in for Smack 3.x (asmack fork) org.jivesoftware.smack.XMPPException: no registry serves the fork.
package org.jivesoftware.smack;

public class XMPPException extends Exception {

	public XMPPException(String message) {
		super(message);
	}

	public XMPPException(String message, Throwable cause) {
		super(message, cause);
	}
}
