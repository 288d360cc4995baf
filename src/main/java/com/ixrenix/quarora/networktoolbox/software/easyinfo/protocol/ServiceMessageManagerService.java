/*
 * Client calls to a remote service: each public request method serializes a base request header
 * plus its own arguments into a ProtocolStream, sends the bytes through the inherited queryServer,
 * and decodes the reply into an Object array. When the NetworkEngine singleton reports proxy mode,
 * the request is wrapped in a frame that carries a zero short, the proxy address string and a
 * length ahead of the request bytes. Every reply is read in the same header order, followed by a
 * method-specific payload decoded by an Entity helper or by the stream itself, and that payload is
 * stored in slot 4 of the array built by setBaseResponseValue. Transport and decode failures
 * produce null rather than an exception, and negative server error codes are also broadcast
 * through NetworkEngine. The request methods differ only in command ID, argument order and payload
 * type.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Declares no fields of its own. WriteBaseRequest, queryServer and setBaseResponseValue are
 * inherited, and every call builds fresh streams, so the methods share no per-call state here.
 */
public class ServiceMessageManagerService extends BaseService {


	/**
	 * Forwards the server address, port and session UUID unchanged to the superclass.
	 */
	public ServiceMessageManagerService(String uri, int port, UUID sessionID) {
		super(uri, port, sessionID);
	}

	/**
	 * Same as the three-argument form, but also forwards the isEnt flag to the superclass.
	 */
	public ServiceMessageManagerService(String uri, int port, UUID sessionID, boolean isEnt) {
		super(uri, port, sessionID, isEnt);
	}

	/**
	 * Writes session, workflow ID, step ID and enterprise number, in that order. Returns the
	 * header array with a DictionaryObj array in slot 4, or null when no reply came back or
	 * decoding failed.
	 */
	public Object[] getmappingform(UUID sessonid, UUID workflowid, String stepid, int enterprisenumber)
			throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// The command header is written first and the argument writes are appended after it, so
		// reordering them changes the byte layout the command receives.
		WriteBaseRequest(stream, CommandIDs.elsp_maServiceMessageManagerService.getmappingformMethod);
		stream.write(sessonid);
		stream.write(workflowid);
		stream.write(stepid);
		stream.write(enterprisenumber);
		byte[] output = null;

		try {
			// Proxy frame layout: a two-byte zero, then the proxy "host:port" string, then a
			// length value, then the unchanged request bytes.
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// The address goes through its own ProtocolStream so it is encoded by the same
				// string writer as the request fields, as a single "host:port" string.
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length value is the request size plus four. For example, a 40-byte request
				// gives 44.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				// Closing a ByteArrayOutputStream has no effect, so skipping this line on an
				// exception releases nothing early.
				os.close();
			} else {
				// Without a proxy, the request bytes are sent with no outer frame.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// An exception while sending is dropped here, which leaves output null, and the method
			// then returns null.
			e.getMessage();
		}

		// The request stream is emptied once sent; the reply is parsed from a separate stream.
		stream.clear();
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// Reply header order is string encoding (int16), version byte, command ID (int16),
				// error code (int32), then the message string. The encoding is stored on the
				// stream before either string is read.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload must directly follow the message string; if the array is truncated
				// or malformed, the exception is caught and the whole result becomes null.
				Entity.DictionaryObj[] returnValue = Entity.getdictionaryobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				// Relies on the array from setBaseResponseValue having at least five slots. If it
				// has fewer, the index exception is caught and null is returned.
				os[4] = returnValue;

				// A negative error code is broadcast with this command ID, yet the array is still
				// returned, so a non-null result can describe a failed call.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maServiceMessageManagerService.getmappingformMethod);

			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oex) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Status is written before node code, session and enterprise number; the session sits third
	 * here, not first. The payload is a WorkflowObj array.
	 */
	public Object[] getbusinesslist(int status, String nodecode, UUID sessionid, int enterprisenumber)
			throws AppException {

		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maServiceMessageManagerService.getbusinesslistMethod);
		stream.write(status);
		stream.write(nodecode);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		byte[] output = null;

		try {
			// Same proxy framing as getmappingform: zero short, address string, request length
			// plus four, then the request.
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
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
				// Decodes a WorkflowObj array. Any read failure inside it discards the
				// already-read header and returns null.
				Entity.WorkflowObj[] returnValue = Entity.getworkflowobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				// The broadcast carries this method's own command ID, so listeners can tell which
				// call failed.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maServiceMessageManagerService.getbusinesslistMethod);

			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oex) {
				os = null;
			}
		}

		return os;
	}

	/**
	 * Enterprise number goes first, then session, workflow process ID and form ID. The reply
	 * payload is a DictionaryObj array, the same type as in getmappingform.
	 */
	public Object[] getbussinesskeyvalues(int enterprisenumber, UUID sessionid, UUID workflowprocessid, UUID formid)
			throws AppException {

		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maServiceMessageManagerService.getbussinesskeyvaluesMethod);
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(workflowprocessid);
		stream.write(formid);
		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				// In proxy mode the wrapped frame, not the bare request, is what is sent.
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
				// Decoded with the same dictionary helper as getmappingform, so both replies share
				// one payload layout.
				Entity.DictionaryObj[] returnValue = Entity.getdictionaryobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				// Reports a negative error code without changing the returned array.
				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maServiceMessageManagerService.getbussinesskeyvaluesMethod);

			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oex) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends business ID, session and enterprise number, and expects a single WorkflowObj rather
	 * than an array.
	 */
	public Object[] getbusiness(UUID bussinessid, UUID sessionid, int enterprisenumber) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maServiceMessageManagerService.getbusinessMethod);
		stream.write(bussinessid);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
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
				// Uses the single-object reader; swapping in the array reader would misread the
				// reply bytes.
				Entity.WorkflowObj returnValue = Entity.getworkflowobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maServiceMessageManagerService.getbusinessMethod);

			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oex) {
				os = null;
			}
		}

		return os;
	}

	/**
	 * Detail type is written last, after the enterprise number. The reply is one
	 * WorkflowMessageObj.
	 */
	public Object[] getbussinessmessage(UUID sessionid, UUID workflowprocessid, int enterprisenumber, int detailtype)
			throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maServiceMessageManagerService.getbussinessmessageMethod);
		stream.write(sessionid);
		stream.write(workflowprocessid);
		stream.write(enterprisenumber);
		stream.write(detailtype);
		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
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

				// Any exception inside this entity decoder is caught below and turns the result
				// into null.
				Entity.WorkflowMessageObj returnValue = Entity.getworkflowmessageobj(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maServiceMessageManagerService.getbussinessmessageMethod);

			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oex) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends session, enterprise number and then a serialized WorkflowMessageObj. The reply payload
	 * is a single UUID read straight from the stream.
	 */
	public Object[] submitbussiness(UUID sessionid, int enterprisenumber,
			Entity.WorkflowMessageObj workflowinstance) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maServiceMessageManagerService.submitbussinessMethod);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// Serialization happens before the try block, so an exception thrown while writing the
		// entity reaches the caller instead of producing null.
		Entity.write(stream, workflowinstance);
		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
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
				// The payload is one GUID read with getGuid, with no Entity helper involved.
				UUID returnValue = stream1.getGuid();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maServiceMessageManagerService.submitbussinessMethod);

			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oex) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends session, workflow ID and enterprise number. Slot 4 holds a single string.
	 */
	public Object[] getworkflowfile(UUID sessonid, UUID workflowid, int enterprisenumber) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maServiceMessageManagerService.getworkflowfileMethod);
		stream.write(sessonid);
		stream.write(workflowid);
		stream.write(enterprisenumber);

		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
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
				// This second getString reads the payload with the same StringEncoding that was
				// set for the message.
				String returnValue = stream1.getString();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maServiceMessageManagerService.getworkflowfileMethod);

			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oex) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * User number is written first, then session and enterprise number. The payload is an array of
	 * WorkflowMessageObj.
	 */
	public Object[] getmemberbussinessmessage(int usernumber, UUID sessionid, int enterprisenumber)
			throws AppException {

		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maServiceMessageManagerService.getmemberbussinessmessageMethod);
		stream.write(usernumber);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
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

				// The array form of the decoder used by getbussinessmessage; the two are not
				// interchangeable on the same bytes.
				Entity.WorkflowMessageObj[] returnValue = Entity.getworkflowmessageobjArray(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maServiceMessageManagerService.getmemberbussinessmessageMethod);

			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oex) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Writes session, enterprise number and form ID, then the serialized input object. The reply
	 * is one DataSourceMessageOutputObj.
	 */
	public Object[] getdatasource(UUID sessionid, int enterprisenumber, UUID formid,
			Entity.DatasourceMessageInputObj inputobject) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maServiceMessageManagerService.getdatasourceMethod);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(formid);
		// As in submitbussiness, this write sits outside the try block, so an exception thrown
		// here is not turned into null.
		Entity.write(stream, inputobject);
		byte[] output = null;
		try {
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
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

				// Decoded directly after the message string; a failure here discards the whole
				// reply.
				Entity.DataSourceMessageOutputObj returnValue = Entity.getdatasourcemessageoutputobj(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;

				if (protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
							CommandIDs.elsp_maServiceMessageManagerService.getdatasourceMethod);

			} catch (Exception ex) {
				os = null;
			} catch (java.lang.OutOfMemoryError oex) {
				os = null;
			}
		}
		// A null result means either no reply bytes or a decode failure. A non-null result may
		// still carry a negative error code.
		return os;
	}

}
