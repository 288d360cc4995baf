/*
 * Client calls for searching enterprises and users and for paging enterprises by city. Every
 * method writes the common header with its own command id, appends its arguments and sends the
 * bytes via queryServer. In proxy mode the bytes go inside an envelope of a zero short, the
 * proxy's ip:port and a length. Each method then reads the reply's encoding, version, command id,
 * error code and message before its own payload. Each returns the setBaseResponseValue array with
 * the payload in slot 4, or null when the send fails or the reply cannot be decoded; negative
 * error codes are also broadcast through NetworkEngine.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

//查询服务
public class SearchManagerService extends BaseService {
	public SearchManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public SearchManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

    /**
     * Sends the condition string as the only argument after the header and decodes the reply
     * payload as an EnterpriseObj array.
     */
    public Object[] searchenterprisebyname(String condition) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSearchManagerService.searchenterprisebynameMethod);  
		stream.write(condition);
        byte[] output = null;
        try {
   		 if(NetworkEngine.getInstance().isProxy()){
   			ByteArrayOutputStream os = new ByteArrayOutputStream();
               byte[] b = BitConverter.getBytes((short)0);
               os.write(b);
               //添加ip和port
               ProtocolStream tmp_stream = new ProtocolStream();
   			tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
               byte[] tmpByte = tmp_stream.toArray();
               os.write(tmpByte);
               //添加报文长度
               byte[] inData = stream.toArray();
               // The length field counts the body plus 4, so a 40-byte body is announced as 44;
               // the body itself follows unchanged.
               b = BitConverter.getBytes(inData.length+4);
               os.write(b);
               //最后把之前的报文添加进去
               os.write(inData);
               output = queryServer(os.toByteArray());
               os.close();
   		 }else{
   		     output = queryServer(stream.toArray());
   		 }
   		 
        } catch (Exception e) {
        	// Send failures are caught here and leave output null, which makes the method return
        	// null instead of throwing.
        	e.getMessage();
        }
		stream.clear();
		Object[] os;
		if (output != null) {
            try {
                ProtocolStream stream2 = new ProtocolStream(output);
                // The leading 16-bit value sets the stream's string encoding; reading it first
                // lets getString decode the message.
                stream2.StringEncoding=stream2.getInt16();
                byte protocolVersion = stream2.getByte();
                short protocolCommandID = stream2.getInt16();
                int protocolErrorCode = stream2.getInt32();
                String protocolMessage = stream2.getString();
                Entity.EnterpriseObj[] returnValue = Entity.getenterpriseobjArray(stream2);
                os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
    				// The broadcast carries this method's own command id, and the decoded array is
    				// still returned to the caller.
    				NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maSearchManagerService.searchenterprisebynameMethod);
    			}					
            } catch (Exception e) {
                // A truncated or malformed reply, or an OutOfMemoryError while decoding, ends in a
                // null result.
                os = null;
            }catch (OutOfMemoryError e) {
            	os = null;
			}
        } else
            os = null;
		return os;
	}

    /**
     * Takes an int number as the only argument; unlike the name search, the payload is one
     * UserInfoObj rather than an array.
     */
    public Object[] searchuserbynumber(int number) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSearchManagerService.searchuserbynumberMethod);  
		stream.write(number);
        byte[] output = null;
        try {
   		 if(NetworkEngine.getInstance().isProxy()){
   			ByteArrayOutputStream os = new ByteArrayOutputStream();
               byte[] b = BitConverter.getBytes((short)0);
               os.write(b);
               //添加ip和port
               ProtocolStream tmp_stream = new ProtocolStream();
   			tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
               byte[] tmpByte = tmp_stream.toArray();
               os.write(tmpByte);
               //添加报文长度
               byte[] inData = stream.toArray();
               b = BitConverter.getBytes(inData.length+4);
               os.write(b);
               //最后把之前的报文添加进去
               os.write(inData);
               output = queryServer(os.toByteArray());
               os.close();
   		 }else{
   		     output = queryServer(stream.toArray());
   		 }
   		 
        } catch (Exception e) {
        	e.getMessage();
        }
		// The request stream is cleared after the send attempt, whether it succeeded or not.
		stream.clear();
		Object[] os;
		if (output != null) {
            try {
                ProtocolStream stream2 = new ProtocolStream(output);
                stream2.StringEncoding=stream2.getInt16();
                byte protocolVersion = stream2.getByte();
                short protocolCommandID = stream2.getInt16();
                int protocolErrorCode = stream2.getInt32();
                String protocolMessage = stream2.getString();
                // Decoded only after the five header fields, because the payload follows them in
                // the reply.
                Entity.UserInfoObj returnValue = Entity.getuserinfoobj(stream2);
                os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
    				NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maSearchManagerService.searchuserbynumberMethod);
    			}					
            } catch (Exception e) {
                // Any failure while reading the reply, including a missing payload, returns null
                // rather than a partly filled array.
                os = null;
            }catch (OutOfMemoryError e) {
            	os = null;
			}
        } else
            os = null;
		return os;
	}

    /**
     * Same body and payload shape as the enterprise name search, but sent under its own command
     * id, which also tags any broadcast error.
     */
    public Object[] searchenterprisebykeyword(String keyword) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSearchManagerService.searchenterprisebykeywordMethod);  
		stream.write(keyword);
        byte[] output = null;
        try {
   		 if(NetworkEngine.getInstance().isProxy()){
   			ByteArrayOutputStream os = new ByteArrayOutputStream();
               byte[] b = BitConverter.getBytes((short)0);
               os.write(b);
               //添加ip和port
               ProtocolStream tmp_stream = new ProtocolStream();
   			// The proxy address goes in as one protocol string of ip and port joined by a colon,
   			// placed before the length field.
   			tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
               byte[] tmpByte = tmp_stream.toArray();
               os.write(tmpByte);
               //添加报文长度
               byte[] inData = stream.toArray();
               b = BitConverter.getBytes(inData.length+4);
               os.write(b);
               //最后把之前的报文添加进去
               os.write(inData);
               output = queryServer(os.toByteArray());
               // The envelope buffer is closed only after queryServer returns; if queryServer
               // throws, the catch below skips the close and output stays null.
               os.close();
   		 }else{
   		     output = queryServer(stream.toArray());
   		 }
   		 
        } catch (Exception e) {
        	e.getMessage();
        }
		stream.clear();
		Object[] os;
		if (output != null) {
            try {
                ProtocolStream stream2 = new ProtocolStream(output);
                stream2.StringEncoding=stream2.getInt16();
                byte protocolVersion = stream2.getByte();
                short protocolCommandID = stream2.getInt16();
                int protocolErrorCode = stream2.getInt32();
                String protocolMessage = stream2.getString();
                // The keyword result is read with the same array reader as the name search, so
                // both produce EnterpriseObj arrays in slot 4.
                Entity.EnterpriseObj[] returnValue = Entity.getenterpriseobjArray(stream2);
                os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
    				NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maSearchManagerService.searchenterprisebykeywordMethod);
    			}					
            } catch (Exception e) {
                os = null;
            }catch (OutOfMemoryError e) {
            	os = null;
			}
        } else
            os = null;
		return os;
	}

    /**
     * Takes an int number and expects a single EnterpriseObj payload, read with getenterpriseobj
     * instead of the array reader.
     */
    public Object[] searchenterprisebynumber(int number) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSearchManagerService.searchenterprisebynumberMethod);  
		stream.write(number);
        byte[] output = null;
        try {
   		 if(NetworkEngine.getInstance().isProxy()){
   			ByteArrayOutputStream os = new ByteArrayOutputStream();
               byte[] b = BitConverter.getBytes((short)0);
               os.write(b);
               //添加ip和port
               ProtocolStream tmp_stream = new ProtocolStream();
   			tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
               byte[] tmpByte = tmp_stream.toArray();
               os.write(tmpByte);
               //添加报文长度
               byte[] inData = stream.toArray();
               b = BitConverter.getBytes(inData.length+4);
               os.write(b);
               //最后把之前的报文添加进去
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
		Object[] os;
		if (output != null) {
            try {
                ProtocolStream stream2 = new ProtocolStream(output);
                // Encoding is read before version and command id; reading these out of order would
                // shift every later field.
                stream2.StringEncoding=stream2.getInt16();
                byte protocolVersion = stream2.getByte();
                short protocolCommandID = stream2.getInt16();
                int protocolErrorCode = stream2.getInt32();
                String protocolMessage = stream2.getString();
                Entity.EnterpriseObj returnValue = Entity.getenterpriseobj(stream2);
                os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
    				// Error broadcasting depends only on the sign of the code: zero and positive
    				// codes pass silently.
    				NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maSearchManagerService.searchenterprisebynumberMethod);
    			}					
            } catch (Exception e) {
                os = null;
            }catch (OutOfMemoryError e) {
            	os = null;
			}
        } else
            os = null;
		return os;
	}

    /**
     * Sends a name condition and decodes a UserInfoObj array, the list counterpart of
     * searchuserbynumber.
     */
    public Object[] searchuserbyname(String condition) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSearchManagerService.searchuserbynameMethod);  
		stream.write(condition);
        byte[] output = null;
        try {
   		 if(NetworkEngine.getInstance().isProxy()){
   			ByteArrayOutputStream os = new ByteArrayOutputStream();
               byte[] b = BitConverter.getBytes((short)0);
               os.write(b);
               //添加ip和port
               ProtocolStream tmp_stream = new ProtocolStream();
   			tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
               byte[] tmpByte = tmp_stream.toArray();
               os.write(tmpByte);
               //添加报文长度
               byte[] inData = stream.toArray();
               b = BitConverter.getBytes(inData.length+4);
               os.write(b);
               //最后把之前的报文添加进去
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
		Object[] os;
		if (output != null) {
            try {
                ProtocolStream stream2 = new ProtocolStream(output);
                stream2.StringEncoding=stream2.getInt16();
                byte protocolVersion = stream2.getByte();
                short protocolCommandID = stream2.getInt16();
                int protocolErrorCode = stream2.getInt32();
                String protocolMessage = stream2.getString();
                // The user array reader consumes the rest of the reply after the message; a reply
                // cut short here makes the method return null.
                Entity.UserInfoObj[] returnValue = Entity.getuserinfoobjArray(stream2);
                os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
    				NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maSearchManagerService.searchuserbynameMethod);
    			}					
            } catch (Exception e) {
                os = null;
            }catch (OutOfMemoryError e) {
            	os = null;
			}
        } else
            os = null;
		return os;
	}

    /**
     * Pages through the enterprises of one city. The header is followed by cityID, pageIndex and
     * pageSize, in that order, and the reply decodes to an EnterpriseObj array. No range check is
     * applied here to pageIndex or pageSize; they are sent as given.
     */
    public Object[] getenterprisesbycityid(int cityID, int pageIndex, int pageSize) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSearchManagerService.getenterprisesbycityidMethod);  
		stream.write(cityID);
		stream.write(pageIndex);
		stream.write(pageSize);
        byte[] output = null;
        try {
   		 if(NetworkEngine.getInstance().isProxy()){
   			ByteArrayOutputStream os = new ByteArrayOutputStream();
               byte[] b = BitConverter.getBytes((short)0);
               os.write(b);
               //添加ip和port
               ProtocolStream tmp_stream = new ProtocolStream();
   			tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
               byte[] tmpByte = tmp_stream.toArray();
               os.write(tmpByte);
               //添加报文长度
               byte[] inData = stream.toArray();
               b = BitConverter.getBytes(inData.length+4);
               os.write(b);
               //最后把之前的报文添加进去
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
		Object[] os;
		if (output != null) {
            try {
                ProtocolStream stream2 = new ProtocolStream(output);
                // The string encoding value must be read first, as in every reply, before the
                // paged payload can be decoded.
                stream2.StringEncoding=stream2.getInt16();
                byte protocolVersion = stream2.getByte();
                short protocolCommandID = stream2.getInt16();
                int protocolErrorCode = stream2.getInt32();
                String protocolMessage = stream2.getString();
                Entity.EnterpriseObj[] returnValue = Entity.getenterpriseobjArray(stream2);
                os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
    				// A negative code is broadcast under the city paging command id, and the array
    				// is still returned.
    				NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maSearchManagerService.getenterprisesbycityidMethod);
    			}					
            } catch (Exception e) {
                os = null;
            }catch (OutOfMemoryError e) {
            	os = null;
			}
        } else
            os = null;
		return os;
	}

}
