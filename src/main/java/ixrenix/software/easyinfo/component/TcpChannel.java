/*
 * Abstract base for the channels that Connect opens. It holds the address and timeout given at
 * construction and declares connect, stream access, framed send, three receive variants and close.
 * finalize calls close, so a channel dropped without being closed is closed when the garbage
 * collector finalizes it.
 */
package ixrenix.software.easyinfo.component;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

public abstract class TcpChannel {

    /**
     * Visible within the package; Connect reads channel.timeout directly when it connects.
     */
    int timeout = 0;
    
    String ip = "";
    
    int port;

    public TcpChannel(String ip, int port,int timeout){
        this.ip=ip;
        this.port=port;
        this.timeout=timeout;
    }

    protected void finalize() {
        close();
    }

    public abstract void connect(int timeout) throws AppException;

    public abstract boolean isConnected();

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract InputStream getInputStream() throws IOException;

    public abstract int send(OutputStream connection, byte[] inData) throws AppException;

    public abstract byte[] receive(InputStream in) throws AppException;

    public abstract byte[] receive2(InputStream in) throws AppException;

    public abstract byte[] receive3(InputStream in) throws AppException;

    public abstract void close();
}
