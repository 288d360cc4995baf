/*
 * Requests the business configuration for an enterprise and user, and returns a five-slot result
 * or null. The request is the shared header followed by the session, the enterprise number, the
 * user number and a string. In proxy mode the request is wrapped in a frame that names the proxy
 * address. The reply header sets the string encoding, and the payload is read as a directory
 * object array.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class BasicDataManagerService extends BaseService {

	public BasicDataManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public BasicDataManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}
	
	public Object[] getBizConfig(UUID sessionid,
			int enterprisenumber, int usernumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_eaBizService.bizConfigMethod);
		stream.write(sessionid);stream.write(enterprisenumber);stream.write(usernumber);stream.write("");
		 byte[] output = null;
			try{
	        	// Proxy frame: a zero short, the serialized "ip:port" string, an int holding the
	        	// request size plus 4, then the request itself. For example, a 30-byte request
	        	// gives a length field of 34.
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
					// The first reply field chooses the encoding that getString uses below, so it
					// has to be read first.
					stream1.StringEncoding = (short)stream1.getInt16(); 
					byte protocolVersion = stream1.getByte(); 
					short protocolCommandID= (short)stream1.getInt16();  
					int protocolErrorCode= (int)stream1.getInt32(); 
					
					String protocolMessage = (String)stream1.getString();  
					Entity.DirectoryObj[] returnValue = Entity.getdirectoryobjArray(stream1) ;
					
					os = setBaseResponseValue( 
							protocolVersion,
							protocolCommandID,
							protocolErrorCode,
							protocolMessage 
						);		  
					os[4] = returnValue;
					// A negative error code is also broadcast together with this method's command
					// ID, and the result array is still returned.
					if( protocolErrorCode  < 0){
						NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_eaBizService.bizConfigMethod);
					}
				}catch(Exception e){
					os = null;
				}catch(OutOfMemoryError e){
					os =null;
				}
			} else {os = null;} 
			return os;
	}	
}
