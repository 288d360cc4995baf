/*
 * Sends a directory-list request for a node, command 13393, and decodes the reply into the base
 * response array, with the directory entries in slot 4. In proxy mode the request body is wrapped
 * in an envelope: a short written as zero, the target address string, a length value, then the
 * body itself. Any failure while sending leaves the reply null, so the method returns null, and
 * any decode failure also yields null.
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

public class ServiceDirectoryManagerService extends BaseService {

	public ServiceDirectoryManagerService(String ip, int port) {
		super(ip, port);
	}

	public ServiceDirectoryManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public ServiceDirectoryManagerService(String ip, int port,
			UUID sessionID, boolean isEnt) {
		super(ip, port,sessionID, isEnt);
	}

	
	/**
	 * 获取节点下的目录列表信息
	 */
	@SuppressWarnings("static-access")
	public Object[] getdirectoryarraybynode(UUID sessionid,
			int enterprisenumber, String nodecode) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		// 请求基本参数
		WriteBaseRequest(stream, (short) 13393);

		// The session ID, enterprise number and node code follow the base header in this order.
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(nodecode);

		byte[] output = null;
		try {
			if(AppContext.getInstance().isProxy())
			{
			//代理的数据结构：数据长度（2Byte）+目标IP地址+内容包
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] b=null ; 
				b = BitConverter.getBytes((short)0);
				os.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				if(isEnt) //访问服务企业版
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP +":"+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP+":"+Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				//拼内容包
				byte[] inData = stream.toArray();
				// The length written is the body size plus 4, so a 20-byte body writes 24.
				b = BitConverter.getBytes(inData.length+4);
				os.write(b);//内容包长度
				os.write(inData);
				output = queryServer(os.toByteArray());
				os.close();
			}
			else
				output = queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}
		stream.clear();

		Object[] os = null;

		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The header fields are read in the fixed order the reply is laid out, before the
				// body.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();

				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();

				// 数据体
				Entity.directoryobj[] returnValue = Entity
						.getdirectoryobjArray(stream1);

				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// A negative error code is reported, but the filled array is still returned.
				if(protocolErrorCode<0)
					AppContext.requestError(protocolErrorCode,protocolMessage);
			} catch (Exception e) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

}
