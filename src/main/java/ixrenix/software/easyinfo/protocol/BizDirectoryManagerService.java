/*
 * Sends one directory query: the header, then the session, enterprise number and node code. The
 * request goes directly, or wrapped in a proxy frame when AppContext reports proxy mode. The reply
 * is decoded into the five-slot array from setBaseResponseValue, with a directoryobj array in slot
 * 4. The method returns null when sending or decoding fails.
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

public class BizDirectoryManagerService extends BaseService{
	
	public BizDirectoryManagerService(String ip, int port) {
		super(ip, port);
	}

	public BizDirectoryManagerService(String ip, int port, UUID SessionID) {
		super(ip, port, SessionID);
	}
	
	public BizDirectoryManagerService(String ip, int port, UUID SessionID, boolean isEnt) {
		super(ip, port, SessionID, isEnt);
	}
	
	public Object[] getdirectoryarraybynode(java.util.UUID sessionid, int enterprisenumber, String nodecode) throws AppException{

		ProtocolStream stream = new ProtocolStream();
		
		WriteBaseRequest(stream, CommandIDs.elsp_maBizDirectoryManagerService.getdirectoryarraybynodeMethod);
		
		// The session is written again here as a body argument, after the AppContext session
		// already in the header.
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(nodecode);
		
		byte[] output = null;
		
		try{

			// Proxy frame: a short 0, then the target host:port string, then an int length, then
			// the request bytes.
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);		
				
				ProtocolStream tmp_stream = new ProtocolStream();
				
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
				else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length is the request size plus 4. For a 30-byte request the field holds 34.
				b = BitConverter.getBytes(inData.length	+ 4);
				os.write(b);
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else{
				output = this.queryServer(stream.toArray());
			}
		}catch(Exception e){
			e.getMessage(); 
		}
		
		stream.clear();
		
		Object[] os = null;
		
		if (output != null){

			try {
				ProtocolStream stream1 = new ProtocolStream(output);

				// Fields are read in the order WriteBaseRequest writes them. The first short also
				// sets how the message string and later strings are decoded.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();

				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				Entity.directoryobj[] returnValue = Entity.getdirectoryobjArray(stream1);

				os = BaseService.setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode, protocolMessage);

				os[4] = returnValue;

				// A negative code is reported through AppContext, but the filled array is still
				// returned.
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oe) {
				os = null;
			}
		}
		
		return os;
		
	}
	
	
}
