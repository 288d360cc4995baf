/*
 * Looks up a message instance by a two-dimension code for an enterprise user, and returns
 * [version, command ID, error code, message, MessageInstanceObj] or null when sending or decoding
 * fails. Unlike the directory calls, the payload starts with the enterprise and user numbers and
 * puts the session after them. The reply payload is a single object rather than an array. Proxy
 * mode wraps the request in the same frame that the other services build.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class CommonMessageManagerService extends BaseService {
	public CommonMessageManagerService(String ip,int port,UUID sessionID){
		super(ip,port,sessionID);
	}

	public CommonMessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	public Object[] getmessagebytwodimensioncode(int enterprisenumber,int usernumber,UUID sesssionid,String twodimensioncode) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maCommonMessageManagerService.getmessagebytwodimensioncodeMethod);
		// The session comes after the two numbers here, whereas getdirectoryarraybynode writes it
		// first.
		stream.write(enterprisenumber);stream.write(usernumber);stream.write(sesssionid);stream.write(twodimensioncode);
		byte[] output = null;
		 try{
	        	if(NetworkEngine.getInstance().isProxy()){
	        			ByteArrayOutputStream os  = new ByteArrayOutputStream();
	        			byte[] b = BitConverter.getBytes((short)0);
	        			os.write(b);
	        			ProtocolStream tmp_stream = new ProtocolStream();
	        			tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
	        			byte[] tmpByte = tmp_stream.toArray();
	        			os.write(tmpByte);
	        			byte[] inData = stream.toArray();
	        			b = BitConverter.getBytes(inData.length+4);
	        			os.write(b);
	        			os.write(inData);
	        			// In proxy mode queryServer receives the framed bytes rather than the bare
	        			// request.
	        			output = queryServer(os.toByteArray());
	        			os.close();
	        	}else{
	        		output = queryServer(stream.toArray());
	        	}
	        }catch(Exception e){e.getMessage();}
		 	stream.clear();
			Object[] os;
			if (output != null) { 
				try{
					ProtocolStream stream1 = new ProtocolStream(output);
					stream1.StringEncoding = (short)stream1.getInt16(); 
					byte protocolVersion = stream1.getByte(); 
					short protocolCommandID= (short)stream1.getInt16();  
					int protocolErrorCode= (int)stream1.getInt32(); 
					
					String protocolMessage = (String)stream1.getString();  
					// Decodes a single object from the bytes that follow the message string.
					Entity.MessageInstanceObj returnValue = Entity.getmessageinstanceobj(stream1) ;
					
					os = setBaseResponseValue( 
							protocolVersion,
							protocolCommandID,
							protocolErrorCode,
							protocolMessage 
						);		  
					os[4] = returnValue;
					// A negative code is broadcast together with this method's command ID, and the
					// result array is returned either way.
					if( protocolErrorCode  < 0){
						NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maCommonMessageManagerService.getmessagebytwodimensioncodeMethod);
					}
				}catch(Exception e){
					os = null;
				}catch(OutOfMemoryError e){
					os =null;
				}
			} else {os = null;} 
			// A query that failed leaves output null, so this returns null as well.
			return os;
	}

}
