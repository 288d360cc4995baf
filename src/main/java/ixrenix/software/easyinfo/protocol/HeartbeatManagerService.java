/*
 * Client calls for session upkeep and message relay: a heartbeat, raw message forwarding, session
 * update and per-message status replies. Each method writes its command number and arguments into
 * a ProtocolStream. It sends them directly, or inside a proxy envelope addressed to the enterprise
 * or general target chosen by isEnt, and then decodes the reply header. heartbeat and
 * transmitmessage read only the header, so slot 4 of their result stays as setBaseResponseValue
 * filled it; updatesession and replymessageinstance store a boxed boolean there. Each method
 * returns null when no reply is obtained or decoding throws.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.util.binarystream.BitConverter;

public class HeartbeatManagerService extends BaseService {
	public HeartbeatManagerService(String ip, int port) {
		super(ip, port);
	}
	public HeartbeatManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}
	public HeartbeatManagerService(String ip, int port, UUID sessionID,boolean isEnt) {
		super(ip, port, sessionID,isEnt);
	}
	/**
	 * Writes the user number and then the session id; updatesession writes the same two values in
	 * the reverse order.
	 */
	public Object[] heartbeat(int usernumber, UUID session) throws AppException  {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short)13835);
		stream.write(usernumber);
		stream.write(session);
		byte[] output = null;
		try {
			// The proxy envelope is a two-byte zero, the target address string, an int length
			// equal to the request size plus 4 (a 12-byte request gives 16), and then the request
			// itself.
			if(AppContext.getInstance().isProxy())
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream =new ProtocolStream();
				if (this.isEnt){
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
		} catch (Exception e) {			
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The header is read in a fixed order, and StringEncoding is set from the first
				// field before getString decodes the message.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Nothing is read after the message, so the result holds only what
				// setBaseResponseValue stores.
				Object[] os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			} catch (OutOfMemoryError e) {
				return null;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}
	/**
	 * Forwards a byte array together with the user number. The bytes are written as ProtocolStream
	 * encodes a byte array and are not inspected here.
	 */
	public Object[] transmitmessage(byte[] message, int usernumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short)13841);
		stream.write(message);
		stream.write(usernumber);
		byte[] output = null;
		try {
			if(AppContext.getInstance().isProxy())
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream =new ProtocolStream();
				if (this.isEnt){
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
		} catch (Exception e) {			
			e.getMessage();
		}
		// This runs after the catch, so the request stream is cleared whether or not the send
		// succeeded.
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Object[] os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			} catch (OutOfMemoryError e) {
				return null;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}
	/**
	 * Sends the session id and user number, and returns the server's boolean answer in slot 4,
	 * boxed by BitConverter.transToObject.
	 */
	public Object[] updatesession(UUID sessionid, int usernumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short)13940);
		stream.write(sessionid);
		stream.write(usernumber);
		byte[] output = null;
		try {
			if(AppContext.getInstance().isProxy())
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream =new ProtocolStream();
				if (this.isEnt){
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
		} catch (Exception e) {			
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The boolean is read only after the message string, because it follows the header
				// in the reply.
				boolean returnValue = stream1.getBoolean();
				Object[] os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			} catch (OutOfMemoryError e) {
				return null;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}
	/**
	 * Writes the message ids and the statuses as two separate arrays after the session id and user
	 * number. Their lengths are not compared here, so the caller decides how they line up.
	 */
	public Object[] replymessageinstance(UUID sessionid, int usernumber, UUID[] messageids, int[] status) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short)13943);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(messageids);
		stream.write(status);
		byte[] output = null;
		try {
			if(AppContext.getInstance().isProxy())
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream =new ProtocolStream();
				if (this.isEnt){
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
		} catch (Exception e) {			
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				boolean returnValue = stream1.getBoolean();
				Object[] os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					// A negative error code is also passed to AppContext.requestError, yet the
					// decoded array is still returned.
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			} catch (OutOfMemoryError e) {
				// Decoding failures, including OutOfMemoryError, return null instead of a partial
				// result.
				return null;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}
}
