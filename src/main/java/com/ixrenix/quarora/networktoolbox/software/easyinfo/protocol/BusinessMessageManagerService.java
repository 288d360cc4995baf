/*
 * Sends workflow and business-record requests to a server and decodes each reply into a five-slot
 * Object[] whose slots 0 to 3 hold the reply header and slot 4 the command's payload. Each public
 * method writes a base header through WriteBaseRequest with its own CommandIDs constant, appends
 * its arguments in a fixed order, then sends the bytes through queryServer. When NetworkEngine
 * reports proxy mode, the bytes are first wrapped in an envelope. Replies are read header first,
 * then payload. Any negative error code is broadcast through NetworkEngine. Send or decode
 * failures make the method return null, except that getdatasource lets decode errors propagate
 * from its helper parseOutputData1.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import android.util.Log;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.UUID;

/**
 * Adds no instance fields beyond TAG. Each call builds and discards its own request and reply
 * streams, so the public methods can be called in any order relative to one another.
 */
public class BusinessMessageManagerService extends BaseService {

	private static final String TAG = "BusinessMessageManagerService";
	
	/**
	 * Hands the server address, port and session straight to BaseService; this class keeps no copy
	 * of them.
	 */
	public BusinessMessageManagerService(String ip, int port,
			UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * Same as the three-argument constructor, with isEnt passed through to BaseService unchanged;
	 * nothing in this class reads it.
	 */
	public BusinessMessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}
	/**
	 * @功能描述 获取映射表单
	 * @参数 sessonid UUID 会话标识
	 * @参数 workflowid UUID 工作流程标识
	 * @参数 stepid String 当前步骤标识
	 * @参数 enterprisenumber int 给定的企业号码
	 * @返回值 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 Entity.DictionaryObj[] 返回数据
	 * @throws AppException 
	 */
	public Object[] getmappingform(UUID sessonid,UUID workflowid,String stepid ,int enterprisenumber) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getmappingformMethod);
			// The server reads arguments by position after the base header, so this order
			// (session, workflow, step string, enterprise number) must not change. Inserting or
			// reordering a write shifts every later field the server decodes.
			stream.write(sessonid);
			stream.write(workflowid);
			stream.write(stepid);
			stream.write(enterprisenumber);
			
			byte[] output = null;
			
				try
				{
					// In proxy mode the request is wrapped in an envelope: the bytes of a short
					// zero, then the proxy address written by ProtocolStream as one "ip:port"
					// string, then an int length field, then the request bytes unchanged. Without
					// a proxy, the request bytes are sent alone.
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						// The address and port are concatenated into a single string here, so the
						// proxy target travels as one string field rather than two numeric fields.
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
								NetworkEngine.getInstance().getProxyPort());
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						
						byte[] inData = stream.toArray();
						// The length field carries the request length plus 4. For example, a
						// 120-byte request is announced as 124.
						b = BitConverter.getBytes(inData.length + 4);
						os.write(b);
	                    os.write(inData);
	                    // The envelope is built in memory before queryServer is called. If
	                    // anything in this try throws, output keeps its initial null.
	                    output = queryServer(os.toByteArray());
	                    // Closing a ByteArrayOutputStream has no effect on data already taken by
	                    // toByteArray, so its place after the query does not matter.
	                    os.close();
					} else {
						output = queryServer(stream.toArray());
					}
					} catch(Exception e){e.printStackTrace(); e.getMessage(); };
					// Sits outside the try, so the request stream is cleared after both successful
					// and failed sends. Nothing reads the request again after this.
					stream.clear();
					
					// 声明返回值数组
					Object[] os = null;
					
					// A null reply skips decoding, and the method returns null. Callers must
					// null-check before reading any slot.
					if(output != null){
					
					    try
					    {
					    	// 将数据封装在协议数据流中
							ProtocolStream stream1 = new ProtocolStream(output);
							
						    // The first Int16 of the reply is stored in StringEncoding before the
						    // message string and payload are read, so it is set for those reads.
						    // Each get advances the stream, so the read order here (encoding, byte
						    // version, Int16 command id, Int32 error code, message) must match the
						    // server's layout byte for byte.
						    stream1.StringEncoding = stream1.getInt16();
						    byte protocolVersion = stream1.getByte();
						    short protocolCommandID = stream1.getInt16();
						    int protocolErrorCode = stream1.getInt32();
						    String protocolMessage = stream1.getString();
						    // The payload is whatever follows the header. Here it is decoded as a
						    // DictionaryObj array by Entity, which consumes the rest of the reply.
						    Entity.DictionaryObj[] returnValue = Entity.getdictionaryobjArray(stream1);
						    
						    // setBaseResponseValue fills slots 0 to 3 from the header values. The
						    // payload is written into index 4 of the array it returns.
						    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
						    os[4] = returnValue;
						    // A negative code is broadcast with this method's command constant,
						    // and the array is still returned with that code in slot 2. Zero and
						    // positive codes are not broadcast.
						    if(protocolErrorCode < 0)
								NetworkEngine.getInstance().broadcastMsg(
										protocolErrorCode, protocolMessage,
										CommandIDs.elsp_maBusinessMessageManagerService.getmappingformMethod);
					    }
					    catch(Exception e)
					    {
					        // A reply shorter than the header or payload makes a get throw. The
					        // partly built array is then dropped and null returned, and an
					        // OutOfMemoryError while decoding is treated the same way.
					        os = null;
					    }catch(OutOfMemoryError e){ os = null;}
					}
					
					// Returns null on any send or decode failure. Otherwise it returns the header
					// slots plus the payload, even when the error code is negative.
					return os;
	}
	/**
	 * @功能描述 获取当前系统的动态数据源
	 * @param sessionid UUID 会话标识
	 * @param enterprisenumber  int 企业唯一号
	 * @param datasourceid  UUID[] 数据源标识数组
	 * @param paras  Entity.DictionaryObj[] 参数(没有填null)
	 * @return 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 DataSourceObj[] 返回数据
	 */
	public Object[] getdatasourcedefine(UUID sessionid,int enterprisenumber,UUID[] datasourceid,Entity.DictionaryObj[] paras) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getdatasourcedefineMethod);
			// Argument order is session, enterprise number, identifier array, then the parameter
			// array written by Entity.write. The javadoc allows paras to be null, and that null is
			// handed to Entity.write unchanged.
			stream.write(sessionid);
			stream.write(enterprisenumber);
			stream.write(datasourceid);
			Entity.write(stream, paras);
			
			
			
			byte[] output = null;
			
			try
			{
				// Proxy framing matches the other methods. Only the inner request bytes differ.
				if (NetworkEngine.getInstance().isProxy()) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					byte[] b = BitConverter.getBytes((short) 0);
					os.write(b);
					ProtocolStream tmp_stream = new ProtocolStream();
					tmp_stream.write(NetworkEngine.getInstance().getProxyIP()
							+ ":" + NetworkEngine.getInstance().getProxyPort());
					byte[] tmpByte = tmp_stream.toArray();
					os.write(tmpByte);
	
					byte[] inData = stream.toArray();
					// Same length rule as everywhere in this class. A 64-byte request, for
					// instance, produces a length field of 68.
					b = BitConverter.getBytes(inData.length + 4);
					os.write(b);
					os.write(inData);
					output = queryServer(os.toByteArray());
					os.close();
				} else {
					output = queryServer(stream.toArray());
				}
			} catch (Exception e) {
				// The stack trace is printed, but the getMessage result is discarded. The failure
				// shows only as a null return.
				e.printStackTrace();
				e.getMessage();
			}
			// Clearing here runs regardless of whether the try above completed.
			stream.clear();
			
			// 声明返回值数组
			Object[] os = null;
			if (output != null) {

				try {
						    	// 将数据封装在协议数据流中
								ProtocolStream stream1 = new ProtocolStream(output);
								
							    // Header read order is identical to every other method. A change
							    // in the server's header format would need the same change at each
							    // of these blocks.
							    stream1.StringEncoding = stream1.getInt16();
							    byte protocolVersion = stream1.getByte();
							    short protocolCommandID = stream1.getInt16();
							    int protocolErrorCode = stream1.getInt32();
							    String protocolMessage = stream1.getString();
							    // The payload for this command is a DataSourceObj array.
							    Entity.DataSourceObj[] returnValue = Entity.getdatasourceobjArray(stream1);
							    
							    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
							    os[4] = returnValue;
							    // The broadcast is tagged with getdatasourcedefineMethod, so
							    // listeners can tell which request produced the error.
							    if(protocolErrorCode < 0)
									NetworkEngine.getInstance().broadcastMsg(
											protocolErrorCode, protocolMessage,
											CommandIDs.elsp_maBusinessMessageManagerService.getdatasourcedefineMethod);

				} catch (Exception e) {
					// Decode failure yields null. A caller cannot tell it apart from a network
					// failure, since both return null.
					os = null;
				}catch(OutOfMemoryError outOfMemoryError){
					os = null;
				}
			}
			
			return os;
	}
	/**
	 * @功能描述 按所属系统获取待办列表
	 * @param status int 流程状态
	 * @param nodecode String 路由
	 * @param sessionid UUID 会话标识
	 * @param enterprisenumber  int 企业唯一号
	 * @param systemcode  String 所属系统标识(没有填null)
	 * @param paras  Entity.DataObj[] 动态列封装实体
	 * @return 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 WorkflowObj[] 待办信息
	 */
	public Object[] getbusinesslistbysystem(int status,String nodecode,UUID sessionid,int enterprisenumber,String systemcode,Entity.DataObj[] paras) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getbusinesslistbysystemMethod);
			// Status and node code come first, then session and enterprise number. This shares its
			// first four fields with getbusinesslist; here the system code string and the DataObj
			// array follow.
			stream.write(status);
			stream.write(nodecode);
			stream.write(sessionid);
			stream.write(enterprisenumber);
			stream.write(systemcode);
			// The javadoc allows systemcode to be null, and it is written by stream.write as
			// given. paras is written by Entity.write as an array.
			Entity.write(stream, paras);
			
			byte[] output = null;
			
			try
			{
				if (NetworkEngine.getInstance().isProxy()) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					byte[] b = BitConverter.getBytes((short) 0);
					os.write(b);
					ProtocolStream tmp_stream = new ProtocolStream();
					tmp_stream.write(NetworkEngine.getInstance().getProxyIP()
							+ ":" + NetworkEngine.getInstance().getProxyPort());
					byte[] tmpByte = tmp_stream.toArray();
					os.write(tmpByte);
	
					byte[] inData = stream.toArray();
					b = BitConverter.getBytes(inData.length + 4);
					os.write(b);
					os.write(inData);
					output = queryServer(os.toByteArray());
					os.close();
				} else {
					// The non-proxy path sends the request bytes with no envelope or length
					// prefix.
					output = queryServer(stream.toArray());
				}
			} catch (Exception e) {
				e.printStackTrace();
				e.getMessage();
			}
			// The request buffer is released before the reply is parsed.
			stream.clear();
			
			// 声明返回值数组
			Object[] os = null;
			if (output != null) {

				try {
						    	// 将数据封装在协议数据流中
								ProtocolStream stream1 = new ProtocolStream(output);
								
							    stream1.StringEncoding = stream1.getInt16();
							    byte protocolVersion = stream1.getByte();
							    short protocolCommandID = stream1.getInt16();
							    int protocolErrorCode = stream1.getInt32();
							    String protocolMessage = stream1.getString();
							    // The payload is a WorkflowObj array, the same decoder used by
							    // getbusinesslist and getbusinesslistByVersion.
							    Entity.WorkflowObj[] returnValue = Entity.getworkflowobjArray(stream1);
							    
							    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
							    os[4] = returnValue;
							    if(protocolErrorCode < 0)
									NetworkEngine.getInstance().broadcastMsg(
											protocolErrorCode, protocolMessage,
											CommandIDs.elsp_maBusinessMessageManagerService.getbusinesslistbysystemMethod);

				} catch (Exception e) {
					// Any exception while parsing, including one thrown inside the Entity decoder,
					// becomes a null return.
					os = null;
				}catch(OutOfMemoryError outOfMemoryError){
					os = null;
				}
			}
			
			return os;
	}
	/**
	 * @功能描述 获取当前操作流程的实例数量
	 * @param enterprisenumber int 企业唯一号
	 * @param sessionid  UUID 会话标识
	 * @param usernumber  int 用户号码
	 * @param workflowid  UUID 工作流程标识
	 * @return 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 int 数量
	 * @throws AppException 
	 */
	public Object[] getworkflowhistorycount(int enterprisenumber,UUID sessionid,int usernumber,UUID workflowid) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getworkflowhistorycountMethod);
			// The enterprise number is written before the session here, the reverse of
			// getmappingform. Each command has its own order, so orders must not be copied between
			// methods.
			stream.write(enterprisenumber);
			stream.write(sessionid);
			stream.write(usernumber);
			stream.write(workflowid);
			
			byte[] output = null;
			
			try
			{
				if (NetworkEngine.getInstance().isProxy()) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					byte[] b = BitConverter.getBytes((short) 0);
					os.write(b);
					ProtocolStream tmp_stream = new ProtocolStream();
					tmp_stream.write(NetworkEngine.getInstance().getProxyIP()
							+ ":" + NetworkEngine.getInstance().getProxyPort());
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
				// Unlike getmappingform, nothing is printed. A send failure here is silent apart
				// from the null return.
				e.getMessage();
			}
			stream.clear();
			
			// 声明返回值数组
			Object[] os = null;
			if (output != null) {

				try {
						    	// 将数据封装在协议数据流中
								ProtocolStream stream1 = new ProtocolStream(output);
								
							    stream1.StringEncoding = stream1.getInt16();
							    byte protocolVersion = stream1.getByte();
							    short protocolCommandID = stream1.getInt16();
							    int protocolErrorCode = stream1.getInt32();
							    String protocolMessage = stream1.getString();
							    // The payload is a single Int32 count read straight after the
							    // message string.
							    int returnValue = stream1.getInt32();
							    
							    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
							    // Slot 4 receives the result of BitConverter.transToObject on the
							    // count rather than the int itself. Callers cast slot 4 according
							    // to that result.
							    os[4] = BitConverter.transToObject(returnValue);
							    // Broadcasting happens after slot 4 is set, so a broadcast never
							    // interrupts filling the array.
							    if(protocolErrorCode < 0)
									NetworkEngine.getInstance().broadcastMsg(
											protocolErrorCode, protocolMessage,
											CommandIDs.elsp_maBusinessMessageManagerService.getworkflowhistorycountMethod);

				} catch (Exception e) {
					os = null;
				}catch(OutOfMemoryError outOfMemoryError){
					os = null;
				}
			}
			
			return os;
	}
	

	/**
	 * @功能描述 获取工作流程的信息
	 * @参数 sessionid UUID 会话标识
	 * @参数 workflowprocessid UUID 工作流程实例标识
	 * @参数 enterprisenumber int 给定的企业号码
	 * @参数 detailtype int 详情类型
	 * @返回值 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 WorkflowMessageObj 返回对象
	 * @throws AppException 
	 */
	public Object[] getbussinessmessage(UUID sessionid,UUID workflowprocessid,int enterprisenumber,int detailtype ) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getbussinessmessageMethod);
			// The detail type is the last field. Session, process identifier and enterprise number
			// precede it in that order.
			stream.write(sessionid);
			stream.write(workflowprocessid);
			stream.write(enterprisenumber);
			stream.write(detailtype);
			
			byte[] output = null;
			
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
								NetworkEngine.getInstance().getProxyPort());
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
					} catch(Exception e){e.getMessage(); };
					stream.clear();
					
					// 声明返回值数组
					Object[] os = null;
					
					if(output != null){
					
					    try
					    {
					    	// 将数据封装在协议数据流中
							ProtocolStream stream1 = new ProtocolStream(output);
							
						    stream1.StringEncoding = stream1.getInt16();
						    byte protocolVersion = stream1.getByte();
						    short protocolCommandID = stream1.getInt16();
						    int protocolErrorCode = stream1.getInt32();
						    String protocolMessage = stream1.getString();
						    // The payload is one WorkflowMessageObj, not an array. Slot 4 holds a
						    // single object for this command.
						    Entity.WorkflowMessageObj returnValue = Entity.getworkflowmessageobj(stream1);
						    
						    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
						    os[4] = returnValue;
						    if(protocolErrorCode < 0)
								NetworkEngine.getInstance().broadcastMsg(
										protocolErrorCode, protocolMessage,
										CommandIDs.elsp_maBusinessMessageManagerService.getbussinessmessageMethod);
					    }
					    catch(Exception e)
					    {
					        // A parse failure discards whatever header values were read and
					        // returns null.
					        os = null;
					    }catch(OutOfMemoryError e){ os = null;}
					}
					
					return os;
	}
	

	/**
	 * @功能描述 获取当前流程实例的历史列表
	 * @param enterprisenumber int 企业唯一号
	 * @param sessionid  UUID 会话标识
	 * @param usernumber  int 用户号码
	 * @param workflowid  UUID 工作流程标识
	 * @param pageindex  int 页码
	 * @param pagesize  int 每页数量
	 * @return 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 WorkflowMessageObj[] 已办信息
	 * @throws AppException 
	 */
	public Object[] getworkflowhistory(int enterprisenumber,UUID sessionid,int usernumber,UUID workflowid,int pageindex,int pagesize) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getworkflowhistoryMethod);
			// The first four fields match getworkflowhistorycount exactly, and the paging pair
			// follows. Neither pageindex nor pagesize is range-checked before being written.
			stream.write(enterprisenumber);
			stream.write(sessionid);
			stream.write(usernumber);
			stream.write(workflowid);
			stream.write(pageindex);
			// The page size is written as given. Zero or negative values reach the server
			// unchanged.
			stream.write(pagesize);
			
			byte[] output = null;
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP()
								+ ":" + NetworkEngine.getInstance().getProxyPort());
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
		
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length + 4);
						os.write(b);
						os.write(inData);
						output = queryServer(os.toByteArray());
						os.close();
					} else {
						// The direct path sends the raw request. The server sees no envelope in
						// this case.
						output = queryServer(stream.toArray());
					}
				} catch (Exception e) {
					e.getMessage();
				}
			stream.clear();
			
			// 声明返回值数组
			Object[] os = null;
			if (output != null) {

				try {
						    	// 将数据封装在协议数据流中
								ProtocolStream stream1 = new ProtocolStream(output);
								
							    stream1.StringEncoding = stream1.getInt16();
							    byte protocolVersion = stream1.getByte();
							    short protocolCommandID = stream1.getInt16();
							    int protocolErrorCode = stream1.getInt32();
							    String protocolMessage = stream1.getString();
							    // The payload is a WorkflowMessageObj array decoded by the same
							    // Entity reader as getmemberbussinessmessage.
							    Entity.WorkflowMessageObj[] returnValue = Entity.getworkflowmessageobjArray(stream1);
							    
							    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
							    os[4] = returnValue;
							    if(protocolErrorCode < 0)
									NetworkEngine.getInstance().broadcastMsg(
											protocolErrorCode, protocolMessage,
											CommandIDs.elsp_maBusinessMessageManagerService.getworkflowhistoryMethod);

				} catch (Exception e) {
					// An exception or memory exhaustion while decoding ends in null.
					os = null;
				}catch(OutOfMemoryError outOfMemoryError){
					os = null;
				}
			}
			
			return os;
	}
	

	/**
	 * @功能描述 获取抄送信息的列表
	 * @param usernumber int 用户号码
	 * @param sessionid  UUID 会话标识
	 * @param enterprisenumber  int 企业号码
	 * @return 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 WorkflowMessageObj[] 抄送信息
	 * @throws AppException 
	 */
	public Object[] getmemberbussinessmessage(int usernumber,UUID sessionid,int enterprisenumber) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getmemberbussinessmessageMethod);
			// The user number comes before the session here. The server reads these three fields
			// positionally.
			stream.write(usernumber);
			stream.write(sessionid);
			stream.write(enterprisenumber);
			
			byte[] output = null;
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP()
								+ ":" + NetworkEngine.getInstance().getProxyPort());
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
					// Send failures are swallowed without logging.
					e.getMessage();
				}
			stream.clear();
			
			// 声明返回值数组
			Object[] os = null;
			if (output != null) {

				try {
						    	// 将数据封装在协议数据流中
								ProtocolStream stream1 = new ProtocolStream(output);
								
							    stream1.StringEncoding = stream1.getInt16();
							    byte protocolVersion = stream1.getByte();
							    short protocolCommandID = stream1.getInt16();
							    int protocolErrorCode = stream1.getInt32();
							    String protocolMessage = stream1.getString();
							    // The payload is decoded as a WorkflowMessageObj array. Its length
							    // is whatever the reply encodes.
							    Entity.WorkflowMessageObj[] returnValue = Entity.getworkflowmessageobjArray(stream1);
							    
							    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
							    os[4] = returnValue;
							    if(protocolErrorCode < 0)
									NetworkEngine.getInstance().broadcastMsg(
											protocolErrorCode, protocolMessage,
											CommandIDs.elsp_maBusinessMessageManagerService.getmemberbussinessmessageMethod);

				} catch (Exception e) {
					// A partial decode is never returned; the array is replaced by null.
					os = null;
				}catch(OutOfMemoryError outOfMemoryError){
					os = null;
				}
			}
			
			return os;
	}
	

	/**
	 * @功能描述 工作流程文件获取
	 * @param sessonid  UUID 会话标识
	 * @param workflowid  UUID 工作流程标识
	 * @param enterprisenumber int 企业唯一号
	 * @return 返回值类型 Object[] 
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 String 文件地址
	 * @throws AppException 
	 */
	public Object[] getworkflowfile(UUID sessonid,UUID workflowid,int enterprisenumber ) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getworkflowfileMethod);
			// Argument order is session, workflow identifier, enterprise number, with no trailing
			// fields.
			stream.write(sessonid);
			stream.write(workflowid);
			stream.write(enterprisenumber);
			
			byte[] output = null;
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP()
								+ ":" + NetworkEngine.getInstance().getProxyPort());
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
					// A failed send leaves output null, and the method then returns null.
					e.getMessage();
				}
			stream.clear();
			
			// 声明返回值数组
			Object[] os = null;
			if (output != null) {

				try {
						    	// 将数据封装在协议数据流中
								ProtocolStream stream1 = new ProtocolStream(output);
								
							    stream1.StringEncoding = stream1.getInt16();
							    byte protocolVersion = stream1.getByte();
							    short protocolCommandID = stream1.getInt16();
							    int protocolErrorCode = stream1.getInt32();
							    String protocolMessage = stream1.getString();
							    // The payload is a second string, read with the same
							    // StringEncoding value set from the reply's first field.
							    String returnValue = stream1.getString();
							    
							    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
							    os[4] = returnValue;
							    // Even when the code is negative, the string payload read above is
							    // still placed in slot 4 before broadcasting.
							    if(protocolErrorCode < 0)
									NetworkEngine.getInstance().broadcastMsg(
										protocolErrorCode, protocolMessage,CommandIDs.elsp_maBusinessMessageManagerService.getworkflowfileMethod);

				} catch (Exception e) {
					// Null also results if the reply ends before the second string.
					os = null;
				}catch(OutOfMemoryError outOfMemoryError){
					os = null;
				}
			}
			
			return os;
	}
	

    
    /**
	 * @功能描述      关联数据获取
	 * @参数          sessionid     会话标识
	 * @参数          enterprisenumber 企业唯一号
	 * @参数          inputobject     给定的关联数据现有数据
	 * @返回值        返回值类型 Object[]
	 *                数组下标	类型	用途
	 *                0	    int 	协议版本号
	 *                1	    short	协议命令标识
	 *                2	    int		错误代码
	 *                3	    String	错误消息描述
	 *                4	    DataObj	关联数据
	 */

	public Object[] optdatasource(UUID sessionid, int enterprisenumber, Entity.DataObj inputobject) throws AppException {
		 // output is declared before the request is built, so it is in scope for the whole method.
		 byte[] output = null;

		// 声明协议流
		ProtocolStream stream = new ProtocolStream();
		// 写入基础基础数据封装实体
		WriteBaseRequest(stream,CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod);

		stream.write(sessionid);
		stream.write(enterprisenumber);
		// A single DataObj is written by Entity.write after the session and enterprise number.
		Entity.write(stream, inputobject);
		try
		{
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
					NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
                os.write(inData);
                // Proxy and direct sends both store the reply in the same output variable.
                output = queryServer(os.toByteArray());
                os.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		// The stream is cleared before the reply is inspected.
		stream.clear();

		// 声明返回值数组
		Object[] os = null;

		if (output != null) {

			try {
				// 将数据封装在协议数据流中
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// 配置返回值类型,获取流
				Entity.DataObj returnValue = Entity.getdataobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				// 配置返回值类型,配置要返回的值
				os[4] = returnValue;
				if(protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod);

			} catch(OutOfMemoryError e){
				// Only memory exhaustion is logged here, under its own literal tag rather than
				// TAG. Other exceptions fall to the next catch without logging, and both paths
				// return null.
				Log.e("BussinessMessageS OOM",e.toString());
				os = null;
			}catch (Exception e) {
				// OutOfMemoryError is not an Exception, so the order of these two catch blocks
				// does not change which one runs.
				os = null;
			}
		}

		return os;
	}

	/**
	 * @功能描述      异步关联数据获取
	 * @参数          sessionid     会话标识
	 * @参数          enterprisenumber 企业唯一号
	 * @参数          formid     表单标识
	 * @参数          inputobject     给定的关联数据现有数据
	 * @返回值        返回值类型 Object[]
	 *                数组下标	类型	用途
	 *                0	    int 	协议版本号
	 *                1	    short	协议命令标识
	 *                2	    int		错误代码
	 *                3	    String	错误消息描述
	 *                4	    DataSourceMessageOutputObj	关联数据
	 */
	public Object[] getdatasourceasyn(UUID sessionid, int enterprisenumber, UUID formid, Entity.DatasourceMessageInputObj inputobject)
			throws AppException {

		// 声明协议流
		ProtocolStream stream = new ProtocolStream();
		// 写入基础基础数据封装实体
		WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getdatasourceasynMethod);

		// The form identifier sits between the enterprise number and the input object.
		// getOutputstream1 uses the same field order with a different command constant.
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(formid);
		// The DatasourceMessageInputObj is serialized last by Entity.write.
		Entity.write(stream, inputobject);
		byte[] output = null;
		try
		{
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
						NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				// Without a proxy, the request goes to queryServer as-is.
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Errors are discarded, and output stays null.
			e.getMessage();
		}
		stream.clear();

		// 声明返回值数组
		Object[] os = null;

		if (output != null) {

			try {
				// 将数据封装在协议数据流中
				ProtocolStream stream1 = new ProtocolStream(output);

				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload is a DataSourceMessageOutputObj, the same type getdatasource
				// returns. The two methods share argument and reply shapes but use different
				// command constants.
				Entity.DataSourceMessageOutputObj returnValue = Entity
						.getdatasourcemessageoutputobj(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);

				os[4] = returnValue;
				// The broadcast is tagged with getdatasourceasynMethod.
				if(protocolErrorCode < 0)
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
							CommandIDs.elsp_maBusinessMessageManagerService.getdatasourceasynMethod);
			} catch (Exception e) {
				// A decode error returns null.
				os = null;
			}catch(OutOfMemoryError outOfMemoryError){
				os = null;
			}
		}

		return os;
	}
	
	
	
	/**
	 * @功能描述 根据流程验证业务信息是否完整
	 * @参数 bussinessid UUID 业务单号
	 * @参数 sessionid UUID 会话标识
	 * @参数 enterprisenumber int 给定的企业号码
	 * @参数 checktime Date 验证时间
	 * @参数 paras DictionaryObj[] 参数流
	 * @返回值 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 WorkflowObj 业务单据信息
	 * @throws AppException 
	 */
	public Object[] checkbusiness(UUID bussinessid,UUID sessionid,int enterprisenumber,Date checktime,Entity.DictionaryObj[] paras ) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.checkbusinessMethod);
			// The business identifier is written first, then session, enterprise number and the
			// Date. The dictionary array is last.
			stream.write(bussinessid);
			stream.write(sessionid);
			stream.write(enterprisenumber);
			// The check time is serialized by ProtocolStream.write for a Date. Its byte form is
			// decided there, not here.
			stream.write(checktime);
			Entity.write(stream,paras);
			
			byte[] output = null;
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
								NetworkEngine.getInstance().getProxyPort());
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
					} catch(Exception e){e.getMessage(); };
					stream.clear();
					
					// 声明返回值数组
					Object[] os = null;
					
					if(output != null){
					
					    try
					    {
					    	// 将数据封装在协议数据流中
							ProtocolStream stream1 = new ProtocolStream(output);
							
						    stream1.StringEncoding = stream1.getInt16();
						    byte protocolVersion = stream1.getByte();
						    short protocolCommandID = stream1.getInt16();
						    int protocolErrorCode = stream1.getInt32();
						    String protocolMessage = stream1.getString();
						    // The payload is a single WorkflowObj, as in getbusiness.
						    Entity.WorkflowObj returnValue = Entity.getworkflowobj(stream1);
						    
						    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
						    os[4] = returnValue;
						    // Negative codes are broadcast with checkbusinessMethod.
						    if (protocolErrorCode < 0)
								NetworkEngine.getInstance().broadcastMsg(
										protocolErrorCode, protocolMessage,
										CommandIDs.elsp_maBusinessMessageManagerService.checkbusinessMethod);
					    }
					    catch(Exception e)
					    {
					        // Any read past the end of the reply ends here with null.
					        os = null;
					    }catch(OutOfMemoryError e){ os = null;}
					}
					
					return os;
	}
	
	/**
	 * 获取数据源
	 * @throws AppException
	 */
	public Object[] getdatasource(UUID sessionid, int enterprisenumber, UUID formid, Entity.DatasourceMessageInputObj inputobject) throws AppException {
		// Sending and decoding are split into two helpers. sendRequestData returns the reply bytes
		// or null, and parseOutputData1 turns non-null bytes into the usual five-slot array.
		byte[] output = sendRequestData(sessionid,enterprisenumber,formid,inputobject);
		// No try is wrapped around this call, unlike the other methods. A truncated reply
		// throws here instead of returning null.
		if (output == null)
			return null;
		// Unlike every other public method, a failure inside parseOutputData1 reaches the caller
		// as an exception rather than a null.
		return parseOutputData1(output);
	}

	private Object[] parseOutputData1(byte[] output)
	{
		// Decodes the same header fields in the same order as the inline parsers above, then reads
		// a DataSourceMessageOutputObj payload.
		ProtocolStream stream1 = new ProtocolStream(output);

		stream1.StringEncoding = stream1.getInt16();
		byte protocolVersion = stream1.getByte();
		short protocolCommandID = stream1.getInt16();
		int protocolErrorCode = stream1.getInt32();
		String protocolMessage = stream1.getString();
		Entity.DataSourceMessageOutputObj returnValue = Entity
				.getdatasourcemessageoutputobj(stream1);

		// setBaseResponseValue supplies slots 0 to 3, and slot 4 is filled next.
		Object[] response = setBaseResponseValue(protocolVersion, protocolCommandID,
				protocolErrorCode, protocolMessage);
		response[4] = returnValue;
		// The broadcast passes the command id read from the reply, not a CommandIDs constant. The
		// id reported to listeners is therefore whatever the server echoed back.
		if(protocolErrorCode < 0)
			NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, protocolCommandID);

		return response;
	}

	private byte[] sendRequestData(UUID sessionid, int enterprisenumber,
								   UUID formid, Entity.DatasourceMessageInputObj inputobject) {
		byte[] output = null;
		// 声明协议流
		ProtocolStream stream = new ProtocolStream();

		// The stream created just above is replaced at once by the fully written request from
		// getOutputstream1. Only that returned stream is sent.
		stream = getOutputstream1(sessionid, enterprisenumber, formid,inputobject);

		try {
			// Uses the same envelope as the other methods: the bytes of a short zero, the
			// "ip:port" string, the request length plus 4, then the request.
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
						NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				byte[] inData = stream.toArray();
				// For example, a 200-byte request from getOutputstream1 gets a length field of
				// 204.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			} else {
				output = queryServer(stream.toArray());
			}

		} catch (Exception e) {
			// The trace is printed, and output ends null whatever stage failed. The nested block
			// below only assigns null.
			e.printStackTrace();
			try {
				output = null;
			} catch (Exception e2) {
				e2.printStackTrace();
				output = null;
			}
		}
		// Returns the raw reply, or null if anything in the send threw. This request stream is not
		// cleared before returning.
		return output;
	}

	private ProtocolStream getOutputstream1(UUID sessionid,
			int enterprisenumber, UUID formid,
			Entity.DatasourceMessageInputObj inputobject) {
		// Builds a fresh request with the getdatasourceMethod command. Field order (session,
		// enterprise number, form identifier, input object) matches getdatasourceasyn.
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getdatasourceMethod);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(formid);

		// The input object is written last. Entity.write decides its layout.
		Entity.write(stream, inputobject);
		return stream;

	}
	/**
	 * @功能描述 获取当前用户的业务信息列表
	 * @参数 status int 业务状态 0;待操作工作流程 1;已操作工作流程
	 * @参数 nodecode String 关联节点编号(模块编号，多编号用英文;分隔)
	 * @参数 sessionid UUID 会话标识
	 * @参数 enterprisenumber int 企业号码
	 * @返回值 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 WorkflowObj[] 业务信息
	 * @throws AppException 
	 */
	public Object[] getbusinesslist(int status,String nodecode,UUID sessionid,int enterprisenumber  ) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getbusinesslistMethod);
			// The same four leading fields as getbusinesslistbysystem and
			// getbusinesslistByVersion, with nothing after them.
			stream.write(status);
			stream.write(nodecode);
			stream.write(sessionid);
			stream.write(enterprisenumber);
			byte[] output = null;
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
								NetworkEngine.getInstance().getProxyPort());
						byte[] tmpByte = tmp_stream.toArray();
						os.write(tmpByte);
						
						byte[] inData = stream.toArray();
						b = BitConverter.getBytes(inData.length + 4);
						os.write(b);
	                    os.write(inData);
	                    output = queryServer(os.toByteArray());
	                    os.close();
					} else {
						// A direct send passes the request bytes alone.
						output = queryServer(stream.toArray());
					}
					} catch(Exception e){e.getMessage(); };
					stream.clear();
					
					// 声明返回值数组
					Object[] os = null;
					
					if(output != null){
					
					    try
					    {
					    	// 将数据封装在协议数据流中
							ProtocolStream stream1 = new ProtocolStream(output);
							
						    stream1.StringEncoding = stream1.getInt16();
						    byte protocolVersion = stream1.getByte();
						    short protocolCommandID = stream1.getInt16();
						    int protocolErrorCode = stream1.getInt32();
						    String protocolMessage = stream1.getString();
						    // The payload is a WorkflowObj array. Its element count comes from the
						    // reply.
						    Entity.WorkflowObj[] returnValue = Entity.getworkflowobjArray(stream1);
						    
						    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
						    os[4] = returnValue;
						    if(protocolErrorCode < 0)
								NetworkEngine.getInstance().broadcastMsg(
										protocolErrorCode, protocolMessage,
										CommandIDs.elsp_maBusinessMessageManagerService.getbusinesslistMethod);
					    }
					    catch(Exception e)
					    {
					        // A truncated or malformed reply gives null, not a partial list.
					        os = null;
					    }catch(OutOfMemoryError e){ os = null;}
					}
					
					return os;
	}
	/**
	 * @功能描述 根据数据版本号获取当前用户的业务信息列表
	 * @参数 status int 业务状态 0;待操作工作流程 1;已操作工作流程
	 * @参数 nodecode String 关联节点编号(模块编号，多编号用英文;分隔)
	 * @参数 sessionid UUID 会话标识
	 * @参数 enterprisenumber int 企业号码
	 *@参数 dics DictionaryObj[]    查询字段以及值放置到字典键值对中
	 *@参数 logid UUID              数据版本记录号
	 * @返回值 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 WorkflowObj[] 业务信息
	 * @throws AppException 
	 */
	public Object[] getbusinesslistByVersion(int status,String nodecode,UUID sessionid,int enterprisenumber,Entity.DictionaryObj[] dics,UUID logid) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getbusinesslistMethodByVersion);
			// The prefix is identical to getbusinesslist. The dictionary array and the log
			// identifier are appended in that order, so the server must read dics before logid.
			stream.write(status);
			stream.write(nodecode);
			stream.write(sessionid);
			stream.write(enterprisenumber);
			// dics is serialized by Entity.write before the UUID.
			Entity.write(stream, dics);
			// The log identifier is the final field of this request.
			stream.write(logid);
			byte[] output = null;
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
								NetworkEngine.getInstance().getProxyPort());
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
					} catch(Exception e){e.getMessage(); };
					stream.clear();
					
					// 声明返回值数组
					Object[] os = null;
					
					if(output != null){
					
					    try
					    {
					    	// 将数据封装在协议数据流中
							ProtocolStream stream1 = new ProtocolStream(output);
							
						    stream1.StringEncoding = stream1.getInt16();
						    byte protocolVersion = stream1.getByte();
						    short protocolCommandID = stream1.getInt16();
						    int protocolErrorCode = stream1.getInt32();
						    String protocolMessage = stream1.getString();
						    // Decoded with the same WorkflowObj array reader as getbusinesslist.
						    Entity.WorkflowObj[] returnValue = Entity.getworkflowobjArray(stream1);
						    
						    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
						    os[4] = returnValue;
						    // Broadcasts carry getbusinesslistMethodByVersion, distinct from the
						    // plain list command.
						    if(protocolErrorCode < 0)
								NetworkEngine.getInstance().broadcastMsg(
										protocolErrorCode, protocolMessage,
										CommandIDs.elsp_maBusinessMessageManagerService.getbusinesslistMethodByVersion);
					    }
					    catch(Exception e)
					    {
					        os = null;
					    }catch(OutOfMemoryError e){ os = null;}
					}
					
					return os;
	}
	
	
	
	/**
	 * @功能描述 获取业务单信息
	 * @param bussinessid UUID 业务单号
	 * @param sessionid UUID 会话标识
	 * @param enterprisenumber int 给定的企业号码
	 * @return 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 WorkflowObj 业务单据信息
	 * @throws AppException 
	 */
	public Object[] getbusiness(UUID bussinessid,UUID sessionid,int enterprisenumber  ) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getbusinessMethod);
			// Business identifier, session, enterprise number: three fields with no trailing data.
			stream.write(bussinessid);
			stream.write(sessionid);
			stream.write(enterprisenumber);
			byte[] output = null;
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
								NetworkEngine.getInstance().getProxyPort());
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
					} catch(Exception e){e.getMessage(); };
					stream.clear();
					
					// 声明返回值数组
					Object[] os = null;
					
					if(output != null){
					
					    try
					    {
					    	// 将数据封装在协议数据流中
							ProtocolStream stream1 = new ProtocolStream(output);
							
						    stream1.StringEncoding = stream1.getInt16();
						    byte protocolVersion = stream1.getByte();
						    short protocolCommandID = stream1.getInt16();
						    int protocolErrorCode = stream1.getInt32();
						    String protocolMessage = stream1.getString();
						    // The payload is a single WorkflowObj.
						    Entity.WorkflowObj returnValue = Entity.getworkflowobj(stream1);
						    
						    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
						    // The broadcast below leaves out one negative code, yet that code is
						    // still stored in slot 2. Callers see it in the array without any
						    // broadcast having been made.
						    os[4] = returnValue;
						    // 错误码 -25013 不广播
						    if(protocolErrorCode < 0 && protocolErrorCode != -25013)
								NetworkEngine.getInstance().broadcastMsg(
										protocolErrorCode, protocolMessage,
										CommandIDs.elsp_maBusinessMessageManagerService.getbusinessMethod);
					    }
					    catch(Exception e)
					    {
					        // A decode failure returns null.
					        os = null;
					    }catch(OutOfMemoryError e){ os = null;}
					}
					
					return os;
	}
	/**
	 * @功能描述 获取当前工作流程的业务字段数据
	 * @参数 enterprisenumber int 给定的企业号码
	 * @参数 sessionid UUID 会话标识
	 * @参数 workflowprocessid UUID 工作流程实例标识
	 * @参数 formid UUID 表单标识
	 * @返回值 返回值类型 Object[]
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 Entity.DictionaryObj[] 返回数据
	 * @throws AppException 
	 */
	public Object[] getbussinesskeyvalues(int enterprisenumber,UUID sessionid,UUID workflowprocessid,UUID formid  ) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.getbussinesskeyvaluesMethod);
			// The enterprise number leads, followed by session, process identifier and form
			// identifier.
			stream.write(enterprisenumber);
			stream.write(sessionid);
			stream.write(workflowprocessid);
			stream.write(formid);
			
			byte[] output = null;
			
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
								NetworkEngine.getInstance().getProxyPort());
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
					} catch(Exception e){e.getMessage(); };
					stream.clear();
					
					// 声明返回值数组
					Object[] os = null;
					
					if(output != null){
					
					    try
					    {
					    	// 将数据封装在协议数据流中
							ProtocolStream stream1 = new ProtocolStream(output);
							
						    stream1.StringEncoding = stream1.getInt16();
						    byte protocolVersion = stream1.getByte();
						    short protocolCommandID = stream1.getInt16();
						    int protocolErrorCode = stream1.getInt32();
						    String protocolMessage = stream1.getString();
						    // The payload is a DictionaryObj array, the same reader getmappingform
						    // uses.
						    Entity.DictionaryObj[] returnValue = Entity.getdictionaryobjArray(stream1);
						    
						    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
						    os[4] = returnValue;
						    // A negative code is broadcast with getbussinesskeyvaluesMethod.
						    if(protocolErrorCode < 0)
								NetworkEngine.getInstance().broadcastMsg(
										protocolErrorCode, protocolMessage,
										CommandIDs.elsp_maBusinessMessageManagerService.getbussinesskeyvaluesMethod);
					    }
					    catch(Exception e)
					    {
					        // Null on any decode error or memory exhaustion.
					        os = null;
					    }catch(OutOfMemoryError e){ os = null;}
					}
					
					return os;
	}
	

	/**
	 * @功能描述 提交业务流程
	 * @param sessionid  UUID 会话标识
	 * @param enterprisenumber int 企业唯一号
	 * @param workflowinstance WorkflowMessageObj 业务流程实体
	 * @return 返回实例流程标识
	 * 数组下标 类型 用途
	 * 0 int  协议版本号
	 * 1 short 协议命令标识
	 * 2 int  错误代码
	 * 3 String 错误消息描述
	 * 4 UUID 实例流程标识
	 * @throws AppException 
	 */
	public Object[] submitbussiness(UUID sessionid,int enterprisenumber,Entity.WorkflowMessageObj workflowinstance ) throws AppException{
		    
			// 声明协议流
			ProtocolStream stream = new ProtocolStream();
			// 写入基础基础数据封装实体
			WriteBaseRequest(stream, CommandIDs.elsp_maBusinessMessageManagerService.submitbussinessMethod);
			// Session and enterprise number precede the WorkflowMessageObj, which Entity.write
			// serializes last.
			stream.write(sessionid);
			stream.write(enterprisenumber);
			Entity.write(stream, workflowinstance);
			
			byte[] output = null;
			
				try
				{
					if (NetworkEngine.getInstance().isProxy()) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] b = BitConverter.getBytes((short) 0);
						os.write(b);
						ProtocolStream tmp_stream = new ProtocolStream();
						tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" +
								NetworkEngine.getInstance().getProxyPort());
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
					} catch(Exception e){e.getMessage(); };
					stream.clear();
					
					// 声明返回值数组
					Object[] os = null;
					
					if(output != null){
					
					    try
					    {
					    	// 将数据封装在协议数据流中
							ProtocolStream stream1 = new ProtocolStream(output);
							
						    stream1.StringEncoding = stream1.getInt16();
						    byte protocolVersion = stream1.getByte();
						    short protocolCommandID = stream1.getInt16();
						    int protocolErrorCode = stream1.getInt32();
						    String protocolMessage = stream1.getString();
						    // The payload is a single UUID read by getGuid directly after the
						    // message string.
						    UUID returnValue = stream1.getGuid();
						    
						    os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
						    // Slot 4 holds that UUID even when the error code is negative. The
						    // code in slot 2 must be checked before the UUID is trusted as a
						    // result.
						    os[4] = returnValue;
						    if(protocolErrorCode < 0)
								NetworkEngine.getInstance().broadcastMsg(
										protocolErrorCode, protocolMessage,
										CommandIDs.elsp_maBusinessMessageManagerService.submitbussinessMethod);
					    }
					    catch(Exception e)
					    {
					        // A reply too short to hold the UUID leads here, and the method
					        // returns null.
					        os = null;
					    }catch(OutOfMemoryError e){ os = null;}
					}
					
					return os;
	}
	

	
}
