/*
 * Abstract contract for a TCP transport. Implementations connect, move framed byte arrays with
 * send and the two receive variants over the streams from the getters, and close; the constructor
 * only stores address and connect timeout.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.component;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class TcpChannel {
    /**
     * Zero, the default, means no connect timeout when passed to Socket.connect, as SocketChannel
     * does.
     */
    int timeout = 0;// 连接超时
    String ip = "";
    int port;

    public abstract void connect() throws AppException;

    public abstract boolean isConnected();

    public abstract void close();

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract int send(OutputStream connection, byte[] buffer)
            throws AppException;

    public abstract byte[] receive(InputStream in) throws AppException;
    public abstract byte[] receive3(InputStream in) throws AppException;

    public TcpChannel(String ip, int port, int timeout) {
        this.ip = ip;
        this.port = port;
        this.timeout = timeout;
    }
}
