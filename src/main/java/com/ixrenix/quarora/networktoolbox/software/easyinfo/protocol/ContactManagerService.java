/*
 * Client calls for a remote contact service, one public method per command. Each method builds a
 * request in a fresh ProtocolStream: first the base header that WriteBaseRequest writes for that
 * method's command ID, then the arguments in a fixed order. It sends the request through
 * queryServer, which comes from BaseService, and wraps the bytes in an envelope with the proxy
 * address and a length when NetworkEngine reports proxy mode. The reply is decoded as a string
 * encoding, version, command ID, error code and message, then an optional typed payload, and is
 * returned in the Object array that setBaseResponseValue builds. A failure while sending or
 * decoding gives null, a negative error code is also passed to NetworkEngine.broadcastMsg, and the
 * class declares no fields of its own.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Every method repeats the same steps: build, wrap if proxied, send, then decode. A change to the
 * envelope or to the reply header layout must therefore be made in every method. The reply reads
 * take no offsets, so their order alone decides which bytes each field is taken from.
 */
public class ContactManagerService extends BaseService {

    /**
     * Forwards the server address, port and session ID to the BaseService constructor; this class
     * keeps nothing else.
     */
    public ContactManagerService(String ip, int port, UUID sessionID) {
        super(ip, port, sessionID);
    }

    /**
     * Same as the three-argument constructor, but it also forwards isEnt; this class never reads
     * isEnt itself and only hands it to BaseService.
     */
    public ContactManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
    	super(ip, port, sessionID, isEnt);
    }

    /**
     * Sends the contact lookup command with sessionid, usernumber, the contactnumber and contactid
     * arrays, getdetail and contacttype, in that order. When a reply arrives, the decoded
     * Entity.ContactObj array goes in slot 4 of the result. It returns null when no reply bytes
     * came back or decoding failed. Exceptions from the request writes are outside any try block
     * and reach the caller.
     */
    public Object[] getcontact(UUID sessionid, int usernumber, int[] contactnumber, UUID[] contactid, boolean getdetail, int contacttype) throws AppException {
        // A new stream per call keeps one call's bytes apart from another's; it is cleared once
        // sending has been attempted.
        ProtocolStream stream = new ProtocolStream();
        // The base header, tagged with this method's command ID, must come before the arguments;
        // every method in the class writes it first.
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.getcontactMethod);
        // Arguments are written by position with no names or tags, so this order is part of the
        // byte layout. Swapping two writes changes what is sent even when their types match.
        stream.write(sessionid);
        stream.write(usernumber);
        // Arrays go through the same write call as scalars; ProtocolStream decides how their
        // length and contents are laid out.
        stream.write(contactnumber);
        stream.write(contactid);
        stream.write(getdetail);
        stream.write(contacttype);
        // Stays null unless queryServer returns a value, and a null here makes the method return
        // null further down.
        byte[] output = null;
        
		try {
        	// Proxy mode is read from the NetworkEngine singleton on every call, so a change takes
        	// effect on the next request without rebuilding this service.
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		// The envelope opens with BitConverter's bytes for a short zero, written ahead of
        		// the proxy address.
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	// The proxy address is the host and port joined by a colon, so host h with port
	   	       	// 8080 becomes "h:8080". It is serialized through its own ProtocolStream and
	   	       	// copied into the envelope as bytes.
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	// The complete request built above, header and arguments, is taken as one block
	   	       	// and placed after the length field.
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	// The length field holds the payload length plus 4, so a 100-byte payload is
	   	       	// announced as 104. It is computed from inData itself, so it follows whatever
	   	       	// arguments were written.
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	// In proxy mode only the assembled envelope is sent; the plain request bytes are
	   	       	// not sent on their own on this path.
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		// Without a proxy the request bytes go out as they are, with no envelope or length
        		// field added here.
        		output = super.queryServer(stream.toArray());
        	}
			} catch (Exception e) {
			// Any exception from building the envelope or from queryServer lands here and is
			// dropped. output keeps its earlier value, so a failed send produces a null result
			// rather than an exception for the caller.
			e.getMessage();
			}
        // Clearing sits outside the try, so it runs on both paths and after a send failure as
        // well.
        stream.clear();
        // Result array; null means either no reply or a reply that could not be decoded, and the
        // caller cannot tell which.
        Object[] os = null;
        if (output != null) {
            try {
                // The reply is decoded from a separate stream built on the received bytes, not
                // from the request stream that was just cleared.
                ProtocolStream stream1 = new ProtocolStream(output);
                // The string encoding is the first reply field and is stored on the reader before
                // anything else, so it is already set when the message string is read later.
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                // The error code is kept as read; only its sign is checked below, and any value
                // under zero counts as an error.
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The payload follows the header fields. If reading it throws, the catch below
                // turns the whole result into null, header values included.
                Entity.ContactObj[] returnValue = Entity.getcontactobjArray(stream1);
                // setBaseResponseValue packs the header values into a new array; this method
                // relies on that array having room at index 4 for the payload.
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // Slot 4 holds the payload, so callers read the contact array from os[4].
                os[4] = returnValue;
                // A negative code does not stop the array from being returned; the broadcast is an
                // extra notification on top of the normal result.
                if (protocolErrorCode < 0) {
                    // Passes the code and message along with this method's command ID. It runs
                    // after the array is filled, so if it throws, the catch below still turns the
                    // result into null.
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.getcontactMethod);
                }
            } catch (Exception e) {
            	// Any decoding exception, including one from the broadcast, discards the partly
            	// built array.
            	os = null;
            } catch (OutOfMemoryError err) {
            	// An OutOfMemoryError while decoding is caught as well and also gives null instead
            	// of propagating.
            	os = null;
            }
        }
        return os;
    }

    /**
     * Requests user info. teamname, sessionid, the contactnumbers UUID array, usernumber and
     * isupdate are written in that order after the header. The reply payload is decoded as an
     * Entity.UserInfoObj array into slot 4. The argument order differs from getcontact, with
     * teamname first, so write sequences cannot be copied between methods unchanged.
     */
    public Object[] getuserinfo(String teamname, UUID sessionid, UUID[] contactnumbers, int usernumber, boolean isupdate) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.getuserinfoMethod);
        stream.write(teamname);
        stream.write(sessionid);
        // Unlike getcontact, the identifiers here are sent as a UUID array under the name
        // contactnumbers, not as ints.
        stream.write(contactnumbers);
        stream.write(usernumber);
        stream.write(isupdate);
        byte[] output = null;        
		try {
        	// Same proxy check as in every method; the envelope is rebuilt from the current proxy
        	// address on each call.
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	// Same length rule as the other methods: a 40-byte request is announced as 44.
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
			} catch (Exception e) {
			// Send failures are dropped here too, leaving output null so the method returns null.
			e.getMessage();
			}
        stream.clear();
        Object[] os = null;
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                // The encoding must be set before getString runs, as in every method here.
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The payload reader has to match this command's reply type; another reader would
                // take the same bytes as a different structure.
                Entity.UserInfoObj[] returnValue = Entity.getuserinfoobjArray(stream1);
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                // As in every method here, the array is returned even when the code is negative.
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.getuserinfoMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Saves one user. teamname, sessionid, usernumber and contactid come first, then Entity.write
     * serializes the UserInfoObj. The reply payload is a single boolean, returned in slot 4.
     */
    public Object[] saveuserinfo(String teamname, UUID sessionid, int usernumber, UUID contactid, Entity.UserInfoObj user) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.saveuserinfoMethod);
        stream.write(teamname);
        stream.write(sessionid);
        stream.write(usernumber);
        stream.write(contactid);
        // Entity.write appends the object to the same stream, so the user record takes its place
        // in the positional order like any other argument.
        Entity.write(stream, user);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	// The proxied send carries the serialized user record inside the payload, so the
	   	       	// length field grows with the record's size.
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                // A boolean payload is read directly from the stream rather than through an Entity
                // reader.
                boolean returnValue = stream1.getBoolean();
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The boolean goes through BitConverter.transToObject before it is stored in the
                // Object array.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                    // The broadcast is tagged with the save command's ID, not the lookup ID used
                    // by getuserinfo.
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.saveuserinfoMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Sends usernumber, sessionid, mobile and reason, in that order, with usernumber ahead of
     * sessionid, unlike most methods here. The boolean reply goes in slot 4 of the result.
     */
    public Object[] recommendfriend(int usernumber, UUID sessionid, String mobile, String reason) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.recommendfriendMethod);
        stream.write(usernumber);
        stream.write(sessionid);
        // The two strings are the last arguments; mobile must come before reason to keep the
        // layout.
        stream.write(mobile);
        stream.write(reason);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	// Length example: a 60-byte request gives 64 in the length field.
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
			} catch (Exception e) {
			// A failed send leaves output null, and the result is null with no broadcast.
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
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The boolean reply is stored in slot 4 the same way as in saveuserinfo.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.recommendfriendMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Removes a relation, sending sessionid, targetnumber, relationtype and usernumber in that
     * order. The reply has no payload, so slot 4 of the returned array is left as
     * setBaseResponseValue made it.
     */
    public Object[] deleterelation(UUID sessionid, int targetnumber, int relationtype, int usernumber) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.deleterelationMethod);
        stream.write(sessionid);
        stream.write(targetnumber);
        // targetnumber and relationtype are both ints and sit next to each other, so swapping them
        // would still write valid bytes but send different values.
        stream.write(relationtype);
        stream.write(usernumber);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                // Nothing is read after the header here, and os[4] is never assigned; callers must
                // not expect a payload.
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.deleterelationMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Writes the ApplyObj before sessionid, the reverse of checkrelation. The reply payload is a
     * single Entity.ContactObj, not an array, and is stored in slot 4.
     */
    public Object[] acceptenterpriserelation(Entity.ApplyObj apply, UUID sessionid) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.acceptenterpriserelationMethod);
        // The ApplyObj is serialized straight after the base header, ahead of the session ID.
        Entity.write(stream, apply);
        stream.write(sessionid);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                // A single-object reader is used because this command's reply holds one contact
                // rather than a list.
                Entity.ContactObj returnValue = Entity.getcontactobj(stream1);
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.acceptenterpriserelationMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Downloads contacts, sending sessionid, teamname, usernumber and getdetail, in that order.
     * The reply is decoded like getcontact, with a ContactObj array in slot 4.
     */
    public Object[] synchronizedownload(UUID sessionid, String teamname, int usernumber, boolean getdetail) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.synchronizedownloadMethod);
        stream.write(sessionid);
        stream.write(teamname);
        stream.write(usernumber);
        stream.write(getdetail);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
			} catch (Exception e) {
			e.getMessage();
			}
        stream.clear();
        Object[] os =  null;
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // Same array reader as getcontact, so both commands return contacts in the same
                // form.
                Entity.ContactObj[] returnValue = Entity.getcontactobjArray(stream1);
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.synchronizedownloadMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }


    /**
     * Uploads contacts, writing sessionid, the contacts array, usernumber and groupname, in that
     * order. Entity.write handles the array form here. The reply payload is a boolean in slot 4.
     */
    public Object[] synchronizeupload(UUID sessionid, Entity.ContactObj[] contacts, int usernumber, String groupname) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.synchronizeuploadMethod);
        stream.write(sessionid);
        // The whole array is serialized inline, so a larger upload makes the request, and in proxy
        // mode the length field, larger by the same amount.
        Entity.write(stream, contacts);
        stream.write(usernumber);
        stream.write(groupname);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	// For example, a 2000-byte upload request is announced as 2004 in the envelope.
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.synchronizeuploadMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Asks for groups, sending sessionid, usernumber and grouptype. The reply payload is a plain
     * string array read with getStringArray.
     */
    public Object[] getteamgroup(UUID sessionid, int usernumber, int grouptype) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.getteamgroupMethod);
        stream.write(sessionid);
        stream.write(usernumber);
        stream.write(grouptype);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                // This is the only method whose payload is read as plain strings rather than
                // entities or a boolean.
                String[] returnValue = stream1.getStringArray();
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.getteamgroupMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Checks a relation, writing sessionid first and then the ApplyObj, which is the opposite
     * order from the apply and accept methods. The boolean reply goes in slot 4.
     */
    public Object[] checkrelation(UUID sessionid, Entity.ApplyObj apply) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.checkrelationMethod);
        stream.write(sessionid);
        // The ApplyObj comes last here; the other methods that take an ApplyObj write it first.
        Entity.write(stream, apply);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                // The check result arrives as a boolean after the header fields.
                boolean returnValue = stream1.getBoolean();
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.checkrelationMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Deletes a contact, writing the ContactObj first, then usernumber and sessionid. The boolean
     * reply is stored in slot 4.
     */
    public Object[] deletecontact(Entity.ContactObj contact, int usernumber, UUID sessionid) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.deletecontactMethod);
        // The contact record goes straight after the base header, so its serialized size shifts
        // every later field.
        Entity.write(stream, contact);
        stream.write(usernumber);
        stream.write(sessionid);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.deletecontactMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Applies for a relation, writing the ApplyObj and then sessionid, the same order as the
     * accept methods. The reply carries no payload, so slot 4 is not set.
     */
    public Object[] applyrelation(Entity.ApplyObj apply, UUID sessionid) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.applyrelationMethod);
        Entity.write(stream, apply);
        stream.write(sessionid);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                // As in deleterelation, the array holds only what setBaseResponseValue filled in.
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.applyrelationMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Fetches enterprises, writing teamname, sessionid, usernumber, the enterpriseNumbers int
     * array and isupdate, in that order. The reply payload is an EnterpriseObj array in slot 4.
     */
    public Object[] getenterprisebyid(String teamname, UUID sessionid, int usernumber, int[] enterpriseNumbers, boolean isupdate) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.getenterprisebyidMethod);
        stream.write(teamname);
        stream.write(sessionid);
        stream.write(usernumber);
        // The numbers are sent as an int array, like getcontact's contactnumber, not as UUIDs.
        stream.write(enterpriseNumbers);
        stream.write(isupdate);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
				byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                // The enterprise array reader has to match this command; it is the only method
                // here that uses it.
                Entity.EnterpriseObj[] returnValue = Entity.getenterpriseobjArray(stream1);
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.getenterprisebyidMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Saves an enterprise, writing teamname, sessionid and usernumber, then serializing the
     * EnterpriseObj with Entity.write. The boolean reply goes in slot 4.
     */
    public Object[] saveenterprise(String teamname, UUID sessionid, int usernumber, Entity.EnterpriseObj enterprise) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.saveenterpriseMethod);
        stream.write(teamname);
        stream.write(sessionid);
        stream.write(usernumber);
        // The enterprise record is written last, after the scalar arguments.
        Entity.write(stream, enterprise);
        byte[] output = null;        
		try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The boolean is wrapped with transToObject, as in the other save methods.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.saveenterpriseMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        return os;
    }

    /**
     * Accepts a relation with the same request layout as acceptenterpriserelation, the ApplyObj
     * then sessionid, but under its own command ID. It returns one ContactObj in slot 4.
     */
    public Object[] acceptrelation(Entity.ApplyObj apply, UUID sessionid) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        super.WriteBaseRequest(stream, CommandIDs.vlsp_maContactManagerService.acceptrelationMethod);
        Entity.write(stream, apply);
        stream.write(sessionid);
        byte[] output = null;        
        try {
        	if(NetworkEngine.getInstance().isProxy()){
        		// proxied request: header with the proxy address, then payload length and payload
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
	   	       	os.write(b);
	   	       	
	   	       	ProtocolStream tmp_stream = new ProtocolStream();
	   	       	tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":" + NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);
				
	   	       	byte[] inData = stream.toArray(); 	       	
	   	       	b = BitConverter.getBytes(inData.length + 4);
	   	       	os.write(b);
	   	       	os.write(inData);
	   	       	output = super.queryServer(os.toByteArray());
		   		os.close();
        	}else{
        		output = super.queryServer(stream.toArray());
        	}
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
                // One contact is decoded, as in acceptenterpriserelation; the two methods differ
                // only in the command ID they send and broadcast.
                Entity.ContactObj returnValue = Entity.getcontactobj(stream1);
                os = super.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maContactManagerService.acceptrelationMethod);
                }
            } catch (Exception e) {
            	os = null;
            } catch (OutOfMemoryError err) {
            	os = null;
            }
        }
        // The result is null, or an array whose slot 4 holds the accepted contact.
        return os;
    }

}
