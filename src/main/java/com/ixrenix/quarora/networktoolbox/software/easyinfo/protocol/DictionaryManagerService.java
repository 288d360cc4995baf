/*
 * Client for dictionary lookups on the server: child items by parent, items by type, a code from a
 * name, a name from a code, and an item's parent. Every public method follows the same cycle:
 * write the base request header with the method's command ID, append the arguments (most end with
 * the isnet flag), send through queryServer either directly or wrapped in a proxy frame, and
 * decode a reply that begins with encoding, version, command ID, error code and message. The
 * decoded payload is stored at index 4 of the array that setBaseResponseValue builds from that
 * header. A null return means the send or the decode failed, while a negative error code is
 * broadcast through NetworkEngine but still returns the array.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class DictionaryManagerService extends BaseService {
    
    public DictionaryManagerService(String ip, int port, UUID sessionID) {
        super(ip, port, sessionID);
    }

    public DictionaryManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
    	super(ip, port, sessionID, isEnt);
    }
    
	/**
	 * Lists the children of a given dictionary item; the parent is sent as a serialized entity and
	 * the result is an array of dictionary objects.
	 */
	public Object[] getdictionarybyparent(Entity.DictionaryObj parentitem,boolean isnet) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maDictionaryManagerService.getdictionarybyparentMethod);
		
		// The parent entity is serialized ahead of the isnet flag, and the server reads the fields
		// in that order.
		Entity.write(stream, parentitem);
stream.write(isnet);
		
		byte[] output = null;
		try{
			// The proxy check is made per call, so switching NetworkEngine's proxy setting affects
			// the next request without rebuilding this service.
			if(NetworkEngine.getInstance().isProxy()){
			
			// proxy frame: zero short, proxy address, request length + 4, request
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			byte[] b = BitConverter.getBytes((short)0);
			os.write(b);
			
			ProtocolStream tmp_stream = new ProtocolStream();
			tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
			byte[] tmpByte = tmp_stream.toArray();
			os.write(tmpByte);
			
			byte[] inData = stream.toArray();
			// The length value is the request's byte count plus 4. For example, a 12-byte request
			// is written with 16.
			b = BitConverter.getBytes((inData.length + 4));
			os.write(b);
			os.write(inData);
			
			output = queryServer(os.toByteArray());
			
			os.close();
			}else{
			
			output = queryServer(stream.toArray());
			}
		}catch(Exception e){
			String s = e.getMessage();
		}
		
		
		stream.clear();
		
		Object[] os = null;
		if(output != null){
			try{
				ProtocolStream stream1 = new ProtocolStream(output);
		
				// The string encoding is taken from the first short of the reply and set before
				// any string is read, so the message and payload strings decode correctly.
				stream1.StringEncoding =stream1.getInt16();
		
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
		
				Entity.DictionaryObj[] returnValue = Entity.getdictionaryobjArray(stream1);
		
		
				os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
		protocolErrorCode, protocolMessage);
					os[4] = returnValue;
		
				if(protocolErrorCode < 0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
							CommandIDs.vlsp_maDictionaryManagerService.getdictionarybyparentMethod);
				}
			}catch(java.lang.Exception ex){
				os = null;
			}catch(OutOfMemoryError exOut){
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * Looks up the code of an item from its name and type, and returns the code string at index 4.
	 */
	public Object[] getcodebyname(String itemname,int itemtype,boolean isnet) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maDictionaryManagerService.getcodebynameMethod);
		
		// Arguments are written as name, type, isnet; reversing name and type, as getnamebycode
		// does, would make the server read the fields differently.
		stream.write(itemname);
stream.write(itemtype);
stream.write(isnet);
		
		byte[] output = null;
		try{
			if(NetworkEngine.getInstance().isProxy()){
			
			// proxy frame: zero short, proxy address, request length + 4, request
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			byte[] b = BitConverter.getBytes((short)0);
			os.write(b);
			
			ProtocolStream tmp_stream = new ProtocolStream();
			tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
			byte[] tmpByte = tmp_stream.toArray();
			os.write(tmpByte);
			
			byte[] inData = stream.toArray();
			b = BitConverter.getBytes((inData.length + 4));
			os.write(b);
			os.write(inData);
			
			output = queryServer(os.toByteArray());
			
			os.close();
			}else{
			
			output = queryServer(stream.toArray());
			}
		}catch(Exception e){
			String s = e.getMessage();
		}
		
		
		stream.clear();
		
		Object[] os = null;
		if(output != null){
			try{
				ProtocolStream stream1 = new ProtocolStream(output);
		
				stream1.StringEncoding =stream1.getInt16();
		
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
		
				// The payload is one string, read with the same encoding that was set from the
				// reply header.
				String returnValue = stream1.getString();
		
		
				os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
		protocolErrorCode, protocolMessage);
					os[4] = returnValue;
		
				// A negative code is broadcast with this method's own command ID, so listeners can
				// tell which lookup failed.
				if(protocolErrorCode < 0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
							CommandIDs.vlsp_maDictionaryManagerService.getcodebynameMethod);
				}
			}catch(java.lang.Exception ex){
				os = null;
			}catch(OutOfMemoryError exOut){
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * Returns every dictionary item of one type as an array of dictionary objects.
	 */
	public Object[] getdictionary(int itemtype,boolean isnet) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maDictionaryManagerService.getdictionaryMethod);
		
		stream.write(itemtype);
stream.write(isnet);
		
		byte[] output = null;
		try{
			if(NetworkEngine.getInstance().isProxy()){
			
			// proxy frame: zero short, proxy address, request length + 4, request
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			byte[] b = BitConverter.getBytes((short)0);
			os.write(b);
			
			ProtocolStream tmp_stream = new ProtocolStream();
			tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
			byte[] tmpByte = tmp_stream.toArray();
			os.write(tmpByte);
			
			byte[] inData = stream.toArray();
			b = BitConverter.getBytes((inData.length + 4));
			os.write(b);
			os.write(inData);
			
			output = queryServer(os.toByteArray());
			
			os.close();
			}else{
			
			// Outside proxy mode, the request bytes go out without any extra framing.
			output = queryServer(stream.toArray());
			}
		}catch(Exception e){
			String s = e.getMessage();
		}
		
		
		stream.clear();
		
		Object[] os = null;
		if(output != null){
			try{
				ProtocolStream stream1 = new ProtocolStream(output);
		
				stream1.StringEncoding =stream1.getInt16();
		
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
		
				// The array decoder reads from where the header ended, so the header fields above
				// must be read in exactly this order.
				Entity.DictionaryObj[] returnValue = Entity.getdictionaryobjArray(stream1);
		
		
				os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
		protocolErrorCode, protocolMessage);
					os[4] = returnValue;
		
				if(protocolErrorCode < 0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
							CommandIDs.vlsp_maDictionaryManagerService.getdictionaryMethod);
				}
			}catch(java.lang.Exception ex){
				os = null;
			}catch(OutOfMemoryError exOut){
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * Finds the parent of an item given by type and code, without sending a full entity; the
	 * result is a single dictionary object.
	 */
	public Object[] getitemparent2(int itemtype,String itemcode,boolean isnet) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maDictionaryManagerService.getitemparent2Method);
		
		// Written as type, code, isnet, which is the same field order that getdictionarybyparent2
		// uses.
		stream.write(itemtype);
stream.write(itemcode);
stream.write(isnet);
		
		byte[] output = null;
		try{
			if(NetworkEngine.getInstance().isProxy()){
			
			// proxy frame: zero short, proxy address, request length + 4, request
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			byte[] b = BitConverter.getBytes((short)0);
			os.write(b);
			
			ProtocolStream tmp_stream = new ProtocolStream();
			tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
			byte[] tmpByte = tmp_stream.toArray();
			os.write(tmpByte);
			
			byte[] inData = stream.toArray();
			b = BitConverter.getBytes((inData.length + 4));
			os.write(b);
			os.write(inData);
			
			output = queryServer(os.toByteArray());
			
			os.close();
			}else{
			
			output = queryServer(stream.toArray());
			}
		}catch(Exception e){
			String s = e.getMessage();
		}
		
		
		// The request stream is cleared only after queryServer returns, because the bytes it sent
		// were taken from it.
		stream.clear();
		
		Object[] os = null;
		if(output != null){
			try{
				ProtocolStream stream1 = new ProtocolStream(output);
		
				stream1.StringEncoding =stream1.getInt16();
		
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
		
				// Only one dictionary object is decoded here, unlike the array lookups.
				Entity.DictionaryObj returnValue = Entity.getdictionaryobj(stream1);
		
		
				os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
		protocolErrorCode, protocolMessage);
					os[4] = returnValue;
		
				if(protocolErrorCode < 0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
							CommandIDs.vlsp_maDictionaryManagerService.getitemparent2Method);
				}
			}catch(java.lang.Exception ex){
				os = null;
			}catch(OutOfMemoryError exOut){
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * Same lookup as getitemparent2, but the item is sent as a serialized entity followed by the
	 * isnet flag.
	 */
	public Object[] getitemparent(Entity.DictionaryObj item,boolean isnet) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maDictionaryManagerService.getitemparentMethod);
		
		Entity.write(stream, item);
stream.write(isnet);
		
		byte[] output = null;
		try{
			if(NetworkEngine.getInstance().isProxy()){
			
			// proxy frame: zero short, proxy address, request length + 4, request
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			byte[] b = BitConverter.getBytes((short)0);
			os.write(b);
			
			ProtocolStream tmp_stream = new ProtocolStream();
			tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
			byte[] tmpByte = tmp_stream.toArray();
			os.write(tmpByte);
			
			byte[] inData = stream.toArray();
			b = BitConverter.getBytes((inData.length + 4));
			os.write(b);
			os.write(inData);
			
			// Sends the proxy frame, which holds the serialized request after the address and
			// length value.
			output = queryServer(os.toByteArray());
			
			os.close();
			}else{
			
			output = queryServer(stream.toArray());
			}
		}catch(Exception e){
			String s = e.getMessage();
		}
		
		
		stream.clear();
		
		Object[] os = null;
		if(output != null){
			try{
				ProtocolStream stream1 = new ProtocolStream(output);
		
				stream1.StringEncoding =stream1.getInt16();
		
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
		
				// The parent comes back as a single dictionary object at index 4.
				Entity.DictionaryObj returnValue = Entity.getdictionaryobj(stream1);
		
		
				os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
		protocolErrorCode, protocolMessage);
					os[4] = returnValue;
		
				if(protocolErrorCode < 0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
							CommandIDs.vlsp_maDictionaryManagerService.getitemparentMethod);
				}
			}catch(java.lang.Exception ex){
				os = null;
			}catch(OutOfMemoryError exOut){
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * Reverse of getcodebyname: looks up an item's name from its code and type, and returns the
	 * name string.
	 */
	public Object[] getnamebycode(String itemcode,int itemtype,boolean isnet) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maDictionaryManagerService.getnamebycodeMethod);
		
		// Code comes before type here, matching getcodebyname's name-before-type order.
		stream.write(itemcode);
stream.write(itemtype);
stream.write(isnet);
		
		byte[] output = null;
		try{
			if(NetworkEngine.getInstance().isProxy()){
			
			// proxy frame: zero short, proxy address, request length + 4, request
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			byte[] b = BitConverter.getBytes((short)0);
			os.write(b);
			
			ProtocolStream tmp_stream = new ProtocolStream();
			tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
			byte[] tmpByte = tmp_stream.toArray();
			os.write(tmpByte);
			
			byte[] inData = stream.toArray();
			b = BitConverter.getBytes((inData.length + 4));
			os.write(b);
			os.write(inData);
			
			output = queryServer(os.toByteArray());
			
			os.close();
			}else{
			
			output = queryServer(stream.toArray());
			}
		}catch(Exception e){
			String s = e.getMessage();
		}
		
		
		stream.clear();
		
		Object[] os = null;
		if(output != null){
			try{
				ProtocolStream stream1 = new ProtocolStream(output);
		
				stream1.StringEncoding =stream1.getInt16();
		
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
		
				// The name string is decoded with the encoding read from the reply's first short.
				String returnValue = stream1.getString();
		
		
				os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
		protocolErrorCode, protocolMessage);
					os[4] = returnValue;
		
				if(protocolErrorCode < 0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
							CommandIDs.vlsp_maDictionaryManagerService.getnamebycodeMethod);
				}
			}catch(java.lang.Exception ex){
				os = null;
			}catch(OutOfMemoryError exOut){
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * Lists the children of a parent given by type and code rather than as an entity; the result
	 * matches getdictionarybyparent, an array of dictionary objects.
	 */
	public Object[] getdictionarybyparent2(int parentitemtype,String parentitemcode,boolean isnet) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		this.WriteBaseRequest(stream, CommandIDs.vlsp_maDictionaryManagerService.getdictionarybyparent2Method);
		
		stream.write(parentitemtype);
stream.write(parentitemcode);
stream.write(isnet);
		
		byte[] output = null;
		try{
			if(NetworkEngine.getInstance().isProxy()){
			
			// proxy frame: zero short, proxy address, request length + 4, request
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			byte[] b = BitConverter.getBytes((short)0);
			os.write(b);
			
			ProtocolStream tmp_stream = new ProtocolStream();
			tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
			byte[] tmpByte = tmp_stream.toArray();
			os.write(tmpByte);
			
			byte[] inData = stream.toArray();
			b = BitConverter.getBytes((inData.length + 4));
			os.write(b);
			os.write(inData);
			
			output = queryServer(os.toByteArray());
			
			os.close();
			}else{
			
			output = queryServer(stream.toArray());
			}
		}catch(Exception e){
			String s = e.getMessage();
		}
		
		
		// Clearing happens even when output is null, so the stream cannot be reused to resend the
		// same request.
		stream.clear();
		
		Object[] os = null;
		if(output != null){
			try{
				ProtocolStream stream1 = new ProtocolStream(output);
		
				stream1.StringEncoding =stream1.getInt16();
		
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
		
				// An empty or shortened payload that makes the decoder throw results in null from
				// the catch below.
				Entity.DictionaryObj[] returnValue = Entity.getdictionaryobjArray(stream1);
		
		
				os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
		protocolErrorCode, protocolMessage);
					os[4] = returnValue;
		
				// The error broadcast happens after os is filled, so listeners are notified and
				// the caller still receives the header fields.
				if(protocolErrorCode < 0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
							CommandIDs.vlsp_maDictionaryManagerService.getdictionarybyparent2Method);
				}
			}catch(java.lang.Exception ex){
				os = null;
			}catch(OutOfMemoryError exOut){
				os = null;
			}
		}
		return os;
	}
}
