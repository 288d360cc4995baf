/*
 * Builds the shared request header that each service call writes before its own fields, and packs
 * the fixed part of a decoded reply into an array. A subclass calls a WriteBaseRequest overload
 * first, appends its payload, and after reading the reply hands the header fields to
 * setBaseResponseValue, then fills the last slot itself.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolEnvironment;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.component.Connect;

import java.util.UUID;

public class BaseService extends Connect {
	/**
	 * Set once by the constructor and written into every request header, next to any session value
	 * a caller adds to the payload.
	 */
	private UUID sessionID = null;

	/** Picks the enterprise target over the server target when requests go through the proxy. */
	protected boolean isEnt;

	public BaseService(String ip, int port, UUID sessionID) {
		super(ip, port);
		this.sessionID = sessionID;
	}

	/**
	 * The three-argument constructor leaves isEnt at its default of false.
	 */
	public BaseService(String ip, int port, UUID sessionID, boolean isEnt) {
		this(ip, port, sessionID);
		this.isEnt = isEnt;
	}	
	
	protected void WriteBaseRequest(ProtocolStream stream, 
			short encoding, short commandID) {
		stream.write(encoding);
		// This must be set before any string goes into the stream, so that payload strings use the
		// same encoding the header announces.
		stream.StringEncoding = encoding;
		stream.write((byte) 0);
		stream.write(commandID);
		stream.write(sessionID); 
	}
	public void WriteBaseRequest(ProtocolStream stream, short commandID) {
		WriteBaseRequest(stream, ProtocolEnvironment.DEFAULT_ENCODING, commandID);
	}
	/**
	 * Same layout as the protected overload, except that the byte after the encoding holds
	 * contentCode instead of 0.
	 */
	public void WriteBaseRequest(ProtocolStream stream, short commandID, byte contentCode) {
		stream.write(ProtocolEnvironment.DEFAULT_ENCODING);
		stream.StringEncoding = ProtocolEnvironment.DEFAULT_ENCODING;
		stream.write(contentCode);
		stream.write(commandID);
		stream.write(sessionID); 
	}
	
	public Object[] setBaseResponseValue(byte version, short commandID,int errorCode, String message) {
		// Slot 4 is left null for the caller to fill with the decoded payload.
		Object[] response = new Object[5];
		response[0] = version;
		response[1] = commandID;
		response[2] = errorCode;
		response[3] = message;
		return response;	
	}
	
}
