/*
 * Writes the common request header that each service call puts in front of its payload, and packs
 * a parsed response header into an array for callers. The header is a short string encoding, one
 * byte, a short command id and the session UUID.
 */
package com.ixrenix.quarora.applogsystem.network;

import com.ixrenix.quarora.applogsystem.binaryprotocol.ProtocolStream;

import java.util.UUID;

public class BaseService   extends  Connect {
	public BaseService(String ip, int port) {
		super(ip, port);
	}

	public BaseService(String ip, int port, UUID sessionID) {
		super(ip, port);
		this.sessionID = sessionID;
	}
	public BaseService(String ip, int port, UUID sessionID,boolean isEnt) {
		super(ip, port);
		this.sessionID = sessionID;
		this.isEnt=isEnt;
	}
	
	private UUID sessionID = null;
	protected boolean isEnt=false;
	protected static void WriteBaseRequest(ProtocolStream stream,
			 short encoding,short commandID, UUID sessionID) 
{ 
	stream.write(encoding);
	// Later string writes on this stream use the same encoding that was just sent.
	stream.StringEncoding = encoding; 
	stream.write((byte)0); 
	stream.write(commandID); 
	stream.write(sessionID); 
} 

	public static void WriteBaseRequest(ProtocolStream stream,
			short commandID, UUID sessionID) 
	{ 
		WriteBaseRequest(stream, (short)0, commandID, sessionID); 
	} 

	public static void WriteBaseRequest(ProtocolStream stream,
			short commandID,byte contentCode, UUID sessionID) 
	{ 
		// Same layout as the other overloads, but the encoding is fixed at 0 and the caller's
		// content code fills the byte slot.
		stream.write((short)0); 
		stream.StringEncoding = 0; 
		stream.write(contentCode);///客户端 
		stream.write(commandID); 
		stream.write(sessionID); 
	} 


	public static Object[] setBaseResponseValue(byte version, short commandID,
			int errorCode, String message) {
		// Five slots: the fifth is left null for the caller to fill with the call's own return
		// value.
		Object[] response = new Object[5];
		response[0] = version;
		response[1] = commandID;
		response[2] = errorCode;
		response[3] = message;
		return response;
	}
}
