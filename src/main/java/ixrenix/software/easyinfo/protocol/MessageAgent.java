/*
 * Pushes one message instance to a remote service on behalf of a user and session. pushmessages
 * writes the entity, user number and session after the base request header. It sends them
 * directly, or inside a proxy envelope when AppContext reports a proxy. It returns the reply's
 * header values with a single int result in slot 4, or null if nothing usable comes back.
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
 * 消息服务代理
 */
public class MessageAgent extends BaseService {

	public MessageAgent(String ip, int port) {
		super(ip, port);
	}

	public MessageAgent(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * isEnt is handed to BaseService; pushmessages reads it to choose the enterprise target
	 * address rather than the server target address when building a proxy envelope.
	 */
	public MessageAgent(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * 添加消息
	 * 
	 * @param messages
	 * @param usernumber
	 * @param sessionid
	 * @return
	 * @throws AppException
	 */
	public Object[] pushmessages(Entity.messageinstanceobj messages,
			int usernumber, UUID sessionid) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13818);
		// Fields go after the base header in this order: message entity, user number, session;
		// reordering changes the bytes sent.
		Entity.write(stream, messages);
		stream.write(usernumber);
		stream.write(sessionid);

		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				// 写入信息代理包头
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				// 写入包信息
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				// 写入源数据
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				os.close();
			} else
				output = queryServer(stream.toArray());
		} catch (Exception e) {
			// A failure while building or sending is caught here, leaving output null so the
			// method returns null rather than throwing.
			e.getMessage();
		}

		stream.clear();
		if (output == null)
			return null;
		Object[] os = null;
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			int returnValue = stream1.getInt32();
			// receivebuffer处理****************

			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			// The int result is converted by BitConverter.transToObject so it can sit in the
			// Object array's slot 4.
			os[4] = BitConverter
					.transToObject(returnValue);

			// 请求错误处理
			if(protocolErrorCode<0)
				AppContext.requestError(protocolErrorCode, protocolMessage);
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
		return os;
	}

}
