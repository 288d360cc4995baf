/*
 * Client-side calls for user accounts over a binary request/reply protocol: logins by number,
 * mobile, single sign-on and quick codes, registration, password changes, mobile binding, user
 * info and settings, points, safe and quick codes, and a web login key. Each request method writes
 * a header through WriteBaseRequest with a fixed command code and then its arguments into a
 * ProtocolStream. It sends the bytes with queryServer, first wrapping them in an envelope that
 * names a target server when AppContext reports proxy mode. It then decodes a fixed reply header
 * followed by one command-specific value. The header fields go into the array built by
 * setBaseResponseValue, and the value goes into slot 4. The only state the methods read from the
 * instance is the inherited isEnt flag, which picks the envelope target, and most methods report a
 * negative error code to AppContext.requestError and return null when there is no reply or
 * decoding fails.
 */
package ixrenix.software.easyinfo.protocol;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.model.Entity;
import ixrenix.util.binarystream.BitConverter;

/**
 * 用户管理服务.
 */
public class UserManagerService extends BaseService
{
    /**
     * Constructs.
     * 
     * @param ip 服务器IP
     * @param port 端口
     */
    public UserManagerService(java.lang.String ip, int port)
    {
        // Passes only the address to BaseService; whatever session and isEnt values the base class
        // sets in this case are the ones the request methods later rely on.
        super(ip, port);
    }

    /**
        Constructs.
    
        @param ip 服务器IP
        @param port 端口
        @param sessionID UUID
	*/
    public UserManagerService(java.lang.String ip, int port, UUID sessionID)
    {
        // Hands the session ID to BaseService along with the address. Nothing in this class reads
        // it directly; methods that need a session take one as an explicit argument and write it
        // into their own request body.
        super(ip, port, sessionID);
    }
    

    /**
     * Also sets the inherited isEnt flag. The request methods read it only in proxy mode, to
     * choose between the enterprise target (TARGET_ENTERPRICE_IP and TARGET_ENTERPRICE_PORT) and
     * the ordinary target (TARGET_SERVER_IP and TARGET_SERVER_PORT) written into the proxy
     * envelope. In direct mode it has no effect on any request built here.
     */
    public UserManagerService(java.lang.String ip, int port, UUID sessionID, boolean isEnt)
    {
        super(ip,port,sessionID,isEnt);
    }
    
    /**
     * 通过手机号进行登录.
     * 
     * @param mobileno 手机号
     * @param password 密码
     * @return Object[]{Entity.registerobj}
     */
    public Object[] loginbymobile(String mobileno,String password) throws AppException {
    	
        // WriteBaseRequest writes the common header carrying command code 13955, then the mobile
        // number and password follow. The order of the write calls is the wire order, so swapping
        // them changes the request the server receives.
        ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 13955);
        //参数
        stream.write(mobileno );
        stream.write(password );
        
        //结果
        byte[] output = null;
        // Any exception while building the proxy envelope or inside queryServer is caught below
        // and leaves output null. The method then takes the null branch and returns null instead
        // of throwing, so callers cannot tell a network failure from a missing reply.
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		// Proxy envelope layout, in write order: a short 0 from BitConverter, the target
        		// as a "host:port" string written through a separate ProtocolStream, an int
        		// length, and finally the complete request body built above.
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// isEnt decides which configured target goes into the envelope. With isEnt true
        		// the enterprise host and port are joined as "host:port"; otherwise the ordinary
        		// server pair is used.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		
        		// The address passes through ProtocolStream so it is written in the same string
        		// format as request fields, and its serialized bytes are then copied into the
        		// envelope as they are.
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// The length field is the body size plus 4, written as an int unlike the leading
        		// short. For example, a 40-byte request body produces a length value of 44 just
        		// before those 40 bytes.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		// queryServer receives the whole envelope; whatever reply comes back is decoded
        		// exactly as in direct mode.
        		output = queryServer(os.toByteArray());
        		// ByteArrayOutputStream.close has no effect, so skipping this call when
        		// queryServer throws changes nothing about the buffer.
        		os.close();
        	}
        	else {
        		// Direct mode sends only the request body, with no short prefix, target address or
        		// length field.
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// The message is fetched and discarded; output is still null, so control falls to the
			// null branch below.
			e.getMessage();
		}
        // The request stream is cleared after the send attempt, whether or not a reply arrived; it
        // is not used again in this call.
        stream.clear();
        if (output != null) {
            try {
            	// Reply layout, read in this order: a 16-bit encoding code stored in
            	// StringEncoding, the version byte, the 16-bit command, the 32-bit error code, the
            	// message string, and then the command-specific value. The encoding field is
            	// assigned before any string is read from the reply.
            	ProtocolStream stream1 = new ProtocolStream(output);
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                Entity.registerobj returnValue = Entity.getregisterobj(stream1);

                // setBaseResponseValue packs the four header values into the array; slot 4 is
                // where this method stores its decoded value, so callers read the registration
                // result from index 4.
                Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                // A negative error code is passed to AppContext.requestError, yet the array is
                // still returned, so callers receive both the report and whatever value was
                // decoded. Zero and positive codes skip the report.
                if (protocolErrorCode < 0) {
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// A truncated or malformed reply that makes any read throw produces null, the same
            	// result as no reply at all.
            	return null;
            }
            catch (OutOfMemoryError e) {
				// OutOfMemoryError is an Error rather than an Exception, so it needs its own catch
				// clause to end in the same null result instead of propagating.
				return null;
			}

        } else {
            // No reply was obtained, either because queryServer returned null or because sending
            // threw.
            return null;
        }        
    }
    /**
     * 同步服务器时间
     * @param mobileno 手机号
     * @param password 密码
     * @return
     */
    public Object[] synServerTime(String mobileno,String password) throws AppException
    {
    	
        // Builds the same request as loginbymobile, command code 13955 with mobile number then
        // password, and decodes the reply the same way into a registerobj in slot 4.
        ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 13955);
        //参数
        stream.write(mobileno );
        stream.write(password );

        //结果
        byte[] output = null;
        // The proxy check is made on every call through the AppContext singleton, so toggling
        // proxy mode takes effect on the next request without rebuilding this object.
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Same envelope length rule as elsewhere: body length plus 4, so a 25-byte body
        		// yields 29.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// Swallowed like the other methods; output remains null and the method returns null.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The encoding code comes first in every reply, so it must be consumed before the
            	// version byte or every later field would be misaligned.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                Entity.registerobj returnValue = Entity.getregisterobj(stream1);

                // This method does not call AppContext.requestError for negative codes, unlike
                // loginbymobile; a caller must inspect the error code in the returned array
                // itself.
                Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;

                return os;
                
            } catch (Exception e) {
            	// Any decoding failure, including a reply that ends before the registerobj is
            	// complete, yields null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    	
    }
    /// <summary>
    /// 注销
    /// </summary>
    /// <param name="sessionid">当前帐号的SessionID</param>
    public Object[] logout(UUID sessionid,int usernumber) throws AppException {
        // Command 11836 carries the session ID written as a UUID, followed by the user number as
        // an int.
        ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 11836);
        //参数
        stream.write(sessionid );
        stream.write(usernumber);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length field example: a body of 50 bytes is announced as 54.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// The exception is dropped, and output stays null so the null branch applies.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// Header fields are read in the fixed order shared by all replies in this class;
            	// only the value after the message differs per command.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The decoded boolean is converted with BitConverter.transToObject so it can be
                // stored in the Object array; callers read it from slot 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// A failed logout is still reported here even though the array, including the
                	// boolean, is returned afterwards.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// On a decoding exception the caller gets null instead of a false result, so null
            	// and false mean different things here.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    	
    }
    /**
     * Writes the user number before the session ID, the reverse of getusersettings and logout,
     * then serializes the settings object through Entity.write under command 11771. The reply
     * carries a single boolean in slot 4. The argument order is the wire order and must not be
     * aligned with the other methods.
     */
    public Object[] saveusersettings(int usrnumber,UUID sessionid,Entity.usersettingsobj userSettings) throws AppException {
        ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 11771);
        //参数
        stream.write(usrnumber );
        stream.write(sessionid );
        // Entity.write appends the settings fields after the two scalar arguments; whatever it
        // writes becomes part of the body length used in proxy mode.
        Entity.write(stream, userSettings);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// The int length covers the body including the serialized settings, plus 4; for a
        		// 120-byte body the field is 124.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The first reply field sets StringEncoding before the message string is read.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The boolean outcome goes through transToObject before being placed at index 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Reading fails with an exception here if the reply stops before the boolean; that
            	// case returns null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        }
        else 
        return null;
    }
    	
    /**
         用户登录;
    
    @param usernumber 用户工号
    @param password 密码
    @return {UUID}
    */  
    public Object[] login(int usernumber, String password) throws AppException {
    	
    	// Logs in by numeric user number and password under command 11724. Unlike the mobile and
    	// sign-on logins, the reply value is a UUID read with getGuid rather than a registerobj.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 11724);
        //参数
        stream.write(usernumber );
        stream.write(password );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		
        		// isEnt picks the enterprise or ordinary target for the envelope; login requests
        		// follow the same rule as every other proxied call here.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Envelope length is the body size plus 4; a 32-byte login body produces 36.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// Any send failure leaves output null, so login returns null rather than throwing.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The encoding code is read first so the message string after the error code is
            	// decoded with it.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                java.util.UUID returnValue = stream1.getGuid();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The UUID is stored directly at index 4 without transToObject, since it is
                // already an object.
                os[4] = returnValue;
                // A rejected login, signalled by a negative error code, is reported before the
                // array is returned.
                if (protocolErrorCode < 0) {
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// A reply too short to hold the UUID ends here with null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }
    
    /**
        获取用户设置;
    
    @param sessionid 用户SessionID
    @param usernumber 用户工号
    @return Object[]{Entity.usersettingsobj}
    */  
    public Object[] getusersettings(UUID sessionid, int usernumber) throws AppException {
    	
    	// Command 13639 with session ID first and user number second; the reply value is a
    	// usersettingsobj read by Entity.getusersettingsobj.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 13639);
        //参数
        stream.write(sessionid);
        stream.write(usernumber );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		// The envelope target string is built fresh on each call from the Consts values,
        		// so changes to those values apply to the next request.
        		ProtocolStream tmp_stream = new ProtocolStream();
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length field rule as elsewhere: body length plus 4, so 30 bytes of body is
        		// announced as 34.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// The exception is discarded, so the only signal of failure is the null return.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                Entity.usersettingsobj returnValue = Entity.getusersettingsobj(stream1);

                Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                	// A negative code is reported even though a settings object has already been
                	// decoded and will be returned.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Null here means the reply could not be decoded, not that the user has no
            	// settings.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    
    }
    
    /// <summary>
    /// 保存用户信息(修改)
    /// </summary>
    /// <param name="sessionid">当前帐号的SessionID</param>
    /// <param name="userInfo">要保存的用户信息</param>
    /// <returns></returns>
    public Object[] saveuserinfo(UUID sessionid,Entity.userinfoobj userInfo) throws AppException {
    	
    	// Command 11762 writes the session ID, then the full user info object through
    	// Entity.write; no user number is sent separately, unlike getuserinfo.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 11762);
        //参数
        stream.write(sessionid);
        // Everything Entity.write emits for userInfo follows the session ID and counts toward the
        // envelope length in proxy mode.
        Entity.write(stream, userInfo);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// For a 90-byte body the length field holds 94.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// output remains null after this, so the method returns null.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The reply uses the same header sequence; only the trailing boolean is specific
            	// to this command.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // transToObject turns the boolean into an object for slot 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// A decoding exception returns null, which callers must treat separately from a
            	// false save result.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        
    
    }


    /// <summary>
    /// 获取用户信息
    /// </summary>
    /// <param name="sessionid">当前帐号的SessionID</param>
    /// <returns></returns>
    public Object[] getuserinfo(UUID sessionid,int usernumber) throws AppException {
    	
    	// Command 11729 with session ID and user number; the reply value is a userinfoobj decoded
    	// by Entity.getuserinfoobj.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 11729);
        //参数
        stream.write(sessionid );
        stream.write(usernumber );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// isEnt selects the envelope target; in direct mode the request goes to the
        		// address given to the constructor through queryServer.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length field is the body length plus 4, for example 26 bytes of body gives 26 +
        		// 4 = 30.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// The swallowed exception means queryServer failures surface only as a null result.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// StringEncoding is taken from the reply before the message string and the user
            	// info strings are read.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                Entity.userinfoobj returnValue = Entity.getuserinfoobj(stream1);

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The decoded user info object is placed at index 4 as it is.
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                	// Negative codes are reported, but the partially meaningful user info object
                	// is still returned to the caller.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}
                return os;
                
            } catch (Exception e) {
            	// Any exception from Entity.getuserinfoobj, such as running past the end of the
            	// reply, results in null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }

    /// <summary>
    /// 重新绑定手机号并提交验证码
    /// </summary>
    /// <param name="sessionid">当前帐号的SessionID</param>
    /// <param name="usernumber">工号</param>
    /// <param name="validatecode">验证码</param>
    /// <param name="mobile">手机号</param>
    /// <returns></returns>
    public Object[] confirmrebind(UUID sessionid,int usernumber,String validatecode,String mobile) throws AppException {
    	
    	// Command 13642 with four arguments in this order: session ID, user number, validation
    	// code, mobile number. Changing the order changes which field the server sees for each
    	// value.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 13642);
        //参数
        stream.write(sessionid );
        stream.write(usernumber );
        stream.write(validatecode );
        stream.write(mobile );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// The target address written into the envelope depends on isEnt exactly as in the
        		// other methods.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length is body size plus 4; with four fields totalling 60 bytes it would be 64.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// The exception is ignored and null is returned later.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// Reply decoding begins with the encoding code, then the standard header fields.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The rebind outcome is a boolean wrapped by transToObject for slot 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// null means the reply could not be decoded; false in slot 4 means a decoded
            	// negative outcome.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }
    
    /**
     * 企业单点登录.
     * @param username 用户名
     * @param password 密码
     * @param paras
     * @return Object[]
     * @throws AppException
     */
    public Object[] loginsso(String username,String password, Entity.dataobj[] paras) throws AppException
    {
    	
    	// Command 14076 sends username and password, then the extra parameter array through
    	// Entity.write; the reply value is a registerobj, the same type the mobile logins return.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 14076);
        //参数
        stream.write(username );
        stream.write(password );
        // The parameter array is serialized after the credentials; how a null or empty array is
        // encoded is decided by Entity.write.
        Entity.write(stream, paras);
        

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length field for this body: its size plus 4, so a 70-byte body is announced as
        		// 74.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// Any sending failure is absorbed here and becomes a null result.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// Header fields are decoded before the registerobj, which starts right after the
            	// message string.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                Entity.registerobj returnValue = Entity.getregisterobj(stream1);

                Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The registerobj is stored at index 4 without conversion.
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                	// Sign-on failures with a negative code are reported to AppContext before the
                	// array is returned.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// An exception while reading the registerobj ends with null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    	
    }
    
    
    /// <summary>
    /// 个人版快速登录
    /// </summary>
    /// <param name="type">客户端类型</param>
    /// <returns></returns>
    public Object[] registerquickly(int type) throws AppException
    {
    	
    	// Command 13954 carries only the client type as an int, with no credentials; the reply
    	// value is a registerobj.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 13954);
        //参数
        stream.write(type );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// The envelope target follows isEnt as in every other request method.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// A small body still gets the length rule: for example, 20 bytes becomes a length
        		// value of 24.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// Discarded exception; output is still null.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// Decoding starts with the encoding code so the message string and the registerobj
            	// strings read correctly.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                Entity.registerobj returnValue = Entity.getregisterobj(stream1);

                Object[] os = setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The registerobj from the reply goes into slot 4.
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                	// A negative code is reported, and the array is still returned.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Decoding exceptions produce null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    	
    }

    /**
        注册账号，返回是否注册成功;
    
        @param mobile 手机号
        @param saftNumber 安全码
        @return  bool
        */
    public Object[] registeraccount(String mobile,String saftNumber) throws AppException {
    	
    	// Command 11725 with the mobile number followed by the safe number; the reply holds a
    	// single boolean.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 11725);
        //参数
        stream.write(mobile );
        stream.write(saftNumber );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// isEnt selects the target address for the proxy envelope.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Envelope length equals body length plus 4; a 36-byte body gives 40.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// Failure to send leaves output null and leads to a null return.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The reply's first field becomes StringEncoding before the header message string
            	// is read.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The registration result boolean is converted through transToObject for slot 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// Negative codes are reported even though a boolean has been decoded.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Exceptions while decoding return null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }
    
    /**
        更改密码，返回是否更改成功;
    
        @param usernumber 用户工号
        @param newPassword 新密码
        @param oldPassword 旧密码
        @return  bool
        */
    public Object[] changepassword(int usernumber,String newPassword,String oldPassword) throws AppException {
    	
    	// Command 11726 writes the user number, then the new password, then the old password; the
    	// new one comes before the old one, unlike the order in the Javadoc parameter list.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 11726);
        //参数
        stream.write(usernumber );
        stream.write(newPassword );
        stream.write(oldPassword );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// Target chosen by isEnt, as in the other methods.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length is the body size plus 4; a 44-byte body is sent with a length of 48.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// The caught exception is dropped and a null result follows.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The encoding code is consumed first, aligning the remaining header fields.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The boolean result is stored in slot 4 via transToObject.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// A negative code, for example from a wrong old password as judged by the
                	// server, is reported before the array is returned.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Null signals an undecodable reply rather than a refused change.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }
    
    
    /**
        重置密码，返回是否更改成功;
    
        @param username 帐号
        @param mobileno 手机号
        @param saftcode 安全码
        @param  newpassword 新密码
        @return bool
        */
    public Object[] resetpassword(String username,String mobileno,String saftcode,String newpassword) throws AppException {
    	
    	// Command 11727 with four strings in this order: account name, mobile number, safe code,
    	// new password.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 11727);
        //参数
        stream.write(username );
        stream.write(mobileno );
        stream.write(saftcode );
        stream.write(newpassword );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// isEnt picks the envelope target.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// For a 64-byte body the length field is 68.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// Exception ignored; output stays null.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// Standard reply header read, starting with the encoding code.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The reset outcome boolean goes to slot 4 through transToObject.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// Negative codes are reported and the array is still returned.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Decoding failures return null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}
            
        } else {
            return null;
        }        

    }
    
    /**
        获取积分;
    
        @param sessionid 用户SessionID
        @param usernumber 用户工号
        @return Object[]
        */
    public Object[] getpoints(UUID sessionid, int usernumber) throws AppException {
    	
    	// Command 13357 with session ID and user number; the reply value is an int read with
    	// getInt32.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 13357);
        //参数
        stream.write(sessionid);
        stream.write(usernumber );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// The target address follows isEnt.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length is the body size plus 4; 24 bytes of body gives 28.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// A swallowed exception becomes a null return.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The encoding code precedes the header and the int value.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                int returnValue = stream1.getInt32();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The int point count is converted with transToObject before being stored at index
                // 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// A negative error code is reported; the point value decoded alongside it is
                	// still returned.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Null means the int could not be read from the reply.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        
    
    }
    
    
    /**
        绑定手机号，返回是否绑定成功
    
        @param sessionid 用户SessionID
        @param usernumber 用户工号
        @param mobile 要绑定的手机号
        @return bool
        */
    public Object[] bindmobile(UUID sessionid, int usernumber, String mobile) throws AppException {
    	
    	// Command 11728 with session ID, user number and the mobile number to bind; the reply
    	// holds a boolean.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 11728);
        //参数
        stream.write(sessionid);
        stream.write(usernumber );
        stream.write(mobile );

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// isEnt decides the envelope target here as elsewhere.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// For a 48-byte body the length written is 52.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// The exception is dropped and null is returned later.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// Header decoding begins with the encoding code.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The bind result is wrapped by transToObject and placed at index 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// Negative codes go to AppContext.requestError before returning.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Exceptions while decoding yield null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        
    
    }
    
    /**
        申请企业版账套
    
        @param mobileno 手机号
        @param safecode 安全码
        @param enterpriseinfo enterpriseobj对象
        @param paras 参数
        @return Object[]
        */
    public Object[] applayenterpriseaccount(String mobileno, String safecode, Entity.enterpriseobj enterpriseinfo, Entity.dataobj[] paras) throws AppException
    {
    	
    	// Command 14096 writes mobile number and safe code, then the enterprise object, then the
    	// parameter array, both through Entity.write; the reply is a boolean.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 14096);
        //参数
        stream.write(mobileno);
        stream.write(safecode);
        Entity.write(stream,enterpriseinfo);
        // The parameter array follows the enterprise object; both are part of the body whose size
        // sets the proxy length field.
        Entity.write(stream, paras);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// The envelope target is chosen by isEnt.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length field is the body size plus 4; a 150-byte body is announced as 154.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// The exception is absorbed and the method returns null.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The encoding code is read before the header fields.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The application outcome boolean is converted and stored at index 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// A negative code is reported, and the array is still returned.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Decoding exceptions end in null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }
    
    /**
        获取安全码;
    
        @param mobileno 手机号
        @param paras 参数
        @return Object[]
        */
    public Object[] getsafecode(String mobileno,Entity.dataobj[] paras) throws AppException
    {
    	
    	// Command 14095 with the mobile number and the parameter array; the reply is a boolean
    	// rather than the code itself.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 14095);
        //参数
        stream.write(mobileno);
        Entity.write(stream, paras);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// isEnt selects the target for the envelope.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Envelope length is body size plus 4; 28 bytes gives 32.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// A failed send is silenced here and becomes a null return.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The reply's leading encoding code is stored before the message string is read.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The boolean result goes to slot 4 via transToObject.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// Negative codes are reported through AppContext.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Null covers any exception during decoding.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }
    
    /**
        快速注册并登录，返回登录成功的对象
    
        @param enterprisenumber 企业号
        @param rolecode 角色号
        @param mobileno 手机号
        @param quickcode 得到的魔术码
        @return  Object[]
        */
    public Object[] quickregisterbymobile(int enterprisenumber, String rolecode, String mobileno, String quickcode,Entity.dataobj[] paras) throws AppException
    {
    	
        // Command 14094 writes the enterprise number as an int, then role code, mobile number and
        // quick code as strings, then the parameter array; the reply value is a registerobj.
        ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 14094);
        //参数
        stream.write(enterprisenumber);
        stream.write(rolecode);
        stream.write(mobileno);
        stream.write(quickcode);
        // The parameter array is written last, after the four scalar arguments.
        Entity.write(stream, paras);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// The proxy target follows isEnt.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// For an 80-byte body the length field is 84.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// The exception is discarded; output remains null.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// Decoding starts with the encoding code so the header and registerobj strings
            	// read in step.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                Entity.registerobj returnValue = Entity.getregisterobj(stream1);

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The decoded registerobj goes into slot 4.
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                	// Negative codes are reported before the array is returned.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
           	// Exceptions while decoding the registerobj produce null.
           	return null;
           }
           catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        
    }
    
    /**
        快速登录
    
        @param quickcode 魔术码
        @param paras 参数
        @return Object[]
    */
    public Object[] quickloginbymobile(String quickcode,Entity.dataobj[] paras) throws AppException
    {
    	
    	
        // Command 14093 sends only the quick code and the parameter array; the reply value is a
        // registerobj.
        ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 14093);
        //参数
        stream.write(quickcode);
        Entity.write(stream, paras);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// isEnt chooses the envelope target.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length is the body size plus 4; a 22-byte body gives 26.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// The caught exception is ignored and null is returned later.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The encoding code is read first, as in every reply here.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                Entity.registerobj returnValue = Entity.getregisterobj(stream1);

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The registerobj is stored at index 4.
                os[4] = returnValue;
                if (protocolErrorCode < 0) {
                	// A negative code is reported to AppContext.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Decoding failures return null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }
    
    /// <summary>
    /// 设置WebKey（sessionid，usernumber，key，paras）
    /// </summary>
    /// <param name="sessionid">用户的SessionID</param>
    /// <param name="usernumber">用户编号</param>
    /// <param name="key">WebKey</param>
    /// <param name="paras">参数</param>
    public Object[] setwebloginkey(UUID sessionid, int usernumber, String key, Entity.dataobj[] paras) throws AppException
    {
    	
    	// Command 14091 writes session ID, user number and the key string, then the parameter
    	// array; the reply is a boolean.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 14091);
        //参数
        stream.write(sessionid);
        stream.write(usernumber);
        stream.write(key);
        Entity.write(stream, paras);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// The envelope target follows isEnt.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// Length field: body size plus 4, so a 58-byte body is sent with 62.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// The exception is swallowed; a null result follows.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The reply begins with the encoding code, then the standard header.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The boolean outcome is converted and stored in slot 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// Negative codes are reported before returning.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Decoding exceptions yield null.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }
    
    /**
        获取魔术码
    
        @param mobileno 手机号
        @param paras 参数
        @return Object[]
        */
    public Object[] getquickcode(String mobileno,Entity.dataobj[] paras) throws AppException
    {
    	
    	// Command 14097 with the mobile number and parameter array; like getsafecode it gets back
    	// a boolean, not the code.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 14097);
        //参数
        stream.write(mobileno);
        Entity.write(stream, paras);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		// isEnt selects the proxy target.
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// For a 28-byte body the length field holds 32.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}

        } catch (Exception e) {
			// Exception ignored; output stays null.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
            try {
            	ProtocolStream stream1 = new ProtocolStream(output);
            	// The encoding code is consumed before the header fields.
            	stream1.StringEncoding = stream1.getInt16();
            	//数据包版本号
                byte protocolVersion = stream1.getByte();
                //数据包指令
                short protocolCommandID = stream1.getInt16();
                //返回码
                int protocolErrorCode = stream1.getInt32();
                //返回信息描述
                String protocolMessage = stream1.getString();
                //返回值
                boolean returnValue = stream1.getBoolean();

                Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                // The boolean result goes through transToObject into slot 4.
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode < 0) {
                	// Negative codes are reported to AppContext.
                	AppContext.requestError(protocolErrorCode, protocolMessage);
				}

                return os;
                
            } catch (Exception e) {
            	// Null here means the reply could not be decoded.
            	return null;
            }
            catch (OutOfMemoryError e) {
				return null;
			}

        } else {
            return null;
        }        

    }
    
    /**
        手机注册
        
        @param userinfo userinfoobj 用户信息
        @param paras 参数
        @return Object[]
        */
    public Object[] mobileregister(Entity.userinfoobj userinfo,Entity.dataobj[] paras) throws AppException {
    	
    	// Like the other methods here, this one goes through the proxy when the proxy setting is
    	// on. Decoding is not inside a try block, so a malformed reply throws out of the
    	// method instead of producing null. Its return value is an accountobj, not a registerobj.
    	ProtocolStream stream = new ProtocolStream();
        //包头
        WriteBaseRequest(stream, (short) 14102);
        //参数
        Entity.write(stream,userinfo);
        // Command 14102 writes the whole user info object and then the parameter array; no session
        // ID or user number is sent.
        Entity.write(stream, paras);

        //结果
        byte[] output = null;
        try {
        	//是否需要代理
        	if (AppContext.getInstance().isProxy()) {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		byte[] b = BitConverter.getBytes((short)0);
        		os.write(b);
        		ProtocolStream tmp_stream = new ProtocolStream();
        		if (isEnt) {
        			tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":" + Consts.TARGET_ENTERPRICE_PORT);
				}
        		else {
        			tmp_stream.write(Consts.TARGET_SERVER_IP + ":" + Consts.TARGET_SERVER_PORT);
				}
        		byte[] tmpByte = tmp_stream.toArray();
        		os.write(tmpByte);
        		byte[] inData = stream.toArray();
        		// The length rule is unchanged here: body size plus 4, for example 110 bytes
        		// becomes 114.
        		b = BitConverter.getBytes(inData.length+4);
        		os.write(b);
        		os.write(inData);
        		output = queryServer(os.toByteArray());
        		os.close();
        	}
        	else {
        		output = queryServer(stream.toArray());
        	}
        } catch (Exception e) {
			// Send failures are still absorbed here, so only the decoding stage below can throw
			// out of the method.
			e.getMessage();
		}
        stream.clear();
        if (output != null) {
        	ProtocolStream stream1 = new ProtocolStream(output);
        	// The encoding code is stored before the message string and the account object are
        	// read.
        	stream1.StringEncoding = stream1.getInt16();
        	//数据包版本号
            byte protocolVersion = stream1.getByte();
            //数据包指令
            short protocolCommandID = stream1.getInt16();
            //返回码
            int protocolErrorCode = stream1.getInt32();
            //返回信息描述
            String protocolMessage = stream1.getString();
            //返回值
            Entity.accountobj returnValue = Entity.getaccountobj(stream1);

            Object[] os =  setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
            // The account object is placed in slot 4 without conversion.
            os[4] = returnValue;
            if (protocolErrorCode < 0) {
            	// A negative code is reported, and the array is still returned.
            	AppContext.requestError(protocolErrorCode, protocolMessage);
			}

            return os;
        } else {
            // With no reply the result is null, as in the other methods.
            return null;
        }        

    }

    /// <summary>
    /// 提交意见反馈，未实现，始终返回null
    /// </summary>
    /// <param name="sessionid">SessionID</param>
    /// <param name="str">反馈的内容</param>
    public Object[] submintFeedBack(UUID sessionid,String str) throws AppException
    {
        // Callers get the same null that other methods return on failure, so they cannot tell this
        // call apart from a failed request.
        return null;

    	
    }
}
