/*
 * Sends group instant-message requests to a server and decodes the replies into Object arrays.
 * Each method writes a base request with its command ID and its own arguments into a
 * ProtocolStream. When NetworkEngine reports a proxy, those bytes are wrapped in a proxy frame;
 * either way they go out through queryServer. The reply is read as a fixed header of string
 * encoding, version, command ID, error code and message, followed by a method-specific payload.
 * The header goes through setBaseResponseValue and the payload lands in slot 4 of the returned
 * array. A negative error code is also broadcast through NetworkEngine, and a failed query or an
 * unparsable reply yields null.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.UUID;

public class GroupMessageManagerService extends BaseService {
	public GroupMessageManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public GroupMessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * Posts one message to a group. Slot 4 of the result holds the server's boolean converted by
	 * BitConverter.transToObject, and the whole result is null when sending or parsing fails.
	 */
	public Object[] sendimtogroup(Entity.IMMessageObj message, UUID groupid, UUID sessionid, int enterprisenumber,
			int usernumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The order of the writes below fixes the byte layout after the header that
		// WriteBaseRequest writes with this command ID, so reordering them changes what the server
		// receives.
		WriteBaseRequest(stream, CommandIDs.elsp_maGroupMessageManagerService.sendimtogroupMethod);
		Entity.write(stream, message);
		stream.write(groupid);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(usernumber);

		byte[] output = null;
		try {
		       // The proxy frame is a two-byte zero, then the proxy address as an "ip:port" string
		       // encoded by ProtocolStream, then an int holding the request length plus four, then
		       // the request itself. For example, a 120-byte request is announced as 124.
		       if(NetworkEngine.getInstance().isProxy()){
                   ByteArrayOutputStream os = new ByteArrayOutputStream();
                   byte[] b = BitConverter.getBytes((short) 0);
                   os.write(b);
                   ProtocolStream tmp_stream = new ProtocolStream();
                   tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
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
			// An exception here is swallowed and output stays null, so the check below returns
			// null without parsing anything.
			e.getMessage();
		}
		stream.clear();

		Object[] os = null;
		if (output != null)
			try {

				ProtocolStream stream1 = new ProtocolStream(output);
				// The encoding must be read and assigned first, because getString below decodes
				// the message with it.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				boolean returnValue = stream1.getBoolean();

				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);

				os[4] = BitConverter.transToObject(returnValue);

				// Negative codes are reported to NetworkEngine together with this method's command
				// ID, but the array is still returned to the caller.
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maGroupMessageManagerService.sendimtogroupMethod);
				}

			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		return os;
	}

	/**
	 * Fetches one page of a group's message history. Slot 4 holds the IMMessageObj array decoded
	 * by Entity.getimmessageobjArray, or the result is null on any send or parse failure.
	 */
	public Object[] getgrouphistoryim(int pagenum, UUID sessionid, int enterprisenumber, UUID groupid, Date date)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maGroupMessageManagerService.getgrouphistoryimMethod);
		stream.write(pagenum);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(groupid);
		stream.write(date);

		byte[] output = null;
		try {
		       if(NetworkEngine.getInstance().isProxy()){
                   ByteArrayOutputStream os = new ByteArrayOutputStream();
                   byte[] b = BitConverter.getBytes((short) 0);
                   os.write(b);
                   ProtocolStream tmp_stream = new ProtocolStream();
                   tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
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

		Object[] os = null;
		if (output != null)
			try {

				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload follows the message string directly; if reading it throws, the catch
				// below turns the result into null.
				Entity.IMMessageObj[] returnValue = Entity.getimmessageobjArray(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);

				os[4] = returnValue;

				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maGroupMessageManagerService.getgrouphistoryimMethod);
				}

			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		return os;

	}

}
