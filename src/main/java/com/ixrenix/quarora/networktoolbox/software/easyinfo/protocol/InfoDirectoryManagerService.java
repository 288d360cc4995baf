/*
 * Asks the server for the directory entries under a node code and returns them as an Object array.
 * The method writes the base request and its three arguments into a ProtocolStream, wraps them in
 * a proxy frame when NetworkEngine has a proxy, and sends them through queryServer. It then reads
 * the reply header and a DirectoryObj array, which goes into slot 4 of the array built by
 * setBaseResponseValue. Negative error codes are broadcast through NetworkEngine, and failures
 * return null.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class InfoDirectoryManagerService extends BaseService {
    public InfoDirectoryManagerService(String ip, int port, UUID sessionID) {
        super(ip, port, sessionID);
    }

    public InfoDirectoryManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
    	super(ip, port, sessionID, isEnt);
    }

    /**
     * Returns null if the query throws or the reply cannot be parsed. Otherwise slot 4 holds the
     * array returned by Entity.getdirectoryobjArray, with the header fields in the slots filled by
     * setBaseResponseValue.
     */
    public Object[] getdirectoryarraybynode(UUID sessionid, int enterprisenumber, String nodecode)
            throws AppException {
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.elsp_maInfoDirectoryManagerService.getdirectoryarraybynodeMethod);
        stream.write(sessionid);
        stream.write(enterprisenumber);
        stream.write(nodecode);

        byte[] output = null;
        try {
            // In proxy mode the request is preceded by a two-byte zero, the "ip:port" string, and
            // an int of the request length plus four. For example, a 40-byte request is announced
            // as 44.
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short) 0);
                os.write(b);
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os.write(tmpByte);
                
                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                os.write(inData);
                
                output = queryServer(os.toByteArray());
                os.close();
            } else {
                output = queryServer(stream.toArray());
            }
        } catch (Exception e) {
            // A thrown exception is swallowed and leaves output null, so the method skips parsing
            // and returns null.
            e.getMessage();
        }
        stream.clear();

        Object[] os = null;
        if (output != null)
            try {

                ProtocolStream stream1 = new ProtocolStream(output);
                // The encoding read first has to be applied before getString so the message
                // decodes with it.
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                Entity.DirectoryObj[] returnValue = Entity.getdirectoryobjArray(stream1);

                os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);

                os[4] = returnValue;

                // A negative code is broadcast with this command ID, and the array, including the
                // directory payload, is still returned.
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage,
                            CommandIDs.elsp_maInfoDirectoryManagerService.getdirectoryarraybynodeMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        return os;
    }

}
