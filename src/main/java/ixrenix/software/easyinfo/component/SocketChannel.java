/*
 * A TcpChannel over a java.net.Socket. Each message is framed by a 4-byte length header that
 * BitConverter writes and reads. When AppContext.iscmwap is set at construction, the socket
 * targets a fixed proxy address, and connect first sends an HTTP CONNECT request for the real host
 * and port and skips the proxy's response header. send writes the header and then the payload. The
 * receive methods read a header and then the body in 512-byte chunks; they differ in how they
 * count the header, whether a leading 0xFF byte is skipped, and whether the input stream is
 * closed.
 */
package ixrenix.software.easyinfo.component;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.ErrorCodes;
import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.binarystream.MemoryStream;

final class SocketChannel extends TcpChannel {

    public boolean isupload = false;
    /**
     * A new unconnected socket comes with each channel. close sets it to null, after which connect
     * throws.
     */
    private Socket server = new Socket();
    private SocketAddress socketAddress;
    /**
     * These hide the superclass fields of the same name and are only set in the proxy case, where
     * connect needs them for the CONNECT line.
     */
    private String ip;
    private int port;
    public SocketChannel(String ip, int port,
            int timeout) {
        super(ip, port, timeout);
        // The flag is read once here, so changing it later does not affect an existing channel.
        if (!AppContext.iscmwap) {
            socketAddress = new InetSocketAddress(ip, port);
        } else {
            this.ip = ip;
            this.port = port;
            socketAddress = new InetSocketAddress("10.0.0.172", 80);// cmwap的代理地址
        }
    }

    public boolean isConnected() {
        return server.isConnected();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return server.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return server.getInputStream();
    }

    /**
     * Does nothing if the socket is already connected. The timeout is used both for connecting and
     * as SO_TIMEOUT, so a later read that blocks longer than this fails. Any exception raised
     * here, including during proxy setup, becomes a socketException AppException.
     */
    public void connect(int timeout) throws AppException {
        // After close the socket is null, so a closed channel cannot be reconnected.
        if (server == null) {
            throw ErrorCodes.connectFailed("网络连接错误");
        }
        boolean connected = server.isConnected();
        try {
            if (!connected) {
                    server.connect(socketAddress, timeout);
                    server.setKeepAlive(true);
                    server.setSoTimeout(timeout);
                    if (AppContext.iscmwap) {
                        // 通过代理建立隧道，读到响应头结束（\r\n\r\n）为止
                        String s = "CONNECT "+ip+":"+port+" HTTP/1.1\r\n"
                                +"Host:"+ip+":"+port+"\r\n"
                                +"Proxy-Connection:Keep-Alive\r\n\r\n";
                        getOutputStream().write(s.getBytes());
                        byte[] data = new byte[2048];
                        // Reads one byte at a time, up to 2048, and returns at CR LF CR LF (13 10
                        // 13 10), which ends the proxy's response header. If that sequence does
                        // not appear, the method still returns after 2048 bytes.
                        for(int i=0;i<2048;i++){
                            data[i]=(byte)getInputStream().read();
                            if (data[i]==10 &&
                                    data[i-1]==13 &&
                                    data[i-2]==10 &&
                                    data[i-3]==13){
                             return;
                            }
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorCodes.socketException("由于网络信号不好或服务器繁忙，连接失败。建议您检查网络连接再登录。");
        }
    }

    /**
     * The header counts itself: a 10-byte payload gets a header value of 14, and 14 is returned. A
     * null stream or null data gives connectFailed, and a write failure gives sendFailed.
     */
    public int send(OutputStream connection, byte[] inData) throws AppException {
        if (connection == null || inData == null) {
            throw ErrorCodes.connectFailed("发送的数据为空");
        }
        // This is the length written to the header: the payload size plus the 4 header bytes.
        int l = inData.length + 4;
        try {
            byte[] b = BitConverter.getBytes(l);
            connection.write(b);
            connection.write(inData);
            connection.flush();
        } catch (IOException e) {
            throw ErrorCodes.sendFailed("无法发送信息");
        }
        return l;
    }

    /**
     * The loop counter starts at the 4 header bytes, so a header value of 14 reads until 10 body
     * bytes have arrived. A short header read returns null. An early end of stream stops the loop
     * and returns what has arrived so far.
     */
    public byte[] receive(InputStream in) throws AppException {
        if (in != null) {
            WeakReference<MemoryStream> wstream = null;
            MemoryStream stream = new MemoryStream();
            try {
                byte[] buffer = new byte[512];
                wstream = new WeakReference<MemoryStream>(stream);
                byte[] bufTotalLength = new byte[4];
                int count = 0;
                count = in.read(bufTotalLength);
                if (count != bufTotalLength.length){
                    return null;
                }
                int total = BitConverter.toInt32(bufTotalLength);
                int temp = count;
                while (temp < total) {
                    count = in.read(buffer);
                    if (count > 0) {
                        stream.write(buffer, 0, count);
                        temp += count;
                    } else {
                        break;
                    }
                }
                return stream.toArray();
            } catch (Exception e) {
                throw ErrorCodes.receiveFailed(e.toString());
            } catch (Error e) {
                throw ErrorCodes.receiveFailed(e.toString());
            } finally {
                // The finally block clears the buffer and closes the input stream. Closing a
                // socket's input stream also closes the socket.
                stream.clear();
                if (wstream != null) {
                    wstream.clear();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            throw ErrorCodes.connectFailed("接收到空数据");
        }
    }

    /**
     * Unlike receive, this rejects header values below 4, caps each read at the bytes still
     * expected (a total of 14 leaves 10), and leaves the stream open.
     */
    public byte[] receive2(InputStream in) throws AppException {
        if (in != null) {
            try {
                byte[] bufTotalLength = new byte[4];
                byte[] receive = null;
                int count = 0;
                count = in.read(bufTotalLength);
                if (count != bufTotalLength.length){
                    return null;
                }
                int total = BitConverter.toInt32(bufTotalLength);
                if (total < bufTotalLength.length) {
                    return null;
                }
                MemoryStream stream = new MemoryStream();
                byte[] buffer = new byte[512];
                int remaining = total - 4;
                while (remaining > 0) {
                    count = in.read(buffer, 0, Math.min(buffer.length, remaining));
                    if (count <= 0) {
                        break;
                    }
                    stream.write(buffer, 0, count);
                    remaining -= count;
                }
                receive = stream.toArray();
                return receive;
            } catch (Exception e) {
                throw ErrorCodes.receiveFailed(e.toString());
            } catch (Error e) {
                throw ErrorCodes.receiveFailed(e.toString());
            }
        } else {
            throw ErrorCodes.connectFailed("接收到空数据");
        }
    }

    /**
     * Reads the first byte alone. If it is not 0xFF it is the first header byte and three single
     * reads complete the header; if it is 0xFF it is skipped and the next four bytes form the
     * header. The body is then read as in receive, and the stream stays open.
     */
    @Override
    public byte[] receive3(InputStream in) throws AppException {
        if (in != null) {
            try {
                byte[] buffer = new byte[512];
                MemoryStream stream = new MemoryStream();
                int count = 0;
                int temp = 0;
                byte[] bufTotalLength = new byte[4];
                // read() returns 0 to 255, or -1 at end of stream; -1 is not 0xFF, so it is stored
                // as a header byte.
                count = in.read();
                System.out.println("========receive3 count==============="+count);
                if (0xFF != count) {
                    bufTotalLength[0] = (byte)count;
                    for(int i=0;i<3;i++){
                        count = in.read();
                        bufTotalLength[i+1] = (byte)count;
                    }
                } else {
                    count = in.read(bufTotalLength);
                    if (count != bufTotalLength.length){
                        return null;
                    }
                }
                int total = BitConverter.toInt32(bufTotalLength);
                temp = bufTotalLength.length;
                while (temp < total) {
                    count = in.read(buffer);
                    if (count > 0) {
                        stream.write(buffer, 0, count);
                        temp += count;
                    } else {
                        break;
                    }
                }
                return stream.toArray();
            } catch (Exception e) {
                throw ErrorCodes.receiveFailed(e.toString());
            } catch (Error e) {
                throw ErrorCodes.receiveFailed(e.toString());
            }
        } else {
            throw ErrorCodes.connectFailed("接收到空数据");
        }
    }

    /**
     * Setting the socket to null makes repeated close calls do nothing, and makes later connect
     * calls fail.
     */
    public void close() {
        try {
            if (server != null) {
                server.close();
                server = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
