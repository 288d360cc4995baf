/*
 * Client calls for gift requests over the binary protocol. Each public method builds a request
 * with WriteBaseRequest and a command number, appends its arguments, and sends it through
 * queryServer. It then decodes the reply header and a typed payload into the array from
 * setBaseResponseValue. When AppContext reports proxy mode, the request is wrapped in an envelope
 * naming a target server chosen by the inherited isEnt flag. A missing reply or any failure while
 * decoding yields null; a negative error code is passed to AppContext.requestError, but the array
 * is still returned.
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

public class GiftManagerService extends BaseService {
	public GiftManagerService(String ip, int port) {
		super(ip, port);
	}
	public GiftManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}
	public GiftManagerService(String ip, int port, UUID sessionID,boolean isEnt) {
		super(ip, port, sessionID,isEnt);
	}
	/**
	 * Sends the id and returns the decoded reply array, with the gift record read by
	 * Entity.getgiftobj placed in slot 4.
	 */
	public Object[] getbyid(UUID id) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short)11982);
		stream.write(id);
		byte[] output = null;
		try {
			// In proxy mode the frame is a two-byte zero, then the target address string as
			// ProtocolStream encodes it, then an int length, then the request bytes.
			if(AppContext.getInstance().isProxy())
			{
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream =new ProtocolStream();
				// isEnt picks the enterprise target address instead of the general server address.
				if (this.isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
			    // The length written is the request size plus 4, so a 20-byte request gives 24.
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
		// The request stream is cleared before decoding, and the reply is read from a new stream
		// built over output.
		stream.clear();
		// output stays null when building the envelope or queryServer threw, so a transport
		// failure and an absent reply both end in null.
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// Each get advances the stream, so the header must be read in this order.
				// StringEncoding comes first and is stored on the stream before getString decodes
				// the message, then come version, command id, error code and message.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.giftobj returnValue = Entity.getgiftobj(stream1);
				// The header values go into the base array, and slot 4 is then set to the payload,
				// so setBaseResponseValue must return at least five entries.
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
	/**
	 * Requests one page of gifts of the given type. The three ints are written in the order type,
	 * page size, page index, and slot 4 receives the array from Entity.getgiftobjArray.
	 */
	public Object[] getgifts(int giftType, int pageSize, int pageIndex) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short)11985);
		stream.write(giftType);
		stream.write(pageSize);
		stream.write(pageIndex);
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.giftobj[] returnValue = Entity.getgiftobjArray(stream1);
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
	/**
	 * Serialises the exchange object with Entity.write and returns the server's boolean result in
	 * slot 4, boxed by BitConverter.transToObject.
	 */
	public Object[] exchangegift(Entity.giftexchangeobj obj) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short)11986);
		Entity.write(stream,obj);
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				boolean returnValue = stream1.getBoolean();
				Object[] os = this.setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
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
