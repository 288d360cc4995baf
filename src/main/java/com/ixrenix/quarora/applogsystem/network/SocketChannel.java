/*
 * Carries one request and reply over a single TCP socket using length-prefixed frames. connect
 * opens the socket once with the given timeout, send writes a 4-byte length that counts itself
 * plus the payload, and the receive methods read such a frame and return its payload without the
 * prefix. receive closes the input stream afterwards, receive2 stops exactly at the frame end, and
 * receive3 accepts an optional 255 marker byte before the length. close discards the socket, so an
 * instance serves one connection only.
 */
package com.ixrenix.quarora.applogsystem.network;

import android.util.Log;

import com.ixrenix.quarora.applogsystem.binarystream.BitConverter;
import com.ixrenix.quarora.applogsystem.binarystream.MemoryStream;
import com.ixrenix.quarora.applogsystem.exception.AppException;
import com.ixrenix.quarora.applogsystem.exception.ErrorCodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Socket连接管理
 *
 */
  final class SocketChannel extends TcpChannel
 {
	private String ip;
	private int port;
	private SocketAddress socketAddress;

	public static final String TAG="SocketChannel";

	private Socket server = new Socket();

	public Socket getServer() {
		return server;
	}


	public SocketChannel(String ip, int port, int timeouts) {
		super(ip, port, timeouts);
		socketAddress=new InetSocketAddress(ip,port);
		// InetSocketAddress resolves the host name here, so ip holds the numeric address.
		this.ip=((InetSocketAddress)socketAddress).getAddress().getHostAddress();
		this.port=((InetSocketAddress)socketAddress).getPort();
		Log.d(TAG, "get channel ip here: "+ip+" : "+port);
	}

	@Override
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

	@Override
	public void connect(int timeout ) throws AppException {
		// server becomes null after close, so a closed channel cannot reconnect.
		if (server == null){
			throw ErrorCodes.connectFailed("网络连接错误");
		}
		else if(!server.isConnected()){
			try {
				server.connect(socketAddress, timeout);
				server.setKeepAlive(true);
				// The connect timeout is reused as the read timeout, so a blocking read throws
				// once it passes.
				server.setSoTimeout(timeout);
			} catch (Exception e) {		
				e.printStackTrace();
				throw ErrorCodes.connectFailed("网络连接错误");
			}
		}
	}

	@Override
	public int send(OutputStream connection,byte[] inData ) throws AppException {
		if (connection == null ||inData == null)
			throw ErrorCodes.connectFailed("发送的数据为空");

		// The prefix counts its own 4 bytes: a 100-byte payload is sent with prefix 104.
		int length = inData.length + 4;

		try {
			byte[] b = BitConverter.getBytes(length);
			connection.write(b);
			connection.write(inData);
			connection.flush();
		} catch (IOException e) {
			throw ErrorCodes.sendFailed("无法发送信息");
		}
		return length;
	}

	@Override
	public byte[] receive(InputStream in) throws AppException {
		if (in == null)
			throw ErrorCodes.connectFailed("接收到空数据");
		WeakReference<MemoryStream>  stream= null;
		MemoryStream stream2 = new MemoryStream();
		try {
			byte[] tempbytes = new byte[512];
			stream = new WeakReference<MemoryStream>(stream2);
			byte[] bufTotalLength = new byte[4];
			int count = in.read(bufTotalLength); 
			// A short read of the length prefix is treated as no reply.
			if (count != bufTotalLength.length) 
				return null;
			int totalLength = BitConverter.toInt32(bufTotalLength);
			// temp starts at 4 because the prefix is part of totalLength; a frame of 104 stops
			// once 100 payload bytes have been read, or at end of stream.
			int temp = count;
			while (temp < totalLength) {
				count = in.read(tempbytes);
				if (count <= 0) {
					break;
				} else {
					stream2.write(tempbytes,0,count);				
				}
				temp += count;
			}
			return stream2.toArray();
		} catch (Exception e) {
			throw ErrorCodes.receiveFailed(e.toString()); 
		} catch (Error e) {
			throw ErrorCodes.receiveFailed(e.toString());
		} finally{
			stream2.clear();
			if (null != stream) {
				stream.clear();
			}
			if(in != null){
				try {
					// Closing a socket's input stream also closes the socket, so no further reads
					// or sends are possible on this channel.
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public byte[] receive2(InputStream in) throws AppException {
		if (in == null)
			throw ErrorCodes.connectFailed("接收到空数据"); 
		try {
			byte[] bufTotalLength = new byte[4];
			int count = in.read(bufTotalLength); 
			if (count != bufTotalLength.length) 
				return null;
			int totalLength = BitConverter.toInt32(bufTotalLength);
			int remaining = totalLength - 4;
			// A length below 4 cannot cover its own prefix and is rejected.
			if (remaining < 0)
				throw ErrorCodes.receiveFailed("接收到的数据长度无效");
			byte[] tempbytes = new byte[512];
			MemoryStream stream = new MemoryStream();
			int read = 0;
			while (read < remaining) {
				// Each read is capped at the bytes still missing, so nothing past this frame is
				// consumed.
				count = in.read(tempbytes, 0, Math.min(tempbytes.length, remaining - read));
				if (count <= 0) {
					break;
				}
				stream.write(tempbytes, 0, count);
				read += count;
			}
			return stream.toArray();
		} catch (Exception e) {
			throw ErrorCodes.receiveFailed(e.toString());
		} catch (Error e) {
			throw ErrorCodes.receiveFailed(e.toString());
		}
	}

	@Override
	public byte[] receive3(InputStream in) throws AppException {
		if (in == null)
			throw ErrorCodes.connectFailed("接收到空数据");
		try {
			byte[] tempbytes = new byte[512];
			MemoryStream stream = new MemoryStream();
			byte[] bufTotalLength = new byte[4];
			int count = in.read();  
			// A first byte of 255 is a marker followed by the 4 length bytes; any other first byte
			// is itself the first length byte, and three more are read one at a time.
			if (255 == count) {  
				count = in.read(bufTotalLength); 
				if (count != bufTotalLength.length) {
					return null;
				}
			} else {
				bufTotalLength[0] = (byte) count; 
				for (int i = 0; i < 3; i++) {
					count = in.read(); 
					bufTotalLength[i + 1] = (byte) count;
				}
			}
			int totalLength = BitConverter.toInt32(bufTotalLength);
			// The count starts at 4 because both branches have read the 4 length bytes.
			int temp = 4;
			while (temp < totalLength) {
				count = in.read(tempbytes);
				if (count <= 0) {
					break;
				} else {
					stream.write(tempbytes, 0, count);
				}
				temp += count;
			}
			return stream.toArray();
		} catch (Exception e) {
			throw ErrorCodes.receiveFailed(e.toString());
		} catch (Error e) {
			throw ErrorCodes.receiveFailed(e.toString());
		} 
	}

	@Override
	public void close() {
		try {
			if (server != null) {
				server.close();
				// Clearing the field makes later connect calls fail instead of reusing a closed
				// socket.
				server = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "socket 释放失败: "+e.toString());
		}
	}
}
