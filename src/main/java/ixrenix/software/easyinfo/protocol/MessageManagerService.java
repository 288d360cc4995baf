/*
 * Builds one binary request per server operation, sends it, and decodes the reply into an Object
 * array. Each public method writes a header through WriteBaseRequest with its own command code and
 * appends its arguments in a fixed order. When AppContext reports proxy mode, the request is
 * wrapped in an envelope naming a target host and port, chosen by isEnt, before it goes to
 * queryServer. The reply is read back in a fixed order: string encoding, version, command ID,
 * error code and message, then a payload specific to the method, which is stored at index 4 of the
 * array built by setBaseResponseValue. A failure in transport or decoding gives null, and a
 * negative error code is also passed to AppContext.requestError.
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
 * 消息服务
 * @Title: MessageManagerService.java
 * @Package ixrenix.software.easyinfo.protocol
 */
public class MessageManagerService extends BaseService {

	/**
	 * Passes ip and port straight to BaseService and sets no state of its own.
	 */
	public MessageManagerService(String ip, int port ){
		super(ip, port);
	}

	public MessageManagerService(String ip, int port, UUID sessionID ){
		super(ip, port, sessionID);
	}

	/**
	 * The only overload that passes isEnt on; the proxy branch of every request reads this.isEnt
	 * to choose the TARGET_ENTERPRICE_* constants over the TARGET_SERVER_* ones.
	 */
	public MessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}
    /**
     * 调用此协议，通过此接口判断订阅功能是否开启
     * @param sessionid
     * @param usernumber
     * @return
     * @throws AppException
     */
    public Object[] checkmembersubscribe(UUID sessionid, int usernumber)
    throws AppException {
        	
    	// A fresh stream is made for each call, so no request bytes are shared between calls or
    	// methods.
    	ProtocolStream stream = new ProtocolStream();
    	// The header goes first and carries this method's command code; the fields after it are
    	// written back to back in the order below, so reordering or retyping them changes the
    	// bytes sent.
    	WriteBaseRequest(stream, (short) 0x3657);
			
			// Session UUID first, then the int user number.
			stream.write(sessionid);
			stream.write(usernumber);
			

        // Stays null if building or sending throws, and a null here makes the whole call return
        // null.
        byte[] output = null;
        try{
			// In proxy mode the request is wrapped in four parts: a zero short, the target
			// "host:port" string as ProtocolStream encodes it, an int holding the request length
			// plus 4, and then the request bytes themselves.
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// BitConverter produces the bytes of the leading zero short in whatever byte order
				// it uses; the later length int comes from the same converter.
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				// isEnt decides which pair of constants names the target inside the envelope; it
				// does not change the request bytes themselves.
				if (this.isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				// The target string is encoded through its own ProtocolStream, so its layout
				// matches how the request encodes strings.
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length field is the request size plus 4; for example, a 30-byte request
				// gives 34 here.
				b = BitConverter.getBytes(inData.length + 4);

				os.write(b);
				os.write(inData);

				// In this branch the envelope, not the bare request, is what goes to queryServer.
				output = queryServer(os.toByteArray());
				
				// toByteArray has already copied the bytes, so closing the buffer after the call
				// does not affect what was sent.
				os.close();
	        	
			}else{
				// Without a proxy, the request bytes go out exactly as written.
				output = queryServer(stream.toArray());
			}
        }catch(Exception e){
        	// Any exception from building or sending is dropped here, and output is left null.
        	e.getMessage();
        }
        // This clear runs after the try block, so it happens on both success and failure.
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				// The first Int16 of the reply is stored as the reading stream's StringEncoding
				// before any string is read from it.
				stream1.StringEncoding = stream1.getInt16();
				
				// The fixed reply header follows in this order: a version byte, an Int16 command
				// ID, an Int32 error code and a message string; reading them in another order
				// would misalign the payload.
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The payload here is an array of directoryobj, decoded by Entity from the rest of
				// the stream.
				Entity.directoryobj[] returnValue = Entity.getdirectoryobjArray(stream1);
				// setBaseResponseValue fills the header slots, and the payload is written to index
				// 4, so the returned array must have at least five slots or that write throws and
				// the call returns null. Only a negative error code goes to
				// AppContext.requestError, and the array is still returned in that case; a zero or
				// positive code is not reported.
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = returnValue;
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	// A truncated or malformed reply throws while decoding and comes back to the
	        	// caller as null, not as an exception.
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	// Running out of memory while decoding also gives null.
	        	os = null;
	        }
        }
        else{
        	// With no reply bytes, the caller gets the same null as after a decode failure.
        	os = null;
        }
        // Callers must check for null before reading any slot; on success, index 4 holds the
        // directoryobj array.
        return os;
        	
    }

    /**
     * 获取申请消息
     * @param applyid
     * @param usernumber
     * @param sessionid
     * @return
     * @throws AppException
     */
    public Object[] getapplymessagelist(UUID[] applyid, int usernumber, UUID sessionid)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Uses the same framing and decoding as checkmembersubscribe, with command code 0x3670.
    	WriteBaseRequest(stream, (short) 0x3670);
			
			// The UUID array of apply IDs goes first, then the user number; here the session UUID
			// is last, not first as in checkmembersubscribe.
			stream.write(applyid);
			stream.write(usernumber);
			stream.write(sessionid);
			

        byte[] output = null;
        try{
			// The proxy envelope is built byte for byte as in checkmembersubscribe; a change to
			// its layout has to be copied into every method.
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// A 48-byte request, for example, writes 52 into this length field.
				b = BitConverter.getBytes(inData.length + 4);

				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				
				os.close();
	        	
			}else{
				output = queryServer(stream.toArray());
			}
        }catch(Exception e){
        	// A failure here is dropped silently, as in every method, and the call returns null.
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The payload is decoded as an array of applyobj.
				Entity.applyobj[] returnValue = Entity.getapplyobjArray(stream1);
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = returnValue;
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        // On success, index 4 holds the Entity.applyobj array.
        return os;
        	
    }

    /**
     * 获取组织结构数据
     * @param usernumber
     * @param sessionid
     * @param enterprisenumber
     * @param nodecode
     * @return
     * @throws AppException
     */
    public Object[] getdirectoryarraybynode(int usernumber, UUID sessionid, int enterprisenumber, String nodecode)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x367A; the request carries the user number, the session, the enterprise
    	// number and the nodecode string, in that order.
    	WriteBaseRequest(stream, (short) 0x367A);
			
			stream.write(usernumber);
			stream.write(sessionid);
			stream.write(enterprisenumber);
			// nodecode is the only string argument and is written last, so its encoded length sets
			// the size of the request's tail.
			stream.write(nodecode);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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

				// Only the envelope goes out in proxy mode; the bare stream bytes are used only
				// inside it.
				output = queryServer(os.toByteArray());
				
				os.close();
	        	
			}else{
				output = queryServer(stream.toArray());
			}
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The reply payload is the same directoryobj array type that checkmembersubscribe
				// returns, decoded the same way.
				Entity.directoryobj[] returnValue = Entity.getdirectoryobjArray(stream1);
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = returnValue;
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        // On success, index 4 holds the directoryobj array for the requested node.
        return os;
        	
    }

    /**
     * 设置手机被占满
     * @param usernumber
     * @param sessionid
     * @param isfull
     * @return
     * @throws AppException
     */
    public Object[] setmobileisfull(int usernumber, UUID sessionid, boolean isfull)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x35FB; the boolean isfull is the last request field, after the user number
    	// and session.
    	WriteBaseRequest(stream, (short) 0x35FB);
			
			stream.write(usernumber);
			stream.write(sessionid);
			stream.write(isfull);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				// The encoding is read before the header strings here as well; skipping this read
				// would shift every later field by two bytes.
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// This reply carries a single boolean after the header instead of an entity array.
				boolean value = stream1.getBoolean();
				// Index 4 receives whatever BitConverter.transToObject returns for the boolean,
				// not the primitive itself.
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = BitConverter.transToObject(value);
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        // On success, index 4 holds the converted boolean; a null result means the exchange or the
        // decoding failed, not that the value was false.
        return os;
        	
    }

    /**
     * 发送im到group
     * @param enterprisenumber
     * @param message
     * @param sessionid
     * @param usernumber
     * @return
     * @throws AppException
     */
    public Object[] sendimtomember(int enterprisenumber, Entity.messageinstanceobj message, UUID sessionid, int usernumber)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x35F4; the enterprise number comes before the message.
    	WriteBaseRequest(stream, (short) 0x35F4);
			
			stream.write(enterprisenumber);
			// The message object is serialized by Entity.write between the enterprise number and
			// the session, so its encoded size sits in the middle of the request.
			Entity.write(stream, message);
			stream.write(sessionid);
			stream.write(usernumber);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The boolean reply is decoded and stored as in setmobileisfull.
				boolean value = stream1.getBoolean();
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = BitConverter.transToObject(value);
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        // Gives null on any failure, or the header slots plus the converted boolean at index 4.
        return os;
        	
    }

    /**
     * 发送短信给客户联系人
     * @param sessionid
     * @param usernumber
     * @param enterprisenumber
     * @param data
     * @return
     * @throws AppException
     */
    public Object[] sendsmstocustom(UUID sessionid, int usernumber, int enterprisenumber, Entity.dataobj[] data)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x36FA; the session, user number and enterprise number come before the
    	// data.
    	WriteBaseRequest(stream, (short) 0x36FA);
			
			stream.write(sessionid);
			stream.write(usernumber);
			stream.write(enterprisenumber);
			// The dataobj array is written last through Entity.write, so its length decides the
			// request size, and with it the proxy length field.
			Entity.write(stream, data);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The reply payload is a single boolean.
				boolean value = stream1.getBoolean();
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = BitConverter.transToObject(value);
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        return os;
        	
    }

    /**
     * 上报xmpp登陆信息
     * @param enterprisenumber
     * @param idnumber
     * @param xmppaccount
     * @return
     * @throws AppException
     */
    public Object[] reportxmpplogin(int enterprisenumber, String idnumber, String xmppaccount)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x3702; this is the only method here that sends no session UUID and no user
    	// number, only the enterprise number and two strings.
    	WriteBaseRequest(stream, (short) 0x3702);
			
			stream.write(enterprisenumber);
			stream.write(idnumber);
			// The two strings are written in parameter order, idnumber first and then xmppaccount;
			// swapping them swaps their positions on the wire.
			stream.write(xmppaccount);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The reply payload is a boolean, stored at index 4 after conversion.
				boolean value = stream1.getBoolean();
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = BitConverter.transToObject(value);
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        return os;
        	
    }

    /**
     * 发送im到联系人
     * @param message
     * @param sessionid
     * @param usernumber
     * @param relationtype
     * @return
     * @throws AppException
     */
    public Object[] sendim(Entity.messageinstanceobj message, UUID sessionid, int usernumber, int relationtype)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x35F3; the message comes first here, before the session, user number and
    	// relationtype, unlike sendimtomember.
    	WriteBaseRequest(stream, (short) 0x35F3);
			
			Entity.write(stream, message);
			stream.write(sessionid);
			stream.write(usernumber);
			// relationtype is the final int of the request.
			stream.write(relationtype);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The boolean reply is handled as in the other send methods.
				boolean value = stream1.getBoolean();
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = BitConverter.transToObject(value);
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        return os;
        	
    }

    /**
     * 订阅组织结构中的人员
     * @param usernumber
     * @param sessionid
     * @param nodes
     * @param enterprisenumber
     * @return
     * @throws AppException
     */
    public Object[] subscribedirectory(int usernumber, UUID sessionid, String nodes, int enterprisenumber)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x3605; nodes is one string, written between the session and the enterprise
    	// number.
    	WriteBaseRequest(stream, (short) 0x3605);
			
			stream.write(usernumber);
			stream.write(sessionid);
			stream.write(nodes);
			stream.write(enterprisenumber);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The reply payload is a boolean.
				boolean value = stream1.getBoolean();
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = BitConverter.transToObject(value);
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        return os;
        	
    }

    /**
     * 取消订阅组织结构中的人员
     * @param usernumber
     * @param sessionid
     * @param nodes
     * @param enterprisenumber
     * @return
     * @throws AppException
     */
    public Object[] cancelsubscribe(int usernumber, UUID sessionid, String nodes, int enterprisenumber)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x3606, with the same four fields in the same order as subscribedirectory;
    	// only the command code tells the two requests apart.
    	WriteBaseRequest(stream, (short) 0x3606);
			
			stream.write(usernumber);
			stream.write(sessionid);
			stream.write(nodes);
			stream.write(enterprisenumber);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The reply payload is a boolean, as for subscribedirectory.
				boolean value = stream1.getBoolean();
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = BitConverter.transToObject(value);
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        return os;
        	
    }

    /**
     * 获取msgmessagelist
     * @param sessionid
     * @param usernumber
     * @return
     * @throws AppException
     */
    public Object[] getmessagelist(UUID sessionid, int usernumber)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x35A3; only the session and user number are sent.
    	WriteBaseRequest(stream, (short) 0x35A3);
			
			stream.write(sessionid);
			stream.write(usernumber);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The payload is an array of messageinstanceobj.
				Entity.messageinstanceobj[] returnValue = Entity.getmessageinstanceobjArray(stream1);
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = returnValue;
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        // On success, index 4 holds the messageinstanceobj array.
        return os;
        	
    }

    /**
     * 发送msgmessage
     * @param sessionid
     * @param usernumber
     * @param message
     * @return
     * @throws AppException
     */
    public Object[] sendmessage(UUID sessionid, int usernumber, Entity.messageinstanceobj message)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x35A4; the message is written last, after the session and user number,
    	// while sendim writes it first.
    	WriteBaseRequest(stream, (short) 0x35A4);
			
			stream.write(sessionid);
			stream.write(usernumber);
			Entity.write(stream, message);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The reply payload is a boolean.
				boolean value = stream1.getBoolean();
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = BitConverter.transToObject(value);
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        return os;
        	
    }

    /**
     * 根据二维码获取消息
     * @param usernumber
     * @param sessionid
     * @param planarcode
     * @return
     * @throws AppException
     */
    public Object[] getmessagebycode(int usernumber, UUID sessionid, String planarcode)
    throws AppException {
        	
    	ProtocolStream stream = new ProtocolStream();
    	// Command code 0x367E; the planarcode string is the last field.
    	WriteBaseRequest(stream, (short) 0x367E);
			
			stream.write(usernumber);
			stream.write(sessionid);
			stream.write(planarcode);
			

        byte[] output = null;
        try{
			if( AppContext.getInstance().isProxy() ){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0x0000);
				os.write(b);

				ProtocolStream tmp_stream = new ProtocolStream();
				if (this.isEnt) {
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
        }catch(Exception e){
        	e.getMessage();
        }
        stream.clear();
        Object[] os = null;
        if(output != null){        	
	        try{
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();							
				// The only method here whose payload is a single messageinstanceobj instead of an
				// array or a boolean.
				Entity.messageinstanceobj returnValue = Entity.getmessageinstanceobj(stream1);
				os = setBaseResponseValue(
						protocolVersion, 
						protocolCommandID, 
						protocolErrorCode, 
						protocolMessage);
				// 添加自定义的返回数据
				os[4] = returnValue;
				
				// 如有错误需要保存值
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode, protocolMessage);
				
	        }catch(Exception e){
	        	os = null;
	        }catch(OutOfMemoryError e){
	        	os = null;
	        }
        }
        else{
        	os = null;
        }
        // On success, index 4 holds that single messageinstanceobj; null still means the exchange
        // or the decoding failed.
        return os;
        	
    }

}
