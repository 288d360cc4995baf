/*
 * Client-side calls to a contact service over a binary protocol. Each public method writes a
 * request with a fixed command id through WriteBaseRequest, sends it with queryServer, then reads
 * the reply header and one typed payload. In proxy mode (AppContext.isProxy) the request is first
 * wrapped in an envelope: a zero short, the target "host:port" string chosen by isEnt, a length
 * field, then the request bytes. Every reply is read in the same order: string encoding, version,
 * command id, error code, message, payload. A transport failure, a decode exception or an
 * OutOfMemoryError makes the method return null instead of an array.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.model.Entity;
import ixrenix.util.binarystream.BitConverter;

/**
 * Each method repeats the same send-and-decode sequence and differs only in its command id, its
 * request fields and the payload reader, so a change to the envelope or the header layout has to
 * be made in every method.
 */
public class EntContactManagerService extends BaseService {

/**
 * Builds the service without a session id. The host and port go to BaseService, which owns the
 * connection used by queryServer.
 */
public EntContactManagerService(String ip, int port)
{
	super(ip, port);
}

/**
 * Same as above, but it also hands the session id to BaseService. Every method below still takes
 * its own sessionid argument and writes that value into the request.
 */
public  EntContactManagerService(String ip, int port, UUID sessionID) {
   	super(ip, port, sessionID);
}

/**
 * The isEnt flag passed here is read by each method in proxy mode. True routes to the enterprise
 * target address and false routes to the general server address.
 */
public  EntContactManagerService(String ip, int port, UUID sessionID,boolean isEnt) {
   	super(ip, port, sessionID,isEnt);
}

 	/**
 	 * Sends the email list with opertype and the extra key/value paras. On success, slot 4 holds
 	 * the server's boolean result, converted to an object by BitConverter.transToObject.
 	 */
 	public  Object[] setuseremails(int enterprisenumber, UUID sessionid, int usernumber, Entity.emailobj[] emails, int opertype, Entity.dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
        // The short written by WriteBaseRequest selects the server operation. The writes that
        // follow must keep this exact order and these exact types, because the server reads the
        // fields by position.
        WriteBaseRequest(stream, (short)13974);
        stream.write(enterprisenumber);
        stream.write(sessionid);
        stream.write(usernumber);
		// Entity.write serializes the whole email array in place. Its position between usernumber
		// and opertype is part of the wire layout.
		Entity.write(stream,emails);
        stream.write(opertype);
		Entity.write(stream,paras);
		byte [] output = null;
        try {
        	// Proxy mode sends an envelope instead of the raw request, so the proxy can tell which
        	// backend to forward to and how many bytes belong to this request.
        	if(AppContext.getInstance().isProxy()){
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		// The envelope opens with a two-byte zero. The target address string comes right
        		// after it.
        		byte [] b = BitConverter.getBytes((short)0);
	        	os.write(b);
	        	ProtocolStream tmp_stream = new ProtocolStream(); 
	        	if(isEnt){
	        		// The address is written as a protocol string built from the Consts values,
	        		// for example "host:port". isEnt picks the enterprise pair or the server pair.
	        		tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
	        	}else{
	        		tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
	        	}
	        	
	        	byte[] tmpByte = tmp_stream.toArray(); 
	        	os.write(tmpByte);
	        	byte [] inData = stream.toArray();
	        	// The length field counts four bytes more than the request itself: a request of
	        	// 120 bytes is announced as 124. The receiving side's framing depends on this
	        	// offset, so it must not be changed on its own.
	        	b = BitConverter.getBytes(inData.length + 4);
	        	os.write(b);
	        	os.write(inData);
	        	// The proxy gets the complete envelope: zero short, then address, then length,
	        	// then request bytes. queryServer returns the raw reply bytes.
	        	output = queryServer(os.toByteArray());
	        	os.close();
        	}else{
        		output = queryServer(stream.toArray());	
        	}	        
        }catch(Exception e) {
        	// The exception is only read and then dropped. output stays null, so the method falls
        	// through to the null return and the caller never sees the cause.
        	e.getMessage();
        }
       
		// The request buffer is cleared once it has been sent, whatever the outcome, since only
		// the reply is decoded from here on.
		stream.clear();
		Object[] os;
		if (output != null)
        	try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The first short of the reply sets StringEncoding, so it must be read before
				// getString. Moving it would make the message and any later strings decode
				// wrongly.
				stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
			    // A reply that is too short or malformed throws inside these reads and is caught
			    // below, so the method returns null rather than a partial array.
			    boolean returnValue = stream1.getBoolean();
			    // setBaseResponseValue packs version, command id, error code and message into the
			    // leading slots. Index 4 is where every method in this class puts its decoded
			    // payload.
			    os= setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4]=BitConverter.transToObject(returnValue);
				// Only negative codes are reported to AppContext.requestError. Zero and positive
				// codes are returned to the caller without further action.
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			}catch (OutOfMemoryError e) {
				os = null;
			}
		else {
			os = null;  
        }
		return os;
	}
	 	/**
	 	 * Asks for quick contacts, with uppercount as the last field. Unlike the other methods,
	 	 * usernumber is written first here and enterprisenumber third, so these positions must not
	 	 * be aligned with the other requests.
	 	 */
	 	public  Object[] getentquickcontacts(int usernumber, UUID sessionid, int enterprisenumber, int uppercount) throws AppException {
		ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, (short)13708);
        stream.write(usernumber);
        stream.write(sessionid);
        stream.write(enterprisenumber);
        stream.write(uppercount);
		byte [] output = null;
        try {
        	// This is the same proxy envelope as in setuseremails. The length again counts four
        	// bytes beyond the request.
        	if(AppContext.getInstance().isProxy()){
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte [] b = BitConverter.getBytes((short)0);
	        	os.write(b);
	        	ProtocolStream tmp_stream = new ProtocolStream(); 
	        	if(isEnt){
	        		tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
	        	}else{
	        		tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
	        	}
	        	
	        	byte[] tmpByte = tmp_stream.toArray(); 
	        	os.write(tmpByte);
	        	byte [] inData = stream.toArray();
	        	b = BitConverter.getBytes(inData.length + 4);
	        	os.write(b);
	        	os.write(inData);
	        	output = queryServer(os.toByteArray());
	        	os.close();
        	}else{
        		output = queryServer(stream.toArray());	
        	}	        
        }catch(Exception e) {
        	// As above, the swallowed exception leaves output null and the method returns null.
        	e.getMessage();
        }
       
		stream.clear();
		Object[] os;
		if (output != null)
        	try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The encoding short must come first here too, before the message string and
				// before any strings inside the contact records.
				stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
				// The payload is a contact array read by Entity.getcontactobjArray. Its element
				// count and layout are decided by that reader.
				Entity.contactobj[] returnValue =  Entity.getcontactobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4]=returnValue;
				// The payload is stored before the error check, so a reply carrying a negative
				// code still has its decoded contacts in slot 4.
				if (protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode,protocolMessage);
			}} catch (Exception e) {
				os = null;
			}catch (OutOfMemoryError e) {
				os = null;
			}
		else {
			os = null;  
        }
		return os;
	}
	 	/**
	 	 * Fetches a user's email list. The request matches setuseremails without the email array
	 	 * and without opertype: enterprise number, session, user, then paras.
	 	 */
	 	public  Object[] getuseremails(int enterprisenumber, UUID sessionid, int usernumber, Entity.dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, (short)13975);
        stream.write(enterprisenumber);
        stream.write(sessionid);
        stream.write(usernumber);
		// paras is written through Entity.write after the user number, as the last field of the
		// request.
		Entity.write(stream,paras);
		byte [] output = null;
        try {
        	if(AppContext.getInstance().isProxy()){
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte [] b = BitConverter.getBytes((short)0);
	        	os.write(b);
	        	ProtocolStream tmp_stream = new ProtocolStream(); 
	        	if(isEnt){
	        		tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
	        	}else{
	        		tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
	        	}
	        	
	        	byte[] tmpByte = tmp_stream.toArray(); 
	        	os.write(tmpByte);
	        	byte [] inData = stream.toArray();
	        	b = BitConverter.getBytes(inData.length + 4);
	        	os.write(b);
	        	os.write(inData);
	        	output = queryServer(os.toByteArray());
	        	os.close();
        	}else{
        		output = queryServer(stream.toArray());	
        	}	        
        }catch(Exception e) {
        	// A failed send returns null, not an array with an error code, so callers must check
        	// for null separately from checking the error code.
        	e.getMessage();
        }
       
		stream.clear();
		Object[] os;
		if (output != null)
        	try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
				// Reads back an email array, the same element type that setuseremails sends.
				Entity.emailobj[] returnValue =  Entity.getemailobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4]=returnValue;
				if (protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode,protocolMessage);
			}} catch (Exception e) {
				os = null;
			}catch (OutOfMemoryError e) {
				os = null;
			}
		else {
			os = null;  
        }
		return os;
	}
	 	/**
	 	 * Asks which organization units the user belongs to, sending only enterprise number,
	 	 * session and user number.
	 	 */
	 	public  Object[] getentorgbyuser(int enterprisenumber, UUID sessionid, int usernumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, (short)13956);
        stream.write(enterprisenumber);
        stream.write(sessionid);
        stream.write(usernumber);
		byte [] output = null;
        try {
        	if(AppContext.getInstance().isProxy()){
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte [] b = BitConverter.getBytes((short)0);
	        	os.write(b);
	        	ProtocolStream tmp_stream = new ProtocolStream(); 
	        	if(isEnt){
	        		tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
	        	}else{
	        		tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
	        	}
	        	
	        	byte[] tmpByte = tmp_stream.toArray(); 
	        	os.write(tmpByte);
	        	byte [] inData = stream.toArray();
	        	// The length arithmetic is repeated in this method. A 40-byte request gives a
	        	// field value of 44.
	        	b = BitConverter.getBytes(inData.length + 4);
	        	os.write(b);
	        	os.write(inData);
	        	output = queryServer(os.toByteArray());
	        	os.close();
        	}else{
        		output = queryServer(stream.toArray());	
        	}	        
        }catch(Exception e) {
        	e.getMessage();
        }
       
		stream.clear();
		Object[] os;
		if (output != null)
        	try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
				// The payload is a directory array read by Entity.getdirectoryobjArray, not a
				// contact array.
				Entity.directoryobj[] returnValue =  Entity.getdirectoryobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4]=returnValue;
				if (protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode,protocolMessage);
			}} catch (Exception e) {
				os = null;
			}catch (OutOfMemoryError e) {
				os = null;
			}
		else {
			os = null;  
        }
		return os;
	}
	 	/**
	 	 * Lists contacts under one node. The field order here is session id first, then the node
	 	 * code string, enterprise number and uppercount, with no user number.
	 	 */
	 	public  Object[] getentcontactsbynodeid(UUID sessionid, String nodecode, int enterprisenumber, int uppercount) throws AppException {
		ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, (short)13368);
        stream.write(sessionid);
        // nodecode is written as a protocol string. The server reads it by position, right after
        // the session id.
        stream.write(nodecode);
        stream.write(enterprisenumber);
        stream.write(uppercount);
		byte [] output = null;
        try {
        	if(AppContext.getInstance().isProxy()){
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte [] b = BitConverter.getBytes((short)0);
	        	os.write(b);
	        	ProtocolStream tmp_stream = new ProtocolStream(); 
	        	if(isEnt){
	        		tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
	        	}else{
	        		tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
	        	}
	        	
	        	byte[] tmpByte = tmp_stream.toArray(); 
	        	os.write(tmpByte);
	        	byte [] inData = stream.toArray();
	        	b = BitConverter.getBytes(inData.length + 4);
	        	os.write(b);
	        	os.write(inData);
	        	output = queryServer(os.toByteArray());
	        	os.close();
        	}else{
        		output = queryServer(stream.toArray());	
        	}	        
        }catch(Exception e) {
        	e.getMessage();
        }
       
		stream.clear();
		Object[] os;
		if (output != null)
        	try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The encoding short decides how the message and the node-related strings in the
				// returned contacts are decoded.
				stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
				// The contacts under the node come back in the same contact array format used by
				// the quick contact and condition queries.
				Entity.contactobj[] returnValue =  Entity.getcontactobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4]=returnValue;
				if (protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode,protocolMessage);
			}} catch (Exception e) {
				os = null;
			}catch (OutOfMemoryError e) {
				os = null;
			}
		else {
			os = null;  
        }
		return os;
	}
	 	/**
	 	 * Fetches one contact's details. targetnumber is the contact being asked for and
	 	 * usernumber is the caller, with nodecode last.
	 	 */
	 	public  Object[] getentcontact(int targetnumber, UUID sessionid, int usernumber, int enterprisenumber, String nodecode) throws AppException {
		ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, (short)13369);
        stream.write(targetnumber);
        stream.write(sessionid);
        stream.write(usernumber);
        stream.write(enterprisenumber);
        // The node code is the final field of this request, so anything added after it would shift
        // the server's read position.
        stream.write(nodecode);
		byte [] output = null;
        try {
        	if(AppContext.getInstance().isProxy()){
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte [] b = BitConverter.getBytes((short)0);
	        	os.write(b);
	        	ProtocolStream tmp_stream = new ProtocolStream(); 
	        	if(isEnt){
	        		tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
	        	}else{
	        		tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
	        	}
	        	
	        	byte[] tmpByte = tmp_stream.toArray(); 
	        	os.write(tmpByte);
	        	byte [] inData = stream.toArray();
	        	b = BitConverter.getBytes(inData.length + 4);
	        	os.write(b);
	        	os.write(inData);
	        	output = queryServer(os.toByteArray());
	        	os.close();
        	}else{
        		output = queryServer(stream.toArray());	
        	}	        
        }catch(Exception e) {
        	e.getMessage();
        }
       
		stream.clear();
		Object[] os;
		if (output != null)
        	try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
				// This is the only method here that reads a single record (Entity.getuserinfoobj)
				// rather than an array.
				Entity.userinfoobj returnValue =  Entity.getuserinfoobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4]=returnValue;
				if (protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode,protocolMessage);
			}} catch (Exception e) {
				os = null;
			}catch (OutOfMemoryError e) {
				os = null;
			}
		else {
			os = null;  
        }
		return os;
	}
	 	/**
	 	 * Counts the contacts that match condition. It is the count for the same condition used by
	 	 * the paged query below, which lets a caller work out the number of pages.
	 	 */
	 	public  Object[] getentcontactscountbycondition(int enterprisenumber, UUID sessionid, int usernumber, Entity.dictionaryobj[] condition) throws AppException {
		ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, (short)13958);
        stream.write(enterprisenumber);
        stream.write(sessionid);
        stream.write(usernumber);
		// The condition entries are serialized by Entity.write after the user number. Both
		// condition methods share this layout up to this point.
		Entity.write(stream,condition);
		byte [] output = null;
        try {
        	if(AppContext.getInstance().isProxy()){
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte [] b = BitConverter.getBytes((short)0);
	        	os.write(b);
	        	ProtocolStream tmp_stream = new ProtocolStream(); 
	        	if(isEnt){
	        		tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
	        	}else{
	        		tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
	        	}
	        	
	        	byte[] tmpByte = tmp_stream.toArray(); 
	        	os.write(tmpByte);
	        	byte [] inData = stream.toArray();
	        	b = BitConverter.getBytes(inData.length + 4);
	        	os.write(b);
	        	os.write(inData);
	        	output = queryServer(os.toByteArray());
	        	os.close();
        	}else{
        		output = queryServer(stream.toArray());	
        	}	        
        }catch(Exception e) {
        	e.getMessage();
        }
       
		stream.clear();
		Object[] os;
		if (output != null)
        	try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
			    // The payload is a single int. It is boxed by BitConverter.transToObject before
			    // going into slot 4.
			    int returnValue = stream1.getInt32();
			    os= setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4]=BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			}catch (OutOfMemoryError e) {
				os = null;
			}
		else {
			os = null;  
        }
		return os;
	}
	 	/**
	 	 * Paged query over the same condition as the count method, with the page index and page
	 	 * size appended after the condition.
	 	 */
	 	public  Object[] getentcontactsbycondition(int enterprisenumber, UUID sessionid, int usernumber, Entity.dictionaryobj[] condition, int pageindex, int pagesize) throws AppException {
		ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, (short)13957);
        stream.write(enterprisenumber);
        stream.write(sessionid);
        stream.write(usernumber);
		Entity.write(stream,condition);
        // The page index is written before the page size, and the server reads the two by
        // position. Their meaning, such as whether pages start at 0 or 1, is decided by the
        // server.
        stream.write(pageindex);
        stream.write(pagesize);
		byte [] output = null;
        try {
        	if(AppContext.getInstance().isProxy()){
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte [] b = BitConverter.getBytes((short)0);
	        	os.write(b);
	        	ProtocolStream tmp_stream = new ProtocolStream(); 
	        	if(isEnt){
	        		tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
	        	}else{
	        		tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
	        	}
	        	
	        	byte[] tmpByte = tmp_stream.toArray(); 
	        	os.write(tmpByte);
	        	byte [] inData = stream.toArray();
	        	b = BitConverter.getBytes(inData.length + 4);
	        	os.write(b);
	        	os.write(inData);
	        	// The proxy envelope here is built the same way as in the other methods.
	        	output = queryServer(os.toByteArray());
	        	os.close();
        	}else{
        		output = queryServer(stream.toArray());	
        	}	        
        }catch(Exception e) {
        	e.getMessage();
        }
       
		stream.clear();
		Object[] os;
		if (output != null)
        	try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
				// The contacts for the requested page come back as a contact array in slot 4.
				Entity.contactobj[] returnValue =  Entity.getcontactobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4]=returnValue;
				// As elsewhere, a negative code is reported while the decoded page is still kept
				// in slot 4 of the returned array.
				if (protocolErrorCode < 0){
					AppContext.requestError(protocolErrorCode,protocolMessage);
			}} catch (Exception e) {
				os = null;
			}catch (OutOfMemoryError e) {
				os = null;
			}
		else {
			os = null;  
        }
		return os;
	}


}
