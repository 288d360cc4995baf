/*
 * Runs one request and reply with a server over a TcpChannel whose kind is fixed when the object
 * is built. Each queryServer variant opens a new channel through openChannel, which also adds it
 * to a static Vector that all instances share. The variant then connects using the stored timeout,
 * sends the payload, reads or skips the reply, and in its finally block calls close, which closes
 * the channel and removes it from the Vector. stopConnectAll closes every registered channel,
 * whichever instance opened it. separateData reads a reply's header fields and turns a negative
 * error code into an AppException.
 */
package ixrenix.software.easyinfo.component;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.logic.FileManager;

public class Connect {

    /**
     * These values pick the channel class in openChannel; any other value makes openChannel return
     * null.
     */
    public static final int CONNECT_HTTP = 0;
    public static final int CONNECT_SOCKET = 1;
    /**
     * Holds every channel that openChannel created and that has not yet been closed through
     * stopConnect or stopConnectAll.
     */
    private static Vector<TcpChannel> vector = new Vector<TcpChannel>();
    private int connectType;
    private String ip;
    private int port;
    private int timeout;
    /**
     * Holds the channel most recently opened by this instance; close only acts on this one.
     */
    private TcpChannel channel;

    /**
     * Vector methods synchronize on the Vector itself, so holding its lock here blocks addElement
     * and remove from other threads during the loop.
     */
    public static void stopConnectAll() {
        synchronized (vector) {
            for (TcpChannel con : vector) {
                con.close();
            }
            vector.removeAllElements();
        }
    }

    /**
     * A null channel is ignored, so close is harmless before any channel has been opened.
     */
    public static void stopConnect(TcpChannel connect) {
        if (connect != null) {
            connect.close();
            vector.remove(connect);
        }
    }

    public Connect(String ip, int port) {
        this(CONNECT_SOCKET, ip, port);
    }

    public Connect(int connect, String ip,
            int port) {
        connectType = connect;
        this.ip = ip;
        this.port = port;
        // The default is 30 seconds, in milliseconds, and is copied into each channel when it is
        // created.
        timeout = 30000;
    }

    /**
     * 设置超时时间(毫秒)，对之后打开的通道有效
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public TcpChannel openChannel() {
        // This is reset first so that an unknown type leaves no earlier channel behind in the
        // field.
        channel = null;
        switch (connectType) {
            case CONNECT_HTTP:
                channel = new HttpChannel(ip, port, timeout);
                break;
            case CONNECT_SOCKET:
                channel = new SocketChannel(ip, port, timeout);
                break;
            default:
                return null;
        }
        // The channel is registered before it is used, so stopConnectAll can close it even while
        // an exchange is running.
        vector.addElement(channel);
        return channel;
    }

    public int getTimeout() {
        return timeout;
    }

    public TcpChannel getTcpChannel() {
        return channel;
    }

    public final boolean isConnected() {
        // Throws NullPointerException until a channel has been opened.
        return channel.isConnected();
    }

    /**
     * Reads the header in order: a 16-bit encoding, a version byte, a 16-bit command id, a 32-bit
     * error code and a message string. The returned stream is left after the header, so the caller
     * reads the body next.
     */
    public ProtocolStream separateData(byte[] receive) throws AppException {
        
        ProtocolStream protocolStream = new ProtocolStream(receive);

        // The encoding value is stored on the stream before the getString call below.
        protocolStream.StringEncoding = protocolStream.getInt16();
     
        byte protocolVersion = protocolStream.getByte();
        short protocolCommandID = protocolStream.getInt16();
        int protocolErrorCode = protocolStream.getInt32();
        String protocolMessage = protocolStream.getString();   
     
        
        System.out.println("NetResponse->version: " + protocolVersion);
        System.out.println("NetResponse->commandID: " + protocolCommandID);
        System.out.println("NetResponse->errorCode: " + protocolErrorCode);
        System.out.println("NetResponse->message: " + protocolMessage);


        // An error code of zero or more counts as success; for example -3 throws, and 0 returns
        // the stream.
        if (protocolErrorCode < 0) {
            throw new AppException(protocolErrorCode, protocolMessage);
        } else {
            return protocolStream;
        }


    }

    /**
     * Returns the framed reply from receive, or null after an IOException, which is logged.
     * AppException from connect, send or receive passes through to the caller.
     */
    public final byte[] queryServer(byte[] inData) throws AppException {
        channel = openChannel();
        byte[] outByte = null;
        try {
            channel.connect(channel.timeout);
            channel.send(channel.getOutputStream(), inData);
            outByte = channel.receive(channel.getInputStream());
            return outByte;
        } catch (IOException e) {
            e.printStackTrace();
            FileManager.addLog("queryServer Exception="+e.toString());
        } finally {
            // This runs in every case, so each call uses a fresh socket.
            close();
        }
        return null;
    }

    /**
     * Returns {connect time in ms, download speed}. The defaults -1L and -1.0 remain when an
     * IOException stops the exchange early.
     */
    public final Object[] queryServer2(byte[] inData) throws AppException {
        Object[] objs = {-1L,-1.0};
        long time = System.currentTimeMillis();
        byte[] outByte = null;
        try {
            time = System.currentTimeMillis();
            channel = openChannel();
            channel.connect(channel.timeout);
            // This is stored as a Long; the timer is then reset so that only the receive time is
            // measured.
            objs[0] = System.currentTimeMillis() - time;
            channel.send(channel.getOutputStream(), inData);
            time = System.currentTimeMillis();
            InputStream is = channel.getInputStream();
            if (is!=null){
                outByte = channel.receive3(is);
                time = System.currentTimeMillis() - time;
                if (outByte!=null){
                    int l=outByte.length;
                    if (l>0){
                        // Bytes times 1000 over ms times 1024 gives KB per second; for example,
                        // 2048 bytes in 500 ms gives 2048000 / 512000 = 4.0.
                        objs[1] = (l*1000.00)/(time*1024f);
                        // Rounds to two decimals: 3.14159 becomes 314, then 3.14.
                        objs[1] = (double)(Math.round(((Double)objs[1]).doubleValue()*100))/100;
                        System.out.println("...网关返回下载速度："+objs[1]);
                    }
                }
            }
        } catch (IOException e) {
            // 网络异常时返回默认值
        } finally {
            close();
        }
        return objs;
    }
     /**
      * Returns {connect time in ms, reply bytes from receive3}. The second slot stays null when
      * there is no input stream, and the whole result is null after an IOException.
      */
     public final Object[] queryServer3(byte[] inData) throws AppException {
        Object[] objs = {-1L,null};
        long time = System.currentTimeMillis();
        try {
            time = System.currentTimeMillis();
            channel = openChannel();
            channel.connect(channel.timeout);
            objs[0] = System.currentTimeMillis() - time;
            channel.send(channel.getOutputStream(), inData);
            InputStream is = channel.getInputStream();
            if (is!=null){
                objs[1] = channel.receive3(is);
            }
        }catch (IOException e) {
            return null;
        } finally {
            close();
        }
        return objs;
    }

     /**
      * Sends without reading a reply. Returns true once the input stream is obtained and closed,
      * and false after an IOException.
      */
     public boolean queryServer4(byte[] inData) throws AppException {
        boolean code = false;
        channel = openChannel();
        try {
            channel.connect(channel.timeout);
            channel.send(channel.getOutputStream(), inData);
            InputStream is = channel.getInputStream();
            if (is!=null){
                is.close();
                code = true;
            }
        } catch (IOException e) {
            // 网络异常时返回 false
        } finally {
            close();
        }
        return code;
    }

    /**
     * Affects only the current channel; channels this instance opened before it stay registered
     * until stopConnectAll.
     */
    public void close() {
        stopConnect(channel);
    }
}
