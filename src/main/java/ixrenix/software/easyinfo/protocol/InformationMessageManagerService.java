/*
 * Client-side calls for information and notification requests. Each public method writes a base
 * request header with its own command code, then its parameters in a fixed order, into a
 * ProtocolStream, sends the bytes through queryServer and decodes the reply. When AppContext
 * reports proxy mode, the request bytes are wrapped in an envelope: a zero short, then a target
 * "ip:port" string chosen by the inherited isEnt flag, then a length field. Each reply is read as
 * string encoding, version, command id, error code and message, then a method-specific payload,
 * which lands at index 4 of the array from setBaseResponseValue. A failed send or decode gives
 * null, and a negative error code is passed to AppContext.requestError.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.model.Entity;
import ixrenix.util.binarystream.BitConverter;

/**
 * WriteBaseRequest, queryServer, setBaseResponseValue and isEnt are used here without being
 * declared, so they come from BaseService or its ancestors; every method shares that inherited
 * connection state.
 */
public class InformationMessageManagerService extends BaseService {
	/**
	 * Each constructor only forwards its arguments to the matching BaseService constructor and
	 * keeps no state of its own.
	 */
	public InformationMessageManagerService(String ip, int port) {	
		super(ip, port);		
	}
	public InformationMessageManagerService(String ip, int port,UUID sessionID) {	
		super(ip, port,sessionID);		
	}
	/**
	 * The boolean is forwarded to BaseService; the proxy branches below read the inherited isEnt
	 * to pick between the enterprise and the server target address.
	 */
	public InformationMessageManagerService(String ip, int port,UUID sessionID, boolean isEnt) {	
		super(ip, port,sessionID, isEnt);			
	}
	/**
	 * Sends command 13980 with infoindexid, sessionid, enterprisenumber, infoid and the paras
	 * array, in that order; the reply is read positionally, so reordering these writes breaks the
	 * request. Returns the header array with a decoded informationobj at index 4, or null when
	 * sending or decoding fails.
	 */
	public Object[] getinfoindex(java.util.UUID infoindexid,java.util.UUID sessionid,int enterprisenumber,java.util.UUID infoid,Entity.dictionaryobj[] paras) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 13980);
		stream.write(infoindexid);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(infoid);
		Entity.write(stream,paras);
		// Stays null if anything in the send block throws, which sends control to the null return
		// at the end.
		byte[] output = null;
		try {
			// In proxy mode the request is not sent bare: it is prefixed with a target address and
			// a length, all gathered in os before one queryServer call.
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// The envelope opens with a short zero produced by BitConverter.
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				// isEnt is inherited state; true selects the enterprise target constants, false
				// the server ones.
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				// The address is serialized through a ProtocolStream, so it uses the same string
				// layout as the protocol's other string fields rather than raw characters.
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				// The length field is the request size plus four; a 60-byte request gives 64. It
				// must be computed from inData after all parameters are written, or it will not
				// match the bytes that follow.
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				// Envelope order is fixed: zero short, target address, length, then the request
				// bytes.
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}			
        } catch (Exception e) {
        	e.getMessage();
        }
    	// The request stream is cleared whether or not the send succeeded.
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            // The first int16 of the reply is assigned to StringEncoding before any getString
	            // call, so the message and any string payload are decoded with the encoding the
	            // reply states; reading a string before this line would use the stream's previous
	            // setting.
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // The payload begins right after the message, so Entity.getinformationobj must
	            // consume exactly the layout this command returns.
	            Entity.informationobj returnValue =  Entity.getinformationobj(stream1);
	            // setBaseResponseValue builds the array from the four header fields; index 4 is
	            // then filled with the payload, so that array needs at least five slots.
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            os[4] = returnValue;
	            // A negative error code still leaves the full array in os. requestError runs after
	            // it is built, and if that call throws an Exception, the catch below replaces os
	            // with null.
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}

	/**
	 * Same request layout as getinfoindex, with formid in the first slot and command 13981; the
	 * reply payload is a single string instead of an entity.
	 */
	public Object[] getinfopages(java.util.UUID formid,java.util.UUID sessionid,int enterprisenumber,java.util.UUID infoid,Entity.dictionaryobj[] paras) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 13981);
		stream.write(formid);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(infoid);
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				// As above, the length counts the request bytes plus four, e.g. 120 bytes are
				// framed as 124.
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
        } catch (Exception e) {
        	e.getMessage();
        }
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // The string payload is read with the StringEncoding taken from the reply's first
	            // field.
	            String returnValue =  stream1.getString();
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            os[4] = returnValue;
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}

	/**
	 * Command 14083 carries only sessionid, usernumber and entnumber, with no dictionary
	 * parameters; index 4 receives an infofileobj array.
	 */
	public Object[] getinfofilelist(java.util.UUID sessionid,int usernumber,int entnumber) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 14083);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(entnumber);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				// Proxy target is chosen by isEnt, the same as in every method.
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
        } catch (Exception e) {
        	e.getMessage();
        }
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // How the array and its element count are read is left entirely to
	            // Entity.getinfofileobjArray.
	            Entity.infofileobj[] returnValue =  Entity.getinfofileobjArray(stream1);
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            os[4] = returnValue;
	            // The error callback runs only after the payload decoded without throwing; a
	            // decode failure skips it and returns null.
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}

	/**
	 * Command 13872 sends the same four leading fields as getinfopages but no paras array; the
	 * reply payload is a string.
	 */
	public Object[] getinfodetailpages(java.util.UUID formid,java.util.UUID sessionid,int enterprisenumber,java.util.UUID infoid) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 13872);
		stream.write(formid);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(infoid);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				// For a hypothetical 52-byte request this writes 56.
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
        } catch (Exception e) {
        	e.getMessage();
        }
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // A string payload read here relies on StringEncoding having been set from the
	            // reply's first field.
	            String returnValue =  stream1.getString();
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            os[4] = returnValue;
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}
	
	/**
	 * Command 13876 writes usernumber before sessionid, the reverse of the other methods, then the
	 * message entity; the reply payload is a boolean.
	 */
	public Object[] replyinfo(int usernumber,UUID sessionid,Entity.informationmessageobj infomessage) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 13876);
		stream.write(usernumber);
		stream.write(sessionid);
		// The informationmessageobj is serialized by Entity after the two leading fields.
		Entity.write(stream,infomessage);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
        } catch (Exception e) {
        	e.getMessage();
        }
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // The boolean follows the message directly in the reply.
	            boolean returnValue =  stream1.getBoolean();
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            // transToObject turns the primitive into an Object so it fits the Object result
	            // array.
	            os[4] = BitConverter.transToObject(returnValue);
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}
	
	
	/**
	 * Command 14087 sends session, user number, enterprise number, notification id and dateflag;
	 * index 4 receives an infonoticommentobj array.
	 */
	public Object[] getinfonoticomment(UUID sessionid,int usernumber,int entnumber,UUID infonotiid,Date dateflag) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 14087);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(entnumber);
		stream.write(infonotiid);
		// The Date goes last, after infonotiid, in whatever layout ProtocolStream.write uses for
		// dates.
		stream.write(dateflag);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
        } catch (Exception e) {
        	e.getMessage();
        }
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // Comment entries are decoded as an array by Entity.getinfonoticommentobjArray.
	            Entity.infonoticommentobj[] returnValue =  Entity.getinfonoticommentobjArray(stream1);
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            os[4] = returnValue;
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}
	
	
	
	/**
	 * Command 14086 takes the same fields as getinfonoticomment without dateflag and returns an
	 * int at index 4.
	 */
	public Object[] getinfonoticommentcount(UUID sessionid,int usernumber,int entnumber,UUID infonotiid) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 14086);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(entnumber);
		stream.write(infonotiid);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
        } catch (Exception e) {
        	e.getMessage();
        }
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // The payload is a single int32 read after the message.
	            int returnValue =  stream1.getInt32();
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            // The int is turned into an Object through transToObject for the result array.
	            os[4] = BitConverter.transToObject(returnValue);
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}
	/**
	 * Command 14085 sends the same four fields as getinfonoticommentcount; index 4 receives a
	 * single infonotidetailobj.
	 */
	public Object[] getinfonoticationdetail(UUID sessionid,int usernumber,int entnumber,UUID infonotiid) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 14085);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(entnumber);
		stream.write(infonotiid);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
        } catch (Exception e) {
        	e.getMessage();
        }
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // One detail object is decoded, not an array.
	            Entity.infonotidetailobj returnValue =  Entity.getinfonotidetailobj(stream1);
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            os[4] = returnValue;
	            // As in every method, the array is already built when requestError is called for a
	            // negative code.
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}
	
	
	
	/**
	 * Command 14084 sends session, user number and enterprise number; index 4 receives an
	 * infonotiobj array.
	 */
	public Object[] getinfonotilist(java.util.UUID sessionid,int usernumber,int entnumber) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 14084);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(entnumber);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
        } catch (Exception e) {
        	e.getMessage();
        }
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // Notification entries are decoded as an array by Entity.getinfonotiobjArray.
	            Entity.infonotiobj[] returnValue =  Entity.getinfonotiobjArray(stream1);
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            os[4] = returnValue;
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}
	/**
	 * Command 13871 sends infoprocessid, sessionid, enterprisenumber and infoid without paras;
	 * like getinfoindex it decodes an informationobj into index 4.
	 */
	public Object[] getinfodetail(java.util.UUID infoprocessid,java.util.UUID sessionid,int enterprisenumber,java.util.UUID infoid) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream,(short) 13871);
		stream.write(infoprocessid);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(infoid);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);				
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream(); //目标服务器ip和端口号
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"+ Consts.TARGET_SERVER_PORT);
				}				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);					
				byte[] inData = stream.toArray();
				// The length value is the request size plus four; a 48-byte request gives 52.
				b = BitConverter.getBytes(inData.length + 4);//获取长度				
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
        } catch (Exception e) {
        	e.getMessage();
        }
    	stream.clear();
    	Object[] os ;
    	if(output != null){
	        try {
	        	ProtocolStream stream1 = new ProtocolStream(output);
	            stream1.StringEncoding = stream1.getInt16();              	            
				byte protocolVersion = stream1.getByte();
	            short protocolCommandID = stream1.getInt16();
	            int protocolErrorCode = stream1.getInt32();
	            String protocolMessage = stream1.getString();
	            // Same entity decoder as getinfoindex, so both commands must return the same
	            // payload layout.
	            Entity.informationobj returnValue =  Entity.getinformationobj(stream1);
	            os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
	            os[4] = returnValue;
	            if(protocolErrorCode < 0){
	            	AppContext.requestError(protocolErrorCode, protocolMessage);
	            }
	        } catch (Exception e) {
	        	// Memory exhaustion while decoding also returns null.
	        	os =null;
	        }catch (OutOfMemoryError e) {
	        	os =null;
			}
    	}else{
    		os =null;
    	}
		return os;	
	}
}
