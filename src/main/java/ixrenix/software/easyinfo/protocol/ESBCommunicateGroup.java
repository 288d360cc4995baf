/*
 * Client-side calls to a binary request/reply service for communicate groups, members and
 * messages. Each public method writes a base header through WriteBaseRequest with its own command
 * ID, appends its arguments, sends the bytes with queryServer and decodes the reply. When
 * AppContext reports proxy mode, the request is first wrapped in a frame naming a target picked by
 * the inherited isEnt flag. Every reply is read in one fixed order (string encoding, version,
 * command ID, error code, message), then a payload that differs per method and lands in slot 4 of
 * the array from setBaseResponseValue. A failure while sending or decoding makes a method return
 * null rather than throw.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.model.Entity;
import ixrenix.util.binarystream.BitConverter;

/**
 * Holds no fields of its own; the constructors hand the address, port and optional session and
 * enterprise flag to BaseService, and the methods read the inherited isEnt field when they build a
 * proxy frame.
 */
public class ESBCommunicateGroup extends BaseService {
	public ESBCommunicateGroup(String ip, int port) {
		super(ip, port);
	}

	public ESBCommunicateGroup(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * Only this constructor passes an enterprise flag on; the proxy branch of every method reads
	 * isEnt to choose between the enterprise and server target strings.
	 */
	public ESBCommunicateGroup(String ip, int port, UUID sessionID,
			boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * Writes the session ID, group ID, enterprise number and function code in the order of the
	 * write calls, so reordering them changes the request. The reply payload is one boolean, boxed
	 * by BitConverter.transToObject before it goes into slot 4.
	 */
	public Object[] validate(UUID sessionid, UUID groupId,
			int enterprisenumber, int function) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The header goes first and carries this method's command ID; the argument fields follow
		// it directly in the same stream.
		WriteBaseRequest(stream, (short) 14062);
		stream.write(sessionid);
		stream.write(groupId);
		stream.write(enterprisenumber);
		stream.write(function);
		byte[] output = null;
		try {
			// Proxy mode is read from the AppContext singleton on every call, so changing it
			// affects the next request without rebuilding this object.
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// A two-byte zero from a short leads the frame, ahead of the target address
				// string.
				byte[] b = BitConverter
						.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// The target is written as one host:port string through its own ProtocolStream, so
				// it is encoded the way that stream encodes strings, separate from the request
				// body.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);

				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();

				// The length field is the request size plus four; for example a 30-byte request is
				// announced as 34.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				// The whole frame is assembled before queryServer runs; os is closed only after
				// the reply comes back, and an exception skips the close.
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// Without a proxy the bare request bytes go straight to queryServer.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// An exception from framing or the network is swallowed here and leaves output null,
			// so the caller gets null instead of an exception.
			e.getMessage();
		}
		// The request stream is cleared whether or not the send succeeded.
		stream.clear();
		Object[] os = null;
		// A null reply skips decoding entirely, and the method returns null.
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The first Int16 of the reply sets the string encoding; it has to be read before
				// getString, because the message and any string payload are decoded with it.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				boolean returnValue = stream1.getBoolean();
				// The result array is built from the four header values, and slot 4 is written
				// right after, so setBaseResponseValue has to return at least five slots.
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// A negative error code is reported only after the result is built; if
				// requestError throws an Exception, the catch below turns the result into null.
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends only the type code under its own command ID. The payload is decoded by
	 * Entity.getmessageinstanceobj straight from the reply stream, so it relies on the header
	 * fields having been read off before it.
	 */
	public Object[] buildmessageinstanceobj(int type) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14069);
		stream.write(type);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter
						.getBytes((short) 0);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				// Set first, as in every method here, before the message string is read.
				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The entity is decoded before any result array exists, so a malformed payload
				// throws, is caught, and the method returns null with no partial header.
				Entity.messageinstanceobj returnValue = Entity
						.getmessageinstanceobj(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Writes the file ID and then the enterprise number; the payload is a second string, read with
	 * the same encoding as the message.
	 */
	public Object[] geturl(UUID fileId, int enterprisenumber)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14068);
		stream.write(fileId);
		stream.write(enterprisenumber);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter
						.getBytes((short) 0);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Read right after the message string, so it depends on the message having been
				// fully consumed.
				String returnValue = stream1.getString();

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Request layout is session ID, the message object written by Entity.write, the enterprise
	 * number, then the parameter array through Entity.write; the reply payload is a message
	 * instance decoded as in buildmessageinstanceobj.
	 */
	public Object[] esbsendmessage(UUID sessionId,
			Entity.communicatemessageobj communicateMessage, int enterpriseNumber,
			Entity.dataobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14067);
		stream.write(sessionId);
		// Entity.write puts the whole message object inline, so its encoding sits between the
		// session ID and the enterprise number.
		Entity.write(stream, communicateMessage);
		stream.write(enterpriseNumber);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter
						.getBytes((short) 0);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				Entity.messageinstanceobj returnValue = Entity
						.getmessageinstanceobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Same layout as esbsendmessage, but a group object is serialized in place of the message; the
	 * reply payload is again a message instance, not the group.
	 */
	public Object[] esbcreatecommunicategroup(UUID sessionId,
			Entity.communicategroupobj communicateGroup, int enterpriseNumber,
			Entity.dataobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14066);
		stream.write(sessionId);
		// The group object is written inline through Entity.write, before the enterprise number.
		Entity.write(stream, communicateGroup);
		stream.write(enterpriseNumber);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter
						.getBytes((short) 0);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				Entity.messageinstanceobj returnValue = Entity
						.getmessageinstanceobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Names the group by UUID instead of serializing it; apart from that and the command ID,
	 * request and reply match esbcreatecommunicategroup.
	 */
	public Object[] esbdestroycommunicategroup(UUID sessionId,
			UUID communicateGroupId, int enterpriseNumber, Entity.dataobj[] paras)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14065);
		stream.write(sessionId);
		// The group ID sits between the session ID and the enterprise number; the parameter array
		// follows last.
		stream.write(communicateGroupId);
		stream.write(enterpriseNumber);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter
						.getBytes((short) 0);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				Entity.messageinstanceobj returnValue = Entity
						.getmessageinstanceobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Member numbers and roles go out as two int arrays in that order, then the group ID,
	 * enterprise number and parameter array; the reply payload is a message instance.
	 */
	public Object[] esbaddmembers(UUID sessionId, int[] eNumbers, int[] roles,
			UUID communicateGroupId, int enterpriseNumber, Entity.dataobj[] paras)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14063);
		stream.write(sessionId);
		// The two arrays are written one after the other, each through stream.write, with nothing
		// between them.
		stream.write(eNumbers);
		stream.write(roles);
		stream.write(communicateGroupId);
		stream.write(enterpriseNumber);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter
						.getBytes((short) 0);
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

				// Same sizing rule as the other proxy frames: request length plus four.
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				Entity.messageinstanceobj returnValue = Entity
						.getmessageinstanceobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends a single int and returns the UUID read by getGuid in slot 4. Unlike most methods here
	 * it writes no session argument, only num.
	 */
	public Object[] getsessionid(int num) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14060);
		stream.write(num);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter
						.getBytes((short) 0);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload is one GUID read right after the message string.
				UUID returnValue = stream1.getGuid();

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends the user numbers to remove, then the group ID, enterprise number and parameters; the
	 * reply payload is an int array rather than a message instance.
	 */
	public Object[] deletemembers(UUID sessionId, int[] userNumbers,
			UUID communicateGroupId, int enterpriseNumber, Entity.dataobj[] paras)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14059);
		stream.write(sessionId);
		stream.write(userNumbers);
		stream.write(communicateGroupId);
		stream.write(enterpriseNumber);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter
						.getBytes((short) 0);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// getInt32Array reads the whole array payload; an unusable length here can end in
				// an exception or an OutOfMemoryError, and both give null.
				int[] returnValue = stream1.getInt32Array();
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Removes one member named by UUID, where deletemembers takes int user numbers; the reply
	 * payload is a message instance as in the other group-changing calls.
	 */
	public Object[] esbdeletemember(UUID sessionId, UUID communicateMember,
			UUID communicateGroupId, int enterpriseNumber, Entity.dataobj[] paras)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14064);
		stream.write(sessionId);
		// The member UUID is written before the group UUID, the same order as the parameters.
		stream.write(communicateMember);
		stream.write(communicateGroupId);
		stream.write(enterpriseNumber);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: marker, target address, length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter
						.getBytes((short) 0);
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

				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// The direct path sends the same request bytes that the proxy branch wraps.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();

				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// Decoded after the header; a short or malformed reply throws here and makes the
				// method return null.
				Entity.messageinstanceobj returnValue = Entity
						.getmessageinstanceobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0) {
					// Runs only for negative codes; zero and positive codes return the array
					// without a report.
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}
}
