package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.util.binarystream.BitConverter;

/**
 * 服务工具类协议请求
 */
public class ServiceToolManagerService extends BaseService{
	/**
	 * @param ip 目标地址
	 * @param port 目标端口
	 */
	public ServiceToolManagerService(String ip, int port){
		// Each constructor only forwards to BaseService; the four-argument form also sets isEnt,
		// which picks the address written into proxied requests.
		super(ip, port);
	}

	/**
	 * 可输入SessionId
	 * 
	 * @param ip 目标地址
	 * @param port 目标端口
	 * @param sessionID SessionID
	 */
	public ServiceToolManagerService(String ip, int port, UUID sessionID){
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
	public ServiceToolManagerService(String ip, int port, UUID sessionID, boolean isEnt){
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * <strong>方法说明</strong>：获取服务器当前时间戳<br>
	 * 
	 * @return Object[] <br>
	 * @throws AppException
	 */
	public Object[] getservertime(java.util.UUID sessionid, int usernumber,
			ixrenix.software.model.Entity.dictionaryobj[] paras) throws AppException{
		// init output stream
		ProtocolStream stream = new ProtocolStream();

		// write base request data(commandID=0x3691)
		WriteBaseRequest(stream, (short) 0x3691);

		// write request payload
		stream.write(sessionid);
		// Payload fields are written in a fixed order after the base request, and the reads on the
		// other side depend on that order, so do not reorder them.
		stream.write(usernumber);
		ixrenix.software.model.Entity.write(stream, paras);

		// response output
		byte[] output = null;
		try{
			// In proxy mode the request is wrapped: a two-byte zero, the target "ip:port" string,
			// an int length, then the request bytes.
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
				// The length is the request size plus 4, so a 30-byte request is sent with 34.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			}else{
				output = queryServer(stream.toArray());
			}
		}catch (Exception e){
			// Any failure while sending is swallowed, so output stays null and the method returns
			// null instead of throwing.
			e.getMessage();
		}
		// The request buffer is cleared whether or not the send succeeded.
		stream.clear();
		// response handle
		if(output != null){
			try{
				// response data stream
				ProtocolStream stream1 = new ProtocolStream(output);
				// The first two bytes set the string encoding, so they must be read before any
				// getString call on this stream.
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
				long returnValue = stream1.getInt64();
				// set return value
				Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode,
						protocolMessage);
				// Slot 4 holds the command's own result, here the server timestamp converted from
				// a long; slots 0 to 3 come from setBaseResponseValue.
				os[4] = BitConverter.transToObject(returnValue);
				// A negative error code is reported through AppContext, but the parsed array is
				// still returned to the caller.
				if(protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			}catch (Exception e){
				// A response that is truncated or malformed, or that exhausts memory while
				// parsing, gives null, the same as a failed send.
				return null;
			}catch (OutOfMemoryError e){
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * <strong>方法说明</strong>：获取指定数量的GUID<br>
	 * 
	 * @param number GUID数量
	 * @return Object[] <br>
	 * @throws AppException
	 */
	public Object[] getuuids(int number) throws AppException{
		// init output stream
		ProtocolStream stream = new ProtocolStream();

		// write base request data(commandID=0x3609)
		WriteBaseRequest(stream, (short) 0x3609);

		// write request payload
		stream.write(number);

		// response output
		byte[] output = null;
		try{
			// Proxy framing is the same as in getservertime, with the target chosen by isEnt.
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
			// A send failure is swallowed here too, and the caller only sees a null return.
			e.getMessage();
		}
		stream.clear();
		// response handle
		if(output != null){
			try{
				// response data stream
				ProtocolStream stream1 = new ProtocolStream(output);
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
				// Slot 4 holds the UUID array read from the response; its length is whatever the
				// server sent, not necessarily number.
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
}
