/*
 * Submits an array of log messages to the server as command 31901 and turns the reply into the
 * response array built by setBaseResponseValue. The request is the base header followed by
 * Entity's serialized array. The reply header is parsed the same way as in Connect.separateData
 * and is followed by one boolean result.
 */
package com.ixrenix.quarora.applogsystem.network;

import com.ixrenix.quarora.applogsystem.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.applogsystem.binarystream.BitConverter;
import com.ixrenix.quarora.applogsystem.exception.AppException;
import com.ixrenix.quarora.applogsystem.model.Entity;

import java.util.UUID;

public class SystemManagerService extends BaseService {
	public SystemManagerService(String ip, int port, UUID sessionID,
			boolean isEnt) {
		super(ip, port, sessionID, isEnt);

	}

	public SystemManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);

	}

	public SystemManagerService(String ip, int port) {
		super(ip, port);

	}

	public static final short newsubmitmobilelogsMethod = 31901;

	public Object[] submitlogs(UUID sessionID, Entity.LogMessage[] msgs)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, newsubmitmobilelogsMethod, sessionID);
		Entity.write(stream, msgs);
		byte[] output = null;
		try {
			// queryServer swallows its own failures and returns null, which leads to a null result
			// below.
			output = queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();
		Object[] result = null;
		if (null != output) {
			try {
				ProtocolStream stream2 = new ProtocolStream(output);
				stream2.StringEncoding = stream2.getInt16();
				byte protocolVersion = stream2.getByte();
				short protocolCommandID = stream2.getInt16();
				int protocolErrorCode = stream2.getInt32();
				String protocolMessage = stream2.getString();
				// Unlike separateData, this does not throw on a negative error code; the code is
				// returned in slot 2 and the caller must check it.
				boolean returnValue = (boolean) stream2.getBoolean();
				result = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				// Slot 4 holds the boolean return value, converted through BitConverter.
				result[4] = BitConverter.transToObject(returnValue);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
				result = null;
			}

		}
		return result;
	}

}
