/*
 * Fetches the directory entries under one node for an enterprise, using the same request and reply
 * layout as InfoDirectoryManagerService.getdirectoryarraybynode but command 13391.
 * getdirectoryarraybynode writes the session, enterprise number and node code. It routes the bytes
 * straight to queryServer or through a proxy envelope. It then decodes the header fields and a
 * directoryobj array into the returned Object array.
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
 * 目录
 */
public class OrgDirectoryManagerService extends BaseService {

	public OrgDirectoryManagerService(String ip, int port) {
		super(ip, port);
	}

	public OrgDirectoryManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public OrgDirectoryManagerService(String ip, int port, UUID sessionID,
			boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * 获取目录按分类
	 * 
	 * @param sessionid
	 * @param enterprisenumber
	 * @param nodecode
	 * @return
	 * @throws AppException
	 */
	public Object[] getdirectoryarraybynode(UUID sessionid, int enterprisenumber,
			String nodecode) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13391);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(nodecode);

		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				// 写入信息代理包头
				byte[] b = BitConverter.getBytes((short) 0);
				// A zero short opens the proxy envelope, ahead of the target address and the
				// length-prefixed request.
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
				// With a 50-byte request the length written here is 54, the payload size plus 4.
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

		// Runs before the null check, so clear is called whether or not a reply came back.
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
			Entity.directoryobj[] returnValue = Entity
					.getdirectoryobjArray(stream1);
			// receivebuffer处理****************

			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;

			// 请求错误处理
			if(protocolErrorCode<0)
				AppContext.requestError(protocolErrorCode, protocolMessage);
		} catch (Exception e) {
			// Any exception while decoding, including one from a short or malformed reply, turns
			// into a null result; memory exhaustion is caught the same way just below.
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
		return os;
	}
}
