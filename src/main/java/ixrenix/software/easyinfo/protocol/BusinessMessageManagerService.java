/*
 * Sends workflow, business-message and data-source requests over a binary protocol and decodes the
 * replies. Each public method writes a base request header tagged with its own short code into a
 * ProtocolStream, appends its arguments, sends the bytes through the inherited queryServer and
 * decodes the reply into an Object array. When AppContext reports proxy mode, the request is
 * wrapped in an outer frame naming the real target address, chosen by the inherited isEnt flag.
 * Every reply starts with the same header (string encoding, version, command code, error code,
 * message) and then a method-specific payload, which goes into slot 4 of the array from
 * setBaseResponseValue. A negative error code is passed to AppContext.requestError; send, parse
 * and out-of-memory failures give a null result, except in getdatasource, where only a send
 * failure does.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.model.Entity;
import ixrenix.util.binarystream.BitConverter;

/**
 * Declares no fields of its own; the only instance state the request methods read is the inherited
 * isEnt flag, and all network I/O goes through the inherited queryServer.
 */
public class BusinessMessageManagerService extends BaseService {
	/**
	 * Passes only the endpoint to BaseService; session and enterprise settings are left to that
	 * base constructor.
	 */
	public BusinessMessageManagerService(String ip, int port) {
		super(ip, port);
	}

	/**
	 * Adds the session ID to the endpoint handed to BaseService.
	 */
	public BusinessMessageManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * Also hands isEnt to BaseService; the isEnt field read in each proxy branch below picks the
	 * enterprise or the server target address for the proxy frame.
	 */
	public BusinessMessageManagerService(String ip, int port, UUID sessionID,
			boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * Sends session, workflow and step identifiers with the enterprise number, and returns the
	 * reply array with a dictionaryobj array in slot 4, or null when sending or decoding fails.
	 */
	public Object[] getmappingform(UUID sessonid, UUID workflowid,
			String stepid, int enterprisenumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13926);
		// Fields are written one after another with no tags, so this order is the whole layout of
		// the request body; swapping two writes changes what the receiver decodes.
		stream.write(sessonid);
		stream.write(workflowid);
		stream.write(stepid);
		stream.write(enterprisenumber);
		byte[] output = null;
		try {
			// In proxy mode the request travels inside an outer frame: a zero short, the target
			// address as a protocol string, an int length, then the request bytes themselves.
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// isEnt chooses where the proxy forwards: the enterprise target when true, the
				// server target otherwise; the address is written as a single "ip:port" string.
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();
				// The length field is the request size plus 4, so a 96-byte request is announced
				// as 100.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				// queryServer receives the whole frame; close is reached only when the send
				// succeeds and, for an in-memory ByteArrayOutputStream, has no effect.
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// Outside proxy mode the bare request bytes go straight to queryServer.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {		
			// A send failure is printed and swallowed, leaving output null so the method returns
			// null instead of throwing.
			e.printStackTrace();
			e.getMessage();
		}
		// The request stream is emptied after the send attempt, whether or not it succeeded;
		// nothing later reads it.
		stream.clear();

		Object[] os = null;
		// When output is null decoding is skipped entirely and os stays null.
		if (output != null){
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The reply's first short is the string encoding; it is stored on the stream
				// before any getString call, so the message and payload strings are read with it.
				stream1.StringEncoding=stream1.getInt16();
				// Header fields follow in a fixed order: version byte, command short, error int,
				// message string; each read advances the stream, so the order cannot change.
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload after the header is an array of dictionaryobj, decoded by Entity.
				Entity.dictionaryobj[] returnValue=Entity.getdictionaryobjArray(stream1);
				
				// setBaseResponseValue builds the result array from the header values, and slot 4
				// is then filled with the decoded payload.
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				// A negative error code is reported only after the array is complete; if
				// requestError returns normally, the caller still receives that array.
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}			
		}
		// 返回参数
		return os;
	}
	/**
	 * Requests data-source definitions for the given data-source IDs with dictionaryobj
	 * parameters; slot 4 of the result holds a datasourceobj array.
	 */
	public Object[] getdatasourcedefine(UUID sessionid, int enterprisenumber,
			UUID[] datasourceid, Entity.dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13982);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// The UUID array follows the scalar fields, and Entity appends the parameter array last.
		stream.write(datasourceid);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			// Proxy framing matches getmappingform: zero short, target address, request length
			// plus 4, request.
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length is taken from the fully serialised request, so every write to stream
				// must happen before this line; anything written later would not be counted.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		stream.clear();
		Object[] os = null;
		if (output != null){
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Payload is a datasourceobj array.
				Entity.datasourceobj[] returnValue=Entity.getdatasourceobjArray(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}			
		}else{
			// A null output gives an explicit null result, the same outcome as leaving os unset.
			os = null;
		}
		return os;
	}
	
	/**
	 * Lists workflows with the same first four fields as getbusinesslist in the same order, then a
	 * system code and dataobj parameters; the reply payload is a workflowobj array.
	 */
	public Object[] getbusinesslistbysystem(int status, String nodecode,
			UUID sessionid, int enterprisenumber,String systemcode,Entity.dataobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 14088);
		stream.write(status);
		stream.write(nodecode);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(systemcode);
		// Entity.write appends the dataobj array after systemcode, making it the last part of the
		// request body.
		Entity.write(stream,paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
			e.printStackTrace();
			e.getMessage();
		}
		stream.clear();
		// This Object[] os is a separate variable from the ByteArrayOutputStream os above, which
		// exists only inside the proxy branch.
		Object[] os = null;
		if (output != null){
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Payload is a workflowobj array, decoded the same way as in getbusinesslist.
				Entity.workflowobj[] returnValue=Entity.getworkflowobjArray(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}			
		}else{
			os = null;
		}
		// 返回参数
		return os;
	}

	/**
	 * Asks for the history count of a workflow for a user; the reply payload is one int, passed
	 * through BitConverter.transToObject before it goes into slot 4.
	 */
	public Object[] getworkflowhistorycount(int enterprisenumber,
			UUID sessionid, int usernumber, UUID workflowid)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13949);
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(workflowid);

		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
			// Here a send failure is dropped without being printed; output stays null and the
			// method returns null.
			e.getMessage();
		}
		stream.clear();
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload is a single int32 read directly after the message string.
				int returnValue = stream1.getInt32();

				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				
				// The count is stored even when the error code is negative, so a value in slot 4
				// is not by itself a sign of success.
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		return os;
	}
	
	/**
	 * Fetches one workflowmessageobj for a workflow process, with detailtype written as the last
	 * request field.
	 */
	public Object[] getbussinessmessage(UUID sessionid,
			java.util.UUID workflowprocessid, int enterprisenumber,
			int detailtype) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13883);
		stream.write(sessionid);
		stream.write(workflowprocessid);
		stream.write(enterprisenumber);
		stream.write(detailtype);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Payload is a single workflowmessageobj, where getworkflowhistory reads an array.
				Entity.workflowmessageobj returnValue = Entity.getworkflowmessageobj(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		return os;
	}

	/**
	 * Paged form of the history query: the same first four fields as getworkflowhistorycount, then
	 * pageindex and pagesize; the reply is a workflowmessageobj array.
	 */
	public Object[] getworkflowhistory(int enterprisenumber, UUID sessionid,
			int usernumber, UUID workflowid, int pageindex, int pagesize)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13947);
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		stream.write(workflowid);
		// Paging values are written as given; no range check is made here, so zero or negative
		// values reach the receiver unchanged.
		stream.write(pageindex);
		stream.write(pagesize);

		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The array length and elements come from the reply; Entity decides how many items
				// to read.
				Entity.workflowmessageobj[] returnValue = Entity.getworkflowmessageobjArray(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		return os;
	}

	/**
	 * Lists workflow messages for a user number, writing usernumber, sessionid and
	 * enterprisenumber in that order; slot 4 holds a workflowmessageobj array.
	 */
	public Object[] getmemberbussinessmessage(int usernumber, UUID sessionid,
			int enterprisenumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13887);
		stream.write(usernumber);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.workflowmessageobj[] returnValue = Entity.getworkflowmessageobjArray(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		// 返回参数
		return os;
	}

	/**
	 * Requests a workflow's file data; the reply payload is a single string.
	 */
	public Object[] getworkflowfile(UUID sessonid, UUID workflowid,
			int enterprisenumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13923);
		stream.write(sessonid);
		stream.write(workflowid);
		stream.write(enterprisenumber);

		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload string is decoded with the StringEncoding taken from the first reply
				// short.
				String returnValue = stream1.getString();
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}

		return os;
	}

	/**
	 * Sends one dataobj and receives one dataobj back; on a negative error code it also writes a
	 * log line through FileManager before reporting the error.
	 */
	public Object[] optdatasource(UUID sessionid, int enterprisenumber,
			Entity.dataobj inputobject) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 14081);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// Entity.write serialises the whole input object after the enterprise number.
		Entity.write(stream, inputobject);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.dataobj returnValue = Entity.getdataobj(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					// The log text carries the payload's itemextend field together with the server
					// message and error code.
					FileManager.addLog(
							"===============requestdatasource---------->>>datasourceId:"
									+ returnValue.itemextend
									+ ";errormessage:" + protocolMessage
									+ ";errorcode:" + protocolErrorCode);
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		// 返回参数
		return os;
	}

	/**
	 * Sends the same request body as getdatasource (session, enterprise number, form ID, input
	 * object) under a different short code, and turns every send or decoding failure into null.
	 */
	public Object[] getdatasourceasyn(UUID sessionid, int enterprisenumber,
			UUID formid, Entity.datasourcemessageinputobj inputobject)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 14078);

		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(formid);
		Entity.write(stream, inputobject);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.datasourcemessageoutputobj returnValue = Entity.getdatasourcemessageoutputobj(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					// Logs the payload's DataSourceID with the server message and code before the
					// error is reported.
					FileManager.addLog(
							"===============requestdatasource---------->>>datasourceId:"
									+ returnValue.DataSourceID
									+ ";errormessage:" + protocolMessage
									+ ";errorcode:" + protocolErrorCode);
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		return os;

	}

	/**
	 * Sends a business ID, session, enterprise number, check time and dictionaryobj parameters;
	 * the reply payload is one workflowobj.
	 */
	public Object[] checkbusiness(UUID bussinessid, UUID sessionid,
			int enterprisenumber, Date checktime,Entity.dictionaryobj[] paras) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13962);
		stream.write(bussinessid);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// checktime goes through ProtocolStream's Date write and sits between the enterprise
		// number and the parameters.
		stream.write(checktime);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// A single workflowobj is read here, where getbusinesslist reads an array.
				Entity.workflowobj returnValue = Entity.getworkflowobj(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		return os;
	}

	/**
	 * Same exchange as the other methods, split into helpers: getOutputstream1 builds the request,
	 * sendRequestData frames and sends it, parseOutputData1 decodes it. Only a null from sending
	 * yields null here; decoding exceptions and OutOfMemoryError reach the caller.
	 */
	public Object[] getdatasource(UUID sessionid, int enterprisenumber,
			UUID formid, Entity.datasourcemessageinputobj inputobject)
			throws AppException {
		byte[] output = sendRequestData(sessionid, enterprisenumber, formid,
				inputobject);
		return output == null ? null : parseOutputData1(output);
	}

	/**
	 * Reads the same reply header as the inline methods and expects a datasourcemessageoutputobj
	 * payload; with no try block, a malformed reply throws out through getdatasource.
	 */
	private Object[] parseOutputData1(byte[] output) {
		ProtocolStream stream = new ProtocolStream(output);
		stream.StringEncoding = stream.getInt16();
		byte protocolVersion = stream.getByte();
		short protocolCommandID = stream.getInt16();
		int protocolErrorCode = stream.getInt32();
		String protocolMessage = stream.getString();
		Entity.datasourcemessageoutputobj returnValue = Entity.getdatasourcemessageoutputobj(stream);

		Object[] response = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		response[4] = returnValue;
		
		// Negative codes are logged with the payload's DataSourceID before
		// AppContext.requestError, matching getdatasourceasyn.
		if (protocolErrorCode < 0) {
			FileManager.addLog(
					"===============requestdatasource---------->>>datasourceId:"
							+ returnValue.DataSourceID + ";errormessage:"
							+ protocolMessage + ";errorcode:"
							+ protocolErrorCode);
			AppContext.requestError(protocolErrorCode, protocolMessage);
		}
		return response;
	}

	/**
	 * Builds the request, applies proxy framing when AppContext asks for it, and returns
	 * queryServer's bytes; any Exception is printed and turned into null.
	 */
	private byte[] sendRequestData(UUID sessionid, int enterprisenumber,
			UUID formid, Entity.datasourcemessageinputobj inputobject) {
		ProtocolStream stream = getOutputstream1(sessionid, enterprisenumber,
				formid, inputobject);
		try {
			byte[] output = null;
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();
				// Same length rule as elsewhere: a 40-byte request is announced as 44.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the base header with its short code, then session, enterprise number, form ID and the
	 * input object, and returns the stream without sending it.
	 */
	private ProtocolStream getOutputstream1(UUID sessionid,
			int enterprisenumber, UUID formid,
			Entity.datasourcemessageinputobj inputobject) {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13886);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(formid);
		Entity.write(stream, inputobject);
		return stream;
	}

	/**
	 * Lists workflows filtered by status and node code; slot 4 of the result holds a workflowobj
	 * array.
	 */
	public Object[] getbusinesslist(int status, String nodecode,
			UUID sessionid, int enterprisenumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13882);
		// status is written first and nodecode second; getbusinesslistbysystem relies on the same
		// opening layout.
		stream.write(status);
		stream.write(nodecode);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.workflowobj[] returnValue = Entity.getworkflowobjArray(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		return os;
	}

	/**
	 * Fetches a single workflowobj by business ID; the request body is the first three fields of
	 * checkbusiness without the check time and parameters.
	 */
	public Object[] getbusiness(UUID bussinessid, UUID sessionid,
			int enterprisenumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13881);
		stream.write(bussinessid);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.workflowobj returnValue = Entity.getworkflowobj(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		return os;
	}

	/**
	 * Requests key/value pairs for a workflow process and form; the payload is a dictionaryobj
	 * array, decoded as in getmappingform.
	 */
	public Object[] getbussinesskeyvalues(int enterprisenumber, UUID sessionid,
			UUID workflowprocessid, UUID formid) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13913);
		// enterprisenumber comes first here, before sessionid, and the two UUIDs follow in
		// argument order.
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(workflowprocessid);
		stream.write(formid);
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				Entity.dictionaryobj[] returnValue = Entity.getdictionaryobjArray(stream1);
				
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;
		}
		return os;
	}

	/**
	 * Submits a workflowmessageobj and reads a single UUID back from the reply with getGuid; slot
	 * 4 holds that UUID.
	 */
	public Object[] submitbussiness(UUID sessionid, int enterprisenumber,
			Entity.workflowmessageobj workflowinstance) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 写基础参数信息
		WriteBaseRequest(stream, (short) 13895);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// The whole workflow instance is serialised by Entity after the session and enterprise
		// number.
		Entity.write(stream, workflowinstance);

		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = null;
				b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				} else {
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				}

				byte[] tmpByte = tmp_stream.toArray();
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
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding=stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				UUID returnValue = stream1.getGuid();

				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// The UUID is placed in slot 4 before the error check, so a failed submit still
				// returns whatever UUID the reply carried.
				if (protocolErrorCode < 0) {
					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e){
				os = null;
			}
		} else {
			os = null;

		}
		return os;
	}

}
