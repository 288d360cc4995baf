/*
 * Client for contact calls on a remote service: sending a user's email list, and fetching quick
 * contacts, the directories linked to a user, contacts under a node code, one contact's details,
 * and a filtered contact count or page. Each method builds a request with WriteBaseRequest plus
 * its arguments, sends it with queryServer, wrapped in a proxy frame when NetworkEngine reports a
 * proxy, and decodes a shared reply header followed by one result whose type differs per method.
 * The result lands in slot 4 of the array from setBaseResponseValue; null comes back when no reply
 * arrives or decoding fails.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class EntContactManagerService extends BaseService {
	public EntContactManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public EntContactManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * Sends the EmailObj array, then opertype, then the DictionaryObj parameters, after the
	 * enterprise number, session and user number; every field is positional, so reordering these
	 * writes changes what the server reads. The reply carries a Boolean in slot 4.
	 */
	public Object[] setuseremails(int enterprisenumber, UUID sessionid,int usernumber,Entity.EmailObj[] emails,int opertype, Entity.DictionaryObj[] paras) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maEntContactManagerService.setuseremailsMethod);
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		Entity.write(stream, emails);
		stream.write(opertype);
		Entity.write(stream, paras);
		// Left null when queryServer throws, so the decoding block is skipped and null is
		// returned.
		byte[] output = null;
		try{
			if (NetworkEngine.getInstance().isProxy()) {
				// proxy frame: zero short, proxy address, then the length-prefixed request
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// The proxy address is written through its own ProtocolStream as one ip:port
				// string, and only its bytes are copied into the frame.
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length value is the request size plus four: a 60-byte request is prefixed
				// with 64.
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
				// The encoding value must be stored on the stream before getString runs, since the
				// message is read with it.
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
					// Broadcast happens after the array is built, so a negative code both notifies
					// listeners and reaches the caller in the returned array.
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maEntContactManagerService.setuseremailsMethod);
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
	/**
	 * Writes the user number first and uppercount last, both as ints; the result is a ContactObj
	 * array decoded by Entity.getcontactobjArray and stored in slot 4 as is.
	 */
	public Object[] getentquickcontacts(int usernumber, UUID sessionid,int enterprisenumber, int uppercount) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maEntContactManagerService.getentquickcontactsMethod);
		stream.write(usernumber);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(uppercount);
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
						// Array decoding reads the rest of the reply; if it fails or exhausts
						// memory, the catch blocks below return null instead of a partial array.
						Entity.ContactObj[] returnValue = Entity.getcontactobjArray(stream1);
						os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = returnValue;
				if(protocolErrorCode<0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maEntContactManagerService.getentquickcontactsMethod);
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
	/**
	 * Writes paras through Entity.write after the user number; the result is an EmailObj array,
	 * the same element type that setuseremails sends.
	 */
	public Object[] getuseremails(int enterprisenumber, UUID sessionid,int usernumber, Entity.DictionaryObj[] paras) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maEntContactManagerService.getuseremailsMethod);
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		Entity.write(stream, paras);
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
		// Cleared only after the send has finished, since the proxy branch and the direct branch
		// both read the request bytes from this stream.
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
						Entity.EmailObj[] returnValue = Entity.getemailobjArray(stream1);
						os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = returnValue;
				if(protocolErrorCode<0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maEntContactManagerService.getuseremailsMethod);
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
	/**
	 * Sends only the enterprise number, session and user number; the result decoded into slot 4 is
	 * a DirectoryObj array.
	 */
	public Object[] getentorgbyuser(int enterprisenumber, UUID sessionid,int usernumber) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maEntContactManagerService.getentorgbyuserMethod);
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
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
						Entity.DirectoryObj[] returnValue = Entity.getdirectoryobjArray(stream1);
						os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = returnValue;
				if(protocolErrorCode<0)
				{
					// Passes this method's own command ID, so listeners can tell which call
					// failed.
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maEntContactManagerService.getentorgbyuserMethod);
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
	/**
	 * Unlike the other methods in this class it writes the session ID first, then the node code
	 * string, enterprise number and uppercount; the result is a ContactObj array.
	 */
	public Object[] getentcontactsbynodeid(UUID sessionid,String nodecode,int enterprisenumber, int uppercount) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maEntContactManagerService.getentcontactsbynodeidMethod);
		stream.write(sessionid);
		stream.write(nodecode);
		stream.write(enterprisenumber);
		stream.write(uppercount);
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
						Entity.ContactObj[] returnValue = Entity.getcontactobjArray(stream1);
						os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = returnValue;
				if(protocolErrorCode<0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maEntContactManagerService.getentcontactsbynodeidMethod);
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
	/**
	 * Writes targetnumber first and nodecode last; the result is a single UserInfoObj from
	 * Entity.getuserinfoobj, not an array.
	 */
	public Object[] getentcontact(int targetnumber, UUID sessionid,int usernumber,int enterprisenumber,String nodecode) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maEntContactManagerService.getentcontactMethod);
		stream.write(targetnumber);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(enterprisenumber);
		stream.write(nodecode);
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
						// Only one object is decoded here, so a reply holding several would leave
						// the extra bytes unread without error.
						Entity.UserInfoObj returnValue = Entity.getuserinfoobj(stream1);
						os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = returnValue;
				if(protocolErrorCode<0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maEntContactManagerService.getentcontactMethod);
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
	/**
	 * Sends the condition dictionaries after the user number; the result is one int, and a count
	 * of zero is returned like any other value, since only a missing or undecodable reply gives
	 * null.
	 */
	public Object[] getentcontactscountbycondition(int enterprisenumber, UUID sessionid,int usernumber,Entity.DictionaryObj[] condition) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maEntContactManagerService.getentcontactscountbyconditionMethod);
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		Entity.write(stream, condition);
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
						// Read as a signed 32-bit value right after the message; there is no
						// length or type tag before it.
						int returnValue = stream1.getInt32();
						os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = BitConverter.transToObject(returnValue);
				if(protocolErrorCode<0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maEntContactManagerService.getentcontactscountbyconditionMethod);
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
	/**
	 * Writes the same leading fields as the count call, then pageindex and pagesize as ints; the
	 * code passes both through unchecked, so their ranges and the base of pageindex are left to
	 * the server.
	 */
	public Object[] getentcontactsbycondition(int enterprisenumber, UUID sessionid,int usernumber,Entity.DictionaryObj[] condition,int pageindex,int pagesize) throws AppException
	{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maEntContactManagerService.getentcontactsbyconditionMethod);
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		Entity.write(stream, condition);
		stream.write(pageindex);
		stream.write(pagesize);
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
						// A page with no matches still returns the array from
						// setBaseResponseValue, holding whatever Entity.getcontactobjArray decodes
						// in slot 4.
						Entity.ContactObj[] returnValue = Entity.getcontactobjArray(stream1);
						os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
			os[4] = returnValue;
				if(protocolErrorCode<0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maEntContactManagerService.getentcontactsbyconditionMethod);
				}
			}catch(Exception e){
				os = null;
			}catch(java.lang.OutOfMemoryError err)
			{
				os = null;
			}
		}
		// Null here means no reply or a failed decode, so callers must test for null before
		// reading slot 4.
		return os;
	}
}
