/*
 * Builds binary requests for system-management commands, sends them to the server and decodes each
 * reply into an Object[]. Every method follows the same sequence: WriteBaseRequest writes the
 * command ID, the method's own payload fields are appended in a fixed order, and the bytes are
 * either sent directly through queryServer or first wrapped in a proxy envelope when AppContext
 * reports proxy mode. The reply is read as a fixed header followed by one typed return value,
 * which is placed in slot 4 of the array built by setBaseResponseValue. Any exception while
 * sending, or any exception or OutOfMemoryError while decoding, makes the method return null.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.util.binarystream.BitConverter;

/**
 * 系统管理类协议请求
 */
public class SysManagerService extends BaseService{
	/**
	 * @param ip 目标地址
	 * @param port 目标端口
	 */
	public SysManagerService(String ip, int port){
		// Delegates to BaseService with only the target address, so the session and enterprise
		// selection are left to the base class.
		super(ip, port);
	}

	/**
	 * 可输入SessionId
	 * 
	 * @param ip 目标地址
	 * @param port 目标端口
	 * @param sessionID SessionID
	 */
	public SysManagerService(String ip, int port, UUID sessionID){
		// Same as the two-argument form, but also hands the session UUID to BaseService.
		super(ip, port, sessionID);
	}

	/**
	 * 可输入SessionId
	 * 
	 * @param ip 目标地址
	 * @param port 目标端口
	 * @param sessionID SessionID
	 * @param isEnt 是否使用企业地址
	 */
	public SysManagerService(String ip, int port, UUID sessionID, boolean isEnt){
		// isEnt is stored by BaseService and read by each request method here to choose the
		// enterprise or the ordinary target written into the proxy envelope.
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * <strong>方法说明</strong>：获取证书对象数组<br>
	 * 
	 * @return Object[] <br>
	 * @throws AppException
	 */
	public Object[] getcertificates(java.util.UUID sessionid, int enterprisenumber, int usernumber,
			ixrenix.software.model.Entity.dictionaryobj[] paras) throws AppException{
		// init output stream
		ProtocolStream stream = new ProtocolStream();

		// write base request data(commandID=0x3699)
		WriteBaseRequest(stream, (short) 0x3699);

		// write request payload
		stream.write(sessionid);
		// Payload fields must be written in exactly this order (session, enterprise number, user
		// number, then the parameter dictionary), because they are laid out one after another
		// behind the base request header.
		stream.write(enterprisenumber);
		stream.write(usernumber);
		// Entity.write serialises the paras array onto the same stream, so it has to come last to
		// match the payload layout.
		ixrenix.software.model.Entity.write(stream, paras);

		// response output
		byte[] output = null;
		// An exception while building or sending is caught below, which leaves output null so the
		// method returns null instead of throwing.
		try{
			// In proxy mode the request is wrapped in an envelope that names the forwarding
			// target; otherwise the raw stream bytes go straight to queryServer.
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b;
				// The envelope opens with a short of value 0.
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				// The "ip:port" text is serialised through a separate ProtocolStream, so it uses
				// the same string writing as the request itself.
				ProtocolStream tmp_stream = new ProtocolStream();
				// isEnt, inherited from BaseService, selects the enterprise server constants
				// instead of the default server ones.
				if(isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length written is the inner request size plus 4; for a 30-byte request the
				// field holds 34.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				// The request follows its length, so the envelope reads: short 0, target string,
				// length, request bytes.
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			}else{
				// Direct mode sends the header from WriteBaseRequest and the payload unchanged.
				output = queryServer(stream.toArray());
			}
		}catch (Exception e){
			e.getMessage();
		}
		// The request stream is cleared on both paths, whether or not the send succeeded.
		stream.clear();
		// response handle
		if(output != null){
			// Decoding failures of any kind turn into a null result rather than a partly filled
			// array.
			try{
				// response data stream
				ProtocolStream stream1 = new ProtocolStream(output);
				// The first short of the reply sets StringEncoding, so it must be read before any
				// getString call below.
				stream1.StringEncoding = stream1.getInt16();
				// get protocol version
				byte protocolVersion = stream1.getByte();

				// get protocol commandID
				short protocolCommandID = stream1.getInt16();

				// get protocol error code
				int protocolErrorCode = stream1.getInt32();

				// get protocol error message
				String protocolMessage = stream1.getString();

				// get return value
				ixrenix.software.model.Entity.certificateobj[] returnValue = ixrenix.software.model.Entity
						.getcertificateobjArray(stream1);
				// set return value
				Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode,
						protocolMessage);
				// Slot 4 of the array from setBaseResponseValue carries the decoded certificate
				// array; the base fields are filled by setBaseResponseValue itself.
				os[4] = returnValue;
				// A negative error code is passed to AppContext.requestError before the array is
				// returned.
				if(protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			}catch (Exception e){
				return null;
			}catch (OutOfMemoryError e){
				return null;
			}
		}else{
			// A null output means the send threw or queryServer returned nothing.
			return null;
		}
	}

	/**
	 * <strong>方法说明</strong>：获取证书对象数组（证书时间）<br>
	 * 
	 * @return Object[] <br>
	 * @throws AppException
	 */
	public Object[] getcertificatetime(java.util.UUID sessionid, int enterprisenumber, int usernumber,
			ixrenix.software.model.Entity.dictionaryobj[] paras) throws AppException{
		// init output stream
		ProtocolStream stream = new ProtocolStream();

		// write base request data(commandID=0x369A)
		WriteBaseRequest(stream, (short) 0x369A);

		// write request payload
		stream.write(sessionid);
		// The payload layout matches getcertificates; only the command ID written above differs.
		stream.write(enterprisenumber);
		stream.write(usernumber);
		ixrenix.software.model.Entity.write(stream, paras);

		// response output
		byte[] output = null;
		// The send step mirrors getcertificates, including the proxy envelope and the
		// null-on-exception path.
		try{
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if(isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length field again counts the inner request plus 4 bytes.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			}else{
				output = queryServer(stream.toArray());
			}
		}catch (Exception e){
			e.getMessage();
		}
		stream.clear();
		// response handle
		if(output != null){
			try{
				// response data stream
				ProtocolStream stream1 = new ProtocolStream(output);
				// The header is read in a fixed order (encoding, version byte, command ID short,
				// error code int, message string) before the return value.
				stream1.StringEncoding = stream1.getInt16();
				// get protocol version
				byte protocolVersion = stream1.getByte();

				// get protocol commandID
				short protocolCommandID = stream1.getInt16();

				// get protocol error code
				int protocolErrorCode = stream1.getInt32();

				// get protocol error message
				String protocolMessage = stream1.getString();

				// get return value
				ixrenix.software.model.Entity.certificateobj[] returnValue = ixrenix.software.model.Entity
						.getcertificateobjArray(stream1);
				// set return value
				Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode,
						protocolMessage);
				// The result is decoded with the same certificate array reader as getcertificates.
				os[4] = returnValue;
				if(protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			}catch (Exception e){
				return null;
			}catch (OutOfMemoryError e){
				return null;
			}
		}else{
			// No response bytes, so there is nothing to decode.
			return null;
		}
	}

	/**
	 * <strong>方法说明</strong>：下载测试（下行测试）<br>
	 * 
	 * @return Object[] <br>
	 * @throws AppException
	 */
	public Object[] testdownloadspeed(int usernumber, int length) throws AppException{
		// init output stream
		ProtocolStream stream = new ProtocolStream();

		// write base request data(commandID=0x3693)
		WriteBaseRequest(stream, (short) 0x3693);

		// write request payload
		stream.write(usernumber);
		// length is sent as a plain int after usernumber; nothing here checks it, so zero or
		// negative values go out as given.
		stream.write(length);

		// response output
		byte[] output = null;
		try{
			// Proxy routing is decided on every call from AppContext, so a change of mode takes
			// effect on the next request.
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if(isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			}else{
				output = queryServer(stream.toArray());
			}
		}catch (Exception e){
			e.getMessage();
		}
		// Cleared after the send so the request buffer is not kept past this point.
		stream.clear();
		// response handle
		if(output != null){
			try{
				// response data stream
				ProtocolStream stream1 = new ProtocolStream(output);
				// The encoding short must still come first even though this reply's result is
				// binary, because the message string in the header depends on it.
				stream1.StringEncoding = stream1.getInt16();
				// get protocol version
				byte protocolVersion = stream1.getByte();

				// get protocol commandID
				short protocolCommandID = stream1.getInt16();

				// get protocol error code
				int protocolErrorCode = stream1.getInt32();

				// get protocol error message
				String protocolMessage = stream1.getString();

				// get return value
				byte[] returnValue = stream1.getByteArray();
				// set return value
				Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode,
						protocolMessage);
				// Slot 4 holds the byte array read by getByteArray.
				os[4] = returnValue;
				if(protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			}catch (Exception e){
				// OutOfMemoryError is caught separately because it is an Error, not an Exception,
				// so the preceding catch would not stop it.
				return null;
			}catch (OutOfMemoryError e){
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * <strong>方法说明</strong>：根据参数获取byte数据<br>
	 * 
	 * @return Object[] <br>
	 * @throws AppException
	 */
	public Object[] getbytesbyparas(int enterprisenumber, java.util.UUID sessionid, int usernumber, byte[] contents,
			int type, ixrenix.software.model.Entity.dictionaryobj[] paras) throws AppException{
		// init output stream
		ProtocolStream stream = new ProtocolStream();

		// write base request data(commandID=0x369B)
		WriteBaseRequest(stream, (short) 0x369B);

		// write request payload
		stream.write(enterprisenumber);
		// Here enterprisenumber precedes the session UUID, the opposite of the certificate
		// requests, so this method's own order must be kept.
		stream.write(sessionid);
		stream.write(usernumber);
		// contents is written as a byte array before the int type, and the parameter dictionary
		// follows both.
		stream.write(contents);
		stream.write(type);
		ixrenix.software.model.Entity.write(stream, paras);

		// response output
		byte[] output = null;
		try{
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if(isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			}else{
				output = queryServer(stream.toArray());
			}
		}catch (Exception e){
			e.getMessage();
		}
		stream.clear();
		// response handle
		if(output != null){
			try{
				// response data stream
				ProtocolStream stream1 = new ProtocolStream(output);
				// As in the other methods, the string encoding is taken from the reply itself
				// before the header strings are read.
				stream1.StringEncoding = stream1.getInt16();
				// get protocol version
				byte protocolVersion = stream1.getByte();

				// get protocol commandID
				short protocolCommandID = stream1.getInt16();

				// get protocol error code
				int protocolErrorCode = stream1.getInt32();

				// get protocol error message
				String protocolMessage = stream1.getString();

				// get return value
				byte[] returnValue = stream1.getByteArray();
				// set return value
				Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode,
						protocolMessage);
				// The result is a raw byte array, decoded the same way as in the download test.
				os[4] = returnValue;
				if(protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			}catch (Exception e){
				return null;
			}catch (OutOfMemoryError e){
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * <strong>方法说明</strong>：上传测试（上行测试）<br>
	 * 
	 * @return Object[] <br>
	 * @throws AppException
	 */
	public Object[] testuploadspeed(int usernumber, byte[] testpackage) throws AppException{
		// init output stream
		ProtocolStream stream = new ProtocolStream();

		// write base request data(commandID=0x3692)
		WriteBaseRequest(stream, (short) 0x3692);

		// write request payload
		stream.write(usernumber);
		// testpackage is the whole upload payload, written directly after the user number.
		stream.write(testpackage);

		// response output
		byte[] output = null;
		try{
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if(isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// For the upload test this length grows with testpackage, since the package is
				// part of the inner request.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			}else{
				output = queryServer(stream.toArray());
			}
		}catch (Exception e){
			e.getMessage();
		}
		stream.clear();
		// response handle
		if(output != null){
			try{
				// response data stream
				ProtocolStream stream1 = new ProtocolStream(output);
				// The reply's encoding short is read first here as well, and the string result
				// below depends on it.
				stream1.StringEncoding = stream1.getInt16();
				// get protocol version
				byte protocolVersion = stream1.getByte();

				// get protocol commandID
				short protocolCommandID = stream1.getInt16();

				// get protocol error code
				int protocolErrorCode = stream1.getInt32();

				// get protocol error message
				String protocolMessage = stream1.getString();

				// get return value
				String returnValue = stream1.getString();
				// set return value
				Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode,
						protocolMessage);
				// Unlike the byte-returning calls, this reply carries a string in slot 4, read
				// with the encoding set at the start.
				os[4] = returnValue;
				if(protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			}catch (Exception e){
				return null;
			}catch (OutOfMemoryError e){
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * <strong>方法说明</strong>：检查主题版本<br>
	 * 
	 * @return Object[] <br>
	 * @throws AppException
	 */
	public Object[] checktopicversion(int enterprisenumber, java.util.UUID sessionid, int usernumber, int clienttypeno,
			int clientsense, int buildno, ixrenix.software.model.Entity.dictionaryobj[] paras) throws AppException{
		// init output stream
		ProtocolStream stream = new ProtocolStream();

		// write base request data(commandID=0x368F)
		WriteBaseRequest(stream, (short) 0x368F);

		// write request payload
		stream.write(enterprisenumber);
		// The session UUID and user number come after enterprisenumber, as in getbytesbyparas.
		stream.write(sessionid);
		stream.write(usernumber);
		// Client type, client sense and build number follow as three ints in this order, before
		// the dictionary.
		stream.write(clienttypeno);
		stream.write(clientsense);
		stream.write(buildno);
		ixrenix.software.model.Entity.write(stream, paras);

		// response output
		byte[] output = null;
		try{
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if(isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			}else{
				output = queryServer(stream.toArray());
			}
		}catch (Exception e){
			e.getMessage();
		}
		stream.clear();
		// response handle
		if(output != null){
			try{
				// response data stream
				ProtocolStream stream1 = new ProtocolStream(output);
				// The encoding short must be read before the message and the string result below.
				stream1.StringEncoding = stream1.getInt16();
				// get protocol version
				byte protocolVersion = stream1.getByte();

				// get protocol commandID
				short protocolCommandID = stream1.getInt16();

				// get protocol error code
				int protocolErrorCode = stream1.getInt32();

				// get protocol error message
				String protocolMessage = stream1.getString();

				// get return value
				String returnValue = stream1.getString();
				// set return value
				Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode,
						protocolMessage);
				// The string result is stored without further parsing.
				os[4] = returnValue;
				if(protocolErrorCode < 0){
					// An error is reported through AppContext but does not stop the array from
					// being returned.
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			}catch (Exception e){
				return null;
			}catch (OutOfMemoryError e){
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * <strong>方法说明</strong>：检查工作流<br>
	 * 
	 * @return Object[] <br>
	 * @throws AppException
	 */
	public Object[] checkworkflow(int enterprisenumber, java.util.UUID sessionid, int usernumber,
			java.util.UUID[] workflowids, ixrenix.software.model.Entity.dictionaryobj[] paras) throws AppException{
		// init output stream
		ProtocolStream stream = new ProtocolStream();

		// write base request data(commandID=0x3690)
		WriteBaseRequest(stream, (short) 0x3690);

		// write request payload
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		// The workflow UUID array goes between the user number and the parameter dictionary.
		stream.write(workflowids);
		ixrenix.software.model.Entity.write(stream, paras);

		// response output
		byte[] output = null;
		try{
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if(isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			}else{
				output = queryServer(stream.toArray());
			}
		}catch (Exception e){
			e.getMessage();
		}
		stream.clear();
		// response handle
		if(output != null){
			try{
				// response data stream
				ProtocolStream stream1 = new ProtocolStream(output);
				// The header order is the same as in every other reply; only the final value's
				// type differs.
				stream1.StringEncoding = stream1.getInt16();
				// get protocol version
				byte protocolVersion = stream1.getByte();

				// get protocol commandID
				short protocolCommandID = stream1.getInt16();

				// get protocol error code
				int protocolErrorCode = stream1.getInt32();

				// get protocol error message
				String protocolMessage = stream1.getString();

				// get return value
				java.util.UUID[] returnValue = stream1.getGuidArray();
				// set return value
				Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode,
						protocolMessage);
				// The reply is a UUID array read by getGuidArray and stored in slot 4.
				os[4] = returnValue;
				if(protocolErrorCode < 0){
					// Negative codes are passed on with the server's message before returning.
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			}catch (Exception e){
				return null;
			}catch (OutOfMemoryError e){
				return null;
			}
		}else{
			// Returns null when no response bytes were received.
			return null;
		}
	}
}
