/*
 * Serializes log messages and their source descriptions into a length-prefixed binary layout on a
 * ProtocolStream, and reads them back. A non-null object is written as a presence byte 1, an int
 * 1, the byte length of its body, then the body; a null object is written as byte 0 and int 0. The
 * body is built in a separate stream so its length is known before it is copied in. An array
 * carries its count followed by each element, plus a trailing marker byte when the count is zero.
 * The readers mirror this layout field by field, so the field order must match on both sides.
 */
package com.ixrenix.quarora.applogsystem.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

public class Entity {
	/**
	 * A count of zero is followed by a marker byte, 1 for an empty array and 0 for null, which
	 * getSourceArray reads to return an empty array or null.
	 */
	public static void write(ProtocolStream stream, LogMessage[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0)
				for (int i = 0; i < value.length; i++)
					write(stream, value[i]);
			else {
				stream.writeByte((byte) (1));
			}

		} else {
			stream.write(0);
			stream.writeByte((byte) (0));
		}
	}

	public static void write(ProtocolStream stream, LogMessage entity) {
		if (entity != null) {
			stream.writeByte((byte) (1));
			stream.write(1);
			// The body goes into its own stream first so its exact byte length can be written
			// ahead of it; a reader uses that length to slice out exactly one message.
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity._enter_Num_);
			ps.write(entity._log_Type_);
			ps.write(entity._topic_);
			ps.write(entity._dateTime_);
			ps.write(entity._content_);
			// The nested Source is written inside the message body, so its bytes are counted in
			// the message's length.
			write(ps, entity._source_);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) (0));
			stream.write(0);
		}
	}

	public static void write(ProtocolStream stream, Source entity) {
		if (entity != null) {
			stream.writeByte((byte) (1));
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity._source_type_);
			ps.write(entity._client_Type_No_);
			ps.write(entity._version_No_);
			ps.write(entity._build_No_);
			ps.write(entity._ext_);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) (0));
			stream.write(0);
		}
	}

	/**
	 * Non-static inner class, so the readers create it through an Entity instance.
	 */
	public class LogMessage {
		/**
		 * 记录进入次数
		 */
		public int _enter_Num_;
		/**
		 * 记录日志类型&#160;&#160;0表示模块的使用情况日志&#160;&#160;1表示用户操作日志/表示其它日志
		 */
		public int _log_Type_;
		/**
		 * 主题
		 */
		public String _topic_;

		/**
		 * 单据当前日期
		 */
		public String _dateTime_;

		/**
		 * 内容 * 
		 */
		public String _content_;
		/**
		 * 来源
		 */
		public Source _source_;
	}

	public class Source {
		/**
		 * 该平台客户端类型
		 */
		public String _source_type_;
		/**
		 * 该平台API客户端编号
		 */
		public String _client_Type_No_;

		/**
		 * 该平台客户端版本号
		 */
		public String _version_No_;
		/**
		 * 该平台客户端编译的版本号
		 */
		public String _build_No_;
		/**
		 * 扩展字段
		 */
		public String _ext_;
	}

	public static Source getSource(ProtocolStream stream) {
		Source entity = null;
		byte nullFlag = stream.getByte();
		int count = stream.getInt32();
		// Only the byte 0 and int 0 pair written for a null object yields null here; any other
		// header goes on to read a body length.
		if (nullFlag != 0 || count != 0) {
			int length = stream.getInt32();
			// A body length outside 1 to 0xA00000 bytes is not read, and null is returned.
			if (length > 0 && length <= 0xA00000) {
				byte[] buffer = new byte[length];
				stream.read(buffer, (int) 0, length);
				ProtocolStream ps = new ProtocolStream(buffer);

				Entity out = new Entity();

				entity = out.new Source();
				ps.StringEncoding = stream.StringEncoding;
				entity._source_type_ = ps.getString();
				entity._client_Type_No_ = ps.getString();
				entity._version_No_ = ps.getString();
				entity._build_No_ = ps.getString();
				entity._ext_ = ps.getString();
			}
		}
		return entity;
	}

	public static Source[] getSourceArray(ProtocolStream stream) {
		Source[] output = null;
		int count = stream.getInt32();
		// A negative count or a count above 0x6400000 returns null without reading anything
		// further.
		if (count > 0x6400000 || count < 0) {
			output = null;
		} else {
			output = new Source[count];
			if (count > 0) {
				for (int i = 0; i < count; i++)
					output[i] = getSource(stream);
			} else {
				if (stream.getByte() == 1) {
					output = new Source[0];
				} else {
					output = null;
				}
			}
		}
		return output;
	}

	public static LogMessage getLogMsg(ProtocolStream stream) {
		LogMessage entity = null;
		byte nullFlag = stream.getByte();
		int count = stream.getInt32();
		if (nullFlag != 0 || count != 0) {
			int length = stream.getInt32();
			if (length > 0 && length <= 0xA00000) {
				byte[] buffer = new byte[length];
				stream.read(buffer, (int) 0, length);
				ProtocolStream ps = new ProtocolStream(buffer);
				Entity out = new Entity();
				entity = out.new LogMessage();
				ps.StringEncoding = stream.StringEncoding;
				entity._enter_Num_ = ps.getInt32();
				entity._log_Type_ = ps.getInt32();
				entity._topic_ = ps.getString();
				entity._dateTime_ = ps.getString();
				entity._content_ = ps.getString();
				// The Source is read from the message's own body stream, matching where write
				// placed it.
				entity._source_ = getSource(ps);
			}
		}
		return entity;
	}
}
