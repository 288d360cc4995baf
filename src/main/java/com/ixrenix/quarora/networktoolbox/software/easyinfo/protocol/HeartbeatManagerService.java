/*
 * Sends session-upkeep and message-relay requests to a server: a heartbeat, a pass-through of raw
 * message bytes, a session refresh and a status reply for a batch of message IDs. Every method
 * makes the same round trip. It writes the base request and its arguments into a ProtocolStream,
 * wraps them in a proxy frame when NetworkEngine has a proxy set, and calls queryServer. It then
 * reads a reply header of string encoding, version, command ID, error code and message into an
 * array from setBaseResponseValue. updatesession and replymessageinstance also read a trailing
 * boolean into slot 4, while heartbeat and transmitmessage return the header alone. Negative error
 * codes are broadcast through NetworkEngine, and any send or parse failure returns null.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import android.util.Log;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class HeartbeatManagerService extends BaseService{
	
	public HeartbeatManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public HeartbeatManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}
	/**
	 * Pings the server for a user and session. Callers get only the header fields, so a null
	 * return means the query or the parse failed rather than a negative answer.
	 */
	public Object[] heartbeat(int usernumber,UUID session) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maHeartbeatManagerService.heartbeatMethod);
		stream.write(usernumber);
		stream.write(session);
		
		byte[] output = null;
		try
		{
			// The proxy frame is a two-byte zero, the "ip:port" string as ProtocolStream encodes
			// it, an int holding the request length plus four, then the request. For example, a
			// 60-byte request carries 64 in that field.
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
		}
		catch (Exception e){
			// A thrown exception is swallowed and output stays null, which the check below turns
			// into a null return.
			e.getMessage();
		}
		// This runs after both the success and the failure path, so the request buffer is cleared
		// however the query ended.
		stream.clear();
		
		Object[] os = null;
		if (output != null)
			try
			{
				
			  ProtocolStream stream1 = new ProtocolStream(output);
			  // StringEncoding must be set before getString so the message decodes with the
			  // encoding the reply declares.
			  stream1.StringEncoding = stream1.getInt16();
	          byte protocolVersion = stream1.getByte();
	          short protocolCommandID = stream1.getInt16();
	          int protocolErrorCode = stream1.getInt32();
	          String protocolMessage = stream1.getString();
			
			  os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			  // A negative code triggers a broadcast to NetworkEngine with this command ID; the
			  // array is returned either way.
			  if(protocolErrorCode < 0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maHeartbeatManagerService.heartbeatMethod);
				}	
			}
			catch (Exception e){
				// Any exception while parsing gives null, the same result as a failed query.
				os = null;
			}
			catch(OutOfMemoryError e)
	        {
	      
	            os = null;
	        }
		return os;
	}
	/**
	 * Relays a byte array for a user after the command header. The reply is read only up to the
	 * message string, so the result carries no payload slot.
	 */
	public Object[] transmitmessage(byte[] message,int usernumber) throws AppException{
		
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maHeartbeatManagerService.transmitmessageMethod);
		stream.write(message);
		stream.write(usernumber);
		byte[] output = null;
		try
		{
			if (NetworkEngine.getInstance().isProxy())
			{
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
			}
			else
			{
				output = queryServer(stream.toArray());
			}
		}
		catch (Exception e){
			e.getMessage();
		}
		stream.clear();
		
		Object[] os = null;
		if (output != null)
			try
			{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				 byte protocolVersion = stream1.getByte();
		          short protocolCommandID = stream1.getInt16();
		          int protocolErrorCode = stream1.getInt32();
		          String protocolMessage = stream1.getString();
				 os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				 if(protocolErrorCode < 0){
						NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maHeartbeatManagerService.transmitmessageMethod);
					}	
			}
			catch (Exception e){
				os = null;
			}
			catch(OutOfMemoryError e)
	        {
	      
	            os = null;
	        }
		return os;
	}
	/**
	 * Refreshes a session for a user. Slot 4 receives the server's boolean as converted by
	 * BitConverter.transToObject.
	 */
	public Object[] updatesession(UUID sessionid,int usernumber) throws AppException{
		
		ProtocolStream stream = new ProtocolStream();
		
		WriteBaseRequest(stream, CommandIDs.vlsp_maHeartbeatManagerService.updatesessionMethod);
		
		stream.write(sessionid);
		stream.write(usernumber);
		
		byte[] output = null;
		try
		{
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
		}
		catch (Exception e){
			e.getMessage();
		}
		stream.clear();
		
		Object[] os = null;
		if (output != null)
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
			  if(protocolErrorCode < 0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maHeartbeatManagerService.updatesessionMethod);
				}	
			}
			catch (Exception e){
				os = null;
			}
			catch(OutOfMemoryError e){
				 // An OutOfMemoryError here is logged with an empty tag before the method returns
				 // null.
				 Log.d("",e.getMessage());
				os = null;
			}
		return os;
	}
	
	/**
	 * Reports statuses for a batch of message IDs. The IDs and the status codes are written as two
	 * separate arrays, one after the other, following the session and user number.
	 */
	public Object[] replymessageinstance(UUID sessionid,int usernumber,UUID[] messageids,int[] status) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maHeartbeatManagerService.replymessageinstanceMethod);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(messageids);
		stream.write(status);

		byte[] output = null;
		try
		{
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
		}
		catch (Exception e){
			e.getMessage();
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
			try
			{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				 byte protocolVersion = stream1.getByte();
		          short protocolCommandID = stream1.getInt16();
		          int protocolErrorCode = stream1.getInt32();
		          String protocolMessage = stream1.getString();
		          // The boolean that follows the header is read before the array is built and ends
		          // up in slot 4.
		          boolean returnValue = stream1.getBoolean();

		          os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				  os[4] = BitConverter.transToObject(returnValue);
				  if(protocolErrorCode < 0){
						NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maHeartbeatManagerService.replymessageinstanceMethod);
					}	
			}
			catch (Exception e){
				os = null;
			}
			catch(OutOfMemoryError e){
				os = null;
			}
		return os;
	}
}
