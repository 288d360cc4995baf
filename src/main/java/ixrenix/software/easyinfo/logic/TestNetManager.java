package ixrenix.software.easyinfo.logic;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SysManagerService;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;

/**
 * Measures link speed by sending test requests over the SysManagerService protocol. Each method
 * writes a base request header for the test command plus its arguments into a ProtocolStream. It
 * then sends the request directly or, when isdl was set at construction, wraps it in a forwarding
 * frame addressed to the configured test target. downloadspeed returns the raw queryServer2
 * result, while the upload methods parse the queryServer3 reply and return a pair of the result's
 * first element and the decoded return string.
 */
public class TestNetManager extends SysManagerService {

    /**
     * Fixed at construction; picks forwarded framing over direct sending in downloadspeed and
     * uploadspeed.
     */
    private boolean isdl = false;

    public TestNetManager(String ip, int port, boolean isdl) {
        super(ip, port, null, true);
        this.isdl = isdl;
    }

    public Object[] downloadspeed(int usernumber, int length) throws AppException {

        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.testdownloadspeedMethod);
        stream.write(usernumber);
        stream.write(length);

        Object[] reuslt = null;
        try {
            if (isdl) {
                // 转发方式：先写入目标地址头，再写入包长度和请求数据
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The forwarding frame is a zero short, then the target address string encoded by
                // ProtocolStream, then a length field, then the request bytes.
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);

                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TEST_PORT);
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);

                byte[] inData = stream.toArray();
                // The length field counts the request plus 4, so a 60-byte request is announced as
                // 64.
                b = BitConverter.getBytes(inData.length + 4);

                os.write(b);
                os.write(inData);

                reuslt = queryServer2(os.toByteArray());
                os.close();
            } else
                reuslt = queryServer2(stream.toArray());
        } catch (Exception e) {
            // Any failure leaves the result null, which is what the caller receives.
            e.printStackTrace();
        }
        stream.clear();
        return reuslt;
    }

    /**
     * 通过测试包测试出上传速度
     */
    public Object[] uploadspeed(int usernumber, byte[] testpackage) throws AppException {
        Object[] reuslt;
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.testuploadspeedMethod);
        stream.write(usernumber);
        stream.write(testpackage);

        String returnValue = null;
        // This default of -1 and null is returned when there is no reply, when parsing throws, or
        // when the reply belongs to another command.
        Object[] objs = new Object[]{(long) -1, returnValue};
        try {
            if (isdl) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);

                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TEST_PORT);
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);

                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);

                os.write(b);
                os.write(inData);

                reuslt = queryServer3(os.toByteArray());
                os.close();
            } else {
                reuslt = queryServer3(stream.toArray());
            }
            // The reply bytes are read from the second element of the queryServer3 result.
            if (reuslt != null && reuslt[1] != null) {

                stream = new ProtocolStream((byte[]) reuslt[1]);
                // The header fields must be read in this order, string encoding, one skipped byte,
                // then the command id, to stay aligned with the reply layout.
                stream.StringEncoding = stream.getInt16();
                stream.getByte();

                short protocolCommandID = stream.getInt16();

                // session id
                stream.getInt32();
                // 错误提示
                stream.getString();
                // 返回参数
                returnValue = stream.getString();

                // Only a reply to the upload test command fills the result; any other command id
                // keeps the default.
                if (protocolCommandID == CommandIDs.elsp_maSysManagerService.testuploadspeedMethod) {
                    objs[0] = reuslt[0];
                    objs[1] = returnValue;
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
        // After a reply was parsed, stream refers to the reply stream, so this clears that one
        // rather than the request.
        stream.clear();
        return objs;
    }

    /**
     * 通过测试包测试出上传速度
     */
    public Object[] uploadspeed1(int usernumber, byte[] testpackage) throws AppException {
        // Same request and reply handling as uploadspeed, but always sent directly, whatever isdl
        // holds.
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.testuploadspeedMethod);
        stream.write(usernumber);
        stream.write(testpackage);

        String returnValue = null;
        Object[] objs = new Object[]{(long) -1, returnValue};
        try {

            // The request goes straight to queryServer3 with no forwarding frame.
            Object[] reuslt = queryServer3(stream.toArray());

            if (reuslt != null && reuslt[1] != null) {

                stream = new ProtocolStream((byte[]) reuslt[1]);
                stream.StringEncoding = stream.getInt16();
                stream.getByte();

                short protocolCommandID = stream.getInt16();

                // session id
                stream.getInt32();
                // 错误提示
                stream.getString();
                // 返回参数
                returnValue = stream.getString();

                if (protocolCommandID == CommandIDs.elsp_maSysManagerService.testuploadspeedMethod) {
                    objs[0] = reuslt[0];
                    objs[1] = returnValue;
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
        stream.clear();
        return objs;
    }
}
