// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk), which no registry serves.
// A byte link to a printer.
package com.zebra.sdk.comm;

public interface Connection {

	void open() throws ConnectionException;

	void write(byte[] data) throws ConnectionException;

	void close() throws ConnectionException;
}
