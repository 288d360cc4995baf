/*
 * Base for the protocol service clients. It keeps the connection target through Connect, an
 * optional session UUID and an isEnt flag that subclasses read to pick a proxy target. Its static
 * helpers write the common request header and pack the common response fields into an array.
 */
package ixrenix.software.easyinfo.protocol;

import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.component.Connect;
import ixrenix.software.easyinfo.logic.AppContext;

public class BaseService extends Connect {

	/**
	 * Set only by the constructors. The request header written below takes its session from
	 * AppContext, not from this field.
	 */
	private java.util.UUID sessionID = null;

	/**
	 * Subclasses read this in proxy mode to choose the enterprise target over the server target.
	 */
	protected boolean isEnt = false;

	public BaseService(String host, int port) {
		super(host, port);
	}

	public BaseService(String host, int port, java.util.UUID SessionID) {
		super(host, port);
		this.sessionID = SessionID;
	}
	
	public BaseService(String host, int port, java.util.UUID SessionID, boolean isEnt) {
		super(host, port);
		this.sessionID = SessionID;
		this.isEnt = isEnt;
	}
	
	
	/**
	 * Header layout: short string encoding, one zero byte, short command ID, then the AppContext
	 * session UUID. It also switches the stream's StringEncoding so that strings written later use
	 * it.
	 */
	protected static void WriteBaseRequest(ProtocolStream Write,short StringEncoding, short CommandID) {
		
		Write.write(StringEncoding);
		Write.StringEncoding = StringEncoding;
		Write.write((byte)0);
		Write.write(CommandID);
		Write.write(AppContext.getInstance().getSessionID());
	}


	public static void WriteBaseRequest(ProtocolStream write, short commandID) {
		
		WriteBaseRequest(write, (short)0, commandID);
		
	}
	
	/**
	 * Same layout, but the encoding is fixed at 0 and a caller-chosen byte replaces the zero byte.
	 */
	public static void WriteBaseRequest(ProtocolStream write, short commandID, byte contentEncoding) {
		write.write((short)0);
		write.StringEncoding = 0;
		write.write(contentEncoding);
		write.write(commandID);
		write.write(AppContext.getInstance().getSessionID());
	}
	
	/**
	 * Fills slots 0 to 3 with version, command ID, error code and message. Slot 4 is left null for
	 * the caller's decoded payload.
	 */
	public static Object [] setBaseResponseValue(byte ProtocolVersion, short ProtocolCommandID, int ProtocolErrorCode, String ProtocolMessage)
	{		
		Object [] response = new Object[5];
		
		response[0] = new Byte(ProtocolVersion);
		response[1] = new Short(ProtocolCommandID);
		response[2] = new Integer(ProtocolErrorCode);
		response[3] = ProtocolMessage;
		
		return response;
	}
	
}
