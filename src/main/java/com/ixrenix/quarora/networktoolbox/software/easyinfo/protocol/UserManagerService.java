/*
 * Client calls for account, login, registration, enterprise onboarding and user-settings
 * operations, sent to a remote server over a binary request/reply protocol. Each method that talks
 * to the server builds a ProtocolStream with WriteBaseRequest and a command ID from CommandIDs,
 * then appends its arguments in a fixed order and sends the bytes through queryServer. It decodes
 * a reply whose common header is followed by one value specific to that method. When NetworkEngine
 * reports a proxy, the request is first wrapped in an extra frame that names the proxy address and
 * carries the payload length. Results come back as the Object[] built by setBaseResponseValue with
 * the decoded value at index 4, or null when sending or decoding fails, and most methods also pass
 * negative error codes to NetworkEngine.broadcastMsg.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Callers must check for a null return before reading the array. A negative error code still
 * yields a full array: the value at index 4 is decoded whether or not the code is negative, so
 * callers have to look at the error code as well as at that value.
 */
public class UserManagerService extends BaseService {
	/**
	 * Passes the server address, port and session UUID straight to BaseService; nothing is stored
	 * in this class.
	 */
	public UserManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * Same as the three-argument form, but also forwards the isEnt flag to BaseService unchanged.
	 */
	public UserManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * 企业入驻申请,快速入门入驻.
	 * 
	 * @param mobileno
	 * @param safecode
	 * @param enterpriseinfo
	 *            入驻信息对象（申请企业名等信息）
	 * @param paras
	 * @return
	 * @throws AppException
	 */
	public Object[] applayenterpriseaccount(String mobileno, String safecode,
			Entity.EnterpriseObj enterpriseinfo, Entity.DataObj[] paras) throws AppException {
		// The request body starts with the common header that WriteBaseRequest writes for this
		// command ID. The arguments follow in the order the server reads them: mobile number, safe
		// code, the enterprise object, then the paras array. Reordering these writes or changing
		// their types changes the wire format.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.applayenterpriseaccountMethod);
		stream.write(mobileno);
		stream.write(safecode);
		Entity.write(stream, enterpriseinfo);
		Entity.write(stream, paras);
		// output stays null if queryServer throws or returns nothing. The null check after clear()
		// then makes the method return null instead of decoding.
		byte[] output = null;
		try {
			// Proxy mode sends a frame of a zero short, then the proxy "ip:port" text written as a
			// ProtocolStream string, then an int holding the payload length plus 4, then the
			// request bytes themselves. Without a proxy the request bytes are sent bare.
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// The leading zero short opens the proxy frame ahead of the address string.
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// The proxy address is serialized through a separate ProtocolStream, so it uses
				// the same string layout as every other string field in the protocol.
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();

				// The length field is the payload size plus 4; for example, a 60-byte request is
				// framed with the value 64.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			// Any exception from building the frame or from queryServer is caught and discarded
			// here. A failed send therefore reaches the caller only as a null return, not as an
			// AppException.
			e.getMessage();
		}

		// The request stream is cleared once the send attempt is over, whether it succeeded or
		// not; it is not reused for the reply.
		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				// The reply is read strictly in sequence: Int16 string encoding, byte protocol
				// version, Int16 command ID, Int32 error code, the message string, then this
				// method's value. Each get advances the stream, so reordering these reads
				// misaligns every later field.
				ProtocolStream stream1 = new ProtocolStream(output);
				// The encoding is stored on the reader before getString is called, so that later
				// string reads in this reply can use it.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				boolean returnValue = stream1.getBoolean();
				// setBaseResponseValue builds the result array from the four header fields. Index
				// 4 of that array is then filled with the method's own value.
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// The primitive boolean is boxed through BitConverter.transToObject before it goes
				// into the Object array.
				os[4] = BitConverter.transToObject(returnValue);
				// A negative error code is also reported through NetworkEngine.broadcastMsg,
				// tagged with this command ID. The array is still returned, so the caller sees the
				// code and message as well.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.applayenterpriseaccountMethod);
			} catch (Exception e) {
				// A truncated or malformed reply that makes any get throw is turned into a null
				// result rather than a partly filled array.
				os = null;
			} catch (OutOfMemoryError e) {
				// Running out of memory while decoding, for example on a huge declared length,
				// also ends in null instead of propagating the error.
				os = null;
			}

		return os;
	}

	/**
	 * 已存在手机号码的企业进行入驻,快速入门进行入驻
	 * 
	 * @param enterprisenumber
	 * @param rolecode
	 * @param mobileno
	 * @param quickcode
	 * @param paras
	 * @return
	 * @throws AppException
	 */
	public Object[] quickregisterbymobile(int enterprisenumber,
			String rolecode, String mobileno, String quickcode, Entity.DataObj[] paras)
			throws AppException {
		// After the header come the enterprise number as an int, then the role code, mobile number
		// and quick code as strings, then paras.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.quickregisterbymobileMethod);
		stream.write(enterprisenumber);
		stream.write(rolecode);
		stream.write(mobileno);
		stream.write(quickcode);
		Entity.write(stream, paras);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				// The reply header is decoded exactly as in the other methods here; only the
				// trailing value differs.
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Entity.getregisterobj reads a RegisterObj from the bytes that remain after the
				// message string, so it has to come last.
				Entity.RegisterObj returnValue = Entity.getregisterobj(stream1);
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// The RegisterObj is already an object, so it is stored without the transToObject
				// conversion that the boolean replies need.
				os[4] = returnValue;
				// Negative codes are broadcast under the quickregisterbymobile command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.quickregisterbymobileMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	/**
	 * 快速入门登录的登录(产生sid)
	 * 
	 * @param quickcode
	 * @param paras
	 * @return
	 * @throws AppException
	 */
	public Object[] quickloginbymobile(String quickcode, Entity.DataObj[] paras)
			throws AppException {
		// The body carries only the quick code and the paras array after the header.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.quickloginbymobileMethod);
		stream.write(quickcode);
		Entity.write(stream, paras);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				// Decoding matches quickregisterbymobile: the same header, then a RegisterObj.
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.RegisterObj returnValue = Entity.getregisterobj(stream1);
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// Failures are broadcast under the quickloginbymobile command ID, so listeners can
				// tell this call apart from the other login calls.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.quickloginbymobileMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	/**
	 * 向服务器设置key、web扫码登录方式
	 * 
	 * @param sessionid
	 * @param usernumber
	 * @param key
	 * @param paras
	 * @return
	 * @throws AppException
	 */
	public Object[] setwebloginkey(UUID sessionid, int usernumber, String key,
			Entity.DataObj[] paras) throws AppException {
		// The body carries its own sessionid argument as a UUID, then the user number, the key
		// string and paras, in that order.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.setwebloginkeyMethod);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(key);
		Entity.write(stream, paras);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				// The same reply layout as the other boolean-returning calls.
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// The boolean result is boxed with transToObject before it is stored at index 4.
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the setwebloginkey command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.setwebloginkeyMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	/**
	 * 获取可用的快速入门号（申请入驻时获取）
	 * 
	 * @param mobileno
	 * @param paras
	 * @return
	 * @throws AppException
	 */
	public Object[] getquickcode(String mobileno, Entity.DataObj[] paras)
			throws AppException {
		// Only the mobile number and paras follow the header.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.getquickcodeMethod);
		stream.write(mobileno);
		Entity.write(stream, paras);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				// Decoding stops after the boolean; any bytes past it are ignored.
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the getquickcode command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.getquickcodeMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	/**
	 * Sends the mobile number and password with no paras array, and decodes a RegisterObj reply.
	 */
	public Object[] loginbymobile(String mobileno, String password)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.loginbymobileMethod);
		stream.write(mobileno);
		stream.write(password);
		byte[] output = null;
		try {
			// The same proxy framing as the other calls: zero short, proxy address string, payload
			// length plus 4, payload.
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reply value is read by Entity.getregisterobj, as in the quick-login calls.
				Entity.RegisterObj returnValue = Entity.getregisterobj(stream1);
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// Unlike most methods here, this one has no broadcastMsg step, so a negative error
				// code reaches only the caller through the returned array.
				os[4] = returnValue;
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	/**
	 * Error handling differs from the other calls. There is no throws clause, only AppException
	 * and IOException are caught (with a printed stack trace and a null result), and unchecked
	 * exceptions thrown while parsing are not caught here, so they reach the caller.
	 */
	public Object[] loginByMobileNew(String mobileno, String password,
									 String systemCode, Entity.DataObj[] dataObjs) {
		ProtocolStream stream = new ProtocolStream();
		// The command ID comes from the LOGIN_MOBILE_METHOD constant, not from
		// loginbymobileMethod, so this request is separate from the older mobile login.
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.LOGIN_MOBILE_METHOD);
		stream.write(mobileno);
		stream.write(password);
		stream.write(systemCode);
		// The client clock is sent as milliseconds in decimal text through String.valueOf, not as
		// a binary long, after the system code.
		stream.write(String.valueOf(System.currentTimeMillis()));
		// The DataObj array is written with the stream's own write overload instead of
		// Entity.write, which the other methods use for paras.
		stream.write(dataObjs);
		// output has no initializer; both branches of the proxy check assign it, which satisfies
		// definite assignment.
		byte[] output;
		Object[] os = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				// The frame buffer is named os1 because os, the result array, is already in scope
				// here.
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);
				byte[] inData = stream.toArray();

				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);
				output = this.queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = this.queryServer(stream.toArray());
			}
			// clear() sits inside the try, so it is skipped when the send throws, unlike the
			// methods that clear after their catch block.
			stream.clear();
			// A null reply skips decoding and leaves os as null.
			if (output != null) {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reply value is an array of AccountInfoObj read by
				// Entity.getAccountInfoObjArray, not a single RegisterObj.
				Entity.AccountInfoObj[] returnValue = Entity.getAccountInfoObjArray(stream1);
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// No broadcastMsg follows, so the error code is left for the caller to inspect in
				// the returned array.
				os[4] = returnValue;
			}
		} catch (AppException | IOException e) {
			// The stack trace is printed and the result reset to null, even if an array had
			// already been built before the exception.
			e.printStackTrace();
			os = null;
		}
		return os;
	}

	/**
	 * 同步最新的服务器时间，指定命令号。
	 * 
	 * @param mobileno
	 * @param password
	 * @return
	 * @throws AppException
	 */
	public Object[] synServerTime(String mobileno, String password)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The request uses the loginbymobile command ID with the same mobile and password body,
		// and the reply is decoded the same way. On the wire this call cannot be told apart from
		// loginbymobile.
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.loginbymobileMethod);
		stream.write(mobileno);
		stream.write(password);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The trailing value is read as a RegisterObj, exactly as in loginbymobile.
				Entity.RegisterObj returnValue = Entity.getregisterobj(stream1);
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// No broadcastMsg follows; a negative code is visible only in the returned array.
				os[4] = returnValue;
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	/**
	 * 用户退出
	 * @param sessionid
	 * @param usernumber
	 * @return
     */
	public Object[] logout(UUID sessionid, int usernumber) throws AppException {
		// The body is the session UUID followed by the user number.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.logoutMethod);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The logout result is a single boolean.
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// Every negative code is broadcast except -25013, which is returned to the caller
				// but never broadcast. For example, -25013 only comes back in the array, while -1
				// is both returned and broadcast.
				if (protocolErrorCode < 0&&protocolErrorCode!=-25013)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.logoutMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] saveusersettings(int usrnumber, UUID sessionid,
			Entity.UserSettingsObj userSettings) throws AppException {
		// The user number goes before the session UUID here, the reverse of getusersettings. Each
		// command has its own fixed field order.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.saveusersettingsMethod);
		stream.write(usrnumber);
		stream.write(sessionid);
		// The settings object is serialized by Entity.write after the two identity fields.
		Entity.write(stream, userSettings);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The save result is a single boolean, boxed before storage.
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the saveusersettings command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.saveusersettingsMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] login(int usernumber, String password) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The body is the numeric user number followed by the password string.
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.loginMethod);
		stream.write(usernumber);
		stream.write(password);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reply value here is a UUID read with getGuid, unlike the mobile logins,
				// which return a RegisterObj.
				UUID returnValue = stream1.getGuid();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// The UUID is stored as is at index 4.
				os[4] = returnValue;
				// Negative codes are broadcast under the login command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.loginMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] getusersettings(UUID sessionid, int usernumber)
			throws AppException {
		// The body is the session UUID, then the user number.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.getusersettingsMethod);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Entity.getusersettingsobj decodes the settings object that follows the message
				// string.
				Entity.UserSettingsObj returnValue = Entity.getusersettingsobj(stream1);
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// Negative codes are broadcast under the getusersettings command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.getusersettingsMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] saveuserinfo(UUID sessionid, Entity.UserInfoObj userInfo)
			throws AppException {
		// Only the session UUID and the serialized UserInfoObj are sent; no separate user number
		// is written.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.saveuserinfoMethod);
		stream.write(sessionid);
		Entity.write(stream, userInfo);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The save result is a single boolean.
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the saveuserinfo command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.saveuserinfoMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] getuserinfo(UUID sessionid, int usernumber)
			throws AppException {
		// The body is the session UUID, then the user number, the same layout as getusersettings.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.getuserinfoMethod);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Entity.getuserinfoobj decodes the user-info object from the rest of the reply.
				Entity.UserInfoObj returnValue = Entity.getuserinfoobj(stream1);
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// Negative codes are broadcast under the getuserinfo command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.getuserinfoMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] confirmrebind(UUID sessionid, int usernumber,
			String validatecode, String mobile) throws AppException {
		// The body is the session UUID, the user number, the validation code and then the mobile
		// number. The two strings must stay in this order, because swapping them sends each value
		// in the other's slot.
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.confirmrebindMethod);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(validatecode);
		stream.write(mobile);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The confirmation result is a single boolean.
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the confirmrebind command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.confirmrebindMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	/**
	 * The method compiles without a throws clause because the checked exceptions from sending are
	 * all caught by the catch of Exception below.
	 */
	public Object[] loginsso(String username, String password,Entity.DataObj[] paras){
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.loginssoMethod);
		stream.write(username);
		stream.write(password);
		// paras is serialized with Entity.write after the username and password.
		Entity.write(stream, paras);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reply carries a RegisterObj, as in the mobile login calls.
				Entity.RegisterObj returnValue = Entity.getregisterobj(stream1);
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// Negative codes are broadcast under the loginsso command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.loginssoMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] registerquickly(int type) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The only argument is the type int.
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.registerquicklyMethod);
		stream.write(type);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reply is decoded into a RegisterObj.
				Entity.RegisterObj returnValue = Entity.getregisterobj(stream1);
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// Negative codes are broadcast under the registerquickly command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.registerquicklyMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] registeraccount(String mobile, String saftNumber)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The body is the mobile number followed by the saftNumber string, with no paras array.
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.registeraccountMethod);
		stream.write(mobile);
		stream.write(saftNumber);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The registration result is a single boolean.
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the registeraccount command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.registeraccountMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] changepassword(int usernumber, String newPassword,
			String oldPassword) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The user number is followed by the new password and then the old one. Swapping the two
		// string arguments would silently swap their roles on the server.
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.changepasswordMethod);
		stream.write(usernumber);
		stream.write(newPassword);
		stream.write(oldPassword);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The change result is a single boolean.
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the changepassword command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.changepasswordMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] resetpassword(String username, String mobileno,
			String saftcode, String newpassword) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// No session is written. The body is the username, mobile number, code and new password,
		// in that order.
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.resetpasswordMethod);
		stream.write(username);
		stream.write(mobileno);
		stream.write(saftcode);
		stream.write(newpassword);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reset result is a single boolean.
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the resetpassword command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.resetpasswordMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] getpoints(UUID sessionid, int usernumber)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The body is the session UUID, then the user number.
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.getpointsMethod);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The value is an Int32, unlike the boolean replies, so reading it consumes four
				// bytes where those read one boolean.
				int returnValue = stream1.getInt32();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// The int is boxed through BitConverter.transToObject before it is stored at index
				// 4.
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the getpoints command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.getpointsMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] bindmobile(UUID sessionid, int usernumber, String mobile)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The body is the session UUID, the user number, then the mobile number.
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.bindmobileMethod);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(mobile);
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
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The bind result is a single boolean.
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the bindmobile command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.bindmobileMethod);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}

		return os;
	}

	public Object[] submintFeedBack(UUID sessionid, String feedback)
			throws AppException {
		return null;
	}

	/**
	 * 获取短信验证码. The mobile number is written first, then paras. The reply is a boolean.
	 */
	public Object[] getsafecode(String mobileno, Entity.DataObj[] paras)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maUserManagerService.getsafecodeMethod);
		stream.write(mobileno);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				// The proxy address bytes are written straight from the temporary stream, giving
				// the same frame as in the other methods.
				os.write(tmp_stream.toArray());
				byte[] inData = stream.toArray();
				// The length field again counts the payload plus 4; a 40-byte request is framed
				// with 44.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = this.queryServer(os.toByteArray());
				os.close();
			} else
				output = this.queryServer(stream.toArray());
		} catch (Exception e) {
			// Send failures are discarded here, leaving output null and the final result null.
			e.getMessage();
		}
		// The request stream is cleared before the reply is parsed, on both the success path and
		// the failure path.
		stream.clear();
		Object[] os = null;
		if (output != null)
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The header fields are read in the same order as in every other reply from this
				// service.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				boolean returnValue = stream1.getBoolean();
				os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// The boolean result is boxed and placed at index 4 of the header array.
				os[4] = BitConverter.transToObject(returnValue);
				// Negative codes are broadcast under the getsafecode command ID.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maUserManagerService.getsafecodeMethod);
			} catch (Exception e) {
				// Decoding errors give a null result instead of a partly filled array.
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		return os;
	}
}
