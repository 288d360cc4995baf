/*
 * Fetches the directory entries under a node for an enterprise and returns [version, command ID,
 * error code, message, DirectoryObj array], or null on failure. The header carries this group's
 * getdirectoryarraybynode ID, and the payload is the session, the enterprise number and the node
 * code. Sending, proxy framing and reply decoding repeat the sequence the other services in this
 * package use, so any change to the frame or the header layout has to be made in each copy.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class BizDirectoryManagerService extends BaseService {
	public BizDirectoryManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public BizDirectoryManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}
	
	public Object[] getdirectoryarraybynode(UUID sessionid,
			int enterprisenumber, String nodecode) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maBizDirectoryManagerService.getdirectoryarraybynodeMethod);
		// nodecode is written as a string in the encoding that WriteBaseRequest just set on the
		// stream.
		stream.write(sessionid);stream.write(enterprisenumber);stream.write(nodecode);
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
	        			// The length counts the request plus 4, so a 50-byte request is announced
	        			// as 54.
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
					// The header fields must be read in this order: encoding, version byte,
					// command ID, error code, message. The payload decoder starts where the
					// message ends.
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
					if( protocolErrorCode  < 0){
						NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maBizDirectoryManagerService.getdirectoryarraybynodeMethod);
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
