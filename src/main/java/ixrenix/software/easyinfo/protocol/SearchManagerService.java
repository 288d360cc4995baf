/*
 * Runs enterprise and user search queries against a remote service, each method building one
 * request and decoding one reply. Every method follows the same path. It writes the base request
 * header with its own command number and the query arguments, then sends the bytes directly or
 * inside a proxy envelope when AppContext reports a proxy. It reads encoding, version, command,
 * error code and message before the method-specific payload. The payload goes into slot 4 of the
 * array from setBaseResponseValue, negative error codes are passed to AppContext.requestError, and
 * no reply or a failed decode gives null.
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
 * 搜索服务
 */
public class SearchManagerService extends BaseService {

	public SearchManagerService(String ip, int port) {
		super(ip, port);
	}

	public SearchManagerService(String ip, int port, UUID sessionID) {
		super(ip, port, sessionID);
	}

	public SearchManagerService(String ip, int port, UUID sessionID,
			boolean isEnt) {
		// isEnt, kept by BaseService, decides which Consts target address each search method
		// writes into the proxy envelope.
		super(ip, port, sessionID, isEnt);
	}

	/**
	 * 查询单位(按名称检索)
	 * 
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public Object[] searchenterprisebyname(String condition) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13842);
		// The name condition is the only argument after the header; the reply carries an
		// enterpriseobj array, so several matches can come back.
		stream.write(condition);

		byte[] output = null;
		try {
			// When a proxy is configured, the request is not sent as built but nested inside an
			// envelope that names the real target.
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				// 写入信息代理包头
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				// 写入包信息
				ProtocolStream tmp_stream = new ProtocolStream();
				// In enterprise mode the target is TARGET_ENTERPRICE_IP and
				// TARGET_ENTERPRICE_PORT, otherwise TARGET_SERVER_IP and TARGET_SERVER_PORT,
				// joined with a colon into one string.
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				// 写入源数据
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				os.close();
			} else
				output = queryServer(stream.toArray());
		} catch (Exception e) {
			// Any exception here leaves output null, which makes the method return null instead of
			// passing the exception on.
			e.getMessage();
		}

		stream.clear();
		if (output == null)
			return null;
		Object[] os = null;
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			// The reads below consume the stream in order, so the encoding short must be taken
			// first and stored before the message string is read.
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			Entity.enterpriseobj[] returnValue = Entity
					.getenterpriseobjArray(stream1);
			// receivebuffer处理****************

			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;

			// 请求错误处理
			if(protocolErrorCode<0)
				AppContext.requestError(protocolErrorCode, protocolMessage);
		} catch (Exception e) {
			// A failed decode of the enterprise array discards the header fields already read and
			// returns null.
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
		return os;
	}

	/**
	 * 查询用户(按工号检索)
	 * 
	 * @param number
	 * @return
	 * @throws AppException
	 */
	public Object[] searchuserbynumber(int number) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 11861);
		// Only the int number follows the header; unlike the name search, the reply is decoded as
		// a single userinfoobj, not an array.
		stream.write(number);

		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				// 写入信息代理包头
				byte[] b = BitConverter.getBytes((short) 0);
				// The envelope's leading zero short is written before anything else in every
				// proxied request of this class.
				os.write(b);

				// 写入包信息
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				// 写入源数据
				byte[] inData = stream.toArray();
				// The length written is the request size plus 4; a 20-byte request gives 24.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				os.close();
			} else
				output = queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		if (output == null)
			return null;
		Object[] os = null;
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// Decoded after the header strings, so a reply that ends early throws and the catch
			// below returns null.
			Entity.userinfoobj returnValue = Entity.getuserinfoobj(stream1);
			// receivebuffer处理****************

			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;

			// 请求错误处理
			if(protocolErrorCode<0)
				AppContext.requestError(protocolErrorCode, protocolMessage);
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
		return os;
	}

	/** 查询单位(按关键字检索)
	 * @param keyword
	 * @return
	 * @throws AppException
	 */
	public Object[] searchenterprisebykeyword(String keyword) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13941);
		// The keyword string follows the header; the reply is read as an enterpriseobj array, the
		// same shape as the name search.
		stream.write(keyword);
		
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				// 写入信息代理包头
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				// 写入包信息
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				// 写入源数据
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				os.close();
			} else
				output = queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		if (output == null)
			return null;
		Object[] os = null;
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			Entity.enterpriseobj[] returnValue = Entity
					.getenterpriseobjArray(stream1);
			// receivebuffer处理****************

			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			// Slot 4 is set after setBaseResponseValue fills the header values, and the error code
			// is checked only once the array is built.
			os[4] = returnValue;

			// 请求错误处理
			if(protocolErrorCode<0)
				AppContext.requestError(protocolErrorCode, protocolMessage);
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
		return os;
	}
	
	/** 查询单位(按编码检索)
	 * @param number
	 * @return
	 * @throws AppException
	 */
	public Object[] searchenterprisebynumber(int number) throws AppException{
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13843);
		// Searching by code writes a single int and expects a single enterpriseobj back, not an
		// array.
		stream.write(number);
		
		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				// 写入信息代理包头
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				// 写入包信息
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				// 写入源数据
				byte[] inData = stream.toArray();
				// Length is the request size plus 4; a 12-byte request yields 16.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				os.close();
			} else
				output = queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		if (output == null)
			return null;
		Object[] os = null;
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			// getenterpriseobj reads one entity from the remaining bytes; this decode happens even
			// when the error code is negative, before requestError is called.
			Entity.enterpriseobj returnValue = Entity
					.getenterpriseobj(stream1);
			// receivebuffer处理****************

			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;

			// 请求错误处理
			if(protocolErrorCode<0)
				AppContext.requestError(protocolErrorCode, protocolMessage);
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
		return os;
	}
	
	/**
	 * 查询用户(按姓名检索)
	 * 
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public Object[] searchuserbyname(String condition) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 11860);
		// The name condition is written as one string; the reply is a userinfoobj array, unlike
		// the single result of searchuserbynumber.
		stream.write(condition);

		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				// 写入信息代理包头
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				// 写入包信息
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				// 写入源数据
				byte[] inData = stream.toArray();
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				// queryServer receives the whole envelope at once: the zero short, the address,
				// and the length-prefixed request.
				os.close();
			} else
				output = queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		stream.clear();
		if (output == null)
			return null;
		Object[] os = null;
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			Entity.userinfoobj[] returnValue = Entity.getuserinfoobjArray(stream1);
			// receivebuffer处理****************

			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			os[4] = returnValue;

			// 请求错误处理
			if(protocolErrorCode<0)
				AppContext.requestError(protocolErrorCode, protocolMessage);
		} catch (Exception e) {
			// A decode failure while reading the user array yields null, the same result as
			// getting no reply.
			os = null;
		} catch (OutOfMemoryError e) {
			os = null;
		}
		return os;
	}

	/**
	 * 查询单位(按所在城市)
	 * 
	 * @param cityID
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public Object[] getenterprisesbycityid(int cityID, int pageIndex,
			int pageSize) throws AppException {
		ProtocolStream stream = new ProtocolStream();
		WriteBaseRequest(stream, (short) 13299);
		// City, page index and page size are written as ints in that order; the reply is read as
		// one enterpriseobj array.
		stream.write(cityID);
		stream.write(pageIndex);
		stream.write(pageSize);

		byte[] output = null;
		try {
			if (AppContext.getInstance().isProxy()) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				// 写入信息代理包头
				byte[] b = BitConverter.getBytes((short) 0);
				os.write(b);

				// 写入包信息
				ProtocolStream tmp_stream = new ProtocolStream();
				if (isEnt)
					tmp_stream.write(Consts.TARGET_ENTERPRICE_IP + ":"
							+ Consts.TARGET_ENTERPRICE_PORT);
				else
					tmp_stream.write(Consts.TARGET_SERVER_IP + ":"
							+ Consts.TARGET_SERVER_PORT);
				byte[] tmpByte = tmp_stream.toArray();
				os.write(tmpByte);

				// 写入源数据
				byte[] inData = stream.toArray();
				// The size covers the header and the three int arguments written above, and 4 is
				// added on top.
				b = BitConverter.getBytes(inData.length + 4);
				os.write(b);
				os.write(inData);

				output = queryServer(os.toByteArray());
				os.close();
			} else
				output = queryServer(stream.toArray());
		} catch (Exception e) {
			e.getMessage();
		}

		// Clearing happens before the null check, so it runs on both the failed and successful
		// send paths.
		stream.clear();
		if (output == null)
			return null;
		Object[] os = null;
		try {
			ProtocolStream stream1 = new ProtocolStream(output);
			stream1.StringEncoding = stream1.getInt16();
			byte protocolVersion = stream1.getByte();
			short protocolCommandID = stream1.getInt16();
			int protocolErrorCode = stream1.getInt32();
			String protocolMessage = stream1.getString();
			Entity.enterpriseobj[] returnValue = Entity
					.getenterpriseobjArray(stream1);
			// receivebuffer处理****************

			os = setBaseResponseValue(protocolVersion, protocolCommandID,
					protocolErrorCode, protocolMessage);
			// The enterprise array is stored in slot 4; the page index and size that were sent do
			// not appear in the result.
			os[4] = returnValue;

			// 请求错误处理
			if(protocolErrorCode<0)
				AppContext.requestError(protocolErrorCode, protocolMessage);
		} catch (Exception e) {
			os = null;
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs this separate catch to
			// also map to null.
			os = null;
		}
		return os;
	}
}
