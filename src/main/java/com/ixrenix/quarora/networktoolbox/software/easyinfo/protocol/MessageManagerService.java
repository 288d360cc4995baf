/*
 * Wraps each message-management remote call in a blocking request and reply. Each method writes
 * the common header through WriteBaseRequest with its own command ID, appends its arguments in a
 * fixed order, sends the bytes through queryServer and parses the reply. When NetworkEngine
 * reports a proxy, the request is first wrapped in a frame: a zero short, the proxy's "ip:port"
 * string and a length, then the request itself. Every reply is read as a 16-bit encoding value,
 * version, command ID, error code and message, then one method-specific payload stored at index 4
 * of the array from setBaseResponseValue; a negative error code is also broadcast, and a failed
 * send returns null.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Declares no fields of its own. Every public method builds fresh ProtocolStream objects, so calls
 * share no request or reply buffers. The constructor arguments are only handed on to BaseService.
 */
public class MessageManagerService extends BaseService {

	/**
	 * Passes the address, port and session UUID straight to BaseService. Every request method
	 * except reportxmpplogin also writes its own sessionid argument into the request, separately
	 * from this value.
	 */
	public MessageManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * Same as the three-argument form, but also forwards isEnt to BaseService.
	 */
	public MessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * 检查手机端预订情况
	 * 
	 * @param sessionid
	 * @param usernumber
	 * @return
	 * @throws AppException
	 */
	public Object[] checkmembersubscribe(UUID sessionid, int usernumber) throws AppException {

		// A new stream is made per call. The header from WriteBaseRequest goes in first, then
		// sessionid and usernumber. The byte layout follows write order, so swapping these two
		// writes changes what the receiver gets.
		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.checkmembersubscribeMethod);
		stream.write(sessionid);
		stream.write(usernumber);

		byte[] output = null;
		try {
			// Proxy mode is read from the NetworkEngine singleton on every call. Switching it on
			// or off affects the next request without rebuilding this service.
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// The proxy frame opens with a zero short. Next comes the proxy IP and port joined
				// by a colon, written as one string through a separate ProtocolStream so it gets
				// that stream's string encoding.
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				// The request bytes are taken only now, after every argument has been written. The
				// length field is their size plus 4, so a 40-byte request is framed as 44 followed
				// by those 40 bytes.
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				// queryServer receives the whole frame. Closing a ByteArrayOutputStream has no
				// effect, and the close is skipped anyway if queryServer throws.
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// Without a proxy, the request goes out as written, with no prefix or length
				// field.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			// Any exception from framing or from queryServer ends here. output stays null, so the
			// method returns null, and callers get the same null for a failed send as for an
			// unreadable reply.
			e1.getMessage();
		}
		// The request buffer is cleared whether or not the send succeeded. It is not used again in
		// this method.
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				// The first reply field is a 16-bit value stored in StringEncoding. This
				// assignment comes before the getString call below, which reads the message from
				// the same stream.
				stream1.StringEncoding = stream1.getInt16();

				// The common header follows in a fixed order: a byte version, a 16-bit command ID,
				// a 32-bit error code and a message string. Reading any of them out of order would
				// shift every later field.
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// After the header comes this command's payload, an array of DirectoryObj decoded
				// by Entity from the rest of the stream.
				Entity.DirectoryObj[] returnValue = Entity.getdirectoryobjArray(stream1);
				// setBaseResponseValue packs the four header values into the result array. Slot 4
				// is then overwritten with the payload, so callers read the data at index 4.
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// A negative error code is broadcast with this method's command ID. The filled
				// array is still returned afterwards, so the caller gets both the broadcast and
				// the data.
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.checkmembersubscribeMethod);
				}
			} catch (Exception e) {
				// A truncated or malformed reply, or a failure in broadcastMsg after os was
				// filled, resets the result to null. Callers never get a partly built array.
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 为管理员提供审批列表信息
	 * 
	 * @param applyid
	 * @param usernumber
	 * @param sessionid
	 * @return
	 * @throws AppException
	 */
	public Object[] getapplymessagelist(UUID[] applyid, int usernumber, UUID sessionid) throws AppException {

		// The applyid UUID array is written first, then usernumber and sessionid. Here sessionid
		// comes last, unlike checkmembersubscribe where it comes first, so each method's own order
		// must be kept as written.
		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.getapplymessagelistMethod);
		stream.write(applyid);
		stream.write(usernumber);
		stream.write(sessionid);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// With a 25-byte request, for example, this length field carries 29.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			// A send failure is dropped here and output stays null, so the parsing block below is
			// skipped entirely.
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload is an ApplyObj array, so index 4 holds Entity.ApplyObj[] rather than
				// a single object or a flag.
				Entity.ApplyObj[] returnValue = Entity.getapplyobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// The broadcast carries getapplymessagelistMethod, so the command ID passed along
				// matches the request that produced the error.
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.getapplymessagelistMethod);
				}
			} catch (Exception e) {
				// OutOfMemoryError needs its own clause because it is an Error, not an Exception.
				// An oversized payload array therefore also ends as null instead of escaping.
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 通过部门节点获取目录列表
	 * 
	 * @param usernumber
	 * @param sessionid
	 * @param enterprisenumber
	 * @param nodecode
	 * @return
	 * @throws AppException
	 */

	public Object[] getdirectoryarraybynode(int usernumber, UUID sessionid, int enterprisenumber, String nodecode)
			throws AppException {

		// Arguments are written as usernumber, sessionid, enterprisenumber, then the nodecode
		// string. nodecode is the only value here that is not a number or a UUID.
		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.getdirectoryarraybynodeMethod);
		stream.write(usernumber);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(nodecode);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// Direct mode sends exactly what WriteBaseRequest and the four writes above
				// produced.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload is decoded as a DirectoryObj array, as in checkmembersubscribe, so
				// both calls fill index 4 with the same type.
				Entity.DirectoryObj[] returnValue = Entity.getdirectoryobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.getdirectoryarraybynodeMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 设置手机端消息已装满
	 * 
	 * @param usernumber
	 * @param sessionid
	 * @param isfull
	 * @return
	 * @throws AppException
	 */
	public Object[] setmobileisfull(int usernumber, UUID sessionid, boolean isfull) throws AppException {

		// The isfull flag is written last, after usernumber and sessionid.
		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.setmobileisfullMethod);
		stream.write(usernumber);
		stream.write(sessionid);
		stream.write(isfull);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// This command replies with a single boolean after the header instead of an entity
				// array.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				// The reply boolean goes through BitConverter.transToObject before it is stored at
				// index 4. Every boolean-returning method in this class does the same.
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.setmobileisfullMethod);
				}
			} catch (Exception e) {
				// Any error while reading the header or the boolean gives null, as in the other
				// methods of this class.
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 发送消息给群组成员
	 * 
	 * @param enterprisenumber
	 * @param message
	 * @param sessionid
	 * @param usernumber
	 * @return
	 * @throws AppException
	 */
	public Object[] sendimtomember(int enterprisenumber, Entity.MessageInstanceObj message, UUID sessionid,
			int usernumber) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.sendimtomemberMethod);
		stream.write(enterprisenumber);
		// The message is serialized by Entity.write between enterprisenumber and sessionid. Its
		// encoded size therefore decides where sessionid and usernumber land in the request.
		Entity.write(stream, message);
		stream.write(sessionid);
		stream.write(usernumber);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// A direct send skips the proxy prefix, so the request starts with the
				// WriteBaseRequest header.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reply carries only a boolean after the header, the same shape as
				// setmobileisfull.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.sendimtomemberMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 发送短信到客户
	 * 
	 * @param sessionid
	 * @param usernumber
	 * @param enterprisenumber
	 * @param data
	 * @return
	 * @throws AppException
	 */
	public Object[] sendsmstocustom(UUID sessionid, int usernumber, int enterprisenumber, Entity.DataObj[] data)
			throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.sendsmstocustomMethod);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(enterprisenumber);
		// The DataObj array goes last, after the session, user and enterprise numbers.
		// Entity.write is called with the array, so it serializes every element in one call.
		Entity.write(stream, data);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// With a 100-byte request, for example, this length field holds 104.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Only a boolean comes back for the SMS request, read right after the message
				// string.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.sendsmstocustomMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 上报XMPP登录账号
	 * 
	 * @param enterprisenumber
	 * @param idnumber
	 * @param xmppaccount
	 * @return
	 * @throws AppException
	 */
	public Object[] reportxmpplogin(int enterprisenumber, String idnumber, String xmppaccount) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.reportxmpploginMethod);
		// No sessionid or usernumber is written for this call. The request carries only
		// enterprisenumber and then the two strings idnumber and xmppaccount, in that order.
		stream.write(enterprisenumber);
		stream.write(idnumber);
		stream.write(xmppaccount);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		// The request is cleared even if the proxy frame failed partway through.
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reply is the common header plus one boolean, stored at index 4.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					// A negative code triggers a broadcast tagged with reportxmpploginMethod.
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.reportxmpploginMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 发送单条消息
	 * 
	 * @param message
	 * @param sessionid
	 * @param usernumber
	 * @param relationtype
	 * @return
	 * @throws AppException
	 */
	public Object[] sendim(Entity.MessageInstanceObj message, UUID sessionid, int usernumber, int relationtype)
			throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.sendimMethod);
		// Here the message comes first, followed by sessionid, usernumber and relationtype.
		// sendimtomember writes its message after enterprisenumber instead, so the two layouts are
		// not interchangeable.
		Entity.write(stream, message);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(relationtype);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// A boolean follows the header; any decoding error or OutOfMemoryError below turns
				// the whole result into null.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					// The broadcast happens after index 4 is filled, so a listener reacting to it
					// cannot affect the returned array.
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maMessageManagerService.sendimMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 订阅目录
	 * 
	 * @param usernumber
	 * @param sessionid
	 * @param nodes
	 * @param enterprisenumber
	 * @return
	 * @throws AppException
	 */
	public Object[] subscribedirectory(int usernumber, UUID sessionid, String nodes, int enterprisenumber)
			throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.subscribedirectoryMethod);
		// The fields are usernumber, sessionid, the nodes string, then enterprisenumber, exactly
		// as in cancelsubscribe. Only the command ID in the header tells the two requests apart.
		stream.write(usernumber);
		stream.write(sessionid);
		stream.write(nodes);
		stream.write(enterprisenumber);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The boolean reply is read right after the message string, with nothing in
				// between.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.subscribedirectoryMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 取消目录订阅
	 * 
	 * @param usernumber
	 * @param sessionid
	 * @param nodes
	 * @param enterprisenumber
	 * @return
	 * @throws AppException
	 */
	public Object[] cancelsubscribe(int usernumber, UUID sessionid, String nodes, int enterprisenumber)
			throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.cancelsubscribeMethod);
		stream.write(usernumber);
		stream.write(sessionid);
		stream.write(nodes);
		stream.write(enterprisenumber);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reply is a single boolean, placed at index 4 after transToObject.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.cancelsubscribeMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 获取消息列表
	 * 
	 * @param sessionid
	 * @param usernumber
	 * @return
	 * @throws AppException
	 */
	public Object[] getmessagelist(UUID sessionid, int usernumber) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.getmessagelistMethod);
		// The same two fields as checkmembersubscribe are written in the same order: sessionid,
		// then usernumber.
		stream.write(sessionid);
		stream.write(usernumber);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload is an array of MessageInstanceObj, the same entity type the send
				// methods here take one at a time.
				Entity.MessageInstanceObj[] returnValue = Entity.getmessageinstanceobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.getmessagelistMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 发送消息
	 * 
	 * @param sessionid
	 * @param usernumber
	 * @param message
	 * @return
	 * @throws AppException
	 */
	public Object[] sendmessage(UUID sessionid, int usernumber, Entity.MessageInstanceObj message) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.sendmessageMethod);
		stream.write(sessionid);
		stream.write(usernumber);
		// The message is written last here, after sessionid and usernumber, whereas sendim writes
		// it first.
		Entity.write(stream, message);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// A boolean is the whole payload; index 4 receives it after transToObject.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.sendmessageMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 根据消息码获取消息
	 * 
	 * @param usernumber
	 * @param sessionid
	 * @param planarcode
	 * @return
	 * @throws AppException
	 */
	public Object[] getmessagebycode(int usernumber, UUID sessionid, String planarcode) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.getmessagebycodeMethod);
		stream.write(usernumber);
		stream.write(sessionid);
		// planarcode is sent as a string after usernumber and sessionid.
		stream.write(planarcode);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// A single MessageInstanceObj is read rather than an array, so index 4 holds one
				// object, not a MessageInstanceObj[].
				Entity.MessageInstanceObj returnValue = Entity.getmessageinstanceobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.vlsp_maMessageManagerService.getmessagebycodeMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError oe) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 通知消息用接口
	 * 
	 * @param sessionid
	 * @param receivers
	 * @param message
	 * @param inputobject
	 * @return
	 * @throws AppException
	 */
	public Object[] notifymessage(UUID sessionid, int[] receivers, Entity.MessageInstanceObj message,
			Entity.DataObj[] inputobject) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// 写入协议中的消息头
		WriteBaseRequest(stream, CommandIDs.vlsp_maMessageManagerService.notifymessageMethod);
		stream.write(sessionid);
		// receivers is written as an int array, then the message and the inputobject array, each
		// through Entity.write. The request ends with the DataObj array.
		stream.write(receivers);
		Entity.write(stream, message);
		Entity.write(stream, inputobject);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e1) {
			// A send failure is printed to standard error here before being dropped. output stays
			// null, and the method returns null.
			e1.printStackTrace();
			e1.getMessage();
		}
		stream.clear();

		Object[] os = null;
		// 校验返回数据并获取数据
		if (output != null) {
			// The stream variable is reused for the reply after clear(). From here on it reads the
			// response, not the request.
			stream = new ProtocolStream(output);

			// This parsing is not inside a try block. A malformed reply or an OutOfMemoryError
			// reaches the caller instead of becoming null as in the other methods.
			stream.StringEncoding = stream.getInt16();

			byte protocolVersion = stream.getByte();
			short protocolCommandID = stream.getInt16();
			int protocolErrorCode = stream.getInt32();
			String protocolMessage = stream.getString();
			// The payload is a DataObj array, the same type the request sent as inputobject, and
			// it fills index 4.
			Entity.DataObj[] returnValue = Entity.getdataobjArray(stream);
			os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = returnValue;
			// On a negative error code the broadcast carries notifymessageMethod, and the array is
			// still returned to the caller.
			if (protocolErrorCode < 0) {
				NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
						CommandIDs.vlsp_maMessageManagerService.notifymessageMethod);
			}
		}
		return os;
	}
}
