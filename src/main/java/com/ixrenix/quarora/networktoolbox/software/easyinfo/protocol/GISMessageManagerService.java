package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

//<summary>
//GIS位置上报
//</summary>
public class GISMessageManagerService extends BaseService {

    public GISMessageManagerService(String ip, int port, UUID sessionID) {
        super(ip, port, sessionID);
    }

    public GISMessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
        super(ip, port, sessionID, isEnt);
    }

    // <summary>
    // 上报用户坐标
    // </summary>
    public Object[] sendusergis(Entity.GISDataObj dataobj, int enterprisenumber, int usernumber) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maGISMessageManagerService.sendusergisMethod);
        Entity.write(stream, dataobj);
        stream.write(enterprisenumber);
        stream.write(usernumber);
        return queryBoolean(stream, CommandIDs.elsp_maGISMessageManagerService.sendusergisMethod);
    }

    // <summary>
    // 批量上报用户坐标
    // </summary>
    public Object[] sendusergisbatch(int enterprisenumber, UUID sessionid, int usernumber,
                                     Entity.GISDataObj[] dataobjs, Entity.DictionaryObj[] backupfields) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maGISMessageManagerService.sendusergisbatchMethod);
        stream.write(enterprisenumber);
        stream.write(sessionid);
        stream.write(usernumber);
        Entity.write(stream, dataobjs);
        Entity.write(stream, backupfields);
        return queryBoolean(stream, CommandIDs.elsp_maGISMessageManagerService.sendusergisbatchMethod);
    }

    /**
     * Sends the request (through the proxy frame when a proxy is set) and reads a boolean reply
     * into os[4]. A connect, send or receive failure is thrown as its AppException.
     */
    private Object[] queryBoolean(ProtocolStream stream, short commandID) throws AppException {
        byte[] output = null;
        try {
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
        } catch (AppException e) {
            throw e;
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
                boolean returnValue = stream1.getBoolean();

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = BitConverter.transToObject(returnValue);

                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, commandID);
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
