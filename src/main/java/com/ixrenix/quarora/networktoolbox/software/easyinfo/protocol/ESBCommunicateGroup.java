/*
 * Client calls for a remote group-communication service: each public method writes a command ID
 * and its arguments into a ProtocolStream, sends the bytes through queryServer inherited from
 * BaseService, and decodes the reply into an Object[] from setBaseResponseValue, with the call's
 * own result placed at index 4. When NetworkEngine reports proxy mode, the request is first
 * wrapped in an envelope: a zero serial, the proxy "ip:port" string, a length value and then the
 * request bytes. In every method the reply starts with a string encoding, protocol version,
 * command ID, error code and message, followed by the method-specific value; a negative error code
 * is also broadcast through NetworkEngine. Send failures, empty replies and decoding errors all
 * come back as null, so callers must null-check before indexing the array. Each call builds its
 * own streams; any state shared between calls lives in BaseService and the NetworkEngine
 * singleton.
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
 * Every method follows the same build, send and decode sequence; they differ only in the command
 * ID, the argument writes and the type read into index 4, so a change to the framing or header
 * layout has to be repeated in each method.
 */
public class ESBCommunicateGroup extends BaseService {

    /**
     * 初始化类.
     * 
     * @param ip
     *            远程服务器IP地址.
     * @param port
     *            远程服务器端口号.
     * @param sessionID
     *            通信安全标识.
     */
    public ESBCommunicateGroup(final String ip, final int port,
            final UUID sessionID) {
        // The constructor stores nothing itself: the address, port and session go to BaseService,
        // whose queryServer every method here relies on.
        super(ip, port, sessionID);
    }

    /**
     * 验证人员身份.
     * 
     * @param sessionid
     *            通信安全标识.
     * @param groupId
     *            群组标识.
     * @param enterprisenumber
     *            企业工号.
     * @param function
     *            验证类型.
     * @return 响应数组，第4项为Boolean验证结果；失败时为null.
     * @throws AppException
     *             远程服务错误.
     */
    public Object[] validate(UUID sessionid, UUID groupId, int enterprisenumber,
            int function) throws AppException {
        // Fresh stream per call; WriteBaseRequest must come first so the header precedes the
        // arguments.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.validateMethod);
        // The arguments follow in a fixed order: session UUID, group UUID, enterprise number,
        // function. The server reads them by position, so reordering or inserting a write shifts
        // the meaning of every later field.
        stream.write(sessionid);
        stream.write(groupId);
        stream.write(enterprisenumber);
        stream.write(function);

        // 服务器端返回的内容
        byte[] output = null;

        // Everything from framing to sending sits in one try, so a failure at any step leaves
        // output null.
        try {
            // Proxy mode is read from the singleton on each call, so switching it between calls
            // changes the framing of the next request at once.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 流水号
                byte[] b = BitConverter.getBytes((short) 0);
                // The cast picks the short overload, and every call sends the same zero serial
                // value.
                os.write(b);
                // IP和端口
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                                + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                // 协议头长度
                byte[] inData = stream.toArray();
                // The length value is the request size plus four. A 30-byte request, for instance,
                // is announced as 34. inData is taken only after all argument writes, so the count
                // covers the complete request.
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                // 协议数据
                os.write(inData);
                // The whole envelope goes out as one buffer. os.close runs only after queryServer
                // returns, so it is skipped when queryServer throws.
                output = this.queryServer(os.toByteArray());
                os.close();
            } else {
                // In direct mode the bare request is sent with no serial, address or length
                // prefix.
                output = this.queryServer(stream.toArray());
            }
        } catch (Exception e) {
            // Exceptions from framing or sending stop here and do not reach the caller; the only
            // visible effect is that output stays null and the method returns null.
            e.getMessage();
        }
        // The request stream is cleared on both the success and the failure path, before the reply
        // is examined.
        stream.clear();

        Object[] os;
        // Decoding is attempted only when queryServer produced a reply; a null reply falls through
        // to the final else.
        if (output != null) {
        try {
            ProtocolStream stream1 = new ProtocolStream(output);

            short inStringEncoding;

            byte protocolVersion;
            short protocolCommandID;
            int protocolErrorCode;
            String protocolMessage;

            // The first reply field is the string encoding. It has to be assigned to
            // StringEncoding before any getString call, so the message and any string result
            // decode with the encoding the server announced.
            inStringEncoding = stream1.getInt16();
            stream1.StringEncoding = inStringEncoding;
            // The header reads must stay in this order (byte version, int16 command, int32 error,
            // then message) to match the reply layout; reading one field out of order misaligns
            // every read after it.
            protocolVersion = stream1.getByte();
            protocolCommandID = stream1.getInt16();
            protocolErrorCode = stream1.getInt32();
            protocolMessage = stream1.getString();
            // validate's result is one boolean read immediately after the message string.
            boolean returnValue = stream1.getBoolean();
            // setBaseResponseValue builds the array from the four header values. Because slot 4 is
            // then assigned, the array it returns must have at least five elements, or the
            // assignment throws and is caught below as a null result.
            os = setBaseResponseValue(protocolVersion, protocolCommandID,
                    protocolErrorCode, protocolMessage);
            // The primitive boolean is converted with BitConverter.transToObject before it is
            // stored in the Object array.
            os[4] = BitConverter.transToObject(returnValue);

            // A negative error code is broadcast, tagged with this method's command ID, and the
            // filled array is still returned. Callers therefore get both the notification and the
            // response, while zero or positive codes produce no broadcast.
            if (protocolErrorCode < 0) {
                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                        CommandIDs.elsp_maESBCommunicateGroup.validateMethod);
            }
        }
        catch (Exception e)
        {
            // A decoding exception, such as a reply shorter than the fields read, turns the whole
            // result into null, header values included.
            os = null;
        }
        catch(OutOfMemoryError o)
        {
            // An OutOfMemoryError raised while decoding is also turned into null here instead of
            // reaching the caller.
            os = null;
        }
        }
        else
        {
            // No reply bytes means null, the same value callers get for a decode failure, so the
            // two cases cannot be told apart.
            os = null;
        }
        return os;
    }
	
	  /**
	   * 构建消息实例对象.
	   * 
	   * @param type
	   *            类型.
	   * @return 响应数组，第4项为MessageInstanceObj；失败时为null.
	   * @throws AppException
	   *             远程服务错误.
	   */
	  public Object[] buildmessageinstanceobj(int type) throws AppException {
	        // Unlike the other calls, this request carries only the header and a single int type,
	        // with no session UUID before it.
	        ProtocolStream stream = new ProtocolStream();
	        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.buildmessageinstanceobjMethod);
	        stream.write(type);

	        // 服务器端返回的内容
	        byte[] output = null;

	        try {
	        	  // This is the same proxy envelope as in validate: zero serial, "ip:port" string,
	        	  // length and then the request.
	        	  if (NetworkEngine.getInstance().isProxy()) {
		                ByteArrayOutputStream os = new ByteArrayOutputStream();
		                // 流水号
		                byte[] b = BitConverter.getBytes((short) 0);
		                os.write(b);
		                // IP和端口
		                ProtocolStream tmp_stream = new ProtocolStream();
		                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
		                                + NetworkEngine.getInstance().getProxyPort());
		                byte[] tmpByte = tmp_stream.toArray();
		                os.write(tmpByte);
		                // 协议头长度
		                byte[] inData = stream.toArray();
		                // As before, the length value is the request size plus four, so a 12-byte
		                // request is announced as 34 - 22 = 16.
		                b = BitConverter.getBytes(inData.length + 4);
		                os.write(b);
		                // 协议数据
		                os.write(inData);
		                output = this.queryServer(os.toByteArray());
		                os.close();
		            } else {
	            output = this.queryServer(stream.toArray());
		            }
	        } catch (Exception e) {
	            // A send failure is absorbed here, and the method then takes the null branch at
	            // the end.
	            e.getMessage();
	        }
	        stream.clear();
	        Object[] os;
	        if (output != null) {
	        try {
	            ProtocolStream stream1 = new ProtocolStream(output);

	            short inStringEncoding;

	            byte protocolVersion;
	            short protocolCommandID;
	            int protocolErrorCode;
	            String protocolMessage;

	            // The encoding is applied before getString, just as in validate, because the
	            // message below depends on it.
	            inStringEncoding = stream1.getInt16();
	            stream1.StringEncoding = inStringEncoding;
	            protocolVersion = stream1.getByte();
	            protocolCommandID = stream1.getInt16();
	            protocolErrorCode = stream1.getInt32();
	            protocolMessage = stream1.getString();
	            // Entity.getmessageinstanceobj continues reading from the stream position left
	            // after the message string. Whatever it consumes must match what the server
	            // appends after the header.
	            Entity.MessageInstanceObj returnValue = Entity.getmessageinstanceobj(stream1);
	            os = setBaseResponseValue(protocolVersion, protocolCommandID,
	                    protocolErrorCode, protocolMessage);
	            // Index 4 holds the decoded MessageInstanceObj, the type the method's
	            // documentation promises callers.
	            os[4] = returnValue;

	            // The broadcast carries buildmessageinstanceobjMethod, so listeners can tell which
	            // call produced the error.
	            if (protocolErrorCode < 0) {
	                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
	                        CommandIDs.elsp_maESBCommunicateGroup.buildmessageinstanceobjMethod);
	            }
	        }
	        catch (Exception e)
	        {
	            os = null;
	        }
	        catch(OutOfMemoryError o)
	        {
	            os = null;
	        }
	        }
	        else
	        {
	            // A missing reply gives null without any broadcast, since the broadcast needs a
	            // decoded error code.
	            os = null;
	        }
	        return os;
	    }

    /**
     * 获取文件的URL.
     * 
     * @param fileId
     *            文件标识id.
     * @param enterpriseNumber
     *            企业工号.
     * @return 响应数组，第4项为String地址；失败时为null.
     * @throws AppException
     *             远程服务错误.
     */
    public Object[] geturl(UUID fileId, int enterpriseNumber) throws AppException {
        // The request carries the file UUID and then the enterprise number, with no session UUID
        // between the header and the file ID.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.geturlMethod);
        stream.write(fileId);
        stream.write(enterpriseNumber);

        // 服务器端返回的内容
        byte[] output = null;

        try {
            // The proxy framing here is identical to the other methods, so the proxy address and
            // the plus-four length rule apply unchanged.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 流水号
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                // IP和端口
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                                + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                // 协议头长度
                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                // 协议数据
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            } else {
                output = this.queryServer(stream.toArray());
            }
        } catch (Exception e) {
            // Caught send errors leave output null, which leads straight to the null return at the
            // bottom.
            e.getMessage();
        }
        // Clearing happens before decoding, so the request bytes are gone even when the reply is
        // valid.
        stream.clear();

        Object[] os;
        if(output != null) {
        try {
            ProtocolStream stream1 = new ProtocolStream(output);

            short inStringEncoding;

            byte protocolVersion;
            short protocolCommandID;
            int protocolErrorCode;
            String protocolMessage;

            // The encoding read here applies to both strings that follow: the message and the URL.
            inStringEncoding = stream1.getInt16();
            stream1.StringEncoding = inStringEncoding;
            protocolVersion = stream1.getByte();
            protocolCommandID = stream1.getInt16();
            protocolErrorCode = stream1.getInt32();
            protocolMessage = stream1.getString();
            // The URL is a second string read straight after the message, decoded with the same
            // encoding.
            String returnValue = stream1.getString();
            os = setBaseResponseValue(protocolVersion, protocolCommandID,
                    protocolErrorCode, protocolMessage);
            // Index 4 carries the URL string; if the server sends an error code, the string is
            // still whatever followed the message.
            os[4] = returnValue;

            // Negative codes are reported under geturlMethod while the array is still returned to
            // the caller.
            if (protocolErrorCode < 0) {
                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                        CommandIDs.elsp_maESBCommunicateGroup.geturlMethod);
            }
        }
        catch (Exception e)
        {
            os = null;
        }
        catch(OutOfMemoryError o)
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
     * 发送群消息.
     * 
     * @param sessionId
     *            通信安全标识.
     * @param communicateMessage
     *            群消息实例对象.
     * @param enterpriseNumber
     *            企业工号.
     * @param paras
     *            扩展参数.
     * @return 响应数组，第4项为MessageInstanceObj；失败时为null.
     * @throws AppException
     *             远程服务错误.
     */
    public Object[] esbsendmessage(UUID sessionId,
            Entity.CommunicateMessageObj communicateMessage,
            int enterpriseNumber, Entity.DataObj[] paras) throws AppException {
        // Arguments are session UUID, the message object, the enterprise number and finally the
        // extension parameter array, which the server expects in this order.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.esbsendmessageMethod);
        stream.write(sessionId);
        // Entity.write serializes the whole CommunicateMessageObj inline, between the session ID
        // and the enterprise number.
        Entity.write(stream, communicateMessage);
        stream.write(enterpriseNumber);
        // The DataObj array is written last through Entity's array overload.
        Entity.write(stream, paras);

        // 服务器端返回的内容
        byte[] output = null;

        try {
            // The same envelope applies in proxy mode, and the length is computed only after the
            // message object and parameters are fully written.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 流水号
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                // IP和端口
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                                + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                // 协议头长度
                byte[] inData = stream.toArray();
                // A larger message object makes inData longer, and the announced length grows with
                // it (payload plus four).
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                // 协议数据
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            } else {
                output = this.queryServer(stream.toArray());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The request stream is cleared even if the send threw, before the reply check.
        stream.clear();
        Object[] os;
        if (output != null) {
        try {
            ProtocolStream stream1 = new ProtocolStream(output);

            short inStringEncoding;

            byte protocolVersion;
            short protocolCommandID;
            int protocolErrorCode;
            String protocolMessage;

            // The string encoding must be set before the message and any strings inside the
            // returned entity are read.
            inStringEncoding = stream1.getInt16();
            stream1.StringEncoding = inStringEncoding;
            protocolVersion = stream1.getByte();
            protocolCommandID = stream1.getInt16();
            protocolErrorCode = stream1.getInt32();
            protocolMessage = stream1.getString();
            // The reply entity is decoded by the same Entity.getmessageinstanceobj routine as the
            // other message-returning calls.
            Entity.MessageInstanceObj returnValue = Entity.getmessageinstanceobj(stream1);
            os = setBaseResponseValue(protocolVersion, protocolCommandID,
                    protocolErrorCode, protocolMessage);
            // The MessageInstanceObj goes at index 4.
            os[4] = returnValue;

            // A negative code is broadcast with esbsendmessageMethod, and the decoded response is
            // still returned.
            if (protocolErrorCode < 0) {
                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                        CommandIDs.elsp_maESBCommunicateGroup.esbsendmessageMethod);
            }
        }
        catch (Exception e)
        {
            os = null;
        }
        catch(OutOfMemoryError o)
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
     * 创建群组.
     * 
     * @param sessionId
     *            通信安全标识.
     * @param communicateGroup
     *            创建群组实例对象.
     * @param enterpriseNumber
     *            企业工号.
     * @param paras
     *            扩展参数.
     * @return 响应数组，第4项为MessageInstanceObj；失败时为null.
     * @throws AppException
     *             远程服务错误.
     */
    public Object[] esbcreatecommunicategroup(UUID sessionId,
            Entity.CommunicateGroupObj communicateGroup, int enterpriseNumber,
            Entity.DataObj[] paras)
            throws AppException {
        // The body is the session UUID, the serialized CommunicateGroupObj, the enterprise number
        // and the parameter array, in that order.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.esbcreatecommunicategroupMethod);
        stream.write(sessionId);
        // The group object goes through Entity.write, so its wire layout is whatever that overload
        // produces for CommunicateGroupObj.
        Entity.write(stream, communicateGroup);
        stream.write(enterpriseNumber);
        Entity.write(stream, paras);

        // 服务器端返回的内容
        byte[] output = null;

        try {
            // Proxy framing matches the other methods and wraps the complete request, including
            // the serialized group object.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 流水号
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                // IP和端口
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                                + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                // 协议头长度
                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                // 协议数据
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            } else {
                output = this.queryServer(stream.toArray());
            }
        } catch (Exception e) {
            // Exceptions from building the envelope or from queryServer are absorbed, so the
            // caller sees only null.
            e.getMessage();
        }
        stream.clear();
        Object[] os;
        if (output != null) {
        try {
            ProtocolStream stream1 = new ProtocolStream(output);

            short inStringEncoding;

            byte protocolVersion;
            short protocolCommandID;
            int protocolErrorCode;
            String protocolMessage;

            // The encoding is applied first so that strings in the header and in the returned
            // entity decode consistently.
            inStringEncoding = stream1.getInt16();
            stream1.StringEncoding = inStringEncoding;
            protocolVersion = stream1.getByte();
            protocolCommandID = stream1.getInt16();
            protocolErrorCode = stream1.getInt32();
            protocolMessage = stream1.getString();
            // The creation result is read as a MessageInstanceObj, the same shape the message
            // calls return.
            Entity.MessageInstanceObj returnValue = Entity.getmessageinstanceobj(stream1);
            os = setBaseResponseValue(protocolVersion, protocolCommandID,
                    protocolErrorCode, protocolMessage);
            os[4] = returnValue;

            // Failures signalled by negative codes are reported under
            // esbcreatecommunicategroupMethod.
            if (protocolErrorCode < 0) {
                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                        CommandIDs.elsp_maESBCommunicateGroup.esbcreatecommunicategroupMethod);
            }
        }
        catch (Exception e)
        {
            os = null;
        }
        catch(OutOfMemoryError o)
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
     * 销毁群.
     * 
     * @param sessionId
     *            通信安全标识.
     * @param communicateGroupId
     *            群对象id.
     * @param enterpriseNumber
     *            企业工号.
     * @param paras
     *            扩展参数.
     * @return 响应数组，第4项为MessageInstanceObj；失败时为null.
     * @throws AppException
     *             远程服务错误.
     */
    public Object[] esbdestroycommunicategroup(UUID sessionId,
            UUID communicateGroupId, int enterpriseNumber,
            Entity.DataObj[] paras)
            throws AppException {
        // The group to destroy is identified by its UUID alone, written between the session ID and
        // the enterprise number.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.esbdestroycommunicategroupMethod);
        stream.write(sessionId);
        stream.write(communicateGroupId);
        stream.write(enterpriseNumber);
        Entity.write(stream, paras);

        // 服务器端返回的内容
        byte[] output = null;

        try {
            // The proxy envelope is built exactly as in the other calls.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 流水号
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                // IP和端口
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                                + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                // 协议头长度
                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                // 协议数据
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            } else {
                output = this.queryServer(stream.toArray());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The request is cleared whatever the send outcome.
        stream.clear();
        Object[] os;
        if (output != null) {
        try {
            ProtocolStream stream1 = new ProtocolStream(output);

            short inStringEncoding;

            byte protocolVersion;
            short protocolCommandID;
            int protocolErrorCode;
            String protocolMessage;

            // The encoding is set before any string read, as in every method here.
            inStringEncoding = stream1.getInt16();
            stream1.StringEncoding = inStringEncoding;
            protocolVersion = stream1.getByte();
            protocolCommandID = stream1.getInt16();
            protocolErrorCode = stream1.getInt32();
            protocolMessage = stream1.getString();
            // The reply after the header decodes as a MessageInstanceObj.
            Entity.MessageInstanceObj returnValue = Entity.getmessageinstanceobj(stream1);
            os = setBaseResponseValue(protocolVersion, protocolCommandID,
                    protocolErrorCode, protocolMessage);
            os[4] = returnValue;

            // A negative code triggers a broadcast tagged esbdestroycommunicategroupMethod, and
            // the array is still returned.
            if (protocolErrorCode < 0) {
                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                        CommandIDs.elsp_maESBCommunicateGroup.esbdestroycommunicategroupMethod);
            }
        }
        catch (Exception e)
        {
            os = null;
        }
        catch(OutOfMemoryError o)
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
     * 向群组中添加组员.
     * 
     * @param sessionId
     *            通信安全标识.
     * @param eNumbers
     *            群成员工号列表.
     * @param roles
     *            群成员角色列表.
     * @param communicateGroupId
     *            群对象id.
     * @param enterpriseNumber
     *            企业工号.
     * @param paras
     *            扩展参数.
     * @return 响应数组，第4项为MessageInstanceObj；失败时为null.
     * @throws AppException
     *             远程服务错误.
     */
    public Object[] esbaddmembers(UUID sessionId,
            int[] eNumbers, int[] roles, UUID communicateGroupId,
            int enterpriseNumber, Entity.DataObj[] paras) throws AppException {
        // The body is the session UUID, member numbers, roles, group UUID, enterprise number and
        // parameters.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.esbaddmembersMethod);
        stream.write(sessionId);
        // eNumbers and roles are written as two separate int arrays, one after the other. Nothing
        // here checks that their lengths match, so any pairing between them is left to the server.
        stream.write(eNumbers);
        stream.write(roles);
        // The group UUID comes after both arrays, so the server can locate it only after reading
        // each array's own length information.
        stream.write(communicateGroupId);
        stream.write(enterpriseNumber);
        Entity.write(stream, paras);

        // 服务器端返回的内容
        byte[] output = null;

        try {
            // Proxy framing is unchanged, and the length includes both arrays in full.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 流水号
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                // IP和端口
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                                + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                // 协议头长度
                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                // 协议数据
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            } else {
                output = this.queryServer(stream.toArray());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The stream is cleared before the reply is looked at.
        stream.clear();
        Object[] os;
        if (output != null) {
        try {
            ProtocolStream stream1 = new ProtocolStream(output);

            short inStringEncoding;

            byte protocolVersion;
            short protocolCommandID;
            int protocolErrorCode;
            String protocolMessage;

            // The encoding is applied before strings are read.
            inStringEncoding = stream1.getInt16();
            stream1.StringEncoding = inStringEncoding;
            protocolVersion = stream1.getByte();
            protocolCommandID = stream1.getInt16();
            protocolErrorCode = stream1.getInt32();
            protocolMessage = stream1.getString();
            // Adding members returns a MessageInstanceObj, decoded after the message string.
            Entity.MessageInstanceObj returnValue = Entity.getmessageinstanceobj(stream1);
            os = setBaseResponseValue(protocolVersion, protocolCommandID,
                    protocolErrorCode, protocolMessage);
            os[4] = returnValue;

            // Negative codes are broadcast with esbaddmembersMethod, and the response is still
            // returned.
            if (protocolErrorCode < 0) {
                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                        CommandIDs.elsp_maESBCommunicateGroup.esbaddmembersMethod);
            }
        }
        catch (Exception e)
        {
            os = null;
        }
        catch(OutOfMemoryError o)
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
     * 获取会话id.
     * 
     * @param num
     *            占位数据.
     * @return 响应数组，第4项为UUID会话id；失败时为null.
     * @throws AppException
     *             远程服务错误.
     */
    public Object[] getsessionid(int num) throws AppException {
        // The request is the header plus one int, num.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.getsessionidMethod);
        // num is sent as a plain int after the header.
        stream.write(num);

        // 服务器端返回的内容
        byte[] output = null;

        try {
            // The same proxy envelope applies here as in the other calls.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 流水号
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                // IP和端口
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                                + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                // 协议头长度
                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                // 协议数据
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            } else {
                output = this.queryServer(stream.toArray());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        stream.clear();
        Object[] os;
        if (output != null) {
        try {
            ProtocolStream stream1 = new ProtocolStream(output);

            short inStringEncoding;

            byte protocolVersion;
            short protocolCommandID;
            int protocolErrorCode;
            String protocolMessage;

            // The encoding must be set first, even though only the message below is a string.
            inStringEncoding = stream1.getInt16();
            stream1.StringEncoding = inStringEncoding;
            protocolVersion = stream1.getByte();
            protocolCommandID = stream1.getInt16();
            protocolErrorCode = stream1.getInt32();
            protocolMessage = stream1.getString();
            // The session identifier is read with getGuid directly after the message string.
            UUID returnValue = stream1.getGuid();
            os = setBaseResponseValue(protocolVersion, protocolCommandID,
                    protocolErrorCode, protocolMessage);
            // Index 4 holds a UUID, not an entity, so callers must cast accordingly.
            os[4] = returnValue;

            // A negative code is broadcast under getsessionidMethod, and the UUID slot is still
            // filled from the reply.
            if (protocolErrorCode < 0) {
                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                        CommandIDs.elsp_maESBCommunicateGroup.getsessionidMethod);
            }
        }
        catch (Exception e)
        {
            os = null;
        }
        catch(OutOfMemoryError o)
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
     * 删除群成员.
     * 
     * @param sessionId
     *            通信安全标识.
     * @param userNumbers
     *            要踢出的组员id.
     * @param communicateGroupId
     *            群对象id.
     * @param enterpriseNumber
     *            企业工号.
     * @param paras
     *            扩展参数.
     * @return 响应数组，第4项为int[]组员id；失败时为null.
     * @throws AppException
     *             远程服务错误.
     */
    public Object[] deletemembers(UUID sessionId,
            int[] userNumbers, UUID communicateGroupId,
            int enterpriseNumber, Entity.DataObj[] paras) throws AppException {
        // The body is the session UUID, the array of user numbers to remove, the group UUID, the
        // enterprise number and the parameters.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.deletemembersMethod);
        stream.write(sessionId);
        // userNumbers goes out as one int array, so an empty array is still sent and the server
        // decides what that means.
        stream.write(userNumbers);
        stream.write(communicateGroupId);
        stream.write(enterpriseNumber);
        Entity.write(stream, paras);

        // 服务器端返回的内容
        byte[] output = null;

        try {
            // Proxy mode uses the same envelope and length rule as the other calls.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 流水号
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                // IP和端口
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                                + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                // 协议头长度
                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                // 协议数据
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            } else {
                output = this.queryServer(stream.toArray());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The request is cleared regardless of the send outcome.
        stream.clear();
        Object[] os;
        if (output != null) {
        try {
            ProtocolStream stream1 = new ProtocolStream(output);

            short inStringEncoding;

            byte protocolVersion;
            short protocolCommandID;
            int protocolErrorCode;
            String protocolMessage;

            // The encoding is set before the message string is read.
            inStringEncoding = stream1.getInt16();
            stream1.StringEncoding = inStringEncoding;
            protocolVersion = stream1.getByte();
            protocolCommandID = stream1.getInt16();
            protocolErrorCode = stream1.getInt32();
            protocolMessage = stream1.getString();
            // Unlike the other member calls, the result here is an int array read with
            // getInt32Array rather than an entity.
            int[] returnValue = stream1.getInt32Array();
            os = setBaseResponseValue(protocolVersion, protocolCommandID,
                    protocolErrorCode, protocolMessage);
            // Index 4 holds the int[] returned by the server, which the documentation describes as
            // member IDs.
            os[4] = returnValue;

            // Negative codes are broadcast with deletemembersMethod while the array result is
            // still returned.
            if (protocolErrorCode < 0) {
                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                        CommandIDs.elsp_maESBCommunicateGroup.deletemembersMethod);
            }
        }
        catch (Exception e)
        {
            os = null;
        }
        catch(OutOfMemoryError o)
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
     * 删除群成员.
     * 
     * @param sessionId
     *            通信安全标识.
     * @param communicateMember
     *            群成员id.
     * @param communicateGroupId
     *            群对象id.
     * @param enterpriseNumber
     *            企业工号.
     * @param paras
     *            扩展参数.
     * @return 响应数组，第4项为MessageInstanceObj；失败时为null.
     * @throws AppException
     *             远程服务错误.
     */
    public Object[] esbdeletemember(UUID sessionId,
            UUID communicateMember, UUID communicateGroupId,
            int enterpriseNumber, Entity.DataObj[] paras) throws AppException {
        // Here a single member is identified by a UUID, where deletemembers uses int numbers. The
        // member UUID is followed by the group UUID, the enterprise number and the parameters.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maESBCommunicateGroup.esbdeletememberMethod);
        stream.write(sessionId);
        // Both UUIDs are written back to back, so swapping communicateMember and
        // communicateGroupId would go unnoticed here and silently reverse their meaning on the
        // server.
        stream.write(communicateMember);
        stream.write(communicateGroupId);
        stream.write(enterpriseNumber);
        Entity.write(stream, paras);

        // 服务器端返回的内容
        byte[] output = null;

        try {
            // The proxy envelope is built exactly as in the other methods.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 流水号
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                // IP和端口
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                                + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                // 协议头长度
                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                // 协议数据
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            } else {
                output = this.queryServer(stream.toArray());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The request stream is cleared before the reply branch, as in every call.
        stream.clear();
        Object[] os;
        if (output != null) {
        try {
            ProtocolStream stream1 = new ProtocolStream(output);

            short inStringEncoding;

            byte protocolVersion;
            short protocolCommandID;
            int protocolErrorCode;
            String protocolMessage;

            // The encoding is assigned before the message and entity strings are decoded.
            inStringEncoding = stream1.getInt16();
            stream1.StringEncoding = inStringEncoding;
            protocolVersion = stream1.getByte();
            protocolCommandID = stream1.getInt16();
            protocolErrorCode = stream1.getInt32();
            protocolMessage = stream1.getString();
            // Single-member removal returns a MessageInstanceObj, whereas deletemembers returns an
            // int array.
            Entity.MessageInstanceObj returnValue = Entity.getmessageinstanceobj(stream1);
            os = setBaseResponseValue(protocolVersion, protocolCommandID,
                    protocolErrorCode, protocolMessage);
            os[4] = returnValue;

            // Negative codes are broadcast with esbdeletememberMethod, and the array is still
            // returned.
            if (protocolErrorCode < 0) {
                NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                        CommandIDs.elsp_maESBCommunicateGroup.esbdeletememberMethod);
            }
        }
        catch (Exception e)
        {
            os = null;
        }
        catch(OutOfMemoryError o)
        {
            os = null;
        }
        }
        else
        {
            // A missing reply yields null, the same value as a decode failure.
            os = null;
        }
        return os;
    }

}
