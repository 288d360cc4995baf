/*
 * Builds binary dictionary queries and decodes their replies over the connection set up by the
 * BaseService constructors. Each public method writes the base request header with its own command
 * ID, appends its arguments in a fixed order, then sends the bytes either straight through
 * queryServer or, when AppContext reports proxy mode, wrapped in a proxy frame that names the
 * enterprise or regular target. Each reply is read as a common header (string encoding, version,
 * command ID, error code, message) followed by a command-specific payload. The array built by
 * setBaseResponseValue is returned with that payload in slot 4, and a failure while sending or
 * decoding gives null.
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
 * Callers must test the result for null before indexing it, and a non-null array can still
 * describe a server-side error through its negative error code.
 */
public class DictionaryManagerService extends BaseService {

	public DictionaryManagerService(String address, int port) {
		super(address, port);
	}

	public DictionaryManagerService(String address, int port, UUID sessionId) {
		super(address, port, sessionId);
	}
	
	/**
	 * The isEnt argument is handed to the base class, and every method below reads an inherited
	 * isEnt field when it picks the proxy target address.
	 */
	public DictionaryManagerService(String address, int port, UUID sessionId, boolean isEnt) {
		super(address, port, sessionId, isEnt);
	}


	/**
	 * Sends the whole serialized parent entry plus the isnet flag, and expects an array of
	 * dictionaryobj back in slot 4.
	 */
	public Object[] getdictionarybyparent(Entity.dictionaryobj parentitem, boolean isnet) throws AppException {
		java.lang.Object[] returns = null;
		ProtocolStream stream = new ProtocolStream();
		// The header goes first, and the argument fields follow with nothing in the stream to
		// label them, so the write order must match what the server reads.
		WriteBaseRequest(stream, (short) NX_PROTOCOL_DICTIONARY_GETDICTIONARYBYPARENT);

		Entity.write(stream, parentitem);

		stream.write(isnet);

		byte[] outData = null;

		try {
			// In proxy mode the request is wrapped in a frame; otherwise the raw request bytes are
			// sent unchanged.
			if (AppContext.getInstance().isProxy()) {
				// proxy frame: header, target address, length-prefixed request
				java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
				// The frame opens with a two-byte zero, ahead of the target address string.
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// The inherited isEnt flag decides whether the proxy forwards to the enterprise
				// address or the regular server address, each written as a single host:port
				// string.
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length prefix counts its own four bytes as well as the request, so a 30-byte
				// request is announced as 34.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				// The whole frame is sent in one call, and the buffer is closed only after the
				// reply arrives; an exception here skips the close.
				outData = queryServer(os.toByteArray());
				os.close();
			} else {
				outData = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		// The request buffer is cleared whether or not the send succeeded.
		stream.clear();

		if (outData != null) {
			try {
				ProtocolStream returnStream = new ProtocolStream(outData);
				// The first reply field sets the stream's string encoding, so it has to be read
				// before any getString call, including the message two fields later.
				returnStream.StringEncoding = returnStream.getInt16();
				byte protocolVersion = returnStream.getByte();
				short protocolCommandID = returnStream.getInt16();
				int protocolErrorCode = returnStream.getInt32();
				String protocolMessage = returnStream.getString();

				// The payload is decoded before the result array is built, so a reply too short to
				// hold it ends in the catch below and yields null.
				Entity.dictionaryobj[] returnValue = Entity.getdictionaryobjArray(returnStream);
				returns = this.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				// Slot 4 of the array from setBaseResponseValue holds the command-specific
				// payload.
				returns[4] = returnValue;
				// A negative error code is reported through AppContext.requestError only after the
				// result array is filled in.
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
	 * Writes the name before the type, the reverse of the code-then-type order in getnamebycode,
	 * and expects a single string in slot 4.
	 */
	public Object[] getcodebyname(String itemname, int itemtype, boolean isnet) throws AppException {
		java.lang.Object[] returns = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) NX_PROTOCOL_DICTIONARY_GETCODEBYNAME);

		stream.write(itemname);

		stream.write(itemtype);

		stream.write(isnet);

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

				// The payload is one string, decoded with the encoding read from the reply header.
				String returnValue = returnStream.getString();
				returns = this.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				returns[4] = returnValue;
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
	 * Sends only the item type and the isnet flag, and expects an array of dictionaryobj back.
	 */
	public Object[] getdictionary(int itemtype, boolean isnet) throws AppException {
		java.lang.Object[] returns = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) NX_PROTOCOL_DICTIONARY_GETDICTIONARY);

		stream.write(itemtype);

		stream.write(isnet);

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

				// The array is decoded with getdictionaryobjArray, the same decoder the by-parent
				// queries use.
				Entity.dictionaryobj[] returnValue = Entity.getdictionaryobjArray(returnStream);
				returns = this.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				returns[4] = returnValue;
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
	 * Identifies the item by type followed by code rather than by a serialized entry, and expects
	 * one dictionaryobj back instead of an array.
	 */
	public Object[] getitemparent2(int itemtype, String itemcode, boolean isnet) throws AppException {
		java.lang.Object[] returns = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) NX_PROTOCOL_DICTIONARY_GETITEMPARENT2);

		// The type goes ahead of the code here, while getnamebycode writes the code first;
		// swapping them sends a different request.
		stream.write(itemtype);

		stream.write(itemcode);

		stream.write(isnet);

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

				// A single entry is decoded with getdictionaryobj, not the array decoder.
				Entity.dictionaryobj returnValue = Entity.getdictionaryobj(returnStream);
				returns = this.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				returns[4] = returnValue;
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
	 * Sends the full serialized entry, where getitemparent2 sends only type and code, and decodes
	 * a single dictionaryobj in reply.
	 */
	public Object[] getitemparent(Entity.dictionaryobj item, boolean isnet) throws AppException {
		java.lang.Object[] returns = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) NX_PROTOCOL_DICTIONARY_GETITEMPARENT);

		Entity.write(stream, item);

		stream.write(isnet);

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

				Entity.dictionaryobj returnValue = Entity.getdictionaryobj(returnStream);
				returns = this.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				returns[4] = returnValue;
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
	 * Writes the code before the type and expects one string back in slot 4.
	 */
	public Object[] getnamebycode(String itemcode, int itemtype, boolean isnet) throws AppException {
		java.lang.Object[] returns = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) NX_PROTOCOL_DICTIONARY_GETNAMEBYCODE);

		stream.write(itemcode);

		stream.write(itemtype);

		stream.write(isnet);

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

				String returnValue = returnStream.getString();
				returns = this.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				returns[4] = returnValue;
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
	 * Names the parent by type followed by code rather than by a serialized entry, and decodes an
	 * array of dictionaryobj like getdictionarybyparent.
	 */
	public Object[] getdictionarybyparent2(int parentitemtype, String parentitemcode, boolean isnet) throws AppException {
		java.lang.Object[] returns = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) NX_PROTOCOL_DICTIONARY_GETDICTIONARYBYPARENT2);

		stream.write(parentitemtype);

		stream.write(parentitemcode);

		stream.write(isnet);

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

				Entity.dictionaryobj[] returnValue = Entity.getdictionaryobjArray(returnStream);
				returns = this.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				returns[4] = returnValue;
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
	 * Each command ID is written into the request header by WriteBaseRequest and must equal the
	 * value the server expects; the command ID read back from the reply is passed on and never
	 * compared against these.
	 */
	private static final short NX_PROTOCOL_DICTIONARY_GETDICTIONARYBYPARENT = 13665;

	private static final short NX_PROTOCOL_DICTIONARY_GETCODEBYNAME = 13653;

	private static final short NX_PROTOCOL_DICTIONARY_GETDICTIONARY = 13652;

	private static final short NX_PROTOCOL_DICTIONARY_GETITEMPARENT2 = 13664;

	private static final short NX_PROTOCOL_DICTIONARY_GETITEMPARENT = 13663;

	private static final short NX_PROTOCOL_DICTIONARY_GETNAMEBYCODE = 13654;

	private static final short NX_PROTOCOL_DICTIONARY_GETDICTIONARYBYPARENT2 = 13666;

}
