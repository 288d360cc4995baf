/*
 * Wraps one java.net.Socket as a TcpChannel that exchanges length-prefixed frames. Callers connect
 * first, then pass getOutputStream to send and getInputStream to receive or receive3. Each frame
 * starts with a 4-byte length that counts itself plus the payload. receive closes the stream it is
 * given, which also closes the socket, so after it the channel is spent; close releases the socket
 * and nulls it, after which connect throws.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.component;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.R;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.binarystream.MemoryStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.ErrorCodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Socket通道 1.保证socket连接和输入输出流的状态 2.提供发送和接收方法
 */
final class SocketChannel extends TcpChannel {
    public final static String TAG = "SocketChannel";
    /**
     * Read timeout in milliseconds set after connecting; the constructor's timeout bounds only the
     * connect itself.
     */
    private int soTimeout = 30000;
    private SocketAddress socketAddress;
    public boolean isupload = false;
    /**
     * Created unconnected; close sets it to null, after which connect throws the connect-failed
     * error.
     */
    private Socket server = new Socket();
    private String ip;
    private int port;

    public Socket getServer() {
        return server;
    }

    public boolean isConnected() {
        return server.isConnected();
    }

    public OutputStream getOutputStream() throws IOException {
        return server.getOutputStream();
    }

    public InputStream getInputStream() throws IOException {
        return server.getInputStream();
    }

    public SocketChannel(String ip, int port, int timeout) {
        super(ip, port, timeout);
        socketAddress = new InetSocketAddress(ip, port);
        // These private ip and port fields shadow the superclass fields and hold the resolved
        // numeric address used in the connect-failure text.
        this.ip = ((InetSocketAddress) socketAddress).getAddress().getHostAddress();
        this.port = ((InetSocketAddress) socketAddress).getPort();
    }

    public void connect() throws AppException {
        if (server == null) {
            Map<String, String> logContent = new HashMap<String, String>();
            logContent.put("customMessage", "网络连接失败 ip:port [" + ip + ":" + port + "]");
            logContent.put("codePath", "SocketChannel -> connect");
            throw ErrorCodes.connectFailed(NetworkEngine.getInstance().getNotes(R.string.network_connection_error));
        }

        // Connecting is skipped when the socket is already connected, so repeated calls do
        // nothing.
        if (!server.isConnected()) {// 添加超时处理
            try {
                // Any failure here, including a connect timeout or a failed option call, becomes
                // the same connect-failed AppException.
                server.connect(socketAddress, timeout);
                server.setKeepAlive(true);
                server.setSoTimeout(soTimeout);
            } catch (Exception e) {
                e.printStackTrace();
                Map<String, String> logContent = new HashMap<String, String>();
                logContent.put("customMessage", "网络连接失败 ip:port [" + ip + ":" + port + "]");
                logContent.put("codePath", "SocketChannel -> connect");
                throw ErrorCodes.connectFailed(NetworkEngine.getInstance().getNotes(R.string.network_connection_error));
            }

        }
    }

    public int send(OutputStream connection, byte[] inData) throws AppException {
        if (connection == null || inData == null) {
            throw ErrorCodes.connectFailed(NetworkEngine.getInstance().getNotes(R.string.senddata_isempty));
        }

        OutputStream outputStream = null;
        try {
            outputStream = connection;

            // The length prefix counts its own four bytes: a 10-byte payload gets prefix 14, and
            // 14 is returned as the number of bytes sent.
            int l = inData.length + 4;
            byte[] b = BitConverter.getBytes(l);
            outputStream.write(b);
            outputStream.write(inData);
            outputStream.flush();
            inData = null;
            return l;
        } catch (IOException e) {
            throw ErrorCodes.sendFailed(NetworkEngine.getInstance().getNotes(R.string.unable_send_information));
        }
    }

    /**
     * Reads one frame and leaves the stream open; the returned array holds only the bytes after
     * the length header.
     */
    public byte[] receive3(InputStream socketInputStream) throws AppException {// 首字节为255时其后4个字节为包长度
        if (socketInputStream == null) {
            throw ErrorCodes.connectFailed(NetworkEngine.getInstance().getNotes(R.string.receive_empty_data));
        }

        try {
            byte[] buffer = new byte[512];
            MemoryStream stream = new MemoryStream();
            byte[] bufTotalLength = new byte[4];// 存储返回数据包长度
            int count = socketInputStream.read();// 读取第一个字节,判断大小
            int total;
            if (255 == count) {// 等于255时,后续4个字节表示包长度
                // A short read of the four length bytes makes the method return null instead of
                // throwing.
                count = socketInputStream.read(bufTotalLength);
                if (count != bufTotalLength.length) {
                    return null;
                }
            } else {// 否则该字节与后续3个字节组成包长度
                bufTotalLength[0] = (byte) count;
                for (int i = 0; i < 3; i++) {
                    count = socketInputStream.read();
                    bufTotalLength[i + 1] = (byte) count;
                }
            }
            total = BitConverter.toInt32(bufTotalLength);
            int temp = bufTotalLength.length;
            // temp starts at 4 because total counts the header; with total 14 the loop reads until
            // 10 payload bytes arrive, or stops early at end of stream and returns fewer.
            while (temp < total) {
                count = socketInputStream.read(buffer);
                if (count <= 0) {
                    break;
                }
                stream.write(buffer, 0, count);
                temp += count;
            }
            byte[] bs = stream.toArray();
            return bs;
        } catch (Exception e) {
            // Errors as well as exceptions are turned into a receive-failed AppException carrying
            // the original's text.
            throw ErrorCodes.receiveFailed(e.toString());
        } catch (Error e) {
            throw ErrorCodes.receiveFailed(e.toString());
        }
    }

    /**
     * Reads one frame with a plain 4-byte length header, then always closes the given stream;
     * returns null when fewer than four header bytes arrive.
     */
    public byte[] receive(InputStream socketInputStream) throws AppException {
        if (socketInputStream == null) {
            throw ErrorCodes.connectFailed(NetworkEngine.getInstance().getNotes(R.string.receive_empty_data));
        }

        MemoryStream stream = new MemoryStream();
        WeakReference<MemoryStream> wstream = null;
        try {
            byte[] buffer = new byte[512];
            wstream = new WeakReference<MemoryStream>(stream);
            byte[] bufTotalLength = new byte[4];// 存储返回数据包长度
            int count = socketInputStream.read(bufTotalLength);
            int total;
            if (count == bufTotalLength.length) {
                total = BitConverter.toInt32(bufTotalLength);
                int temp = count;
                while (temp < total) {
                    count = socketInputStream.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    stream.write(buffer, 0, count);
                    temp += count;
                }
                byte[] bs = stream.toArray();
                return bs;
            }
        } catch (Exception e) {
            throw ErrorCodes.receiveFailed(e.toString());
        } catch (Error e) {
            throw ErrorCodes.receiveFailed(e.toString());
        } finally {
            if (stream != null) {
                stream.clear();
            }
            if (wstream != null) {
                wstream.clear();
            }

            // 关闭Socket链接
            if (socketInputStream != null) {
                try {
                    // Closing a socket's input stream closes the socket too, so this happens after
                    // every receive, successful or not.
                    socketInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the header read returned fewer than four bytes, including -1 at end of
        // stream.
        return null;
    }

    public void close() {
        try {
            if (server != null) {
                server.close();
                // After this, isConnected and the stream getters throw NullPointerException, and
                // connect throws connect-failed.
                server = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
