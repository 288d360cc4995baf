/*
 * Client-side calls that each send one numbered command to a server and decode its binary reply
 * into an Object array. Every method follows the same path: WriteBaseRequest writes the header for
 * the command, the method's arguments are written in a fixed order, and the bytes go to
 * queryServer, either directly or wrapped in a proxy frame when AppContext reports proxy mode. The
 * reply is read in a fixed order: a string-encoding short, a version byte, a command-id short, an
 * int error code, a message string, then a payload specific to the command. setBaseResponseValue
 * turns the header fields into the result array, and the payload is stored in slot 4. A missing
 * reply or any decode failure gives null instead of an exception, and a negative error code is
 * also passed to AppContext.requestError.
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
 * Holds no state of its own; the address, session and isEnt flag come from BaseService through the
 * constructors below, and every request method reads isEnt when it builds a proxy frame.
 */
public class ServiceMessageManagerService extends BaseService {

	/**
	 * Builds a service without a session id; BaseService holds the address used by queryServer.
	 */
	public ServiceMessageManagerService(String ip, int port) {
		super(ip, port);
	}

	/**
	 * Passes the session id on to BaseService along with the address.
	 */
	public ServiceMessageManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}
	/**
	 * isEnt is kept by BaseService and later chooses between the enterprise target and the server
	 * target written into proxy frames.
	 */
	public ServiceMessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}
	/**
	 * Sends command 13925 with the session, workflow id, step id and enterprise number, and places
	 * the decoded dictionaryobj array in slot 4 of the result.
	 */
	public Object[] getmappingform(UUID sessonid,UUID workflowid,String stepid,int enterprisenumber) throws AppException
	{
	ProtocolStream stream = new ProtocolStream();
	// The command id goes into the base header before any argument, and the server-side reader
	// depends on the argument order that follows.
	WriteBaseRequest(stream, (short)13925);
	stream.write(sessonid);
	stream.write(workflowid);
	stream.write(stepid);
	stream.write(enterprisenumber);
	byte[] output = null;
	try {
		// Proxy mode is read from the shared AppContext singleton on each call, so it can change
		// between requests.
		if (AppContext.getInstance().isProxy()) {
            // proxy frame: header, target address, length-prefixed request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The frame begins with a two-byte zero value written before the target address.
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            ProtocolStream tmp_stream=new ProtocolStream();
            // isEnt picks which "ip:port" string the proxy should forward to; the string is
            // written with ProtocolStream's own string encoding.
            if (isEnt)
				tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
            else
                tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            byte[] inData = stream.toArray();
            // The length field holds the request size plus 4, so a 100-byte request is announced
            // as 104.
            b = BitConverter.getBytes(inData.length + 4);
            os.write(b);
            os.write(inData);
            // The proxy frame, not the bare request, is sent here, so the proxy gets the header,
            // the target and the length ahead of the request bytes.
            output = queryServer(os.toByteArray());
            os.close();
        } else
			output = queryServer(stream.toArray());
	} catch (Exception e) {
			// Any exception from building the frame or from queryServer ends up here with output
			// still null, which leads to a null return below.
			e.getMessage();
		}
	// The request stream is cleared after the send has been tried, on both the success path and
	// the failure path.
	stream.clear();
	Object[] os;
	// A null reply yields a null result, so callers must check for null before reading slot 4.
	if (output != null)
	{
		try {
		ProtocolStream stream1 = new ProtocolStream(output);
		// The first reply field sets StringEncoding, and it must be read before any getString
		// call, because the message and string payloads are decoded with it.
		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
        short protocolCommandID = stream1.getInt16();
        int protocolErrorCode = stream1.getInt32();
        String protocolMessage = stream1.getString();
		// The payload is read from the bytes that remain after the fixed reply header, so each
		// method's decoder must match what the server sends for its command.
		Entity.dictionaryobj[] returnValue = Entity.getdictionaryobjArray(stream1);
		// setBaseResponseValue builds the array from the header fields, and the payload goes into
		// index 4, so that array must have at least five slots or the catch below returns null.
		os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		os[4] = returnValue;
		// The result array is built before a negative error code is reported, so the error goes
		// through AppContext.requestError while the caller still gets the array.
		if(protocolErrorCode < 0)
			{
			AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		}
		catch (Exception ex)
		{
			os = null;
		}
		catch (java.lang.OutOfMemoryError ex)
		{
			os = null;
		}
	}
	else
		os = null;
	return os;
	}
	/**
	 * Sends command 13917 with the status, node code, session and enterprise number, and returns a
	 * workflowobj array in slot 4.
	 */
	public Object[] getbusinesslist(int status,String nodecode,UUID sessionid,int enterprisenumber) throws AppException
	{
	ProtocolStream stream = new ProtocolStream();
	// The argument order written after this header is fixed: status, nodecode, sessionid,
	// enterprisenumber.
	WriteBaseRequest(stream, (short)13917);
	stream.write(status);
	stream.write(nodecode);
	stream.write(sessionid);
	stream.write(enterprisenumber);
	byte[] output = null;
	try {
		if (AppContext.getInstance().isProxy()) {
            // proxy frame: header, target address, length-prefixed request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            ProtocolStream tmp_stream=new ProtocolStream();
            // As in the other methods, isEnt alone decides the proxy target, so a service built
            // without isEnt forwards to the server target.
            if (isEnt)
				tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
            else
                tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            byte[] inData = stream.toArray();
            // The same size rule as above applies: the request length plus 4.
            b = BitConverter.getBytes(inData.length + 4);
            os.write(b);
            os.write(inData);
            output = queryServer(os.toByteArray());
            os.close();
        } else
			output = queryServer(stream.toArray());
	} catch (Exception e) {
			e.getMessage();
		}
	stream.clear();
	Object[] os;
	if (output != null)
	{
		try {
		ProtocolStream stream1 = new ProtocolStream(output);
		// StringEncoding is taken from the reply itself, so each response may use a different
		// string encoding.
		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
        short protocolCommandID = stream1.getInt16();
        int protocolErrorCode = stream1.getInt32();
        String protocolMessage = stream1.getString();
		// The payload is a workflowobj array, unlike getmappingform's dictionaryobj array.
		Entity.workflowobj[] returnValue = Entity.getworkflowobjArray(stream1);
		os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		os[4] = returnValue;
		if(protocolErrorCode < 0)
			{
			AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		}
		catch (Exception ex)
		{
			os = null;
		}
		catch (java.lang.OutOfMemoryError ex)
		{
			os = null;
		}
	}
	else
		os = null;
	return os;
	}
	/**
	 * Sends command 13918; the enterprise number comes first here, before the session and the two
	 * UUIDs, unlike most other calls.
	 */
	public Object[] getbussinesskeyvalues(int enterprisenumber,UUID sessionid,UUID workflowprocessid,UUID formid) throws AppException
	{
	ProtocolStream stream = new ProtocolStream();
	// Command 13918 writes enterprisenumber, sessionid, workflowprocessid and formid in that
	// order.
	WriteBaseRequest(stream, (short)13918);
	stream.write(enterprisenumber);
	stream.write(sessionid);
	stream.write(workflowprocessid);
	stream.write(formid);
	byte[] output = null;
	try {
		if (AppContext.getInstance().isProxy()) {
            // proxy frame: header, target address, length-prefixed request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            ProtocolStream tmp_stream=new ProtocolStream();
            if (isEnt)
				tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
            else
                tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            byte[] inData = stream.toArray();
            b = BitConverter.getBytes(inData.length + 4);
            os.write(b);
            os.write(inData);
            output = queryServer(os.toByteArray());
            os.close();
        } else
			output = queryServer(stream.toArray());
	} catch (Exception e) {
			// A failed send leaves output null, and the method returns null without an error
			// report.
			e.getMessage();
		}
	stream.clear();
	Object[] os;
	if (output != null)
	{
		try {
		ProtocolStream stream1 = new ProtocolStream(output);
		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
        short protocolCommandID = stream1.getInt16();
        int protocolErrorCode = stream1.getInt32();
        String protocolMessage = stream1.getString();
		// Decodes a dictionaryobj array, the same payload type as getmappingform.
		Entity.dictionaryobj[] returnValue = Entity.getdictionaryobjArray(stream1);
		os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		os[4] = returnValue;
		if(protocolErrorCode < 0)
			{
			AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		}
		catch (Exception ex)
		{
			os = null;
		}
		catch (java.lang.OutOfMemoryError ex)
		{
			os = null;
		}
	}
	else
		os = null;
	return os;
	}
	/**
	 * Sends command 13916 for one business id and returns a single workflowobj, not an array, in
	 * slot 4.
	 */
	public Object[] getbusiness(UUID bussinessid,UUID sessionid,int enterprisenumber) throws AppException
	{
	ProtocolStream stream = new ProtocolStream();
	WriteBaseRequest(stream, (short)13916);
	// The business id is written before the session id, the reverse of the order in the
	// message-related calls.
	stream.write(bussinessid);
	stream.write(sessionid);
	stream.write(enterprisenumber);
	byte[] output = null;
	try {
		if (AppContext.getInstance().isProxy()) {
            // proxy frame: header, target address, length-prefixed request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            ProtocolStream tmp_stream=new ProtocolStream();
            if (isEnt)
				tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
            else
                tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            byte[] inData = stream.toArray();
            b = BitConverter.getBytes(inData.length + 4);
            os.write(b);
            os.write(inData);
            output = queryServer(os.toByteArray());
            os.close();
        } else
			output = queryServer(stream.toArray());
	} catch (Exception e) {
			e.getMessage();
		}
	stream.clear();
	Object[] os;
	if (output != null)
	{
		try {
		ProtocolStream stream1 = new ProtocolStream(output);
		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
        short protocolCommandID = stream1.getInt16();
        int protocolErrorCode = stream1.getInt32();
        String protocolMessage = stream1.getString();
		// A single workflowobj is decoded, so callers must cast slot 4 to the single type, not the
		// array type.
		Entity.workflowobj returnValue = Entity.getworkflowobj(stream1);
		os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		os[4] = returnValue;
		if(protocolErrorCode < 0)
			{
			AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		}
		catch (Exception ex)
		{
			os = null;
		}
		catch (java.lang.OutOfMemoryError ex)
		{
			os = null;
		}
	}
	else
		os = null;
	return os;
	}
	/**
	 * Sends command 13919 with the session, process id, enterprise number and detailtype, and
	 * returns one workflowmessageobj.
	 */
	public Object[] getbussinessmessage(UUID sessionid,UUID workflowprocessid,int enterprisenumber,int detailtype) throws AppException
	{
	ProtocolStream stream = new ProtocolStream();
	WriteBaseRequest(stream, (short)13919);
	stream.write(sessionid);
	stream.write(workflowprocessid);
	stream.write(enterprisenumber);
	// detailtype is the last int in the request; its meaning is defined by the server's reading of
	// this command.
	stream.write(detailtype);
	byte[] output = null;
	try {
		if (AppContext.getInstance().isProxy()) {
            // proxy frame: header, target address, length-prefixed request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            ProtocolStream tmp_stream=new ProtocolStream();
            if (isEnt)
				tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
            else
                tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            byte[] inData = stream.toArray();
            b = BitConverter.getBytes(inData.length + 4);
            os.write(b);
            os.write(inData);
            output = queryServer(os.toByteArray());
            os.close();
        } else
			output = queryServer(stream.toArray());
	} catch (Exception e) {
			e.getMessage();
		}
	stream.clear();
	Object[] os;
	if (output != null)
	{
		try {
		ProtocolStream stream1 = new ProtocolStream(output);
		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
        short protocolCommandID = stream1.getInt16();
        int protocolErrorCode = stream1.getInt32();
        String protocolMessage = stream1.getString();
		// The decoded workflowmessageobj has the same type that submitbussiness sends back to the
		// server.
		Entity.workflowmessageobj returnValue = Entity.getworkflowmessageobj(stream1);
		os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		os[4] = returnValue;
		if(protocolErrorCode < 0)
			{
			AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		}
		catch (Exception ex)
		{
			os = null;
		}
		catch (java.lang.OutOfMemoryError ex)
		{
			os = null;
		}
	}
	else
		os = null;
	return os;
	}
	/**
	 * Sends command 13922 with a serialized workflowmessageobj and returns the UUID the server
	 * replies with.
	 */
	public Object[] submitbussiness(UUID sessionid,int enterprisenumber,Entity.workflowmessageobj workflowinstance) throws AppException
	{
	ProtocolStream stream = new ProtocolStream();
	WriteBaseRequest(stream, (short)13922);
	stream.write(sessionid);
	stream.write(enterprisenumber);
	// The workflow instance is serialized by Entity.write after the two plain fields, so its
	// layout must match the server's reader for this command.
	Entity.write(stream, workflowinstance);
	byte[] output = null;
	try {
		if (AppContext.getInstance().isProxy()) {
            // proxy frame: header, target address, length-prefixed request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            ProtocolStream tmp_stream=new ProtocolStream();
            if (isEnt)
				tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
            else
                tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            byte[] inData = stream.toArray();
            b = BitConverter.getBytes(inData.length + 4);
            os.write(b);
            os.write(inData);
            output = queryServer(os.toByteArray());
            os.close();
        } else
			output = queryServer(stream.toArray());
	} catch (Exception e) {
			e.getMessage();
		}
	stream.clear();
	Object[] os;
	if (output != null)
	{
		try {
		ProtocolStream stream1 = new ProtocolStream(output);
		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
        short protocolCommandID = stream1.getInt16();
        int protocolErrorCode = stream1.getInt32();
        String protocolMessage = stream1.getString();
		// The payload is a single GUID read straight from the stream, with no entity decoder.
		UUID returnValue = stream1.getGuid();
		os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		// Slot 4 holds a UUID here, so callers must not treat it as an entity.
		os[4] = returnValue;
		if(protocolErrorCode < 0)
			{
			AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		}
		catch (Exception ex)
		{
			os = null;
		}
		catch (java.lang.OutOfMemoryError ex)
		{
			os = null;
		}
	}
	else
		os = null;
	return os;
	}
	/**
	 * Sends command 13924 with the session, workflow id and enterprise number, and returns a
	 * string payload.
	 */
	public Object[] getworkflowfile(UUID sessonid,UUID workflowid,int enterprisenumber) throws AppException
	{
	ProtocolStream stream = new ProtocolStream();
	// Command 13924 uses the same three-field order as getbusiness: an id-like UUID pair, then the
	// enterprise number.
	WriteBaseRequest(stream, (short)13924);
	stream.write(sessonid);
	stream.write(workflowid);
	stream.write(enterprisenumber);
	byte[] output = null;
	try {
		if (AppContext.getInstance().isProxy()) {
            // proxy frame: header, target address, length-prefixed request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            ProtocolStream tmp_stream=new ProtocolStream();
            if (isEnt)
				tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
            else
                tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            byte[] inData = stream.toArray();
            b = BitConverter.getBytes(inData.length + 4);
            os.write(b);
            os.write(inData);
            output = queryServer(os.toByteArray());
            os.close();
        } else
			output = queryServer(stream.toArray());
	} catch (Exception e) {
			e.getMessage();
		}
	stream.clear();
	Object[] os;
	if (output != null)
	{
		try {
		ProtocolStream stream1 = new ProtocolStream(output);
		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
        short protocolCommandID = stream1.getInt16();
        int protocolErrorCode = stream1.getInt32();
        String protocolMessage = stream1.getString();
		// The payload string is decoded with the StringEncoding read at the start of this reply,
		// the same as the message string.
		String returnValue = stream1.getString();
		os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		os[4] = returnValue;
		if(protocolErrorCode < 0)
			{
			AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		}
		catch (Exception ex)
		{
			os = null;
		}
		catch (java.lang.OutOfMemoryError ex)
		{
			os = null;
		}
	}
	else
		os = null;
	return os;
	}
	/**
	 * Sends command 13921 for one user number and returns a workflowmessageobj array.
	 */
	public Object[] getmemberbussinessmessage(int usernumber,UUID sessionid,int enterprisenumber) throws AppException
	{
	ProtocolStream stream = new ProtocolStream();
	WriteBaseRequest(stream, (short)13921);
	// usernumber is the first field, written as an int ahead of the session and the enterprise
	// number.
	stream.write(usernumber);
	stream.write(sessionid);
	stream.write(enterprisenumber);
	byte[] output = null;
	try {
		if (AppContext.getInstance().isProxy()) {
            // proxy frame: header, target address, length-prefixed request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            ProtocolStream tmp_stream=new ProtocolStream();
            if (isEnt)
				tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
            else
                tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            byte[] inData = stream.toArray();
            b = BitConverter.getBytes(inData.length + 4);
            os.write(b);
            os.write(inData);
            output = queryServer(os.toByteArray());
            os.close();
        } else
			output = queryServer(stream.toArray());
	} catch (Exception e) {
			e.getMessage();
		}
	stream.clear();
	Object[] os;
	if (output != null)
	{
		try {
		ProtocolStream stream1 = new ProtocolStream(output);
		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
        short protocolCommandID = stream1.getInt16();
        int protocolErrorCode = stream1.getInt32();
        String protocolMessage = stream1.getString();
		// Each array element has the same type as the single object returned by
		// getbussinessmessage.
		Entity.workflowmessageobj[] returnValue = Entity.getworkflowmessageobjArray(stream1);
		os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		os[4] = returnValue;
		if(protocolErrorCode < 0)
			{
			AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		}
		catch (Exception ex)
		{
			os = null;
		}
		catch (java.lang.OutOfMemoryError ex)
		{
			os = null;
		}
	}
	else
		os = null;
	return os;
	}
	/**
	 * Sends command 13920 with the session, enterprise number, form id and a serialized input
	 * object, and returns a datasourcemessageoutputobj.
	 */
	public Object[] getdatasource(UUID sessionid,int enterprisenumber,UUID formid,Entity.datasourcemessageinputobj inputobject) throws AppException
	{
	ProtocolStream stream = new ProtocolStream();
	WriteBaseRequest(stream, (short)13920);
	stream.write(sessionid);
	stream.write(enterprisenumber);
	stream.write(formid);
	// The input object is written last, after formid, through Entity.write.
	Entity.write(stream, inputobject);
	byte[] output = null;
	try {
		if (AppContext.getInstance().isProxy()) {
            // proxy frame: header, target address, length-prefixed request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            ProtocolStream tmp_stream=new ProtocolStream();
            if (isEnt)
				tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
            else
                tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            byte[] inData = stream.toArray();
            b = BitConverter.getBytes(inData.length + 4);
            os.write(b);
            os.write(inData);
            // The framed bytes go through the same queryServer path as in the other methods; only
            // the request payload differs.
            output = queryServer(os.toByteArray());
            os.close();
        } else
			output = queryServer(stream.toArray());
	} catch (Exception e) {
			e.getMessage();
		}
	stream.clear();
	Object[] os;
	if (output != null)
	{
		try {
		ProtocolStream stream1 = new ProtocolStream(output);
		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
        short protocolCommandID = stream1.getInt16();
        int protocolErrorCode = stream1.getInt32();
        String protocolMessage = stream1.getString();
		// The output entity is decoded from the bytes that remain after the reply header.
		Entity.datasourcemessageoutputobj returnValue = Entity.getdatasourcemessageoutputobj(stream1);
		os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		os[4] = returnValue;
		if(protocolErrorCode < 0)
			{
			AppContext.requestError(protocolErrorCode, protocolMessage);
			}
		}
		catch (Exception ex)
		{
			os = null;
		}
		catch (java.lang.OutOfMemoryError ex)
		{
			os = null;
		}
	}
	else
		os = null;
	// The result is null after a transport failure, a missing reply or a decode failure, and
	// otherwise the header array with the output object in slot 4.
	return os;
	}
}
