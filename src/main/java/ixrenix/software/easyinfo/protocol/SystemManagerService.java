/*
 * Client-side wrappers for a group of system management requests: each public method builds one
 * binary request, sends it through the inherited queryServer, and decodes the reply into an Object
 * array. Each method takes the same path: WriteBaseRequest writes a header carrying a fixed
 * command id, the method appends its arguments in order, and in proxy mode the request is wrapped
 * with a target address and a length before sending. Each reply is read as a header (string
 * encoding, version, command id, error code, message) followed by a body whose type differs per
 * method and ends up in slot 4 of the array from setBaseResponseValue. A null return means that no
 * reply bytes arrived or that handling the reply threw; negative error codes are also passed to
 * AppContext.requestError.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.model.Entity;
import ixrenix.software.model.Entity.dataobj;
import ixrenix.software.model.Entity.dictionaryobj;
import ixrenix.software.model.Entity.enterpriseserverobj;
import ixrenix.software.model.Entity.serverobj;
import ixrenix.software.model.Entity.updatesoftwareobj;
import ixrenix.util.binarystream.BitConverter;

/**
 * Declares no fields of its own; isEnt, WriteBaseRequest, queryServer and setBaseResponseValue
 * used below are inherited from BaseService or above it.
 */
public class SystemManagerService extends BaseService {

	/**
	 * Passes only the address to BaseService, with no session id or enterprise flag.
	 */
	public SystemManagerService(String ip, int port) {
		super(ip, port);
	}

	/**
	 * Same address plus a session UUID, handed unchanged to the superclass.
	 */
	public SystemManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * Also hands a boolean to BaseService; the methods below read the inherited isEnt flag to
	 * choose between the enterprise and server targets when proxying.
	 */
	public SystemManagerService(String ip, int port, UUID sessionID,
			boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * 根据企业编号获取服务器
	 */
	public Object[] getenterpriseserver(int enterpriseNumber, int serverType)
			throws AppException {
		// A new local stream per call, so nothing written for one request carries over to the next
		// call on the same instance.
		ProtocolStream stream = new ProtocolStream();
		// Command id 12044 is written with the header before any argument.
		WriteBaseRequest(stream, (short) 12044);
		// Arguments follow the header in declaration order: enterprise number, then server type.
		stream.write(enterpriseNumber);
		stream.write(serverType);
		byte[] output = null;
		try {
			// Proxy mode sends a wrapped frame instead of the bare request: a short zero, the
			// serialized host:port text of the real target, a length value, then the request
			// bytes.
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// The frame opens with the bytes of a short zero.
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// The inherited isEnt flag picks the target constants, enterprise when true and
				// server otherwise, joined as host:port text in a separate ProtocolStream.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				// The request only becomes bytes here, after every argument has been written.
				byte[] inData = stream.toArray();
				// The length value is the request size plus 4; a 40-byte request gives 44.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				// The whole frame goes to queryServer; closing a ByteArrayOutputStream afterwards
				// has no effect on the bytes already taken from it.
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// Without a proxy the bare request bytes are sent.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// An Exception while framing or sending ends here and leaves output null, which leads
			// to a null result below.
			e.getMessage();
		}
		// The request stream is cleared after the send attempt, including when that attempt threw
		// an Exception.
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				// Reply fields are read in a fixed order with no offsets, each get call taking the
				// next field.
				ProtocolStream stream1 = new ProtocolStream(output);
				// The first Int16 is stored as the stream's string encoding before the first
				// getString call.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body: one enterpriseserverobj decoded by Entity from the bytes after the header.
				enterpriseserverobj returnValue = Entity.getenterpriseserverobj(stream1);
				// setBaseResponseValue builds the array from the four header values; it needs at
				// least five slots, since slot 4 receives the body.
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				// A negative error code is reported to AppContext.requestError after the array is
				// filled; zero and positive codes are not reported.
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				// Any Exception during decoding, such as a reply shorter than the fields read,
				// yields null.
				os=null;
			} catch (OutOfMemoryError e) {
				// An OutOfMemoryError while decoding, for example from a huge declared size in the
				// reply, is also turned into null.
				os=null;
			}
		} else {
			// No reply bytes at all also yields null.
			os=null;
		}
		return os;
	}

	/**
	 * 检查软件新版本
	 */
	public Object[] checkversion(int usernumber, int buildno, int versionno,
			int clienttypeno, dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Command 13966; the reply body is an updatesoftwareobj, the same body type
		// getbymodelversion reads.
		WriteBaseRequest(stream, (short) 13966);
		// Four ints go first, user number, build number, version number and client type, then the
		// dictionary array.
		stream.write(usernumber);
		stream.write(buildno);
		stream.write(versionno);
		stream.write(clienttypeno);
		// Entity.write serializes paras after the four ints; what it writes for a null or empty
		// array is decided there.
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// The target is chosen from isEnt, as in every method here except the two
				// overloads that take isfirst.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();
				// The frame length again counts four more than the request: a 100-byte request
				// gives 104.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// The direct path sends only the request built above.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures end here with output still null.
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The header is read the same way as in the other methods: encoding, version byte,
				// command id, error code, message.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body decoded as one updatesoftwareobj.
				updatesoftwareobj returnValue = Entity.getupdatesoftwareobj(stream1);
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				// Reported only when the code is below zero; the array is still returned
				// afterwards if requestError returns normally.
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 根据企业编号获取该区域服务器的信息
	 */
	public Object[] getbestenterpriseservers(int usernumber,
			int enterpriseNumber, dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The command id is negative; -13983 lies within the short range of -32768 to 32767, so
		// the cast keeps its value.
		WriteBaseRequest(stream, (short) -13983);
		// User number, then enterprise number, then the paras array.
		stream.write(usernumber);
		stream.write(enterpriseNumber);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Proxy target chosen by isEnt; the isfirst overload below uses a different
				// address pair instead.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();
				// Length value is request size plus 4.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body is an array of enterpriseserverobj, unlike the single object that
				// getenterpriseserver decodes.
				enterpriseserverobj[] returnValue = Entity.getenterpriseserverobjArray(stream1);
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			// Null when no reply bytes were obtained.
			os=null;
		}
		return os;
	}

	/**
	 * 根据企业编号获取该区域服务器的信息，代理模式下按isfirst选择目标地址
	 */
	public Object[] getbestenterpriseservers(int usernumber,
			int enterpriseNumber, dictionaryobj[] paras, boolean isfirst)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Same command and request body as the three-argument version; only the proxy target
		// differs.
		WriteBaseRequest(stream, (short) -13983);
		stream.write(usernumber);
		stream.write(enterpriseNumber);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// isfirst selects the first or second of two configured addresses, both on one
				// shared port; isEnt is not read here, and without a proxy the flag has no effect.
				if (isfirst)
					tmp_stream.write(Consts.TARGET_BESTENTERPRISESERVERS_IP_1
							+ ":" + Consts.TARGET_BESTENTERPRISESERVERS_PORT);
				else
					tmp_stream.write(Consts.TARGET_BESTENTERPRISESERVERS_IP_2
							+ ":" + Consts.TARGET_BESTENTERPRISESERVERS_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				// The framed request goes to queryServer exactly as in the other proxy paths.
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body decoded as an enterpriseserverobj array, matching the other overload.
				enterpriseserverobj[] returnValue = Entity.getenterpriseserverobjArray(stream1);
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				// Negative codes go to AppContext.requestError as in the other methods.
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 获取服务器列表
	 */
	public Object[] getserverlist(int usernumber, int servertype,
			dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Command -13989, also within short range; the body returned is a serverobj array.
		WriteBaseRequest(stream, (short) -13989);
		// User number, then server type, then the paras array.
		stream.write(usernumber);
		stream.write(servertype);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Target chosen by isEnt.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body is an array of serverobj entries.
				serverobj[] returnValue = Entity.getserverobjArray(stream1);
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 获取服务器列表，代理模式下按isfirst选择目标地址
	 */
	public Object[] getserverlist(int usernumber, int servertype,
			dictionaryobj[] paras, boolean isfirst) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Same request as the three-argument getserverlist.
		WriteBaseRequest(stream, (short) -13989);
		stream.write(usernumber);
		stream.write(servertype);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Proxy target uses the same best-enterprise-servers address pair as
				// getbestenterpriseservers, not the server or enterprise target.
				if (isfirst)
					tmp_stream.write(Consts.TARGET_BESTENTERPRISESERVERS_IP_1
							+ ":" + Consts.TARGET_BESTENTERPRISESERVERS_PORT);
				else
					tmp_stream.write(Consts.TARGET_BESTENTERPRISESERVERS_IP_2
							+ ":" + Consts.TARGET_BESTENTERPRISESERVERS_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body decoded as a serverobj array, as in the other overload.
				serverobj[] returnValue = Entity.getserverobjArray(stream1);
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 获取最优网关地址
	 */
	public Object[] getfastergateway(String[] excludeIPs) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Command 12010; only the exclusion list follows the header, with no user number.
		WriteBaseRequest(stream, (short) 12010);
		// The String array is written through ProtocolStream's array overload, which decides how
		// null or empty arrays are encoded.
		stream.write(excludeIPs);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Target chosen by isEnt.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body is one string read right after the message, after the encoding was set from
				// the reply.
				String returnValue = stream1.getString();
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				// The string is stored directly in slot 4.
				os[4] = returnValue;
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 提交手机日志
	 */
	public Object[] submitmobilelogs(int usernumber, String imsi, String imie,
			int logtype, dictionaryobj[] logs) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Command 13972; the order is user number, imsi, imie, log type, then the logs array.
		WriteBaseRequest(stream, (short) 13972);
		stream.write(usernumber);
		stream.write(imsi);
		stream.write(imie);
		stream.write(logtype);
		// The logs go through the same Entity.write used for dictionary arrays elsewhere.
		Entity.write(stream, logs);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Target chosen by isEnt.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body is one boolean.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				// The boolean is turned into an object through BitConverter.transToObject so it
				// can sit in the Object array.
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 上报服务器状态
	 */
	public Object[] reportserverstatus(dataobj[] paras)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Command 14073; only a dataobj array follows the header, with no user number.
		WriteBaseRequest(stream, (short) 14073);
		// This Entity.write call takes dataobj entries rather than dictionaryobj.
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Target chosen by isEnt.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body is one boolean, converted below like the one in submitmobilelogs.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				// Slot 4 holds the converted boolean.
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 获取开通短信功能的手机号
	 */
	public Object[] getshortmessagemobile() throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Command 13634 with nothing after the header, so the request is the base header alone.
		WriteBaseRequest(stream, (short) 13634);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();
				// Even for a header-only request the length value is its size plus 4.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body is one string.
				String returnValue = stream1.getString();
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 获取文件
	 */
	public Object[] getfile(String filePath, int totalLength, int offset,
			int length) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Command 13088; path, total length, offset and length are written in that order.
		WriteBaseRequest(stream, (short) 13088);
		// The same four request fields are sent by savefile, which differs only in command id and
		// reply type.
		stream.write(filePath);
		stream.write(totalLength);
		stream.write(offset);
		stream.write(length);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Target chosen by isEnt.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body is a byte array placed in slot 4; an OutOfMemoryError while reading it is
				// caught below and gives null.
				byte[] returnValue = stream1.getByteArray();
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 保存文件
	 */
	public Object[] savefile(String filePath, int totalLength, int offset,
			int length) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Command 13103; the request layout matches getfile field for field.
		WriteBaseRequest(stream, (short) 13103);
		stream.write(filePath);
		stream.write(totalLength);
		stream.write(offset);
		stream.write(length);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Target chosen by isEnt.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body is one boolean.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				// Converted through transToObject before storing.
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * 分页获得字典
	 */
	public Object[] getdictionaries(int pageIndex, int pageSize) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// Command 11987; page index, then page size.
		WriteBaseRequest(stream, (short) 11987);
		stream.write(pageIndex);
		stream.write(pageSize);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Target chosen by isEnt.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Body is a dictionaryobj array.
				dictionaryobj[] returnValue = Entity.getdictionaryobjArray(stream1);
				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * Sends command 11988 with a single int code and decodes a dictionaryobj array, the same body
	 * type as getdictionaries; framing, error reporting and null results follow the pattern of the
	 * methods above.
	 */
	public Object[] getbydictionarycode(int code) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 11988);
		stream.write(code);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Target chosen by isEnt.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// Body decoded as a dictionaryobj array.
				dictionaryobj[] returnValue = Entity.getdictionaryobjArray(stream1);

				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				// A negative code is reported, and the filled array is returned if requestError
				// returns normally.
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		return os;
	}

	/**
	 * Sends command 11989 with build number, version number and client type, the same three ints
	 * that checkversion sends after the user number, and decodes an updatesoftwareobj.
	 */
	public Object[] getbymodelversion(int buildno, int versionno,
			int clienttypeno) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 11989);
		stream.write(buildno);
		stream.write(versionno);
		stream.write(clienttypeno);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// Target chosen by isEnt.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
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
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// Body decoded as one updatesoftwareobj, like the body of checkversion.
				updatesoftwareobj returnValue = Entity.getupdatesoftwareobj(stream1);

				os = setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				os=null;
			} catch (OutOfMemoryError e) {
				os=null;
			}
		} else {
			os=null;
		}
		// Returns the filled array, or null when no reply arrived or decoding threw.
		return os;
	}

}
