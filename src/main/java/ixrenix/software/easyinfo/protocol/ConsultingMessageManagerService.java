/*
 * Wraps three consulting calls (fetching consulting categories, sending a customer message to an
 * enterprise, and listing a member's consulting messages) as binary request/response exchanges
 * with a server. Each method writes a header and its arguments into a ProtocolStream and sends it
 * through queryServer. In proxy mode it first wraps the request in an envelope naming the target
 * address. It then decodes a fixed response header plus a typed payload into the Object[] built by
 * setBaseResponseValue. The isEnt flag inherited from BaseService decides which target address the
 * proxy envelope names.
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

public class ConsultingMessageManagerService extends BaseService {

	/**
	 * 初始化协议代理类(不需要提供协议头的版本)
	 * 
	 * @param ip
	 *            服务器主机地址(IP,常规域名)
	 * @param port
	 *            服务器主机端口
	 */
	public ConsultingMessageManagerService(String ip, int port) {

		super(ip, port);
	}

	/**
	 * 初始化协议代理类(需要提供协议头)
	 * 
	 * @param ip
	 *            服务器主机地址(IP,常规域名)
	 * @param port
	 *            服务器主机端口
	 * @param sessionID
	 *            会话ID
	 */
	public ConsultingMessageManagerService(String ip, int port, UUID sessionID) {

		super(ip, port, sessionID);
	}

	/**
	 * 初始化协议代理类(需要提供协议头)
	 * 
	 * @param ip
	 *            服务器主机地址(IP,常规域名)
	 * @param port
	 *            服务器主机端口
	 * @param sessionID
	 *            会话ID
	 * @param isEnt
	 *            当次请求是否是访问企业服务器
	 */
	public ConsultingMessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {

		super(ip, port, sessionID, isEnt);
	}

	/**
	 * 获取咨询分类
	 * 
	 * @param sessionid
	 *            当前访问会话识别号
	 * @param enterprisenumber
	 *            当前访问会话所指向的企业ID
	 * @return statusCode:返回状态码,messsage:返回是错误信息, data返回的数据:Entity.dictionaryobj[]=咨询分类列表,
	 *         如果返回错误码不为 0 则该返回值无效
	 */
	public Object[] getconsultingtype(UUID sessionid, int enterprisenumber) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// The header is written first, tagged with the command ID; the arguments that follow are
		// written in the order the server reads them, so reordering these writes changes the
		// message.
		WriteBaseRequest(stream, (short) 13902);
		stream.write(sessionid);
		stream.write(enterprisenumber);

		byte[] output = null;
		try {
			// When AppContext reports proxy mode, the request is not sent bare but inside an
			// envelope: a short zero, the target "ip:port" string, a length, then the request
			// bytes.
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// isEnt picks the enterprise target address and port from Consts; otherwise the
				// general server target is named.
				if(this.isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+ ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP+ ":" + Consts.TARGET_SERVER_PORT);
				}
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				byte[] inData = stream.toArray();
				// The length field is the request size plus four; a 100-byte request is announced
				// as 104.
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);
				os.write(inData);
				output = queryServer(os.toByteArray());
				// The buffer is closed only after queryServer returns; if queryServer throws, the
				// catch below is reached with output still null.
				os.close();
			}else{
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		// Any exception while building or sending is caught above and leaves output null, so the
		// method then returns null instead of throwing.
		stream.clear();

		Object[] os = null;
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The response header is read strictly in this order: string encoding (applied to
				// the stream before any string is read), version, command ID, error code, message.
				// The payload follows.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The category array is decoded from the bytes left after the header; a short or
				// malformed payload throws and is handled by the catch below.
				Entity.dictionaryobj[] returnValue = Entity.getdictionaryobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				// Slot 4 of the array from setBaseResponseValue carries the payload, so callers
				// read the data from index 4.
				os[4] = returnValue;
				// Only negative error codes are reported to AppContext; the decoded result is
				// still returned to the caller.
				if (protocolErrorCode < 0) {

					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				// Any decoding failure, including running out of memory on a large array, yields
				// null rather than a partial result.
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}

		return os;
	}

	/**
	 * 发送客户咨询信息到企业中去(SM = SendMessage)
	 * 
	 * @param message
	 *            消息详细信息
	 * @param sessionid
	 *            当前访问会话识别号
	 * @param enterprisenumber
	 *            当前访问会话所指向的企业ID
	 * @param usernumber
	 *            当前绑定的人员编号
	 * @return statusCode:返回状态码,messsage:返回是错误信息, data返回的数据:是否发送成功(boolean)
	 */
	public Object[] sendmessagetoent(Entity.immessageobj message, UUID sessionid, int enterprisenumber,
			int usernumber) throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// The command ID here is 13904; the message entity is written before the session,
		// enterprise and user numbers.
		WriteBaseRequest(stream, (short) 13904);
		Entity.write(stream, message);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(usernumber);

		byte[] output = null;
		try {
			// Same proxy envelope and target choice as in getconsultingtype.
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if(this.isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+ ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP+ ":" + Consts.TARGET_SERVER_PORT);
				}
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
				// The payload is a single boolean telling whether the send succeeded.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				// The primitive boolean is converted to an object by BitConverter.transToObject so
				// it can sit in slot 4 of the Object[].
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {

					AppContext.requestError(protocolErrorCode, protocolMessage);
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
	 * 获取咨询消息列表
	 * 
	 * @param usernumber
	 *            当前绑定的人员编号
	 * @param consultingtype
	 *            咨询分类
	 * @param sessionid
	 *            当前访问会话识别号
	 * @param enterprisenumber
	 *            当前访问会话所指向的企业ID
	 * @return statusCode:返回状态码,messsage:返回是错误信息, data返回的数据:Entity.immessageobj[]=
	 *         咨询消息列表, 如果返回错误码不为 0 则该返回值无效
	 */
	public Object[] getmemberconsulting(int usernumber, UUID consultingtype, UUID sessionid, int enterprisenumber)
			throws AppException {

		ProtocolStream stream = new ProtocolStream();
		// Command 13903 takes the user number first, then the category UUID, session and
		// enterprise number, all in this exact order.
		WriteBaseRequest(stream, (short) 13903);
		stream.write(usernumber);
		stream.write(consultingtype);
		stream.write(sessionid);
		stream.write(enterprisenumber);

		byte[] output = null;
		try {
			// The proxy wrapping repeats the other two methods byte for byte, so any change to the
			// envelope format must be made in all three places.
			if(AppContext.getInstance().isProxy()){
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if(this.isEnt){
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP+ ":" + Consts.TARGET_ENTERPRICE_PORT);
				}else{
					tmp_stream.write(Consts.TARGET_SERVER_IP+ ":" + Consts.TARGET_SERVER_PORT);
				}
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
				// Decodes the message list with Entity.getimmessageobjArray; the header fields
				// before it must already have been consumed for this read to line up.
				Entity.immessageobj[] returnValue = Entity.getimmessageobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {

					AppContext.requestError(protocolErrorCode, protocolMessage);
				}
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}

		// Null means that sending or decoding failed; otherwise the caller should check the error
		// code before using the list in slot 4.
		return os;
	}
}
