/*
 * Client-side calls to a remote service that handles form files, file chunks, images and
 * attachment lists. Every request method follows the same sequence. It writes a base request
 * header carrying its command ID into a ProtocolStream, appends its arguments in a fixed order and
 * sends the bytes through queryServer. It then decodes the reply header and exactly one typed
 * return value. When NetworkEngine reports proxy mode, the request is first wrapped in an envelope
 * naming the proxy endpoint. Results come back as the Object array from setBaseResponseValue with
 * the decoded value in slot 4, or null when no reply arrived or decoding failed.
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
 * Each method builds its own request and reply streams, so no buffer is shared between calls; the
 * endpoint and session come from the constructor through BaseService.
 */
public class RichTextMessageManagerService extends BaseService {

	/**
	 * Forwards the endpoint and session to BaseService unchanged.
	 */
	public RichTextMessageManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * Same as the three-argument form, but also passes isEnt on to BaseService, where its meaning
	 * is defined.
	 */
	public RichTextMessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 *  获取文件总长度
	 * @param enterprisenumber
	 * @param formid
	 * @param filename
	 * @param filetype
	 * @param paras
	 * @return
	 * @throws AppException
	 */
	public Object[] getuploadfilelength(int enterprisenumber, UUID formid,
			String filename, int filetype, Entity.DictionaryObj[] paras)
			throws AppException {

		// WriteBaseRequest must run before any argument is written, so the header with this
		// method's command ID comes first in the byte layout.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.getuploadfilelengthMethod);
		// 数据参数
		stream.write(enterprisenumber);
		stream.write(formid);
		stream.write(filename);
		stream.write(filetype);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			// In proxy mode the request becomes an envelope: a 16-bit zero, the proxy address as
			// an "ip:port" string, a 32-bit length, and then the request bytes themselves.
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// The proxy endpoint is encoded through a ProtocolStream so the string gets the
				// same encoding as any other protocol string.
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				// The length field holds the request size plus 4; for example, a 100-byte request
				// is announced as 104.
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				os.write(inData);
				// The whole envelope goes out in one queryServer call; closing a
				// ByteArrayOutputStream afterwards has no effect on the bytes already taken.
				output = queryServer(os.toByteArray());
				os.close();
			}else{
				// Without a proxy the bare request bytes are sent as they are.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		// The request buffer is cleared after the send attempt, whether or not it succeeded.
		stream.clear();
		Object[] os = null;
		// Decoding happens only when a reply arrived; otherwise os stays null and is returned.
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The reply opens with a 16-bit string encoding code, which must be stored on the
				// stream before getString runs, so that the message decodes with it.
				stream1.StringEncoding = stream1.getInt16();
				// The header then reads version (byte), command ID (int16) and error code (int32),
				// in exactly this order.
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// This method's payload is a single 32-bit integer read directly after the message
				// string.
				int returnValue = stream1.getInt32();

				// The array from setBaseResponseValue must have at least five slots, because slot
				// 4 receives the payload.
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				// A negative error code is broadcast with this method's command ID, but the array
				// is still returned, so the caller receives the reply as well.
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.getuploadfilelengthMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}


	/**
	 * 下载文件分块
	 * @param sessionid
	 * @param enterprisenumber
	 * @param chunk
	 * @param file
	 * @param paras
	 * @return
	 */
	public Object[] downloadfsfilessso(UUID sessionid,int enterprisenumber,Entity.FSChunksObj chunk,
			Entity.FSFilesObj file,Entity.DataObj[] paras) throws AppException {

		// Same request, send and decode sequence as above, with a chunk object as the payload.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.downloadfsfilesssoMethod);
		// 数据参数
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// The chunk is written before the file descriptor, and Entity.write picks the encoding by
		// the static type of each argument.
		Entity.write(stream,chunk);
		Entity.write(stream, file);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			// Proxy framing is identical to the first method: zero short, proxy string, length
			// plus 4, request.
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The reply payload is decoded by Entity.getfschunksobj and stored in slot 4 as
				// is, without transToObject, because it is already an object.
				Entity.FSChunksObj returnValue = Entity.getfschunksobj(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.downloadfsfilesssoMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * 获取指定文件的长度
	 * @param sessionid
	 * @param enterprisenumber
	 * @param file
	 * @param paras
	 * @return
	 */
	public Object[] getfsfileslengthsso(UUID sessionid,int enterprisenumber,
			Entity.FSFilesObj file,Entity.DataObj[] paras) throws AppException {

		// Asks for a file length; the request layout is the chunk download's without the chunk
		// field.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.getfsfileslengthssoMethod);
		// 数据参数
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// Only the file descriptor and the extra data objects follow the session and enterprise
		// number.
		Entity.write(stream, file);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The length comes back as a 32-bit int, so a value above 2147483647 cannot be
				// represented in this reply.
				int returnValue = stream1.getInt32();

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				// transToObject wraps the int so it fits the Object array like the other payloads.
				os[4] = BitConverter.transToObject(returnValue);
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.getfsfileslengthssoMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * 根据业务类型获取文件保存时所在的根路径
	 * @param enterprisenumber
	 * @param sessionid
	 * @param usernumber
	 * @param businesstype
	 * @param paras
	 * @return
	 */
	public Object[] getfilepathbytype(int enterprisenumber,UUID sessionid,int usernumber,int businesstype,Entity.DictionaryObj[] paras) throws AppException {
		// Sets the timeout to 60*1000 = 60000 before building the request; no other method here
		// changes it.
		setTimeout(60*1000);
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.getfilepathbytypeMethod);
		// 数据参数
		stream.write(enterprisenumber);
		stream.write(sessionid);
		stream.write(usernumber);
		// businesstype selects which root path the server reports; it is written as a plain int.
		stream.write(businesstype);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The reply is an array of DictionaryObj decoded by Entity.getdictionaryobjArray;
				// the array is placed in slot 4 as is.
				Entity.DictionaryObj[] returnValue = Entity.getdictionaryobjArray(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.getfilepathbytypeMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * 上传文件分块的内容
	 * @param sessionid
	 * @param enterprisenumber
	 * @param fschunks
	 * @param paras
	 * @return
	 */
	public Object[] uploadfschunks(UUID sessionid,int enterprisenumber,Entity.FSChunksObj fschunks,Entity.DataObj[] paras) throws AppException {

		// Sends one chunk's content; the request carries a single FSChunksObj followed by the
		// extra data objects.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.uploadfschunksMethod);
		// 数据参数
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// The chunk is the only file-bearing field, so its size determines most of the request
		// length and of the proxy length field.
		Entity.write(stream, fschunks);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The reply is a file descriptor (FSFilesObj), not a chunk, so callers must read
				// slot 4 as FSFilesObj.
				Entity.FSFilesObj returnValue = Entity.getfsfilesobj(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.uploadfschunksMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * 查询符合条件的文件
	 * @param sessionid
	 * @param enterprisenumber
	 * @param file
	 * @param paras
	 * @return
	 */
	public Object[] queryfsfiles(UUID sessionid,int enterprisenumber,Entity.FSFilesObj file,Entity.DataObj[] paras) throws AppException {

		// Query request with the same layout as the file-length request: session, enterprise
		// number, file filter and extra data objects.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.queryfsfilesMethod);
		// 数据参数
		stream.write(sessionid);
		stream.write(enterprisenumber);
		// The FSFilesObj passed in acts as the query filter and is encoded exactly like a file
		// descriptor.
		Entity.write(stream, file);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The result is decoded as a single FSFilesObj rather than an array, so one file
				// descriptor comes back per call.
				Entity.FSFilesObj returnValue = Entity.getfsfilesobj(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.queryfsfilesMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * 上传表单图片
	 * 
	 * @param enterprisenumber
	 * @param formid
	 * @param imageid
	 * @param imagetype
	 * @param imagefile
	 * @return
	 * @throws AppException
	 */
	public Object[] uploadimage(int enterprisenumber, UUID formid,
			UUID imageid, String imagetype, byte[] imagefile)
			throws AppException {

		// Sends a form image as raw bytes after its identifying fields.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.uploadimageMethod);
		// 数据参数
		stream.write(enterprisenumber);
		stream.write(formid);
		// Two UUIDs are written in order: the form first, then the image.
		stream.write(imageid);
		stream.write(imagetype);
		// The image bytes follow the type string directly; their length plus the fields before
		// them make up the request size used in the proxy length field.
		stream.write(imagefile);
		byte[] output = null;
		try {
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The reply payload is a single boolean, wrapped by transToObject before being
				// placed in slot 4.
				boolean returnValue = stream1.getBoolean();

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.uploadimageMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 获取对应的用户的附件列表数据
	 * 
	 * @param enterprisenumber
	 * @param sessionid
	 * @param usernumber
	 * @param paras
	 * @return
	 * @throws AppException
	 */
	public Object[] getdatafiles(int enterprisenumber, UUID sessionid,
			int usernumber, Entity.DictionaryObj[] paras) throws AppException {

		// Lists the attachments of a user; the request carries no file body.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.getdatafilesMethod);
		// 数据参数
		stream.write(enterprisenumber);
		// Enterprise number, session ID, then the user number: this order must match the server's
		// positional read.
		stream.write(sessionid);
		stream.write(usernumber);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// Entity.getdatafileobjArray decodes the attachment list; slot 4 holds the
				// resulting DataFileObj array.
				Entity.DataFileObj[] returnValue = Entity.getdatafileobjArray(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.getdatafilesMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * 上传文件
	 * 
	 * @param filepackage
	 * @return
	 * @throws AppException
	 */
	public Object[] uploadfilepackage(Entity.FilePackageObj filepackage)
			throws AppException {

		// Uploads a whole package in one request instead of chunk by chunk.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.uploadfilepackageMethod);
		// 数据参数
		Entity.write(stream, filepackage);
		byte[] output = null;
		try {
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The reply payload is a 32-bit int, read right after the message string and
				// wrapped for slot 4.
				int returnValue = stream1.getInt32();

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.uploadfilepackageMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * 获取文件
	 * 
	 * @param enterprisenumber
	 * @param formid
	 * @param filename
	 * @param filetype
	 * @param downloadfilelength
	 * @param paras
	 * @return
	 * @throws AppException
	 */
	public Object[] getfilepackage(int enterprisenumber, UUID formid,
			String filename, int filetype,
			int downloadfilelength, Entity.DictionaryObj[] paras)
			throws AppException {

		// Downloads a package; the caller supplies downloadfilelength, which can come from the
		// upload-length or file-length calls above.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.getfilepackageMethod);
		// 数据参数
		stream.write(enterprisenumber);
		stream.write(formid);
		stream.write(filename);
		stream.write(filetype);
		// downloadfilelength is written as an int between filetype and the dictionary parameters;
		// moving it would change how the server reads both.
		stream.write(downloadfilelength);
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The reply is decoded as a FilePackageObj by Entity.getfilepackageobj and placed
				// in slot 4 as is.
				Entity.FilePackageObj returnValue = Entity.getfilepackageobj(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.getfilepackageMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}
	
	/**
	 * 获取表单图片
	 * 
	 * @param enterprisenumber
	 * @param formid
	 * @param imageid
	 * @param imagetype
	 * @return
	 * @throws AppException
	 */
	public Object[] getformimage(int enterprisenumber, UUID formid,
			UUID imageid, String imagetype)
			throws AppException {

		// Fetches a form image by form, image ID and type string, with no extra parameter array.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.getformimageMethod);
		// 数据参数
		stream.write(enterprisenumber);
		stream.write(formid);
		stream.write(imageid);
		// imagetype is the last request field, so the request has no trailing dictionary section.
		stream.write(imagetype);
		byte[] output = null;
		try {
			if(NetworkEngine.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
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
		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// The image arrives as a byte array read with getByteArray and is returned in slot
				// 4 without conversion.
				byte[] returnValue = stream1.getByteArray();

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if(protocolErrorCode<0){
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maRichTextMessageManagerService.getformimageMethod);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				// For large images the OutOfMemoryError catch is the path that turns a failed
				// allocation into a null result.
				os = null;
			}
		}
		return os;
	}
}
