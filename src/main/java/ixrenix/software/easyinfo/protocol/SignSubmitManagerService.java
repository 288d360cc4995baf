/*
 * Sends a user's sign-in reminder settings (reminder type and times) to the server and returns its
 * boolean reply inside an Object array. setAttendanceremindCfg serialises the request behind the
 * base header, sends it directly or inside a proxy envelope when AppContext is in proxy mode, then
 * decodes the reply header and one boolean. A failure while sending or decoding makes the method
 * return null.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.util.binarystream.BitConverter;

public class SignSubmitManagerService extends BaseService
{
	public SignSubmitManagerService(String ip, int port)
	{
        super(ip, port);
	}

    public SignSubmitManagerService(String ip, int port, UUID sessionID)
    {
        super(ip, port, sessionID);
    }

    public SignSubmitManagerService(String ip, int port, UUID sessionID, boolean isEnt)
    {
        super(ip, port, sessionID, isEnt);
    }

    /**
	 * 设置签到提醒客户端配置信息
	 * @param sessionid			会话号
	 * @param enterprisenumber	企业账号
	 * @param usernumber		用户账号
	 * @param attendanceremindType		签到提醒类型
	 * @param attendanceremindTime		提醒时间（多个时间以;划分）
	 * @return					0 = int32; 1 = message; 2 = CommandID; 3 = VersionInfo; 4 = boolean
	 * @throws AppException
	 */
	public Object[] setAttendanceremindCfg(UUID sessionid, int enterprisenumber, int usernumber, String attendanceremindType, String attendanceremindTime) throws AppException
    {
		ProtocolStream stream = new ProtocolStream();
		// Command 31736 is written with the base header; the body order session, enterprise, user,
		// device id, type, time must match what the server parses.
		WriteBaseRequest(stream, (short) 31736);
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(usernumber);
		stream.write("");    // deviceid
		// Both strings are written as given, so a null or empty value is sent without any check
		// here.
		stream.write(attendanceremindType);
		stream.write(attendanceremindTime);

		byte[] output = null;

        try {
            // Proxy mode prefixes a zero int16, the target "ip:port" string and an int32 length
            // before the unchanged packet.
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
                // For a 60-byte packet the length field holds 64: the payload plus the four bytes
                // of this field.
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
            // Exceptions from building or sending are dropped, so output stays null and null is
            // returned.
            err.getMessage();
        }

        stream.clear();
		Object[] os = null;
		if (output != null)
		{
	        try {
		        ProtocolStream stream1 = new ProtocolStream(output);
		        // The encoding must be read first because getString for the message depends on it.
		        stream1.StringEncoding = stream1.getInt16();
		        byte protocolVersion = stream1.getByte();
		        short protocolCommandID = stream1.getInt16();
		        int protocolErrorCode = stream1.getInt32();
		        String protocolMessage = stream1.getString();
		        // The boolean result comes directly after the header message.
		        boolean returnValue = stream1.getBoolean();

		        os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
		        // The primitive is converted to an Object so it fits in slot 4 next to the header
		        // values.
		        os[4] = BitConverter.transToObject(returnValue);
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
