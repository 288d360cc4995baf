/*
 * Client calls for group instant messages, following the same sequence as the other protocol
 * services: build the request, add the optional proxy envelope, then decode the reply. One method
 * sends a message to a group and returns the server's boolean result. The other fetches a page of
 * group history as an array of message objects. Both return null when no reply arrives or the
 * reply cannot be decoded.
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

public class GroupMessageManagerService extends BaseService{
	public GroupMessageManagerService(String ip, int port) {
		super(ip, port);
	}
	public GroupMessageManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}
	public GroupMessageManagerService(String ip, int port, UUID sessionID,boolean isEnt) {
		super(ip, port, sessionID,isEnt);
	}
	/**
	 * The write order fixes the request layout: the message object first, then group id, session
	 * id, enterprise number and user number. Reordering these writes changes the bytes sent.
	 */
	public Object[] sendimtogroup (Entity.immessageobj message, UUID groupid, UUID sessionid, int enterprisenumber, int usernumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short)13847);
		Entity.write(stream,message);
		stream.write(groupid);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(usernumber);
		byte[] output = null;
		try {
			// When proxying, the request is prefixed by a two-byte zero, the target address
			// string, and a length equal to the request size plus 4 (a 50-byte request gives 54).
			if(AppContext.getInstance().isProxy())
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream =new ProtocolStream();
				if (this.isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
			    b = BitConverter.getBytes(inData.length + 4);
			    os.write(b);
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// StringEncoding is taken from the first two reply bytes and set before getString
				// decodes the message.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				boolean returnValue = stream1.getBoolean();
				Object[] os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				// The boolean from the reply is boxed by BitConverter.transToObject and stored in
				// slot 4, after the header values.
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			} catch (OutOfMemoryError e) {
				// Any decoding failure, including OutOfMemoryError, discards the reply and returns
				// null.
				return null;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}
	/**
	 * Fetches one history page for a group. The date is written last, after page number, session
	 * id, enterprise number and group id, and slot 4 holds the message array from
	 * Entity.getimmessageobjArray.
	 */
	public Object[] getgrouphistoryim(int pagenum, UUID sessionid, int enterprisenumber, UUID groupid, Date date) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short)13846);
		stream.write(pagenum);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(groupid);
		stream.write(date);
		byte[] output = null;
		try {
			if(AppContext.getInstance().isProxy())
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream =new ProtocolStream();
				if (this.isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
			    b = BitConverter.getBytes(inData.length + 4);
			    os.write(b);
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
		// A null output here means queryServer threw or returned nothing, and the method then
		// returns null.
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.immessageobj[] returnValue = Entity.getimmessageobjArray(stream1);
				Object[] os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
				return os;
			} catch (OutOfMemoryError e) {
				return null;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}
}
