// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk), which no registry serves.
// Thrown when the link to a printer cannot be opened or used.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
