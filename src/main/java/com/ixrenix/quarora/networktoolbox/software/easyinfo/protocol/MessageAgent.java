/*
 * Builds, sends and decodes one push-messages call. pushmessages writes a common header and its
 * three arguments into a ProtocolStream and passes the bytes to queryServer. When NetworkEngine is
 * in proxy mode, the bytes are first wrapped in a proxy envelope. The reply is read in a fixed
 * order: string encoding, version, command id, error code, message, then an int result. It is
 * returned as the setBaseResponseValue array with the result in slot 4; a failed send or an
 * unreadable reply gives null.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class MessageAgent extends BaseService {
	public MessageAgent(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public MessageAgent(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

    public Object[] pushmessages(Entity.MessageInstanceObj Messages, int usernumber, UUID sessionid) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.mlsp_vaMessageAgent.pushmessagesMethod);  
		// After the header, the message object, user number and session UUID are written in this
		// order, which fixes the body layout.
		Entity.write(stream,Messages);
		stream.write(usernumber);
		stream.write(sessionid);
        byte[] output = null;
        try {
   		 if(NetworkEngine.getInstance().isProxy()){
   			ByteArrayOutputStream os = new ByteArrayOutputStream();
               byte[] b = BitConverter.getBytes((short)0);
               os.write(b);
               //添加ip和port
               ProtocolStream tmp_stream = new ProtocolStream();
   			tmp_stream.write(NetworkEngine.getInstance().getProxyIP()+":"+NetworkEngine.getInstance().getProxyPort());
               byte[] tmpByte = tmp_stream.toArray();
               os.write(tmpByte);
               //添加报文长度
               byte[] inData = stream.toArray();
               // The length field announces the body size plus 4, so a 30-byte body is sent as 34.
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
        	// Exceptions from framing or sending end here, leaving output null so the method
        	// returns null rather than throwing.
        	e.getMessage();
        }
		stream.clear();
		Object[] os;
		if (output != null) {
            try {
                ProtocolStream stream2 = new ProtocolStream(output);
                // This first 16-bit value selects the string encoding and has to be read before
                // getString decodes the message.
                stream2.StringEncoding=stream2.getInt16();
                byte protocolVersion = stream2.getByte();
                short protocolCommandID = stream2.getInt16();
                int protocolErrorCode = stream2.getInt32();
                String protocolMessage = stream2.getString();
                int returnValue = stream2.getInt32();
                os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = BitConverter.transToObject(returnValue);
                // A negative error code is also broadcast through NetworkEngine with this call's
                // command id, yet the array is still returned.
                if (protocolErrorCode < 0) {
    				NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.mlsp_vaMessageAgent.pushmessagesMethod);
    			}					
            } catch (Exception e) {
                os = null;
            }catch (OutOfMemoryError e) {
            	os = null;
			}
        } else
            os = null;
		return os;
	}
}
