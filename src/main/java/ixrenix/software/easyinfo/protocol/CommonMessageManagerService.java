/*
 * Sends one lookup by two-dimension code: the header, then the enterprise number, user number,
 * session and code. The request goes directly, or inside a proxy frame when AppContext reports
 * proxy mode. The reply is decoded into the five-slot response array, with one messageinstanceobj
 * in slot 4. The method returns null when sending fails, when no reply arrives or when decoding
 * throws.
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

public class CommonMessageManagerService extends BaseService {
	
	public CommonMessageManagerService(String ip, int port) {
		super(ip, port);
	}

	public CommonMessageManagerService(String ip, int port, UUID SessionID) {
		super(ip, port, SessionID);
	}
	
	public CommonMessageManagerService(String ip, int port, UUID SessionID, boolean isEnt) {
		super(ip, port, SessionID, isEnt);
	}
	
	/**
	 * The argument order on the wire is enterprise, user, session, code, which differs from the
	 * order the directory query uses.
	 */
	public Object[] getmessagebytwodimensioncode(int enterprisenumber, int usernumber, UUID sessionid, String twodimensioncode) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		
		WriteBaseRequest(stream, CommandIDs.elsp_maCommonMessageManagerService.getmessagebytwodimensioncodeMethod);
		
		stream.write(enterprisenumber);
		stream.write(usernumber);
		// This session is a body field, separate from the AppContext session in the header.
		stream.write(sessionid);
		stream.write(twodimensioncode);
		
		byte[] output = null;
		
		try{

			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);		
				
				ProtocolStream tmp_stream = new ProtocolStream();
				
				// isEnt, set at construction, selects which configured host:port the proxy
				// forwards to.
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
				else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length is the request size plus 4. A 50-byte request is framed with 54.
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

				// Fields are decoded in the same order as the header is written. The first short
				// also sets the string encoding for the message and payload.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();

				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				Entity.messageinstanceobj returnValue = Entity.getmessageinstanceobj(stream1);

				os = BaseService.setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode, protocolMessage);

				os[4] = returnValue;

				// A negative code is passed to AppContext.requestError, yet the array is still
				// returned to the caller.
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
