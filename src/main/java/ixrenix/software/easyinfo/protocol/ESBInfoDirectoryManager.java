/*
 * Sends delete and update requests for directory entries in the same binary request and reply
 * format as the dictionary service, and each one returns a boolean result. Both methods write the
 * base header, then an explicit session ID and enterprise number, then the target: a directory ID
 * or a serialized directoryobj. The bytes go out directly or inside the proxy frame chosen by
 * AppContext. The reply is decoded as the common header followed by one boolean, and any failure
 * during sending or decoding gives null.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.model.Entity;
import ixrenix.util.binarystream.BitConverter;

/**
 * The same rules apply here as for the dictionary service: the result may be null, and a non-null
 * array may still carry a negative error code.
 */
public class ESBInfoDirectoryManager extends BaseService {

	public ESBInfoDirectoryManager(String address, int port) {
		super(address, port);
	}

	public ESBInfoDirectoryManager(String address, int port, UUID sessionId) {
		super(address, port, sessionId);
	}
	
	public ESBInfoDirectoryManager(String address, int port, UUID sessionId, boolean isEnt) {
		super(address, port, sessionId, isEnt);
	}


	/**
	 * The session ID is sent inside the payload as its own field, separate from the one given to
	 * the constructor, followed by the enterprise number and the ID of the directory to delete.
	 */
	public Object[] esbdeldirectory(UUID sessionid, int enterprisenumber, UUID directoryid) throws AppException {
		java.lang.Object[] returns = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) NX_PROTOCOL_ESBINFODIRECTORY_ESBDELDIRECTORY);

		stream.write(sessionid);

		stream.write(enterprisenumber);

		stream.write(directoryid);

		byte[] outData = null;

		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: header, target address, length-prefixed request
				java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The four-byte prefix counts itself plus the request, so a 40-byte request is
				// announced as 44.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				outData = queryServer(os.toByteArray());
				os.close();
			} else {
				outData = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();

		if (outData != null) {
			try {
				ProtocolStream returnStream = new ProtocolStream(outData);
				// The encoding field comes first because the message string read below depends on
				// it.
				returnStream.StringEncoding = returnStream.getInt16();
				byte protocolVersion = returnStream.getByte();
				short protocolCommandID = returnStream.getInt16();
				int protocolErrorCode = returnStream.getInt32();
				String protocolMessage = returnStream.getString();

				// The payload is a single boolean, read only after the full header.
				boolean returnValue = returnStream.getBoolean();
				returns = this.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				// The primitive boolean is converted to an object through
				// BitConverter.transToObject before it is stored in slot 4.
				returns[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				returns = null;
			} catch (OutOfMemoryError e) {
				returns = null;
			}
		}
		return returns;
	}

	/**
	 * Works like esbdeldirectory, but the whole serialized directoryobj takes the place of a bare
	 * directory ID, after the same session ID and enterprise number.
	 */
	public Object[] esbupdatedirectory(UUID sessionid, int enterprisenumber, Entity.directoryobj node) throws AppException {
		java.lang.Object[] returns = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) NX_PROTOCOL_ESBINFODIRECTORY_ESBUPDATEDIRECTORY);

		stream.write(sessionid);

		stream.write(enterprisenumber);

		// The node is serialized last, after the session ID and enterprise number, and this order
		// must match the server's read order.
		Entity.write(stream, node);

		byte[] outData = null;

		try {
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: header, target address, length-prefixed request
				java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				outData = queryServer(os.toByteArray());
				os.close();
			} else {
				outData = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();

		if (outData != null) {
			try {
				ProtocolStream returnStream = new ProtocolStream(outData);
				returnStream.StringEncoding = returnStream.getInt16();
				byte protocolVersion = returnStream.getByte();
				short protocolCommandID = returnStream.getInt16();
				int protocolErrorCode = returnStream.getInt32();
				String protocolMessage = returnStream.getString();

				boolean returnValue = returnStream.getBoolean();
				returns = this.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				returns[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
			} catch (Exception e) {
				returns = null;
			} catch (OutOfMemoryError e) {
				returns = null;
			}
		}
		return returns;
	}


	/**
	 * These command IDs are placed in the request header by WriteBaseRequest, and each must match
	 * the value the server assigns to that operation.
	 */
	private static final short NX_PROTOCOL_ESBINFODIRECTORY_ESBDELDIRECTORY = 14071;

	private static final short NX_PROTOCOL_ESBINFODIRECTORY_ESBUPDATEDIRECTORY = 14070;

}
