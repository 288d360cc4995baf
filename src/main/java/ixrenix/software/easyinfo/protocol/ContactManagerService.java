/*
 * Client calls for contact, relation, user-info and enterprise operations, each sent as one binary
 * request and answered by one binary reply. Every public method takes the same path.
 * WriteBaseRequest stamps a command code on a fresh ProtocolStream, and the arguments are appended
 * in a fixed order. The bytes then go to queryServer, either directly or inside a proxy envelope
 * when AppContext reports proxy mode. The reply is parsed as a header (string encoding, version,
 * command ID, error code, message) plus, in all but two calls, a payload, and the result is an
 * Object[] from setBaseResponseValue with the payload in slot 4. Every failure caught here turns
 * into a null return.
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
 * Declares no fields of its own. The target address, session and isEnt flag reach BaseService
 * through the constructors below, and in proxy mode isEnt decides which target address goes into
 * the envelope.
 */
public class ContactManagerService extends BaseService {

	/**
	 * Each constructor only forwards its arguments to the BaseService constructor with the same
	 * parameters; nothing else is set up here.
	 */
	public ContactManagerService(String ip, int port) {
		super(ip, port);
	}

	public ContactManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * The isEnt value given here is read by every request method in proxy mode: true routes to the
	 * enterprise target constants, false to the general server constants.
	 */
	public ContactManagerService(String ip, int port, UUID sessionID,
			boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	
			
		/**
		 * 获取联系人列表
		 * @param sessionid UUID 会话ID
		 * @param usernumber int 用户编号
		 * @param contactnumber int[] 要查询的联系人编号组
		 * @param contactid UUID[] 要查询的联系人UserID组
		 * @param getdetail boolean 是否只返回明细信息
		 * @param contacttype int 联系人类型 1=用户类型 2=机构类型 3=招聘通讯录类型 4=虚拟类型（名片）
		 * @return contactobj[] 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="UUID" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="int[]" form="input"></param>
		 * <param type="UUID[]" form="input"></param>
		 * <param type="boolean" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="ContactObj[]" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] getcontact(UUID sessionid,int usernumber,int[] contactnumber,UUID[] contactid,boolean getdetail,int contacttype) throws AppException {
		
			// Builds the request for command 13942. The stream is sequential, so the write order
			// below is the wire order: sessionid, usernumber, the int array, the UUID array,
			// getdetail, contacttype. Swapping two writes would shift every later field the
			// receiving side reads.
			ProtocolStream stream=new ProtocolStream();
			// Runs before any argument is written, so whatever base request data it adds sits
			// ahead of the call's own fields.
			this.WriteBaseRequest(stream, (short) 13942);
			stream.write(sessionid);
			stream.write(usernumber);
			stream.write(contactnumber);
			stream.write(contactid);
			stream.write(getdetail);
			stream.write(contacttype);
				// Stays null if queryServer returns null or if anything in the try block throws;
				// both cases end in a null result further down.
				byte[] output = null;
				try {
					// Proxy mode wraps the plain request in an envelope: a short 0, the target
					// "host:port" string, an int length, then the request bytes. Direct mode sends
					// the request bytes unchanged.
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						// Picks the forward target from constants, not from the ip and port given
						// to the constructor; only isEnt influences which pair is used.
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						// The target string is serialized through a ProtocolStream, so it carries
						// the same string framing as strings inside the request.
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						// The length field holds the request size plus 4. Example: a 40-byte
						// request gives 44 here; the request bytes written next are still the
						// unchanged 40.
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						// Closing a ByteArrayOutputStream has no effect; the bytes were already
						// copied out by toByteArray for the send above.
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					// The exception is only read, not logged or rethrown, so a failed send reaches
					// the caller solely as a null return.
					e.getMessage();
				}
				// Cleared whether or not the send worked; the reply is read through its own stream
				// below, so this one is not needed again.
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							// The first reply field is the string encoding. It is stored on the
							// stream before getString runs, so the message and any strings in the
							// payload are read with it.
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// The payload is parsed before the result array exists. If the
								// contact array cannot be read, the exception lands in the catch
								// below and the whole call returns null rather than a header
								// without payload.
								Entity.contactobj[] returnValue=Entity.getcontactobjArray(stream1);
								// setBaseResponseValue builds the result from the four header
								// fields, and slot 4 is then filled in. That array must have at
								// least five slots; otherwise the index throws, the catch runs and
								// null is returned.
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = returnValue;
							// Only negative error codes are handed to AppContext.requestError;
							// zero and positive codes pass silently. The result array already
							// exists at this point, so an Exception thrown by requestError makes
							// the call return null instead.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 根据UserID UserNumber获取联系人信息
		 * @param teamname String 请求实现的用户标识
		 * @param sessionid UUID 会话ID
		 * @param contactnumbers UUID[] 要查询的联系人UserID组
		 * @param usernumber int 用户编号
		 * @param isupdate boolean 有更新时间类型传入处理
		 * @return userinfoobj[] 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="String" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <param type="UUID[]" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="boolean" form="input"></param>
		 * <param type="UserInfoObj[]" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] getuserinfo(String teamname,UUID sessionid,UUID[] contactnumbers,int usernumber,boolean isupdate) throws AppException {
		
			// Command 13650. The fields go out as teamname, sessionid, the UUID array
			// contactnumbers, usernumber and isupdate, and this order is what the receiver parses.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 13650);
			stream.write(teamname);
			stream.write(sessionid);
			stream.write(contactnumbers);
			stream.write(usernumber);
			stream.write(isupdate);
				byte[] output = null;
				try {
					// Same envelope as the other calls. Example: a 25-byte request is sent as
					// short 0, target string, the int 29, then the 25 bytes.
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					// The error is dropped here, so output stays null and the method reaches its
					// null return without any parsing.
					e.getMessage();
				}
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							// Encoding is taken from the reply itself before the version byte;
							// reading the header in any other order would misalign every later
							// field.
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// The payload is a userinfoobj array decoded by Entity; a decoding
								// failure there discards the header too and returns null.
								Entity.userinfoobj[] returnValue=Entity.getuserinfoobjArray(stream1);
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = returnValue;
							// The error code is reported only after the payload was read and the
							// array built, so a negative code still returns a filled result to the
							// caller.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 保存联系人附加信息
		 * @param teamname String 请求实现的用户标识
		 * @param sessionid UUID 会话ID
		 * @param usernumber int 用户编号
		 * @param contactid UUID 联系人ID
		 * @param user userinfoobj 联系人附加信息
		 * @return boolean 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="String" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <param type="UserInfoObj" form="input"></param>
		 * <param type="boolean" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] saveuserinfo(String teamname,UUID sessionid,int usernumber,UUID contactid,Entity.userinfoobj user) throws AppException {
		
			// Command 13672. Four plain fields come first, then the userinfoobj, so Entity.write
			// must stay last to keep this call's wire order.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 13672);
			stream.write(teamname);
			stream.write(sessionid);
			stream.write(usernumber);
			stream.write(contactid);
			// The object is serialized by Entity, not by ProtocolStream directly, so how its
			// fields and a null value are encoded is decided there.
			Entity.write(stream, user);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						// In proxy mode only the enveloped bytes are sent; the bare request bytes
						// are never sent on this path.
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				// From here on only output matters; the request stream is emptied regardless of
				// success.
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// The payload is a single boolean, read right after the message
								// string.
								boolean returnValue=stream1.getBoolean();
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								// The primitive boolean is converted to an object through
								// BitConverter.transToObject so it can sit in the Object[] result.
								os[4] = BitConverter.transToObject(returnValue);
							// A negative code is reported even when the boolean payload was read,
							// so callers may see both a reported error and a returned result.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 推荐好友
		 * @param usernumber int 用户编号
		 * @param sessionid UUID 会话ID
		 * @param mobile String 手机号
		 * @param reason String 推荐理由
		 * @return boolean 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="int" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <param type="String" form="input"></param>
		 * <param type="String" form="input"></param>
		 * <param type="boolean" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] recommendfriend(int usernumber,UUID sessionid,String mobile,String reason) throws AppException {
		
			// Command 11894. Here usernumber is written before sessionid, as in deletecontact but
			// unlike the other calls, so keep the order as written.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 11894);
			stream.write(usernumber);
			stream.write(sessionid);
			stream.write(mobile);
			stream.write(reason);
				byte[] output = null;
				try {
					// Each call tests proxy mode afresh through AppContext, so switching that
					// setting affects the next request without rebuilding this service.
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						// Example: with a 52-byte request, the length field written next is 56.
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					// An exception from queryServer or from building the envelope ends up here;
					// either way the method returns null.
					e.getMessage();
				}
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// Boolean payload, read once the header is complete; if the reply
								// stops before this byte, the read throws and the call returns
								// null.
								boolean returnValue=stream1.getBoolean();
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = BitConverter.transToObject(returnValue);
							// requestError receives the raw code and message; this method adds no
							// handling of its own for specific codes.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 删除关系
		 * @param sessionid UUID 会话ID
		 * @param targetnumber int 目标编号
		 * @param relationtype int 目标类型
		 * @param usernumber int 用户编号
		 * @return none 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="UUID" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <!--</params>-->
		 */
		public Object[] deleterelation(UUID sessionid,int targetnumber,int relationtype,int usernumber) throws AppException {
		
			// Command 11893. Fields in wire order: sessionid, targetnumber, relationtype,
			// usernumber.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 11893);
			stream.write(sessionid);
			stream.write(targetnumber);
			stream.write(relationtype);
			stream.write(usernumber);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						// Direct mode sends the request bytes exactly as built, with no target
						// string and no length field.
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				// Cleared after the send attempt, success or not.
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// No payload is read for this call, so slot 4 stays as
								// setBaseResponseValue left it. The outcome is carried only by the
								// header fields, above all the error code.
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
							// With no payload to parse, a reply holding only a header is enough
							// for a non-null result.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 接受企业请求
		 * @param apply applyobj 申请对象
		 * @param sessionid UUID 会话ID
		 * @return contactobj 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="ApplyObj" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <param type="ContactObj" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] acceptenterpriserelation(Entity.applyobj apply,UUID sessionid) throws AppException {
		
			// Command 13831. The applyobj goes first through Entity.write, then sessionid.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 13831);
			// A null or malformed apply object is handled inside Entity.write; nothing here checks
			// it before writing.
			Entity.write(stream, apply);
			stream.write(sessionid);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						// The buffer is closed only when queryServer returns normally; if it
						// throws, control jumps to the catch first.
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							// As in every call here, the encoding field must be read first, since
							// later strings depend on it.
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// Reads one contactobj, not an array; acceptrelation is the only
								// other call with this payload shape.
								Entity.contactobj returnValue=Entity.getcontactobj(stream1);
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = returnValue;
							// The single contact is already stored in slot 4 before any negative
							// code is reported.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 同步下载
		 * @param sessionid UUID 会话ID
		 * @param teamname String 请求实现的用户标识
		 * @param usernumber int 用户编号
		 * @param getdetail boolean 是否只返回明细信息
		 * @return contactobj[] 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="UUID" form="input"></param>
		 * <param type="String" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="boolean" form="input"></param>
		 * <param type="ContactObj[]" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] synchronizedownload(UUID sessionid,String teamname,int usernumber,boolean getdetail) throws AppException {
		
			// Command 11902. Fields go out as sessionid, teamname, usernumber, getdetail. The
			// reply carries a contactobj array decoded just as in getcontact.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 11902);
			stream.write(sessionid);
			stream.write(teamname);
			stream.write(usernumber);
			stream.write(getdetail);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						// The whole envelope is sent as one byte array; queryServer gets no
						// separate target argument.
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				// The request buffer is emptied here; the decode below uses only output.
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// Same array decoder as getcontact, so any change to the
								// contactobj format affects both calls.
								Entity.contactobj[] returnValue=Entity.getcontactobjArray(stream1);
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = returnValue;
							// A negative code is reported after the contact array was placed in
							// the result, so partial data may come back with an error.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 同步上传
		 * @param sessionid UUID 会话ID
		 * @param contacts contactobj[] 联系人附加信息
		 * @param usernumber int 用户编号
		 * @param groupname String 要删除的组名
		 * @return boolean 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="UUID" form="input"></param>
		 * <param type="ContactObj[]" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="String" form="input"></param>
		 * <param type="boolean" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] synchronizeupload(UUID sessionid,Entity.contactobj[] contacts,int usernumber,String groupname) throws AppException {
		
			// Command 11903. The contacts array is written by Entity.write between sessionid and
			// usernumber, and groupname comes last.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 11903);
			stream.write(sessionid);
			// The array overload of Entity.write decides how an empty or null contacts array is
			// encoded; this method passes it through unchanged.
			Entity.write(stream, contacts);
			stream.write(usernumber);
			stream.write(groupname);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						// Without proxy mode the request goes out as built, with nothing prefixed.
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// The payload is one boolean read after the message.
								boolean returnValue=stream1.getBoolean();
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								// Boxed into an object before storage so the Object[] result can
								// carry it.
								os[4] = BitConverter.transToObject(returnValue);
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 获取配置的分组
		 * @param sessionid UUID 会话ID
		 * @param usernumber int 用户编号
		 * @param grouptype int 获取组的类型
		 * @return String[] 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="UUID" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="String[]" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] getteamgroup(UUID sessionid,int usernumber,int grouptype) throws AppException {
		
			// Command 13953. Three fields: sessionid, usernumber, grouptype. The reply payload is
			// a string array.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 13953);
			stream.write(sessionid);
			stream.write(usernumber);
			stream.write(grouptype);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						// The output buffer is closed after the reply arrives; this has no effect
						// on the reply bytes already held in output.
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							// The encoding set here also governs the group names read by
							// getStringArray further on.
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// The string array is read right after the message, with the
								// encoding set at the start of the reply.
								String[] returnValue=stream1.getStringArray();
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = returnValue;
							// The array is stored in slot 4 before any error report, as in the
							// other calls.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 和关系时检查关系是否存在
		 * @param sessionid UUID 会话ID
		 * @param apply applyobj 申请对象
		 * @return boolean 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="UUID" form="input"></param>
		 * <param type="ApplyObj" form="input"></param>
		 * <param type="boolean" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] checkrelation(UUID sessionid,Entity.applyobj apply) throws AppException {
		
			// Command 13934. sessionid comes first, then the applyobj, the reverse of the order
			// used by applyrelation and the two accept calls.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 13934);
			stream.write(sessionid);
			// The apply object is serialized after the session ID, so its bytes end the request.
			Entity.write(stream, apply);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				// The request is no longer needed once output is set or the send failed.
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// The boolean payload follows the header directly; a truncated
								// reply throws here and returns null.
								boolean returnValue=stream1.getBoolean();
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = BitConverter.transToObject(returnValue);
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 删除联系人
		 * @param contact contactobj 要删除的联系人对象
		 * @param usernumber int 用户编号
		 * @param sessionid UUID 会话ID
		 * @return boolean 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="ContactObj" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <param type="boolean" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] deletecontact(Entity.contactobj contact,int usernumber,UUID sessionid) throws AppException {
		
			// Command 13712. The contact object is written first, then usernumber, then sessionid.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 13712);
			Entity.write(stream, contact);
			stream.write(usernumber);
			stream.write(sessionid);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						// Same envelope as elsewhere: short 0, target string, request length plus
						// 4, request bytes.
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// Boolean payload, boxed below before storage.
								boolean returnValue=stream1.getBoolean();
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = BitConverter.transToObject(returnValue);
							// Only negative codes are reported; a zero code with a false payload
							// is returned without any report.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 申请和好友关系
		 * @param apply applyobj 申请对象
		 * @param sessionid UUID 会话ID
		 * @return none 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="ApplyObj" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <!--</params>-->
		 */
		public Object[] applyrelation(Entity.applyobj apply,UUID sessionid) throws AppException {
		
			// Command 11862. Same argument order as acceptrelation, apply then sessionid, but no
			// payload is read from the reply.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 11862);
			Entity.write(stream, apply);
			stream.write(sessionid);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						// Direct mode: the bare request bytes are sent with nothing prefixed.
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// Only the header is parsed; with no payload, slot 4 is left as
								// setBaseResponseValue built it.
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
							// The error code is the only outcome signal this call reads from the
							// reply.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 根据EnterpriseID获取企业信息
		 * @param teamname String 请求实现的用户标识
		 * @param sessionid UUID 会话ID
		 * @param usernumber int 用户编号
		 * @param enterpriseNumbers int[] 要查询的企业ID组
		 * @param isupdate boolean 有更新时间类型传入处理
		 * @return enterpriseobj[] 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="String" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="int[]" form="input"></param>
		 * <param type="boolean" form="input"></param>
		 * <param type="EnterpriseObj[]" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] getenterprisebyid(String teamname,UUID sessionid,int usernumber,int[] enterpriseNumbers,boolean isupdate) throws AppException {
		
			// Command 12035. Fields in order: teamname, sessionid, usernumber, the int array
			// enterpriseNumbers, isupdate.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 12035);
			stream.write(teamname);
			stream.write(sessionid);
			stream.write(usernumber);
			stream.write(enterpriseNumbers);
			stream.write(isupdate);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						// Example: a 60-byte request gives a length field of 64.
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					// Swallowed like the other send errors, so the caller sees only null.
					e.getMessage();
				}
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// The payload is an enterpriseobj array decoded by Entity; a
								// failure there voids the whole result.
								Entity.enterpriseobj[] returnValue=Entity.getenterpriseobjArray(stream1);
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = returnValue;
							// As elsewhere, the payload is already stored before a negative code
							// is reported.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
			
		/**
		 * 保存企业联系人附加信息
		 * @param teamname String 请求实现的用户标识
		 * @param sessionid UUID 会话ID
		 * @param usernumber int 用户编号
		 * @param enterprise enterpriseobj 联系人附加信息
		 * @return boolean 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="String" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <param type="int" form="input"></param>
		 * <param type="EnterpriseObj" form="input"></param>
		 * <param type="boolean" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] saveenterprise(String teamname,UUID sessionid,int usernumber,Entity.enterpriseobj enterprise) throws AppException {
		
			// Command 13676. Same leading fields as saveuserinfo but without a contact ID, and the
			// enterpriseobj is written last by Entity.write.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 13676);
			stream.write(teamname);
			stream.write(sessionid);
			stream.write(usernumber);
			// Entity.write decides how the enterprise object and its nested values go onto the
			// stream.
			Entity.write(stream, enterprise);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				// The request stream is emptied once the send attempt is over.
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// A single boolean payload follows the message string.
								boolean returnValue=stream1.getBoolean();
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = BitConverter.transToObject(returnValue);
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	
	
		/**
		 * 接受好友请求
		 * @param apply applyobj 申请对象
		 * @param sessionid UUID 会话ID
		 * @return contactobj 
		 * @throws AppException
		 */
		/**
		 * <!--<params>-->
		 * <param type="ApplyObj" form="input"></param>
		 * <param type="UUID" form="input"></param>
		 * <param type="ContactObj" form="output"></param>
		 * <!--</params>-->
		 */
		public Object[] acceptrelation(Entity.applyobj apply,UUID sessionid) throws AppException {
		
			// Command 11863. Same request and reply layout as acceptenterpriserelation, apply then
			// sessionid, differing only in the command code.
			ProtocolStream stream=new ProtocolStream();
			this.WriteBaseRequest(stream, (short) 11863);
			Entity.write(stream, apply);
			stream.write(sessionid);
				byte[] output = null;
				try {
					if(AppContext.getInstance().isProxy())
					{
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short)0);
						os.write(b);
						ProtocolStream tmp_stream=new ProtocolStream();
						if(isEnt)
						tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+":"+Consts.TARGET_ENTERPRICE_PORT);
						else
						tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length+4);
						os.write(b);
						os.write(inData);
						output=queryServer(os.toByteArray());
						// The buffer is closed only on the proxy path; direct mode builds no extra
						// buffer.
						os.close();
					}
					else
					{
						output=queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
				stream.clear();
				Object[] os = null;
				if (output != null) {
				try {
					ProtocolStream stream1=new ProtocolStream(output);
							stream1.StringEncoding=stream1.getInt16();
								byte protocolVersion = stream1.getByte();
								short protocolCommandID = stream1.getInt16();
								int protocolErrorCode = stream1.getInt32();
								String protocolMessage = stream1.getString();
								// One contactobj is read as the payload, as in
								// acceptenterpriserelation; a decoding failure returns null.
								Entity.contactobj returnValue=Entity.getcontactobj(stream1);
								os = setBaseResponseValue(protocolVersion,
									protocolCommandID, protocolErrorCode,
									protocolMessage);
								os[4] = returnValue;
							// A negative code is reported after the accepted contact is already in
							// the result array.
							if (protocolErrorCode < 0) {
								AppContext.requestError(protocolErrorCode,
										protocolMessage);
								}
				} catch (Exception e) {
				os = null;
				} catch (OutOfMemoryError e) {
				os = null;
				}
				}else{
				os = null;
				}
			return os;
		}
	

 }
