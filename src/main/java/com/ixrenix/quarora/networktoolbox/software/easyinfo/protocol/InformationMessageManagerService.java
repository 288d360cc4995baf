/*
 * Client-side calls for an information-message service: each public method writes a base header
 * and its own arguments into a ProtocolStream, sends the bytes through queryServer, and decodes
 * the reply into an Object array. When NetworkEngine reports proxy mode, the request is first
 * wrapped in an envelope made of a zero short, the proxy ip:port string and a length field. Every
 * reply is read in the same order: string encoding, version, command ID, error code and message,
 * then one value specific to the method, placed in slot 4 of the array that setBaseResponseValue
 * builds. A negative error code is broadcast through NetworkEngine with the method's command ID,
 * and the array is still returned; a failure to send or decode returns null instead.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.UUID;

/**
 * 信息管理服务
 */
public class InformationMessageManagerService extends BaseService {
	/**
	 * 初始化信息管理服务对象
	 * @param ip 服务器IP
	 * @param port 服务器端口
	 * @param sessionid 用户session
	 */
	public InformationMessageManagerService(String ip, int port, UUID sessionid)
    {
		
        super(ip, port, sessionid);
    }

	/**
	 * Forwards isEnt to BaseService along with the connection values; nothing else in this class
	 * reads the flag.
	 */
	public InformationMessageManagerService(String ip, int port, UUID sessionid, boolean isEnt) {
		super(ip, port, sessionid, isEnt);
	}
	

    /**
     * 获取信息的首页_查看
     * @param infoindexid（PK）,信息服务标识
     * @param sessionid,Guid
     * @param enterprisenumber,所属企业
     * @param infoid,首页标识
     * @param paras,查询参数
     * <br>[return]Object[0];
     * <br>[return]Object[1];服务器返回error message
     * <br>[return]Object[2];服务器返回message
     * <br>[return]Object[3];时间戳 
     * <br>[return]Object[4];InformationObj,信息对象
     * @throws AppException 
     */
	public Object[] getinfoindex(UUID infoindexid, UUID sessionid, int enterprisenumber, UUID infoid, Entity.DictionaryObj[] paras) throws AppException{
	    // Request body is the base header for getinfoindexMethod, then infoindexid, sessionid,
	    // enterprisenumber, infoid and the paras dictionary. The write order is the wire layout,
	    // so reordering these writes changes what the receiver decodes.
	    ProtocolStream stream = new ProtocolStream();
	    WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.getinfoindexMethod);	
		 
		stream.write(infoindexid);		  
		stream.write(sessionid);		  
		stream.write(enterprisenumber);		  
		stream.write(infoid);		  
		// Entity.write serializes the whole paras array after the scalar fields; how a null or
		// empty array is encoded is decided there.
		Entity.write(stream, paras);
		 
		// Stays null if building or sending the request throws, which sends the method down the
		// null-return branch below.
		byte[] output = null;
		try 
		{
			// Proxy mode is checked on every call, so a change in NetworkEngine takes effect on
			// the next request without creating a new service object.
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// The envelope opens with a two-byte short of value 0, written before the proxy
				// address.
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				// The proxy target is written as a single ProtocolStream string, with the IP and
				// the port joined by a colon, so it carries the same string encoding as other
				// request strings.
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				// The length field is the size of the wrapped request plus 4. For example, a
				// 60-byte request is announced as 64. The request bytes follow it unchanged.
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				// In proxy mode the whole envelope goes to queryServer, not the bare request.
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				// Direct mode sends the serialized request with no envelope or length prefix.
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			// Any exception from building the envelope or from queryServer ends here without being
			// rethrown, so a failed send reaches the caller only as a null return.
			e.getMessage();
		}
		// The request buffer is cleared whether the send succeeded or not.
		stream.clear();
		Object[] os;			 
		if (output != null)
		{				
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output); 
			   	// The first reply field is a 16-bit string encoding. It has to be stored before
			   	// any getString call, because the message and any string payload are decoded with
			   	// it.
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				// Version, command ID, error code and message follow in this fixed order. They are
				// read even when the error code is negative, so the payload read below always
				// runs, and if the reply ends early that read can fail and the method returns
				// null.
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				 										
				// Decodes a single InformationObj from the bytes left after the header.
				Entity.InformationObj returnValue = Entity.getinformationobj(stream1);
				 
	
				// The payload goes into index 4, so this code needs setBaseResponseValue to return
				// an array of at least five slots.
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				 
				// A negative code is also reported through broadcastMsg, tagged with this method's
				// command ID. The decoded array is still returned, so callers can check the header
				// values themselves.
				if(protocolErrorCode < 0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,CommandIDs.elsp_maInformationMessageManagerService.getinfoindexMethod);
					
				}
			}
			catch(Exception e)
			{
				// Any decode failure throws away the partial result rather than returning a
				// half-filled array.
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				// An OutOfMemoryError while decoding a large reply is also turned into null
				// instead of being propagated.
				os = null;
			}
		}
		else
		{
		   	// When no reply bytes arrive the method returns null, the same as for a decode
		   	// failure, so callers cannot tell the two cases apart.
		   	os = null;
		}
		return os;
   
	}

   
	 /**
     * 获取信息的详情页_查看
     * @param formid（PK）
     * @param sessionid,Guid
     * @param enterprisenumber,所属企业
     * @param infoid,首页标识
     * @param paras,查询参数
     * <br>[return]Object[0];
     * <br>[return]Object[1];服务器返回error message
     * <br>[return]Object[2];服务器返回message
     * <br>[return]Object[3];时间戳 
     * <br>[return]Object[4];String,HTML代码
     * @throws AppException 
     */
	public Object[] getinfopages(UUID formid, UUID sessionid, int enterprisenumber, UUID infoid, Entity.DictionaryObj[] paras) throws AppException{
		
		// Same request shape as getinfoindex, but led by formid and sent with getinfopagesMethod.
		// The order is formid, sessionid, enterprisenumber, infoid, then paras.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.getinfopagesMethod);		
	    
		stream.write(formid);	    
		stream.write(sessionid);	    
		stream.write(enterprisenumber);	    
		stream.write(infoid);	    
		Entity.write(stream, paras);
		byte[] output = null;
		try 
		{
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				// Same envelope arithmetic as the other calls: a 120-byte request is announced as
				// 124.
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		stream.clear();
		Object[] os;		
		if (output != null)
		{ 
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output);
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload is one string, decoded with the encoding read at the start of this
				// reply.
				String returnValue = stream1.getString();
	
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				if(protocolErrorCode < 0)
				{
					// The broadcast names getinfopagesMethod, so listeners can tell which call
					// failed even though several methods share the same error codes.
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,CommandIDs.elsp_maInformationMessageManagerService.getinfopagesMethod);
				}
			}
			catch(Exception e)
			{
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				os = null;
			}
		}
		else
		{
		   	os = null;
		}
		return os;  
	}

   

    /**
     * 获取信息通知附件文件列表
     * @param sessionid,Guid
     * @param usernumber,Int32
     * @param entnumber,Int32
     * <br>[return]Object[0];
     * <br>[return]Object[1];服务器返回error message
     * <br>[return]Object[2];服务器返回message
     * <br>[return]Object[3];时间戳 
     * <br>[return]Object[4];InfoFileObj[],附件文件列表
     * @throws AppException 
     */
	public Object[] getinfofilelist(UUID sessionid, int usernumber, int entnumber) throws AppException{
		// A smaller body: only sessionid, usernumber and entnumber follow the header, with no
		// paras dictionary.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.getinfofilelistMethod);		
	      
		stream.write(sessionid);	      
		stream.write(usernumber);	      
		stream.write(entnumber);	      
		byte[] output = null;
		try 
		{
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		// The buffer is cleared here as well, after both the proxy and direct paths have finished.
		stream.clear();
		Object[] os;
		  
		if (output != null)
		{ 
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output); 
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				 				
				// The payload is an InfoFileObj array. Entity.getinfofileobjArray works out how
				// many elements to read from the reply itself.
				Entity.InfoFileObj[] returnValue = Entity.getinfofileobjArray(stream1);
				 
	
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
				// Slot 4 holds the array reference as decoded. Callers cast it back to
				// InfoFileObj[].
				os[4] = returnValue;
				 
				if(protocolErrorCode < 0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,CommandIDs.elsp_maInformationMessageManagerService.getinfofilelistMethod);   
				}
			}
			catch(Exception e)
			{
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				os = null;
			}
		}
		else
		{
		  	os = null;
		}
		return os; 
	   
	}

   

    /**
     * 获取信息的详情页_查看
     * @param formid（PK）
     * @param sessionid,Guid
     * @param enterprisenumber,所属企业（供需平台，不是所属信息)
     * @param infoid,信息标识
     * 服务器返回String
     * @throws AppException 
     */
	public Object[] getinfodetailpages(UUID formid, UUID sessionid, int enterprisenumber, UUID infoid) throws AppException{
 
		// The body matches getinfopages without the paras array, so the reader for
		// getinfodetailpagesMethod expects exactly four fields.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.getinfodetailpagesMethod);		
	    
		stream.write(formid);	    
		stream.write(sessionid);	    
		stream.write(enterprisenumber);	    
		stream.write(infoid);	    
		byte[] output = null;
		try 
		{
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		stream.clear();		
		Object[] os;		
		if (output != null)
		{ 
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output); 
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// As in getinfopages, the payload is one string, read right after the header
				// message.
				String returnValue = stream1.getString();	
	
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				if(protocolErrorCode < 0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,CommandIDs.elsp_maInformationMessageManagerService.getinfodetailpagesMethod);
				}
			}
			catch(Exception e)
			{
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				os = null;
			}
		}
		else
		{
		  	os = null;
		}
		return os; 
	   
	}

    /**
     * 回复信息
     * @param usernumber,Int32
     * @param sessionid,Guid
     * @param infomessage,InformationMessageObj
     * <br>[return]Object[0];
     * <br>[return]Object[1];服务器返回error message
     * <br>[return]Object[2];服务器返回message
     * <br>[return]Object[3];时间戳 
     * <br>[return]Object[4];boolean,是否成功 
     * @throws AppException 
     */
	public Object[] replyinfo(int usernumber, UUID sessionid, Entity.InformationMessageObj infomessage) throws AppException{

		// Here usernumber comes before sessionid, whereas the list and comment queries write
		// sessionid first. The infomessage object is serialized last by Entity.write.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.replyinfoMethod);		
	      
		stream.write(usernumber);	      
		stream.write(sessionid);	      
		Entity.write(stream, infomessage);	      
		byte[] output = null;
		try 
		{
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		stream.clear();
		Object[] os;		
		if (output != null)
		{ 
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output); 
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload is one boolean that reports whether the reply was accepted.
				boolean returnValue = stream1.getBoolean();
	
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
				// Unlike the object payloads, the primitive boolean passes through
				// BitConverter.transToObject before it is stored, so slot 4 holds an Object that
				// callers must convert back.
				os[4] = BitConverter.transToObject(returnValue);
				if(protocolErrorCode < 0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,CommandIDs.elsp_maInformationMessageManagerService.replyinfoMethod);
				}
			}
			catch(Exception e)
			{
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				os = null;
			}
		}
		else
		{
		  	os = null;
		}
		return os; 
	   
	}

   
	 /**
     * 获取信息通知评论
     * @param sessionid,Guid
     * @param usernumber,Int32
     * @param entnumber,Int32
     * @param infonotiid,Guid
     * @param dateflag,时间标识
     * <br>[return]Object[0];
     * <br>[return]Object[1];服务器返回error message
     * <br>[return]Object[2];服务器返回message
     * <br>[return]Object[3];时间戳 
     * <br>[return]Object[4];InfoNotiCommentObj[],评论列表
     * @throws AppException 
     */
	public Object[] getinfonoticomment(UUID sessionid, int usernumber, int entnumber, UUID infonotiid, Date dateflag) throws AppException{
 
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.getinfonoticommentMethod);		
	      
		stream.write(sessionid);	      
		stream.write(usernumber);	      
		stream.write(entnumber);	      
		stream.write(infonotiid);	      
		// The Date is the last request field, written after infonotiid with ProtocolStream's own
		// Date encoding.
		stream.write(dateflag);	      
		byte[] output = null;
		try 
		{
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		stream.clear();
		Object[] os;		
		if (output != null)
		{ 
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output); 
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				 				
				// The payload is an InfoNotiCommentObj array, read by
				// Entity.getinfonoticommentobjArray after the header.
				Entity.InfoNotiCommentObj[] returnValue = Entity.getinfonoticommentobjArray(stream1);
				 
	
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				 
				if(protocolErrorCode < 0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,CommandIDs.elsp_maInformationMessageManagerService.getinfonoticommentMethod);
				}
			}
			catch(Exception e)
			{
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				os = null;
			}
		}
		else
		{
		  	os = null;
		}
		return os; 
	   
	}

    /**
     * 获取信息通知评论总数
     * @param sessionid,Guid
     * @param usernumber,Int32
     * @param entnumber,Int32
     * @param infonotiid,Guid
     * <br>[return]Object[0];
     * <br>[return]Object[1];服务器返回error message
     * <br>[return]Object[2];服务器返回message
     * <br>[return]Object[3];时间戳 
     * <br>[return]Object[4];int,评论总数
     * @throws AppException 
     */
	public Object[] getinfonoticommentcount(UUID sessionid, int usernumber, int entnumber, UUID infonotiid) throws AppException{
 
		// Same four request fields as getinfonoticomment without the Date, sent under the
		// comment-count command ID.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.getinfonoticommentcountMethod);		
	      
		stream.write(sessionid);	      
		stream.write(usernumber);	      
		stream.write(entnumber);	      
		stream.write(infonotiid);	      
		byte[] output = null;
		try 
		{
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		stream.clear();		
		Object[] os;		
		if (output != null)
		{ 
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output); 
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The count arrives as a 32-bit int directly after the message. It is stored
				// through BitConverter.transToObject, like the boolean in replyinfo.
				int returnValue = stream1.getInt32();
		
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if(protocolErrorCode < 0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,CommandIDs.elsp_maInformationMessageManagerService.getinfonoticommentcountMethod);
				}
			}
			catch(Exception e)
			{
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				os = null;
			}
		}
		else
		{
			os = null;
		}
		return os; 
	}

   
	 /**
     * 获取通知详情_查看
     * @param sessionid,Guid
     * @param usernumber,Int32
     * @param entnumber,Int32
     * @param infonotiid,Guid
     * <br>[return]Object[0];
     * <br>[return]Object[1];服务器返回error message
     * <br>[return]Object[2];服务器返回message
     * <br>[return]Object[3];时间戳 
     * <br>[return]Object[4];InfoNotiDetailObj,通知
     * @throws AppException 
     */
	public Object[] getinfonoticationdetail(UUID sessionid, int usernumber, int entnumber, UUID infonotiid) throws AppException{

		// Body is sessionid, usernumber, entnumber and infonotiid, the same layout as the
		// comment-count request but with a different command ID.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.getinfonoticationdetailMethod);		
	      
		stream.write(sessionid);	      
		stream.write(usernumber);	      
		stream.write(entnumber);	      
		stream.write(infonotiid);	      
		byte[] output = null;
		try 
		{
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		stream.clear();			
		Object[] os;		
		if (output != null)
		{
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output);
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				// The header message is held in errorMessage here. It is the same field the other
				// methods call protocolMessage, and it is passed to setBaseResponseValue and
				// broadcastMsg in the same way.
				String errorMessage= stream1.getString();
				 										
				// Decodes one InfoNotiDetailObj from the rest of the reply.
				Entity.InfoNotiDetailObj returnValue = Entity.getinfonotidetailobj(stream1);
				 
	
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,errorMessage);
				os[4] = returnValue;
				 
				if(protocolErrorCode < 0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, errorMessage, CommandIDs.elsp_maInformationMessageManagerService.getinfonoticationdetailMethod);
				}
			}
			catch(Exception e)
			{
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				os = null;
			}
		}
		else
		{
		   	os = null;
		}
		return os; 
	   
	}

   

    /**
     * 获取我接收的信息通知
     * @param sessionid,Guid
     * @param usernumber,Int32
     * @param entnumber,Int32
     * <br>[return]Object[0];
     * <br>[return]Object[1];服务器返回error message
     * <br>[return]Object[2];服务器返回message
     * <br>[return]Object[3];时间戳 
     * <br>[return]Object[4];InfoNotiObj[],通知列表
     * @throws AppException 
     */
	public Object[] getinfonotilist(UUID sessionid, int usernumber, int entnumber) throws AppException{

		// Same three-field body as getinfofilelist; only the command ID tells the server to return
		// notifications instead of files.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.getinfonotilistMethod);		
	      
		stream.write(sessionid);	      
		stream.write(usernumber);	      
		stream.write(entnumber);	      
		byte[] output = null;
		try 
		{
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		stream.clear();			 
		Object[] os;		
		if (output != null)
		{ 
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output);
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
								
				// The payload is an InfoNotiObj array read by Entity.getinfonotiobjArray.
				Entity.InfoNotiObj[] returnValue = Entity.getinfonotiobjArray(stream1);
				 
	
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				 
				if(protocolErrorCode < 0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,CommandIDs.elsp_maInformationMessageManagerService.getinfonotilistMethod);
				}
			}
			catch(Exception e)
			{
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				os = null;
			}
		}
		else
		{
		   	os = null;
		}
		return os; 
	   
	}

    

    /**
     * 获取信息详情页_查看
     * @param infoprocessid,信息处理标识
     * @param sessionid,Guid
     * @param enterprisenumber,所属企业
     * @param infoid,信息标识
     * <br>[return]Object[0];
     * <br>[return]Object[1];服务器返回error message
     * <br>[return]Object[2];服务器返回message
     * <br>[return]Object[3];时间戳 
     * <br>[return]Object[4];InformationObj,信息对象
     * @throws AppException 
     */
	public Object[] getinfodetail(UUID infoprocessid, UUID sessionid, int enterprisenumber, UUID infoid) throws AppException{

		// Same four-field body as getinfodetailpages, but led by infoprocessid instead of formid
		// and sent with getinfodetailMethod.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maInformationMessageManagerService.getinfodetailMethod);		
	      
		stream.write(infoprocessid);	      
		stream.write(sessionid);	      
		stream.write(enterprisenumber);	      
		stream.write(infoid);	      
		byte[] output = null;
		try 
		{
			if (NetworkEngine.getInstance().isProxy())
			{
				//校验数位填充
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				//代理服务器IP
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//源数据长度
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				//源数据
				os.write(inData);
				
				output = this.queryServer(os.toByteArray());
				os.close();
			}
			else
			{
				output = this.queryServer(stream.toArray());
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		stream.clear();	
		Object[] os;		
		if (output != null)
		{
			try 
			{
			   	ProtocolStream stream1 = new ProtocolStream(output); 
			   	stream1.StringEncoding = stream1.getInt16();
			   	byte protocolVersion= stream1.getByte();
				short protocolCommandID= stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
											
				// Uses the same InformationObj decoder as getinfoindex, so both replies have to
				// share that payload layout.
				Entity.InformationObj returnValue = Entity.getinformationobj(stream1);
				 
	
				os = setBaseResponseValue(protocolVersion,protocolCommandID,protocolErrorCode,protocolMessage);
				os[4] = returnValue;
				 
				if(protocolErrorCode < 0)
				{
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,CommandIDs.elsp_maInformationMessageManagerService.getinfodetailMethod);
				}
			}
			catch(Exception e)
			{
				os = null;
			}
			catch(OutOfMemoryError e)
			{
				os = null;
			}
		}
		else
		{
		   	os = null;
		}
		// Returns null after a send, decode or memory failure; otherwise returns the array with
		// the InformationObj in slot 4, even when the error code was negative.
		return os; 
	   
	}

}
