/*
 * Asks the server for an enterprise's business configuration list and decodes the reply into an
 * Object array. getBizConfig writes the base request header and body, sends it either directly or
 * wrapped in a proxy envelope when AppContext reports proxy mode, then parses the reply header
 * followed by a directoryobj array. A failure while sending or decoding makes it return null.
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

public class BasicDataManagerService extends BaseService
{
	public BasicDataManagerService(String ip, int port)
	{
        super(ip, port);
	}

    public BasicDataManagerService(String ip, int port, UUID sessionID)
    {
        super(ip, port, sessionID);
    }

    public BasicDataManagerService(String ip, int port, UUID sessionID, boolean isEnt)
    {
        super(ip, port, sessionID, isEnt);
    }

    /**
	 * 获取企业业务配置列表
	 * @param sessionid			会话号
	 * @param enterprisenumber	企业账号
	 * @param usernumber		用户账号
	 * @return					0 = int32; 1 = message; 2 = CommandID; 3 = VersionInfo; 4 = directoryobjArray
	 * @throws AppException
	 */
    public Object[] getBizConfig(UUID sessionid, int enterprisenumber, int usernumber) throws AppException
    {
		ProtocolStream stream = new ProtocolStream();
		// The header carrying command 31735 goes first; the body fields follow in the order the
		// server reads them.
		WriteBaseRequest(stream, (short) 31735);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(usernumber);
		stream.write("");    // deviceid

		byte[] output = null;

        try {
            // Proxy envelope layout: a zero int16, the target "ip:port" string, an int32 length,
            // then the unchanged request packet.
            if (AppContext.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short)0);
                os.write(b);
                ProtocolStream tmp_stream = new ProtocolStream();
                if (isEnt)
                    tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
                else
                    tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);                              //TARGET_IP
                byte[] inData = stream.toArray();
                // The length counts the packet plus this four-byte field itself, so a 40-byte
                // packet is sent with 44.
                b = BitConverter.getBytes(inData.length + 4);   //自身长度+4 = Real_Pkg_Len
                os.write(b);
                os.write(inData);
                output = queryServer(os.toByteArray());
                os.close();
            } else {
                output = queryServer(stream.toArray());
            }
        } catch (Exception err)
        {
            // A send error is swallowed here, leaving output null so the method returns null.
            err.getMessage();
        }
        stream.clear();
		Object[] os = null;
		if (output != null)
		{
	        try {
		        ProtocolStream stream1 = new ProtocolStream(output);
		        // The first int16 sets the encoding used by every later getString, so it must be
		        // read before the message.
		        stream1.StringEncoding = stream1.getInt16();
		        byte protocolVersion = stream1.getByte();
		        short protocolCommandID = stream1.getInt16();
		        int protocolErrorCode = stream1.getInt32();
		        String protocolMessage = stream1.getString();
		        Entity.directoryobj[] returnValue = Entity.getdirectoryobjArray(stream1);

		        os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		        os[4] = (Object)returnValue;
		        // The array is built before a negative code is reported, so callers still get it
		        // unless requestError throws.
		        if (protocolErrorCode < 0)
                    AppContext.requestError(protocolErrorCode, protocolMessage);
	        } catch (Exception err){
		    	os = null;
	        } catch (OutOfMemoryError err) {
	        	os = null;
	        } 
		}
		return os;
	}
}
