/*
 * Opens a fresh channel for each server request, sends the request bytes and collects the reply,
 * then closes the channel in a finally block whether the request succeeds or fails. Every channel
 * opened by any instance is registered in one static list, so stopConnectAll can close them all,
 * while close removes only this instance's current channel. The queryServer variants differ in
 * what they return: the raw reply, connect time plus download speed, connect time plus reply, or
 * whether a reply stream was available. separateData strips and checks the response header.
 */
package com.ixrenix.quarora.applogsystem.network;

import com.ixrenix.quarora.applogsystem.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.applogsystem.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * 连接管理
 * 
 */
public class Connect {
	public final static int CONNECT_HTTP = 0;
	public final static int CONNECT_SOCKET = 1;

	/**
	 * Shared by all instances; openChannel adds to it and stopConnect removes from it.
	 */
	private static Vector<TcpChannel> vector = new Vector<TcpChannel>();

	/**
	 * 停止所有连接
	 */
	public static void stopConnectAll() {
		Iterator<TcpChannel> Iterator = vector.iterator();
		while (Iterator.hasNext()) {
			TcpChannel connect = (TcpChannel) Iterator.next();
			connect.close();
		}
		vector.removeAllElements();
	}

	/**
	 * 停止连接
	 * 
	 * @param connect
	 *            连接
	 */
	public static void stopConnect(TcpChannel connect) {
		if (connect != null) {
			connect.close();
			vector.remove(connect);
		}
	}

	private String ip;
	private int port;
	private TcpChannel channel;
	private int connectType;
	private int timeout;

	/**
	 * 一个Socket连接
	 * 
	 * @param ip
	 *            一个IP地址
	 * @param port
	 *            一个端口号
	 */
	public Connect(String ip, int port) {
		this(CONNECT_SOCKET, ip, port);
	}

	/**
	 * 一个连接
	 * 
	 * @param connect
	 *            连接类型(CONNECT_HTTP/CONNECT_SOCKET)
	 * @param ip
	 *            一个IP地址
	 * @param port
	 *            一个端口号
	 */
	public Connect(int connect, String ip, int port) {
		connectType = connect;
		this.ip = ip;
		this.port = port;
		// Default of 60,000 ms, handed to each channel when openChannel creates it.
		timeout = 60 * 1000;
	}

	/**
	 * 打开连接
	 * 
	 * @return 新建的通道, 连接类型未知时为null
	 * 
	 */
	public TcpChannel openChannel() {
		channel = null;
		switch (connectType) {
		case CONNECT_HTTP:
			channel = new HttpChannel(ip, port, timeout);
			break;
		case CONNECT_SOCKET:
			channel = new SocketChannel(ip, port, timeout);
			break;
		default:
			// An unknown type leaves channel null and registers nothing.
			return null;
		}
		vector.addElement(channel);
		return channel;
	}

	/**
	 * 取得超时时间(豪秒)
	 * 
	 * @return 如请求服务器超过此时间则放弃请求
	 */
	public int getTimeout() {
		return timeout;
	}

	public TcpChannel getTcpChannel() {
		return channel;
	}

	/**
	 * 连接是否己连接
	 * 
	 * @return true代表己连接
	 */
	public final boolean isConnected() {
		// channel is set only by openChannel or a query method, so call this after one of them.
		return channel.isConnected();
	}

	public ProtocolStream separateData(byte[] receive) throws AppException {
		ProtocolStream protocolStream = new ProtocolStream(receive);
		// The header is a short encoding, a byte version, a short command id, an int error code
		// and a string message; the returned stream is left positioned on the payload after it.
		protocolStream.StringEncoding = protocolStream.getInt16();
		byte protocolVersion = protocolStream.getByte();
		short protocolCommandID = protocolStream.getInt16();
		int protocolErrorCode = protocolStream.getInt32();
		String protocolMessage = protocolStream.getString();

		System.out.println("NetResponse->version: " + protocolVersion);
		System.out.println("NetResponse->commandID: " + protocolCommandID);
		System.out.println("NetResponse->errorCode: " + protocolErrorCode);
		System.out.println("NetResponse->message: " + protocolMessage);

		// A negative error code becomes an AppException; zero and positive codes pass through.
		if (protocolErrorCode < 0)
			throw new AppException(protocolErrorCode, protocolMessage);
		return protocolStream;
	}

	/**
	 * 向服务器发送数据并取回
	 * 
	 */
	public final  byte[] queryServer(byte[] inData) throws AppException {
		byte[] result = null;
		// A new channel is opened per call, because close in the finally block closes and
		// unregisters it.
		channel = openChannel();
		try {
			channel.connect(channel.timeout);
			channel.send(channel.getOutputStream(),inData);
			result = channel.receive(channel.getInputStream());
		} catch (Exception e) {
			// Failures are printed and swallowed, so a null return means connecting, sending or
			// receiving failed.
			e.printStackTrace();
		} finally {
			close();
		}
		return result;

	}

	public final  Object[] queryServer2(byte[] inData) throws AppException {
		Object[] objs = { -1l, -1.0 };
		InputStream is = null;
		try {
			long time = System.currentTimeMillis();
			channel = openChannel();
			channel.connect(channel.timeout);
			// Slot 0 becomes the connect time in milliseconds.
			objs[0] = System.currentTimeMillis() - time;
			channel.send(channel.getOutputStream(),inData);
			time = System.currentTimeMillis();
			is = channel.getInputStream();
			if (null != is) {
				byte[] outByte = channel.receive3(is);
				time = System.currentTimeMillis() - time; // 计算下载速度
				if (null != outByte) {
					int len = outByte.length;
					if (len > 0) {
						// Speed in KB per second: 2048 bytes received in 1000 ms gives
						// 2048*1000/(1000*1024) = 2.0, which the next line rounds to two decimals.
						objs[1] = (len * 1000.0) / (time * 1024.0f);
						objs[1] = (Math.round((Double) objs[1] * 100)) / 100.0;
						System.out.println("...网关返回下载速度：" + objs[1] + "");
					}
				}
			}
		} catch (IOException e) {
		} finally {
			close();
		}
		return objs;
	}

	public final  Object[] queryServer3(byte[] inData) throws AppException {
		Object[] objs = { -1l, null };
		InputStream is = null;
		try {
			long time = System.currentTimeMillis();
			channel = openChannel();
			channel.connect(channel.timeout);
			objs[0] = System.currentTimeMillis() - time;
			channel.send(channel.getOutputStream(),inData);
			is = channel.getInputStream();
			if (null != is) {
				objs[1] = channel.receive3(is);
			}
		} catch (IOException e) {
			// An IOException returns null rather than the partly filled array.
			return null;
		} finally {
			close();
		}
		return objs;
	}

	public boolean queryServer4(byte[] inData) throws AppException {
		boolean code = false;
		InputStream is = null;
		channel = openChannel();
		try {
			channel.connect(channel.timeout);
			channel.send(channel.getOutputStream(),inData);
			is = channel.getInputStream();
			if (null != is) {
				// The reply is never read; obtaining its stream counts as success.
				is.close();
				code = true;
			}
		} catch (IOException e) {
		} finally {
			close();
		}
		return code;
	}

	public void close() {
		stopConnect(channel);
	}
}
