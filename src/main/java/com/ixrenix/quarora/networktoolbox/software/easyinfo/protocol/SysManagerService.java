/*
 * System-level client calls: fetching certificate lists and certificate times, measuring download
 * and upload speed, fetching binary content by parameters, and checking topic versions and
 * workflows. Every method follows the same sequence: write the base header with its command ID,
 * append the arguments in a fixed order, and send through queryServer, wrapped in a proxy frame
 * when NetworkEngine says a proxy is in use. It then clears the request stream and reads the reply
 * header and one typed result. The result goes into slot 4 of the array built by
 * setBaseResponseValue, and a negative error code is also broadcast through NetworkEngine with the
 * method's command ID. A failed send or parse makes the method return null.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

//<summary>
//系统相关服务
//</summary>
public class SysManagerService extends BaseService {
    public SysManagerService(String ip, int port, UUID sessionID) {
        super(ip, port, sessionID);
    }

    public SysManagerService(String ip, int port, UUID sessionID, boolean isEnt) {
    	super(ip, port, sessionID, isEnt);
    }

    // <summary>
    // 获取证书列表
    // </summary>
    public Object[] getcertificates(UUID sessionid, int enterprisenumber,
                                    int usernumber, Entity.DictionaryObj[] paras) throws AppException {
        // Sends the session ID, enterprise and user numbers, and dictionary parameters. Slot 4 of
        // the result holds the certificate objects read by Entity.getcertificateobjArray, or the
        // method returns null.
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.getcertificatesMethod);
        stream.write(sessionid);
        stream.write(enterprisenumber);
        stream.write(usernumber);
        // The parameter array is written last, after the fixed fields, by Entity.write rather than
        // by the stream directly.
        Entity.write(stream, paras);

        byte[] output = null;

        try {
            // The proxy frame is a two-byte zero, the encoded proxy "ip:port" string, a length
            // field, then the request bytes unchanged.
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
                // The length is the request size plus four; a 52-byte request is sent with a
                // length of 56.
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                os.write(inData);

                output = this.queryServer(os.toByteArray());
                os.close();

            } else
                output = this.queryServer(stream.toArray());
        } catch (Exception e) {
            // A send exception is dropped here, so output stays null and the method ends with a
            // null result.
            e.getMessage();
        }
        stream.clear();

        Object[] os;
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                // The string encoding comes first in the reply and must be set before getString
                // reads the message.
                stream1.StringEncoding = stream1.getInt16();

                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // Entity.getcertificateobjArray reads from the same stream position, so it must
                // come after all the header fields.
                Entity.CertificateObj[] returnValue = Entity
                        .getcertificateobjArray(stream1);

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;

                // The error is both broadcast and left in the returned header, so callers can
                // react either way.
                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.elsp_maSysManagerService.getcertificatesMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                // An out-of-memory error during parsing is handled like a parse exception and
                // yields null.
                os = null;
            }
        } else
            os = null;

        return os;
    }

    // <summary>
    // 获取证书近期的时间
    // </summary>
    public Object[] getcertificatetime(UUID sessionid, int enterprisenumber,
                                       int usernumber, Entity.DictionaryObj[] paras) throws AppException {
        // Uses the same request layout and certificate-array reply as getcertificates; only the
        // command ID differs, and that ID also tags any broadcast error.
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.getcertificatetimeMethod);

        stream.write(sessionid);
        stream.write(enterprisenumber);
        stream.write(usernumber);
        Entity.write(stream, paras);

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
            } else
                output = this.queryServer(stream.toArray());
        } catch (Exception e) {
            e.getMessage();
        }

        // The request stream is cleared after the send whether it worked or not.
        stream.clear();
        Object[] os;
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();

                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The reply again holds a certificate array after the header, parsed by the same
                // Entity helper.
                Entity.CertificateObj[] returnValue = Entity
                        .getcertificateobjArray(stream1);

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;

                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.elsp_maSysManagerService.getcertificatetimeMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        } else
            os = null;

        return os;

    }

    // <summary>
    // 下载速度测试
    // </summary>
    public Object[] testdownloadspeed(int usernumber, int length) throws AppException {
        // Sends only the user number and a requested length after the header, and the server's
        // byte array comes back in slot 4. The length is sent as given, with no check here for
        // zero or negative values.
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.testdownloadspeedMethod);
        stream.write(usernumber);
        stream.write(length);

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
                // The length field counts the request plus four, so an 18-byte request is framed
                // with 22.
                b = BitConverter.getBytes(inData.length + 4);
                os.write(b);
                os.write(inData);

                output = this.queryServer(os.toByteArray());
                os.close();
            } else
                output = this.queryServer(stream.toArray());
        } catch (Exception e) {
            e.getMessage();
        }

        stream.clear();

        Object[] os;
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();

                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The reply byte array is read into memory in full; if that allocation fails, the
                // OutOfMemoryError catch below returns null.
                byte[] returnValue = stream1.getByteArray();

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;

                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.elsp_maSysManagerService.testdownloadspeedMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                // Memory failure while reading the reply yields null, like any other parse
                // failure.
                os = null;
            }
        } else
            os = null;

        return os;

    }

    // <summary>
    // 获取二进制
    // </summary>
    public Object[] getbytesbyparas(int enterprisenumber, UUID sessionid,
                                    int usernumber, byte[] contents, int type, Entity.DictionaryObj[] paras) throws AppException {
        // Here the enterprise number is written before the session ID, unlike the certificate
        // calls. The contents and type follow the user number, and the dictionary parameters come
        // last. The reply carries a byte array in slot 4.
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.getbytesbyparasMethod);

        stream.write(enterprisenumber);
        stream.write(sessionid);
        stream.write(usernumber);
        // The contents are written as one byte-array field between the user number and the type.
        stream.write(contents);
        stream.write(type);
        Entity.write(stream, paras);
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
            } else
                output = this.queryServer(stream.toArray());

        } catch (Exception e) {
            // A send failure is swallowed, so the method returns null.
            e.getMessage();
        }
        stream.clear();

        Object[] os;
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();

                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();

                // The result is read as a byte array right after the message string.
                byte[] returnValue = stream1.getByteArray();
                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;

                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.elsp_maSysManagerService.getbytesbyparasMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }

        } else
            os = null;

        return os;

    }

    // <summary>
    // 上传速度测试
    // </summary>
    public Object[] testuploadspeed(int usernumber, byte[] testpackage) throws AppException {
        // Sends the user number and the test payload, and the server's reply string goes to slot
        // 4. With a proxy, the payload sits in the request stream, is written again into the
        // ByteArrayOutputStream, and toByteArray makes another array, so large test packages are
        // held in memory more than once.
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.testuploadspeedMethod);

        stream.write(usernumber);
        stream.write(testpackage);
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
            } else

                output = this.queryServer(stream.toArray());

        } catch (Exception e) {
            e.getMessage();
        }
        stream.clear();
        Object[] os;
        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The result is read as a second string after the message, using the same
                // encoding.
                String returnValue = stream1.getString();

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;

                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.elsp_maSysManagerService.testuploadspeedMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        } else
            os = null;

        return os;

    }

    // <summary>
    // 检查主题版本
    // </summary>
    public Object[] checktopicversion(int enterprisenumber, UUID sessionid,
                                      int usernumber, int clienttypeno, int clientsense, int buildno,
                                      Entity.DictionaryObj[] paras) throws AppException {
        // Sends the enterprise number, session ID, user number, client type number, client sense
        // and build number, then the dictionary parameters; slot 4 gets the reply string. The
        // three client fields are sent as given, without checks here.
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.checktopicversionMethod);

        stream.write(enterprisenumber);
        stream.write(sessionid);
        stream.write(usernumber);
        stream.write(clienttypeno);
        stream.write(clientsense);
        stream.write(buildno);
        Entity.write(stream, paras);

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
                // The length is the request size plus four; for example, a 70-byte request gives
                // 74.
                b = BitConverter.getBytes(inData.length + 4);

                os.write(b);
                os.write(inData);
                output = this.queryServer(os.toByteArray());
                os.close();
            } else
                output = this.queryServer(stream.toArray());
        } catch (Exception e) {
            e.getMessage();
        }

        stream.clear();
        Object[] os;

        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();

                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The result is read as a string after the message and stored without further
                // parsing.
                String returnValue = stream1.getString();

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;

                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.elsp_maSysManagerService.checktopicversionMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }
        } else
            os = null;

        return os;

    }

    // <summary>
    // 检查工作流
    // </summary>
    public Object[] checkworkflow(int enterprisenumber, UUID sessionid,
                                  int usernumber, UUID[] workflowids, Entity.DictionaryObj[] paras) throws AppException {
        // Sends the workflow IDs after the user number and returns a UUID array in slot 4; nothing
        // here relates the returned IDs to the ones sent.
        ProtocolStream stream = new ProtocolStream();
        this.WriteBaseRequest(stream, CommandIDs.elsp_maSysManagerService.checkworkflowMethod);

        stream.write(enterprisenumber);
        stream.write(sessionid);
        stream.write(usernumber);
        // The workflow IDs are written as a single UUID-array field, ahead of the dictionary
        // parameters.
        stream.write(workflowids);
        Entity.write(stream, paras);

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
            } else
                output = this.queryServer(stream.toArray());
        } catch (Exception e) {
            // A send exception is dropped, leaving output null.
            e.getMessage();
        }

        stream.clear();
        Object[] os;

        if (output != null) {
            try {
                ProtocolStream stream1 = new ProtocolStream(output);
                stream1.StringEncoding = stream1.getInt16();

                byte protocolVersion = stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                // The result is read as a UUID array after the message.
                UUID[] returnValue = stream1.getGuidArray();

                os = this.setBaseResponseValue(protocolVersion,
                        protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = returnValue;

                if (protocolErrorCode < 0) {
                    NetworkEngine.getInstance().broadcastMsg(protocolErrorCode,
                            protocolMessage, CommandIDs.elsp_maSysManagerService.checkworkflowMethod);
                }

            } catch (Exception e) {
                os = null;
            } catch (OutOfMemoryError e) {
                os = null;
            }

        } else {
            // With no reply at all, the method returns null as well.
            os = null;
        }
        return os;

    }
}
