/*
 * Abstract base for a TCP connection that keeps the target address, port and timeout and leaves
 * connecting, sending, receiving, closing and stream access to subclasses.
 */
package com.ixrenix.quarora.applogsystem.network;

import com.ixrenix.quarora.applogsystem.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class TcpChannel {

	/**
	 * Fields are package-private and set only by the constructor; connect() takes its own timeout
	 * argument, so this stored value is used only if a subclass reads it.
	 */
	int timeout = 0;
	String ip = "";
	int port ; 
	
	public TcpChannel(String _ip,int _port,int _timeout) {
		ip = _ip;
		port = _port;
		timeout = _timeout;
	}
	
	/**
	 * Returns an int, which subclasses define, after writing out_msg to the given stream.
	 */
	public abstract int send(OutputStream outStream, byte[] out_msg) throws AppException;

	public abstract byte[] receive(InputStream inStream) throws AppException ;
	

	/**
	 * Three receive variants share one signature, so each subclass decides how a reply is read
	 * from the stream.
	 */
	public abstract byte[] receive2(InputStream inStream) throws AppException;


	public abstract byte[] receive3(InputStream inStream) throws AppException;

	public abstract void close();

	public abstract boolean isConnected();

	public abstract void connect(int timeout) throws AppException;
	

	public abstract OutputStream getOutputStream() throws IOException;

	
	public abstract InputStream getInputStream() throws IOException;
}
