/*
 * Client call that saves a user's attendance reminder setting on the server as one binary request
 * and reply. The request carries the session ID, the enterprise and user numbers, an empty string,
 * the reminder type and the reminder time. The reply is parsed into the shared header array with a
 * boolean result in slot 4. A proxy frame is added when NetworkEngine reports a proxy, and a
 * failed send or parse returns null rather than throwing.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

//<summary>
//签到
//</summary>
public class SignSubmitManagerService extends BaseService {
    public SignSubmitManagerService(String ip, int port, UUID sessionID) {
        super(ip, port, sessionID);
    }

    public SignSubmitManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
    	super(ip, port, sessionID, isEnt);
    }

    // <summary>
    // 设置签到提醒设置
    // </summary>
    public Object[] setAttendanceremindCfg(UUID sessionid, int enterprisenumber
            , int usernumber, String attendanceremindType, String attendanceremindTime) throws AppException {
        // Returns null when nothing comes back or the reply can't be read; otherwise slot 4 holds
        // the server's boolean outcome, passed through BitConverter.transToObject.
        ProtocolStream stream = new ProtocolStream();
        // The command ID comes from the elsp_eaBizService group, and the same ID is passed to
        // broadcastMsg on error, so the two must change together.
        this.WriteBaseRequest(stream, CommandIDs.elsp_eaBizService.attendanceremind);
        stream.write(sessionid);
        stream.write(enterprisenumber);
        stream.write(usernumber);
        // An empty string fills the slot between the user number and the reminder type; the fields
        // are positional, so removing it would move the type and time into the wrong positions.
        stream.write("");
        stream.write(attendanceremindType);
        stream.write(attendanceremindTime);

        byte[] output = null;
        try {
            // With a proxy, the request is prefixed with a two-byte zero, the proxy's "ip:port"
            // string and a length equal to the request size plus four; for example, 60 request
            // bytes give 64.
            if(NetworkEngine.getInstance().isProxy())
            {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+ NetworkEngine.getInstance().getProxyPort());

                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length+4);
                os.write(b);
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            }
            else
                output = this.queryServer(stream.toArray());
        } catch (Exception e) {
            // Errors from the send are discarded, leaving output null so the method returns null.
            e.getMessage();
        }
        stream.clear();

        Object[] os = null;

        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                // The encoding read here governs the later getString call, so it has to come
                // first.
                stream1.StringEncoding = stream1.getInt16();

                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                boolean returnValue = stream1.getBoolean();

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = BitConverter.transToObject(returnValue);

                // Negative error codes are broadcast through NetworkEngine as well as returned in
                // the header array.
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.elsp_eaBizService.attendanceremind);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                // Parse failures, including running out of memory, return null.
                os = null;
            }

        }
        return os;
    }
}
