/*
 * A TcpChannel in which every operation does nothing. connect and close are empty, send returns 0,
 * isConnected returns false, and the streams and all receive methods return null. Through Connect,
 * an HTTP-type queryServer therefore returns null and queryServer2 returns only the measured
 * connect time.
 */
package ixrenix.software.easyinfo.component;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

final class HttpChannel extends TcpChannel {

    public HttpChannel(String ip, int port,
            int timeout) {
        super(ip, port, timeout);
    }

    public void connect(int timeout) throws AppException {
    }

    public int send(OutputStream connection, byte[] inData) throws AppException {
        return 0;
    }

    public byte[] receive(InputStream in) throws AppException {
        return null;
    }

    public void close() {
    }

    /**
     * Always false, because no connection is ever made.
     */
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
