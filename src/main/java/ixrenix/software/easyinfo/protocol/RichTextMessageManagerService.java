/*
 * Client calls for remote file, image and file-package operations, each sending one binary request
 * and decoding one reply. Every public method follows the same path: WriteBaseRequest writes a
 * header with a fixed command code, the method appends its arguments in order, queryServer sends
 * the bytes, and the reply header is parsed before one typed result. When AppContext reports proxy
 * mode, the request is wrapped in an envelope that names a target host and port, chosen by the
 * inherited isEnt flag. Each method returns the array built by setBaseResponseValue with its
 * result in slot 4, or null when nothing came back or the reply could not be parsed.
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

/**
 * Declares no fields of its own, so connection details, session and the isEnt flag all come from
 * BaseService and each call builds its own streams.
 */
public class RichTextMessageManagerService extends BaseService {

	/**
	 * All three constructors only forward to BaseService; the one taking isEnt decides whether
	 * proxied requests name the enterprise target or the server target.
	 */
	public RichTextMessageManagerService(String ip, int port) {
		super(ip, port);
	}

	public RichTextMessageManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}
	
	public RichTextMessageManagerService(String ip, int port, UUID sessionID,boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}


	/**
	 * Sends enterprise number, form id, file name, file type and extra dictionary parameters, and
	 * reads back one int, which BitConverter.transToObject boxes into slot 4.
	 */
	public Object[] getuploadfilelength(
	final int enterprisenumber,final UUID formid,final String filename,final int filetype,final Entity.dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// The command code must be written before any argument so the header precedes the payload;
		// the arguments that follow are written back to back, so reordering these writes changes
		// the bytes the server receives.
		WriteBaseRequest(stream, (short) 13959);
		stream.write(enterprisenumber);
		stream.write(formid);
		stream.write(filename);
		stream.write(filetype);
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			// In proxy mode the plain request cannot be sent as is; it is wrapped as a short zero,
			// the target "host:port" string, a length field and then the request bytes, in exactly
			// that order.
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// A short of value zero opens the envelope ahead of the target string.
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// isEnt picks which pair of Consts values names the destination the proxy should
				// forward to.
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				// The target string goes through its own ProtocolStream so it is encoded the same
				// way as strings inside the request.
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length field holds the request length plus four; a 100-byte request gives a
				// field value of 104.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				// The whole envelope is sent in one queryServer call; os is closed only after the
				// reply has been received.
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// Outside proxy mode the request bytes are sent unchanged.
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			// If building or sending fails, output stays null and the method returns null below.
			e.getMessage(); 
		}
		// The request buffer is cleared once sending is over; the reply is read from a separate
		// stream.
		stream.clear();
		Object[] os = null;
		// With no reply, parsing is skipped and os stays null.
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			// The first int16 of the reply is stored as StringEncoding before anything else is
			// read, so the later getString decodes the message with the encoding the server chose.
			stream1.StringEncoding = stream1.getInt16();
			// Header fields are read in fixed order: version byte, int16 command id, int32 error
			// code, then the message string.
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// The int result follows directly after the message string in the reply.
			int returnValue = stream1.getInt32();
	
			// setBaseResponseValue packs the four header values; slot 4 is then filled with the
			// method's own result.
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = BitConverter.transToObject(returnValue);
	
			// A negative error code is reported to AppContext.requestError after the array has
			// been filled; a zero or positive code is not reported.
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			// A reply that ends early or holds malformed data gives null instead of a partly
			// filled array.
			os = null;
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding, for example on a very large result, also gives
			// null rather than letting the error propagate.
			os = null;
		}
	
		return os;
	}


	/**
	 * Sends session id, enterprise number, a chunk descriptor, a file descriptor and data
	 * parameters; the reply carries a chunk object that is stored in slot 4 unchanged.
	 */
	public Object[] downloadfsfilessso(
	final UUID sessionid,final int enterprisenumber,final Entity.fschunksobj chunk,final Entity.fsfilesobj file,final Entity.dataobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14075);
		// Unlike the dictionary-based calls, the methods taking dataobj parameters write the
		// session id before the enterprise number.
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// Chunk is written before file; the receiving side reads these positionally.
		Entity.write(stream,chunk);
		Entity.write(stream,file);
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// The chunk object is decoded by Entity.getfschunksobj straight from the reply stream,
			// after the header.
			Entity.fschunksobj returnValue = Entity.getfschunksobj(stream1);
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		return os;
	}


	/**
	 * Sends session id, enterprise number, file descriptor and data parameters, and reads back one
	 * int, boxed into slot 4.
	 */
	public Object[] getfsfileslengthsso(
	final UUID sessionid,final int enterprisenumber,final Entity.fsfilesobj file,final Entity.dataobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14077);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		Entity.write(stream,file);
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// Only the int after the header is read; any bytes after it are ignored.
			int returnValue = stream1.getInt32();
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = BitConverter.transToObject(returnValue);
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		return os;
	}


	/**
	 * Sends enterprise number, session id, user number, business type and dictionary parameters;
	 * the reply is an array of dictionary objects.
	 */
	public Object[] getfilepathbytype(
	final int enterprisenumber,final UUID sessionid,final int usernumber,final int businesstype,final Entity.dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13973);
		// Here the enterprise number comes before the session id, the reverse of the sso and fs
		// methods.
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(businesstype);
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// The whole array is decoded by Entity.getdictionaryobjArray and stored in slot 4 as
			// one object.
			Entity.dictionaryobj[] returnValue = Entity.getdictionaryobjArray(stream1);
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		return os;
	}


	/**
	 * Sends session id, enterprise number, one chunk and data parameters; the reply is a file
	 * descriptor, not a chunk.
	 */
	public Object[] uploadfschunks(
	final UUID sessionid,final int enterprisenumber,final Entity.fschunksobj fschunks,final Entity.dataobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14079);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		Entity.write(stream,fschunks);
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// The reply is decoded as fsfilesobj, so callers read a file object from slot 4 after
			// uploading a chunk.
			Entity.fsfilesobj returnValue = Entity.getfsfilesobj(stream1);
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		return os;
	}


	/**
	 * Sends session id, enterprise number, a file descriptor and data parameters, and reads a file
	 * descriptor back.
	 */
	public Object[] queryfsfiles(
	final UUID sessionid,final int enterprisenumber,final Entity.fsfilesobj file,final Entity.dataobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 14080);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		Entity.write(stream,file);
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// Same decoder as uploadfschunks; the reply layout for both commands ends in one
			// fsfilesobj.
			Entity.fsfilesobj returnValue = Entity.getfsfilesobj(stream1);
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		return os;
	}


	/**
	 * Sends enterprise number, form id, image id, image type string and the raw image bytes; the
	 * reply is a boolean.
	 */
	public Object[] uploadimage(
	final int enterprisenumber,final UUID formid,final UUID imageid,final String imagetype,final byte[] imagefile) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13951);
		stream.write(enterprisenumber);
		stream.write(formid);
		stream.write(imageid);
		stream.write(imagetype);
		// The whole image goes into the one request, so its size adds directly to the length field
		// in proxy mode.
		stream.write(imagefile);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// The boolean is boxed by BitConverter.transToObject, so slot 4 holds a wrapper
			// object, not a primitive.
			boolean returnValue = stream1.getBoolean();
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = BitConverter.transToObject(returnValue);
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		return os;
	}


	/**
	 * Sends enterprise number, session id, user number and dictionary parameters, and reads an
	 * array of data-file objects.
	 */
	public Object[] getdatafiles(
	final int enterprisenumber,final UUID sessionid,final int usernumber,final Entity.dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13976);
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// Entity.getdatafileobjArray reads the array from the reply; its length comes from the
			// reply, not from any request field.
			Entity.datafileobj[] returnValue = Entity.getdatafileobjArray(stream1);
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		return os;
	}


	/**
	 * The request body is only the file package object after the header, with no separate
	 * enterprise or session fields written here.
	 */
	public Object[] uploadfilepackage(
	final Entity.filepackageobj filepackage) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13960);
		// Everything beyond the header is whatever Entity.write serializes for the package object.
		Entity.write(stream,filepackage);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// The int result is boxed into slot 4 like the other int-returning calls.
			int returnValue = stream1.getInt32();
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = BitConverter.transToObject(returnValue);
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		return os;
	}


	/**
	 * Sends enterprise number, form id, file name, file type, a download length and dictionary
	 * parameters; the reply is a file package object.
	 */
	public Object[] getfilepackage(
	final int enterprisenumber,final UUID formid,final String filename,final int filetype,final int downloadfilelength,final Entity.dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13961);
		stream.write(enterprisenumber);
		stream.write(formid);
		stream.write(filename);
		stream.write(filetype);
		// downloadfilelength goes between file type and the parameters; moving it shifts every
		// later field.
		stream.write(downloadfilelength);
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// The package object is decoded after the header and stored in slot 4 unchanged.
			Entity.filepackageobj returnValue = Entity.getfilepackageobj(stream1);
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		return os;
	}


	/**
	 * Sends enterprise number, form id, image id and image type with no extra parameter array, and
	 * reads raw image bytes back.
	 */
	public Object[] getformimage(
	final int enterprisenumber,final UUID formid,final UUID imageid,final String imagetype) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13915);
		stream.write(enterprisenumber);
		stream.write(formid);
		stream.write(imageid);
		stream.write(imagetype);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte b[] = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}
				byte tmpByte[] = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray()); 
			}
		} catch (Exception e) {
			e.getMessage(); 
		}
		stream.clear();
		Object[] os = null;
		if (output != null)
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// The result is read as one byte array and stored in slot 4 without conversion, so
			// callers cast slot 4 to byte[].
			byte[] returnValue = stream1.getByteArray();
	
			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;
	
			if (protocolErrorCode < 0) {
				AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
	
		// Returns null when the request failed or the reply could not be decoded, the same as
		// every other method here.
		return os;
	}


}
