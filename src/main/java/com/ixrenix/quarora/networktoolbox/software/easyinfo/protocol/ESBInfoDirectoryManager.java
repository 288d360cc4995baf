/*
 * Sends directory delete and update calls to a remote service and decodes the Boolean each reply
 * carries. Both methods take one path: WriteBaseRequest writes the command header, the arguments
 * follow in a fixed order, queryServer sends the bytes directly or inside a proxy frame when
 * NetworkEngine reports a proxy, and the reply is read back field by field. The caller gets the
 * array built by setBaseResponseValue with the result in slot 4, or null when nothing came back or
 * the reply could not be decoded.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ESBInfoDirectoryManager extends BaseService {
	public ESBInfoDirectoryManager(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public ESBInfoDirectoryManager(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * Deletes by directoryid, writing session, enterprise number and directory ID in that order,
	 * which the server's reading order must match; returns the response array with the Boolean
	 * result in slot 4, or null.
	 */
	public Object[] esbdeldirectory(UUID sessionid,int enterprisenumber,UUID directoryid) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maESBInfoDirectoryManager.esbdeldirectoryMethod);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(directoryid);
		// Stays null if the send throws, which skips decoding below and makes the method return
		// null.
		byte[] output = null;
		try{
			if (NetworkEngine.getInstance().isProxy()) {
				// proxy frame: zero short, proxy address, then the length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length value counts four more bytes than the request itself, so a 100-byte
				// request is prefixed with 104.
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		}catch(Exception e){
			e.getMessage();
		}
		// Runs after the try block, so the request buffer is cleared whether the send succeeded or
		// threw.
		stream.clear();
		Object[] os = null;
		if (output != null) {
			try{
				ProtocolStream stream1 = new ProtocolStream(output);
				// Reply fields must be read in this order: an encoding value set on the stream
				// before getString runs, the version byte, the short command ID, the int error
				// code, the message, then the result.
				stream1.StringEncoding = stream1.getInt16();
						byte protocolVersion = stream1.getByte();
						short protocolCommandID = stream1.getInt16();
						int protocolErrorCode = stream1.getInt32();
						String protocolMessage = stream1.getString();
						boolean returnValue = stream1.getBoolean();
						os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = BitConverter.transToObject(returnValue);
				// A negative error code is also broadcast with this method's command ID; the array
				// is still returned, so the caller sees the error either way.
				if(protocolErrorCode<0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maESBInfoDirectoryManager.esbdeldirectoryMethod);
				}
			}catch(Exception e){
				// Any decoding failure discards the partly filled array and yields null.
				os = null;
			}catch(java.lang.OutOfMemoryError err)
			{
				os = null;
			}
		}
		return os;
	}
	/**
	 * Serializes the whole DirectoryObj through Entity.write after the session and enterprise
	 * number; the reply has the same shape as a delete, with a Boolean in slot 4.
	 */
	public Object[] esbupdatedirectory(UUID sessionid,int enterprisenumber,Entity.DirectoryObj node) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maESBInfoDirectoryManager.esbupdatedirectoryMethod);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		Entity.write(stream, node);
		byte[] output = null;
		try{
			if (NetworkEngine.getInstance().isProxy()) {
				// proxy frame: zero short, proxy address, then the length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		}catch(Exception e){
			e.getMessage();
		}
		stream.clear();
		Object[] os = null;
		if (output != null) {
			try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
						byte protocolVersion = stream1.getByte();
						short protocolCommandID = stream1.getInt16();
						int protocolErrorCode = stream1.getInt32();
						String protocolMessage = stream1.getString();
						boolean returnValue = stream1.getBoolean();
						os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = BitConverter.transToObject(returnValue);
				if(protocolErrorCode<0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maESBInfoDirectoryManager.esbupdatedirectoryMethod);
				}
			}catch(Exception e){
				os = null;
			}catch(java.lang.OutOfMemoryError err)
			{
				os = null;
			}
		}
		return os;
	}
}
