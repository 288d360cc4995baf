/*
 * Client stub for a set of remote system-management calls. Each public method writes a common
 * request header through WriteBaseRequest and appends its arguments in a fixed order. It sends the
 * bytes through the inherited queryServer, then decodes a reply made of a fixed header followed by
 * a call-specific payload. In proxy mode, reported by the NetworkEngine singleton, the request is
 * first wrapped in an envelope that carries a target "ip:port" string and a length field. Every
 * call builds fresh streams and the class declares no fields, so calls share only what BaseService
 * holds. A result is an Object[] from setBaseResponseValue with the decoded payload at index 4, or
 * null when no reply arrived or it could not be decoded.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class SystemManagerService extends BaseService {

	/**
	 * Hands the endpoint and session id to BaseService. This class keeps no fields of its own, so
	 * all connection state used by queryServer lives in the parent.
	 */
	public SystemManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	/**
	 * Same as the three-argument constructor, but also forwards the isEnt flag to BaseService,
	 * where its effect is decided.
	 */
	public SystemManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * Sends an enterprise number and a server type and decodes one EnterpriseServerObj into index
	 * 4 of the result. Any send or decode failure gives null rather than an exception.
	 */
	public Object[] getenterpriseserver(int enterpriseNumber, int serverType)
			throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		// The header has to come first. The two ints follow it in this order, and the reply parser
		// below assumes the server answers in the matching layout.
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.getenterpriseserverMethod);
		stream.write(enterpriseNumber);
		stream.write(serverType);

		byte[] output = null;
		try {

			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				// Proxy envelope layout: a zero short, then the target address as a ProtocolStream
				// string, then an int length, then the unchanged request bytes.
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// The proxy address is read from the engine on every call, so a change to the
				// engine's proxy settings applies from the next request onward.
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				// The length field is the payload length plus four. For example, a 45-byte request
				// makes this field 49.
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				// The inner request bytes are copied into the envelope unchanged, so the request
				// looks the same in both modes once the envelope is removed.
				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}

		} catch (Exception e) {
			// Any exception while building the envelope or querying is dropped here. Output then
			// stays null, and the method returns null instead of throwing.
			e.getMessage();
		}
		// The request stream is cleared after the attempt, whether or not the query succeeded.
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The reply's first Int16 is stored as StringEncoding before any string is read,
				// so the message and any later strings are read with it. Moving this line below a
				// getString call would change how that string decodes.
				stream1.StringEncoding = stream1.getInt16();
				// The header fields are read strictly in wire order: version byte, command id,
				// error code, then message. Reordering these reads would shift every later field.
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload starts right after the message string and is decoded by Entity into
				// a single server object.
				Entity.EnterpriseServerObj returnValue = Entity
						.getenterpriseserverobj(stream1);
				// setBaseResponseValue packs the four header values. The array it returns must
				// have a slot at index 4, otherwise the write below throws and the method returns
				// null.
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// A negative error code is also broadcast through the engine under this call's
				// command id. The result array is still returned to the caller.
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maSystemManagerService.getenterpriseserverMethod);
				}
			} catch (Exception ex) {
				// A truncated or malformed reply surfaces as an exception from the reader here and
				// becomes a null result.
				os = null;
			} catch (OutOfMemoryError e) {
				// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
				// turned into a null result as well.
				os = null;
			}
		}
		// Null covers both "no reply" and "reply that failed to decode", and callers cannot tell
		// which happened.
		return os;
	}

	/**
	 * Sends user number, build, version and client type plus a DictionaryObj array, and decodes an
	 * UpdateSoftwareObj. Unlike its siblings it declares no AppException and does not broadcast
	 * negative error codes.
	 */
	public Object[] checkversion(int usernumber, int buildno, int versionno,
			int clienttypeno, Entity.DictionaryObj[] paras) {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.checkversionMethod);
		stream.write(usernumber);
		stream.write(buildno);
		stream.write(versionno);
		stream.write(clienttypeno);
		// Entity.write serializes the parameter array after the four ints. How it encodes an empty
		// or null array is decided in Entity.
		Entity.write(stream, paras);

		byte[] output = null;
		try {

			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				// Same length rule as elsewhere: a 60-byte request gives a length field of 64.
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}

		} catch (Exception e) {
			// A failed query is dropped here, so output stays null and the method returns null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The encoding has to be set before reading the message string below.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The update payload follows the message string directly, with no separate length
				// or presence flag read here.
				Entity.UpdateSoftwareObj returnValue = Entity
						.getupdatesoftwareobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				// With no broadcast in this method, a negative error code reaches only the caller,
				// through the values setBaseResponseValue put in the array.
				os[4] = returnValue;

			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends user number, enterprise number and DictionaryObj parameters, and decodes an array of
	 * EnterpriseServerObj. In proxy mode the request goes to the engine's configured proxy
	 * address.
	 */
	public Object[] getbestenterpriseservers(int usernumber,
			int enterpriseNumber, Entity.DictionaryObj[] paras)
			throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		// This call uses a literal command id rather than a CommandIDs constant. The same literal
		// appears again in broadcastMsg below and in the address-taking overload, so a change must
		// be made in all three places.
		WriteBaseRequest(stream, (short) -13983);
		stream.write(usernumber);
		stream.write(enterpriseNumber);
		// The parameters follow the two ints, in the same order the overload writes them.
		Entity.write(stream, paras);

		byte[] output = null;
		try {

			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				// The length field is the payload length plus four, computed after the parameters
				// are written so it covers the whole request.
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}

		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				// The reply header is read in the same order as in every other method of this
				// class.
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// Whatever the array decoder returns, including an array with no entries, is
				// placed at index 4. Only an exception makes the result null.
				Entity.EnterpriseServerObj[] returnValue = Entity
						.getenterpriseserverobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					// The broadcast repeats the literal command id used in the request header.
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, (short) -13983);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

    // 可临时指定代理模式下的服务器信息
    public Object[] getbestenterpriseservers(int usernumber,
                                             int enterpriseNumber, Entity.DictionaryObj[] paras, String balanceIP, String balancePort)
            throws AppException {
        // Same request as the three-argument version, but in proxy mode the envelope is addressed
        // to balanceIP:balancePort given by the caller instead of the engine's proxy settings.
        // Outside proxy mode both arguments are ignored.
        Object[] os = null;
        ProtocolStream stream = new ProtocolStream();
        // This must stay the same literal id as the three-argument version so both overloads reach
        // the same command.
        WriteBaseRequest(stream, (short) -13983);
        stream.write(usernumber);
        stream.write(enterpriseNumber);
        Entity.write(stream, paras);

        byte[] output = null;
        try {

            // 代理模式
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os1 = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short) 0);
                os1.write(b);
                ProtocolStream tmp_stream = new ProtocolStream();
                // The address is built by plain concatenation, with no check that the port is
                // numeric. A null argument becomes the text "null" in the envelope.
                tmp_stream.write(balanceIP + ":" + balancePort);
                byte[] tmpByte = tmp_stream.toArray();
                os1.write(tmpByte);

                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os1.write(b);
                os1.write(inData);

                output = queryServer(os1.toByteArray());
                os1.close();
            } else {
                // Without a proxy the caller's address is not used at all, and the request goes
                // through queryServer as is.
                output = queryServer(stream.toArray());
            }

        } catch (Exception e) {
            // Send failures are dropped here, which leaves output null.
            e.getMessage();
        }
        stream.clear();
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                Entity.EnterpriseServerObj[] returnValue = Entity
                        .getenterpriseserverobjArray(stream1);
                os = setBaseResponseValue(protocolVersion, protocolCommandID,
                        protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                // The broadcast uses the request's literal id, not anything derived from balanceIP
                // or balancePort.
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, (short) -13983);
                }
            } catch (Exception ex) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        }
        return os;
	}

	/**
	 * Sends user number, server type and DictionaryObj parameters under a literal command id, and
	 * decodes an array of ServerObj.
	 */
	public Object[] getserverlist(int usernumber, int servertype,
			Entity.DictionaryObj[] paras) throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		// A literal id again. It is repeated in broadcastMsg below and in the overload that takes
		// an address.
		WriteBaseRequest(stream, (short) -13989);
		stream.write(usernumber);
		stream.write(servertype);
		// The parameters follow the two ints, in the same order the overload writes them.
		Entity.write(stream, paras);

		byte[] output = null;
		try {

			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				// The proxy target is the engine's current proxy IP and port, joined with a colon.
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}

		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The server list follows the message string. A decoder exception falls to the
				// catch below and yields null.
				Entity.ServerObj[] returnValue = Entity
						.getserverobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				// Negative codes are broadcast with the same literal id used in the header.
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, (short) -13989);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

    // 可临时指定代理模式下的服务器信息
    public Object[] getserverlist(int usernumber, int servertype,
                                  Entity.DictionaryObj[] paras, String balanceIP, String balancePort) throws AppException {
        // Address-overriding variant of getserverlist. The caller's balanceIP and balancePort
        // replace the engine's proxy target, but only when the engine is in proxy mode.
        Object[] os = null;
        ProtocolStream stream = new ProtocolStream();
        // Keep this literal equal to the one in the three-argument getserverlist.
        WriteBaseRequest(stream, (short) -13989);
        stream.write(usernumber);
        stream.write(servertype);
        Entity.write(stream, paras);

        byte[] output = null;
        try {

            // 代理模式
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os1 = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short) 0);
                os1.write(b);
                ProtocolStream tmp_stream = new ProtocolStream();
                // Concatenated without validation. For example, an IP string and "8080" yield that
                // IP followed by ":8080".
                tmp_stream.write(balanceIP + ":" + balancePort);
                byte[] tmpByte = tmp_stream.toArray();
                os1.write(tmpByte);

                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os1.write(b);
                os1.write(inData);

                output = queryServer(os1.toByteArray());
                os1.close();
            } else {
                output = queryServer(stream.toArray());
            }

        } catch (Exception e) {
            // Send failures are dropped here, which leaves output null.
            e.getMessage();
        }
        stream.clear();
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The payload decode is identical to the three-argument version.
                Entity.ServerObj[] returnValue = Entity
                        .getserverobjArray(stream1);
                os = setBaseResponseValue(protocolVersion, protocolCommandID,
                        protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, (short) -13989);
                }
            } catch (Exception ex) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        }
        return os;
    }

    /**
     * Sends a list of IPs to exclude and decodes a single string as the payload.
     */
    public Object[] getfastergateway(String[] excludeIPs)
            throws AppException {
        Object[] os = null;
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.getfastergatewayMethod);
        // The String array is written by ProtocolStream itself rather than by Entity. Its handling
        // of null or empty arrays is defined there.
        stream.write(excludeIPs);
        byte[] output = null;
        try {

            // 代理模式
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os1 = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short) 0);
                os1.write(b);
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                        + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os1.write(tmpByte);

                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os1.write(b);
                os1.write(inData);

                output = queryServer(os1.toByteArray());
                os1.close();
            } else {
                output = queryServer(stream.toArray());
            }

        } catch (Exception e) {
            // Send failures are dropped here, which leaves output null.
            e.getMessage();
        }
        stream.clear();
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The payload is a second string read right after the message, decoded with the
                // same StringEncoding taken from the reply's first field.
                String returnValue = stream1.getString();
                os = setBaseResponseValue(protocolVersion, protocolCommandID,
                        protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.vlsp_maSystemManagerService.getfastergatewayMethod);
                }
            } catch (Exception ex) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        }
        return os;
    }

	/**
	 * Uploads LogMessage records and returns the server's boolean answer, boxed, at index 4.
	 */
	public Object[] submitlogs(Entity.LogMessage[] msgs) throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		// The command id here is newsubmitmobilelogsMethod, not submitmobilelogsMethod. The
		// broadcast below uses this same id.
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.newsubmitmobilelogsMethod);

		// Nothing sits between the header and the log array, so the body is only Entity's encoding
		// of msgs.
		Entity.write(stream, msgs);
		byte[] output = null;
		try {
			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The reply payload is a single boolean read right after the message.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				// transToObject wraps the primitive boolean so it can be stored in the Object
				// array.
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maSystemManagerService.newsubmitmobilelogsMethod);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Uploads DictionaryObj log entries together with a user number, two identifier strings and a
	 * log type, written in signature order.
	 */
	public Object[] submitmobilelogs(int usernumber, String imsi,
			String imie, int logtype, Entity.DictionaryObj[] logs)
			throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.submitmobilelogsMethod);

		stream.write(usernumber);
		// Both identifiers are plain strings written one after the other. Passing them in the
		// wrong order would go unnoticed here, because nothing tells them apart on the wire.
		stream.write(imsi);
		stream.write(imie);
		stream.write(logtype);
		// The log entries come last, after the int log type.
		Entity.write(stream, logs);
		byte[] output = null;
		try {
			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The answer is a single boolean, boxed below the same way as in submitlogs.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maSystemManagerService.submitmobilelogsMethod);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends DataObj entries as the only body after the header and returns a boxed boolean.
	 */
	public Object[] reportserverstatus(Entity.DataObj[] paras)
			throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.reportserverstatusMethod);
		// Entity.write is the DataObj overload here, distinct from the DictionaryObj writer used
		// by other calls.
		Entity.write(stream, paras);
		byte[] output = null;
		try {
			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The boolean payload follows the message string.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maSystemManagerService.reportserverstatusMethod);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends nothing beyond the header and decodes a single string payload.
	 */
	public Object[] getshortmessagemobile() throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		// With no body, the proxy length field is just the header size plus four.
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.getshortmessagemobileMethod);
		byte[] output = null;
		try {
			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The string payload is decoded with the StringEncoding read at the start of the
				// reply.
				String returnValue = stream1.getString();
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maSystemManagerService.getshortmessagemobileMethod);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Requests a range of a server-side file by path. The four fields are sent in signature order,
	 * and the reply payload is a raw byte array.
	 */
	public Object[] getfile(String filePath, int totalLength, int offset, int length)
			throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.getfileMethod);
		stream.write(filePath);
		stream.write(totalLength);
		// offset, length and totalLength are passed through unchecked, so any range validation
		// happens on the server.
		stream.write(offset);
		stream.write(length);
		byte[] output = null;
		try {
			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The file bytes are returned as read from the reply. Their count is whatever the
				// reply encodes, not necessarily the requested length.
				byte[] returnValue = stream1.getByteArray();
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maSystemManagerService.getfileMethod);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends the same four fields as getfile under the savefile command id and reads back a
	 * boolean. Only the path and the three ints are written to the request here.
	 */
	public Object[] savefile(String filePath, int totalLength, int offset, int length)
			throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.savefileMethod);
		stream.write(filePath);
		stream.write(totalLength);
		stream.write(offset);
		stream.write(length);
		byte[] output = null;
		try {
			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// A boolean answer, boxed below through transToObject.
				boolean returnValue = stream1.getBoolean();
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = BitConverter.transToObject(returnValue);
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maSystemManagerService.savefileMethod);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Pages through dictionary entries by page index and page size, and decodes a DictionaryObj
	 * array.
	 */
	public Object[] getdictionaries(int pageIndex, int pageSize)
			throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.getdictionariesMethod);
		stream.write(pageIndex);
		// Both paging values go out as written. This method does not enforce a starting index or a
		// maximum size.
		stream.write(pageSize);
		byte[] output = null;
		try {
			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The same array decoder is used by getbydictionarycode, so both return
				// DictionaryObj[] at index 4.
				Entity.DictionaryObj[] returnValue = Entity
						.getdictionaryobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maSystemManagerService.getdictionariesMethod);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Looks up dictionary entries by an int code. The reply is decoded as an array even though
	 * only one code is sent.
	 */
	public Object[] getbydictionarycode(int code) throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.getbydictionarycodeMethod);
		stream.write(code);
		byte[] output = null;
		try {
			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// An empty array at index 4 is a decoded reply, which is different from the null
				// returned on failure.
				Entity.DictionaryObj[] returnValue = Entity
						.getdictionaryobjArray(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID,
						protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
							protocolMessage, CommandIDs.vlsp_maSystemManagerService.getbydictionarycodeMethod);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

	/**
	 * Sends build, version and client type, the same trio as checkversion but without the user
	 * number and parameters, and decodes an UpdateSoftwareObj. Unlike checkversion, it broadcasts
	 * negative error codes.
	 */
	public Object[] getbymodelversion(int buildno, int versionno, int clienttypeno) throws AppException {
		Object[] os = null;
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.getbymodelversionMethod);
		stream.write(buildno);
		stream.write(versionno);
		stream.write(clienttypeno);
		byte[] output = null;
		try {
			// 代理模式
			if (NetworkEngine.getInstance().isProxy()) {
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				byte[] b = BitConverter.getBytes((short) 0);
				os1.write(b);
				ProtocolStream tmp_stream = new ProtocolStream();
				tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
						+ NetworkEngine.getInstance().getProxyPort());
				byte[] tmpByte = tmp_stream.toArray();
				os1.write(tmpByte);

				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os1.write(b);
				os1.write(inData);

				output = queryServer(os1.toByteArray());
				os1.close();
			} else {
				output = queryServer(stream.toArray());
			}
		} catch (Exception e) {
			// Send failures are dropped here, which leaves output null.
			e.getMessage();
		}
		stream.clear();
		if (output != null) {
			try {
				ProtocolStream stream1 = new ProtocolStream(output);
				stream1.StringEncoding = stream1.getInt16();
				byte protocolVersion = stream1.getByte();
				short protocolCommandID = stream1.getInt16();
				int protocolErrorCode = stream1.getInt32();
				String protocolMessage = stream1.getString();
				// The payload is read with the same Entity decoder checkversion uses, so both
				// results share one type.
				Entity.UpdateSoftwareObj returnValue = Entity.getupdatesoftwareobj(stream1);
				os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
				os[4] = returnValue;
				if (protocolErrorCode < 0) {
					NetworkEngine.getInstance().broadcastMsg(protocolErrorCode, protocolMessage, CommandIDs.vlsp_maSystemManagerService.getbymodelversionMethod);
				}
			} catch (Exception ex) {
				os = null;
			} catch (OutOfMemoryError e) {
				os = null;
			}
		}
		return os;
	}

    /**
     * Sends enterprise number and name, a fixed platform string and a last-update time, then
     * decodes an EnterpriseAppConfigObj array through Entity.readArray. It declares no checked
     * exception.
     */
    public Object[] getConfigFileUrl(int enterpriseNumber, String enterpriseName, long lastUpdateTime){
        Object[] os = null;
        ProtocolStream stream = new ProtocolStream();
        WriteBaseRequest(stream, CommandIDs.vlsp_maSystemManagerService.getconfigfileMethod);
        stream.write(enterpriseNumber);
        stream.write(enterpriseName);
        // The literal "android" is sent between the name and the timestamp on every call, so the
        // server always sees the same platform value from this method.
        stream.write("android");
        // lastUpdateTime is written as a long, unlike the int fields of the other calls. Its unit
        // is whatever the caller and the server agree on.
        stream.write(lastUpdateTime);
        byte[] output = null;
        try {
            // 代理模式
            if (NetworkEngine.getInstance().isProxy()) {
                ByteArrayOutputStream os1 = new ByteArrayOutputStream();
                byte[] b = BitConverter.getBytes((short) 0);
                os1.write(b);
                ProtocolStream tmp_stream = new ProtocolStream();
                tmp_stream.write(NetworkEngine.getInstance().getProxyIP() + ":"
                        + NetworkEngine.getInstance().getProxyPort());
                byte[] tmpByte = tmp_stream.toArray();
                os1.write(tmpByte);

                byte[] inData = stream.toArray();
                b = BitConverter.getBytes(inData.length + 4);
                os1.write(b);
                os1.write(inData);

                output = queryServer(os1.toByteArray());
                os1.close();
            } else {
                output = queryServer(stream.toArray());
            }
        } catch (Exception e) {
            // Unlike the other methods, a send failure is printed as a stack trace before falling
            // through with output still null.
            e.printStackTrace();
        }
        stream.clear();
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // Entity.readArray decodes the payload that follows the message, and its result is
                // held here as an EnterpriseAppConfigObj array.
                Entity.EnterpriseAppConfigObj[] appConfigObjs = Entity.readArray(stream1);
                os = this.setBaseResponseValue(protocolVersion, protocolCommandID,
                        protocolErrorCode, protocolMessage);
                os[4] = appConfigObjs;
                // The broadcast is tagged with this command's id, 31737, so listeners see it
                // under that id.
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.vlsp_maSystemManagerService.getconfigfileMethod);
                }
            } catch (Exception ex) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        }
        // Null if the query or decoding failed. Otherwise the header values plus the config array
        // at index 4.
        return os;
    }
}
