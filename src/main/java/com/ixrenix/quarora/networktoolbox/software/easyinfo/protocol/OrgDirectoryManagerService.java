/*
 * Fetches directory entries for one node of an enterprise directory. getdirectoryarraybynode
 * serializes a common header, the session UUID, the enterprise number and the node code, then
 * sends them through queryServer. In proxy mode the bytes go inside an envelope carrying the
 * proxy's ip:port. The reply's header fields are decoded first, followed by an array of
 * DirectoryObj. The result is the setBaseResponseValue array with the directory array in slot 4,
 * or null when sending or decoding fails.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

//企业目录服务
public class OrgDirectoryManagerService extends BaseService {
	public OrgDirectoryManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public OrgDirectoryManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

    public Object[] getdirectoryarraybynode(UUID sessionid, int enterprisenumber, String nodecode) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.elsp_maOrgDirectoryManagerService.getdirectoryarraybynodeMethod);  
		stream.write(sessionid);
		stream.write(enterprisenumber);
		stream.write(nodecode);
        byte[] output = null;
        try {
   		 if(NetworkEngine.getInstance().isProxy()){
   			ByteArrayOutputStream os = new ByteArrayOutputStream();
               // In proxy mode the envelope is a zero short, the proxy address as a protocol
               // string, the body length plus 4, then the unchanged body; a 30-byte body is
               // announced as 34.
               byte[] b = BitConverter.getBytes((short)0);
               os.write(b);
               //添加ip和port
               ProtocolStream tmp_stream = new ProtocolStream();
   			tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
               byte[] tmpByte = tmp_stream.toArray();
               os.write(tmpByte);
               //添加报文长度
               byte[] inData = stream.toArray();
               b = BitConverter.getBytes(inData.length+4);
               os.write(b);
               //最后把之前的报文添加进去
               os.write(inData);
               output = queryServer(os.toByteArray());
               os.close();
   		 }else{
   		     output = queryServer(stream.toArray());
   		 }
   		 
        } catch (Exception e) {
        	e.getMessage();
        }
		// The request stream is cleared whether or not the send succeeded; output stays null if an
		// exception was caught above.
		stream.clear();
		Object[] os;
		if (output != null) {
            try {
                ProtocolStream stream2 = new ProtocolStream(output);
                stream2.StringEncoding=stream2.getInt16();
                byte protocolVersion = stream2.getByte();
                short protocolCommandID = stream2.getInt16();
                int protocolErrorCode = stream2.getInt32();
                String protocolMessage = stream2.getString();
                // The payload is read only after the encoding, version, command id, error code and
                // message, since it follows them in the reply.
                Entity.DirectoryObj[] returnValue = Entity.getdirectoryobjArray(stream2);
                os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
    				NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.elsp_maOrgDirectoryManagerService.getdirectoryarraybynodeMethod);
    			}					
            } catch (Exception e) {
                // Any decoding exception or OutOfMemoryError discards the partial result and
                // returns null.
                os = null;
            }catch (OutOfMemoryError e) {
            	os = null;
			}
        } else
            os = null;
		return os;
	}
}
