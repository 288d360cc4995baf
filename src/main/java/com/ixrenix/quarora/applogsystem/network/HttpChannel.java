/*
 * Provides a channel for the HTTP connection type in which every method does nothing: connect and
 * close return at once, send reports 0 bytes, isConnected is false, and both streams and every
 * receive method return null. Through Connect this means queryServer returns null, queryServer4
 * returns false, and queryServer2 and queryServer3 skip reading because the input stream is null.
 */
package com.ixrenix.quarora.applogsystem.network;

import com.ixrenix.quarora.applogsystem.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HTTP连接管理
 *
 */
final class HttpChannel extends TcpChannel {
	public HttpChannel(String ip, int port, int timeouts) {
		super(ip, port, timeouts);
	}

	@Override
	public void connect(int timeouts) throws AppException {

	}

	@Override
	public int send(OutputStream connection, byte[] inData) throws AppException {
		return 0;
	}

	@Override
	public byte[] receive(InputStream in) throws AppException {
		return null;
	}

	@Override
	public void close() {

	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return null;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return null;
	}

	@Override
	public byte[] receive2(InputStream in) throws AppException {
		return null;
	}

	@Override
	public byte[] receive3(InputStream in) throws AppException {
		return null;
	}




}
