/*
 * Wraps three consulting-message remote calls, each built the same way: write a base request
 * header and the call's arguments into a ProtocolStream, send the bytes through queryServer
 * (directly, or inside a proxy frame when NetworkEngine reports proxy mode), then decode the
 * reply. Every reply starts with a string-encoding short, version byte, command ID, error code and
 * message, followed by a call-specific payload. The decoded header goes through
 * setBaseResponseValue, and the payload is stored at index 4 of the returned array. A negative
 * error code is also broadcast through NetworkEngine. Any send or decode failure makes the method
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

public class ConsultingMessageManagerService extends BaseService{
    
    public ConsultingMessageManagerService(String ip, int port, UUID sessionID) {
        super(ip, port, sessionID);
    }

    public ConsultingMessageManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
    	super(ip, port, sessionID, isEnt);
    }
    
    /**
     * Asks the server for the consulting types of an enterprise; the reply payload is decoded as
     * an array of dictionary objects.
     */
    public Object[] getconsultingtype(UUID sessionid,int enterprisenumber) throws AppException{
        ProtocolStream stream = new ProtocolStream();
        // The base request header has to come before the arguments, and the arguments must follow
        // in the order the server reads them: session ID, then enterprise number.
        this.WriteBaseRequest(stream, CommandIDs.elsp_maConsultingMessageManagerService.getconsultingtypeMethod);
        
        stream.write(sessionid);
        stream.write(enterprisenumber);
        
        byte[] output = null;
        try{
            // In proxy mode the request is wrapped as a zero short, the proxy "ip:port" string as
            // ProtocolStream writes it, a length value, and then the unchanged request bytes.
            if(NetworkEngine.getInstance().isProxy()){
            
            // proxy frame: zero short, proxy address, request length + 4, request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            
            ProtocolStream tmp_stream = new ProtocolStream();
            tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            
            byte[] inData = stream.toArray();
            // The length value is the request size plus 4. For example, a 30-byte request is
            // written with 34.
            b = BitConverter.getBytes((inData.length + 4));
            os.write(b);
            os.write(inData);
            
            output = queryServer(os.toByteArray());
            
            os.close();
            }else{
            
            // Without a proxy, the serialized request is sent as is.
            output = queryServer(stream.toArray());
            }
        }catch(Exception e){
            String s = e.getMessage();
        }
        
        
        // The request stream is cleared after the query whether or not the query succeeded.
        stream.clear();
        
        Object[] os = null;
        if(output != null){
            try{
                ProtocolStream stream1 = new ProtocolStream(output);
        
                // The encoding short is read before any string, so the message and any string
                // payload are decoded with the encoding the server states.
                stream1.StringEncoding =stream1.getInt16();
        
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
        
                // The payload is read only after the full header has been consumed, because every
                // field is read in sequence from the same stream.
                Entity.DictionaryObj[] returnValue = Entity.getdictionaryobjArray(stream1);
        
        
                // The caller finds the decoded payload at index 4 of the array built from the
                // header values.
                os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
        protocolErrorCode, protocolMessage);
                    os[4] = returnValue;
        
                // A negative error code is broadcast along with this call's command ID, and the
                // filled array is still returned, so callers can inspect the error fields as well.
                if(protocolErrorCode < 0){
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
                            CommandIDs.elsp_maConsultingMessageManagerService.getconsultingtypeMethod);
                }
            }catch(java.lang.Exception ex){
                os = null;
            }catch(OutOfMemoryError exOut){
                os = null;
            }
        }
        return os;
    }
    
    /**
     * Sends an IM message object to an enterprise. The message entity is serialized first, then
     * the session ID, enterprise number and user number, in that order.
     */
    public Object[] sendmessagetoent(Entity.IMMessageObj message,UUID sessionid,int enterprisenumber,int usernumber) throws AppException{
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maConsultingMessageManagerService.sendmessagetoentMethod);
        
        Entity.write(stream, message);
        stream.write(sessionid);
        stream.write(enterprisenumber);
        stream.write(usernumber);
        
        byte[] output = null;
        try{
            if(NetworkEngine.getInstance().isProxy()){
            
            // proxy frame: zero short, proxy address, request length + 4, request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            
            ProtocolStream tmp_stream = new ProtocolStream();
            tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            
            byte[] inData = stream.toArray();
            b = BitConverter.getBytes((inData.length + 4));
            os.write(b);
            os.write(inData);
            
            output = queryServer(os.toByteArray());
            
            os.close();
            }else{
            
            output = queryServer(stream.toArray());
            }
        }catch(Exception e){
            String s = e.getMessage();
        }
        
        
        stream.clear();
        
        Object[] os = null;
        if(output != null){
            try{
                ProtocolStream stream1 = new ProtocolStream(output);
        
                stream1.StringEncoding =stream1.getInt16();
        
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
        
                // The payload is a single boolean. It is boxed through BitConverter.transToObject
                // so that it can sit in the Object array.
                boolean returnValue = stream1.getBoolean();
        
        
                os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
        protocolErrorCode, protocolMessage);
                    os[4] = BitConverter.transToObject(returnValue);
        
                if(protocolErrorCode < 0){
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
                            CommandIDs.elsp_maConsultingMessageManagerService.sendmessagetoentMethod);
                }
            }catch(java.lang.Exception ex){
                os = null;
            }catch(OutOfMemoryError exOut){
                os = null;
            }
        }
        return os;
    }
    
    /**
     * Fetches a member's consulting messages for one consulting type; the payload comes back as an
     * array of IM message objects.
     */
    public Object[] getmemberconsulting(int usernumber,UUID consultingtype,UUID sessionid,int enterprisenumber) throws AppException{
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maConsultingMessageManagerService.getmemberconsultingMethod);
        
        // The argument order (user number, consulting type, session ID, enterprise number) differs
        // from the method signature's and must match what the server reads.
        stream.write(usernumber);
        stream.write(consultingtype);
        stream.write(sessionid);
        stream.write(enterprisenumber);
        
        byte[] output = null;
        try{
            if(NetworkEngine.getInstance().isProxy()){
            
            // proxy frame: zero short, proxy address, request length + 4, request
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            byte[] b = BitConverter.getBytes((short)0);
            os.write(b);
            
            ProtocolStream tmp_stream = new ProtocolStream();
            tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
            byte[] tmpByte = tmp_stream.toArray();
            os.write(tmpByte);
            
            byte[] inData = stream.toArray();
            b = BitConverter.getBytes((inData.length + 4));
            os.write(b);
            os.write(inData);
            
            // The proxy frame, not the bare request, is what gets sent here.
            output = queryServer(os.toByteArray());
            
            os.close();
            }else{
            
            output = queryServer(stream.toArray());
            }
        }catch(Exception e){
            String s = e.getMessage();
        }
        
        
        stream.clear();
        
        Object[] os = null;
        if(output != null){
            try{
                ProtocolStream stream1 = new ProtocolStream(output);
        
                stream1.StringEncoding =stream1.getInt16();
        
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
        
                // A reply that carries fewer bytes than the array decoder expects throws, which
                // the catch below turns into a null result.
                Entity.IMMessageObj[] returnValue = Entity.getimmessageobjArray(stream1);
        
        
                os = this.setBaseResponseValue(protocolVersion, protocolCommandID, 
        protocolErrorCode, protocolMessage);
                    os[4] = returnValue;
        
                if(protocolErrorCode < 0){
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,protocolMessage,
                            CommandIDs.elsp_maConsultingMessageManagerService.getmemberconsultingMethod);
                }
            }catch(java.lang.Exception ex){
                os = null;
            }catch(OutOfMemoryError exOut){
                os = null;
            }
        }
        return os;
    }
}
