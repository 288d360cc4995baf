/*
 * Client calls for two server operations: fetching the server time and fetching a batch of UUIDs,
 * each sent as one binary request with one reply. Each method writes the base request header with
 * its command ID and appends its arguments in a fixed order. It then sends the bytes through
 * queryServer, first wrapping them in a proxy frame when NetworkEngine reports a proxy. The reply
 * is read field by field: string encoding, version, command ID, error code, message, then the
 * typed result, which goes into slot 4 of the array from setBaseResponseValue. Any send or parse
 * failure gives null instead of an exception.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ServiceToolManagerService extends BaseService {

    public ServiceToolManagerService(String ip, int port, UUID sessionID) {
        super(ip, port, sessionID);
    }

    /**
     * Passes isEnt through to BaseService; nothing in this class reads it.
     */
    public ServiceToolManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
    	super(ip, port, sessionID, isEnt);
    }

    // <summary>
    // 获取服务器时间
    // </summary>
    public Object[] getservertime(UUID sessionid, int usernumber, Entity.DictionaryObj[] paras
    ) throws AppException {
        // Sends the session ID, user number and dictionary parameters. It returns the header array
        // with the server's 64-bit time value in slot 4, or null when no reply arrives or the
        // reply can't be parsed, so callers must check for null before reading any slot.
        ProtocolStream stream = new ProtocolStream();

        this.WriteBaseRequest(stream, CommandIDs.vlsp_maServiceToolManagerService.getservertimeMethod);

        // The fields carry no names, so the order of these writes is the layout of the request;
        // reordering them changes what each position holds.
        stream.write(sessionid);
        stream.write(usernumber);
        Entity.write(stream, paras);

        byte[] output = null;
        try {
            // Behind a proxy the request is wrapped in order: a two-byte zero value, the encoded
            // "ip:port" string of the proxy, a length field, then the unchanged request bytes.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short) 0);

                os.write(b);

                ProtocolStream tmp_stream = new ProtocolStream();

                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                        + NetworkEngine.getInstance().getProxyPort());

                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);

                byte[] inData = stream.toArray();
                // The length field counts the request bytes plus four, so a 40-byte request is
                // announced as 44.
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);

                os.write(inData);

                output = this.queryServer(os.toByteArray());
                os.close();
            } else
                output = this.queryServer(stream.toArray());
        } catch (Exception e) {
            // The exception is dropped, so a failed send leaves output null and the method returns
            // null rather than throwing.
            e.getMessage();
        }
        // The request stream is cleared whether or not the send worked; it is not used again after
        // this point.
        stream.clear();

        Object[] os = null;
        if (output != null) {
            try {
                // 解析数据
                ProtocolStream stream1 = new ProtocolStream(output);
                // The first two reply bytes select the string encoding, and that must be set
                // before getString reads the message. The reads below must keep this order because
                // each one consumes bytes from the stream.
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                long returnValue = stream1.getInt64();

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);

                // The long result passes through BitConverter.transToObject before it is stored in
                // slot 4, after the header values.
                os[4] = BitConverter.transToObject(returnValue);

                // A negative error code is also announced through NetworkEngine with this method's
                // command ID, but the array is still returned, so the caller sees the code as
                // well.
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.vlsp_maServiceToolManagerService.getservertimeMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        }

        return os;
    }

    // <summary>
    // 获取给定数量的UUID
    // </summary>
    public Object[] getuuids(int number) throws AppException {
        // Asks the server for number UUIDs; only the base header and the count are sent, with no
        // session or user fields. Returns the header array with the UUID array in slot 4, or null
        // on failure.
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.vlsp_maServiceToolManagerService.getuuidsMethod);
        stream.write(number);

        byte[] output = null;
        try {
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short) 0);

                os.write(b);

                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                        + NetworkEngine.getInstance().getProxyPort());

                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);

                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);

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

        Object[] os = null;
        if (output != null) {
            try {
                // 解析数据
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The result is read as a UUID array, and nothing here checks that its length
                // matches number.
                UUID[] returnValue = stream1.getGuidArray();

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;

                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.vlsp_maServiceToolManagerService.getuuidsMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        }

        return os;
    }
}
