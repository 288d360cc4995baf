package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Holds the wire entities together with static readers and writers for each one. Every reader must
 * mirror its writer's field order and types byte for byte.
 */
public class Entity implements Serializable {
	/**
	 * 任务定义
	 * <p>
	 * 描述：
	 */
	public static class TaskDefineObj {
		public int id;
		public String name;
		public String description;
		public String classPath;
		public TaskDefineParameterObj[] taskDefinePerameters;
		public Date createTime;
		public String createBy;
		public Date lastUpdateTime;
		public String lastUpdateby;
		public DictionaryObj[] backupfields;
		public int taskdefinetypeid;
	}

	/**
	 * 
	 * 方法描述： 读取TaskDefineObj对象
	 * 
	 * @param stream
	 * @return
	 */
	public static TaskDefineObj gettaskdefineobj(ProtocolStream stream) {
		byte IsNullable = stream.getByte();
		int Tag = stream.getInt32();
		TaskDefineObj entity;

		// A null object is written as byte 0 followed by int 0; any other combination is treated
		// as present and a length prefix is expected next.
		if (IsNullable == 0 && Tag == 0) {
			entity = null;
		} else {
			int Length = stream.getInt32();
			// The payload length is capped at 10485760 bytes (10 MiB); a negative or larger value
			// yields null without consuming the payload bytes, so the outer stream is left
			// positioned at the start of that payload.
			if (Length < 0 || Length > 10485760) {
				entity = null;
			} else {
				// The payload is copied into its own buffer so that field reads are bounded by
				// Length; reading fewer fields than were written cannot misalign the outer stream.
				byte[] bytes = new byte[Length];
				stream.read(bytes, 0, Length);
				ProtocolStream ps = new ProtocolStream(bytes);
				entity = new TaskDefineObj();
				// The inner stream inherits the outer encoding so that strings decode the same way
				// they were written.
				ps.StringEncoding = stream.StringEncoding;
				// The fields must be read in exactly the order the writer emitted them; inserting
				// or reordering a field shifts every later read.
				entity.id = ps.getInt32();
				entity.name = ps.getString();
				entity.description = ps.getString();
				entity.classPath = ps.getString();
				// Nested arrays use the count-plus-marker layout inside the payload, so their
				// bytes are counted in Length.
				entity.taskDefinePerameters = gettaskdefineparameterobjArray(ps);
				entity.createTime = ps.getDateTime();
				entity.createBy = ps.getString();
				entity.lastUpdateTime = ps.getDateTime();
				entity.lastUpdateby = ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
				entity.taskdefinetypeid = ps.getInt32();
			}

		}

		return entity;
	}

	/**
	 * 
	 * 方法描述： 读取TaskDefineObj数组
	 * 
	 * @param stream
	 * @return
	 */
	public static TaskDefineObj[] gettaskdefineobjArray(ProtocolStream stream) {
		// 读取长度
		int length = stream.getInt32();
		TaskDefineObj[] arr;
		// Element counts above 1048576 or below zero yield null, and no further bytes are read for
		// this array, so any elements that follow stay unread in the stream.
		if (length < 0 || length > 1048576) {
			arr = null;
		} else {
			arr = new TaskDefineObj[length];
			// The trailing marker byte is present only when the count is zero; with one or more
			// elements, the elements follow the count directly and no marker is read.
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					arr[i] = gettaskdefineobj(stream);
				}
			} else if (stream.getByte() == 1)
				arr = new TaskDefineObj[0];
			else
				arr = null;

		}
		return arr;
	}

	/**
	 * 系统列表
	 */
	public static class SystemObj implements Serializable{
		/**
		 * 系统编号
		 * <p>
		 * 描述：
		 */
		public String systemcode;
		/**
		 * 系统名称
		 * <p>
		 * 描述：
		 */
		public String systemname;
		/**
		 * 组织机构名称
		 * <p>
		 * 描述：
		 */
		public String groupname;
		/**
		 * 授权状态
		 * <p>
		 * 描述：
		 */
		public int status;
		/**
		 * 授权日期
		 * <p>
		 * 描述：
		 */
		public Date creatdate;
		/**
		 * 授权用户
		 * <p>
		 * 描述：
		 */
		public int createby;
		/**
		 * 维护日期
		 * <p>
		 * 描述：
		 */
		public Date updatedate;
		/**
		 * 维护用户
		 * <p>
		 * 描述：
		 */
		public int updateby;
		/**
		 * 备注
		 * <p>
		 * 描述：
		 */
		public String remark;
		/**
		 * 备用字段
		 * <p>
		 * 描述：
		 */
		public DictionaryObj[] backupfields;
	}


	/**
	 * 写SystemObj数组
	 * 
	 * @param stream
	 * @param value
	 *            目标数组
	 */
	public static void write(ProtocolStream stream, SystemObj[] value) {
		// Array layout: an int count, then each element. An empty array writes count 0 plus marker
		// byte 1, and null writes count 0 plus marker byte 0, so readers can tell empty from null.
		// For example, an empty array is 4 bytes of count followed by 0x01.
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++) {
					write(stream, value[i]);
				}
			} else {
				// This marker is written only for a zero count; readers check for it only in that
				// case.
				stream.writeByte((byte) 1);
			}
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * 写SystemObj
	 * 
	 * @param stream
	 * @param entity
	 *            目标SystemObj对象
	 */
	public static void write(ProtocolStream stream, SystemObj entity) {
		// Object layout: byte 1, int 1, an int payload length, then the payload. A null object is
		// byte 0 and int 0, with no length and no payload.
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			// Fields are first buffered into a separate stream so that their total length can be
			// written before them.
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			// The order of these writes is the wire contract, and it matches getsystemobj field
			// for field.
			ps.write(entity.systemcode);
			ps.write(entity.systemname);
			ps.write(entity.groupname);
			ps.write(entity.status);
			ps.write(entity.creatdate);
			ps.write(entity.createby);
			ps.write(entity.updatedate);
			ps.write(entity.updateby);
			ps.write(entity.remark);
			write(ps, entity.backupfields);

			// The length is taken after all fields, including the nested backupfields array, have
			// been written. Readers reject a length above 10485760, so payloads must stay within
			// that size.
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * 
	 * 方法描述： 读取SystemObj对象
	 * 
	 * @param stream
	 * @return
	 */
	public static SystemObj getsystemobj(ProtocolStream stream) {
		byte IsNullable = stream.getByte();
		int Tag = stream.getInt32();
		SystemObj entity;

		if (IsNullable == 0 && Tag == 0) {
			entity = null;
		} else {
			// Same prefix rule as for TaskDefineObj: a length outside 0..10485760 gives null and
			// the payload bytes are left unread.
			int Length = stream.getInt32();
			if (Length < 0 || Length > 10485760) {
				entity = null;
			} else {
				byte[] bytes = new byte[Length];
				stream.read(bytes, 0, Length);
				ProtocolStream ps = new ProtocolStream(bytes);
				entity = new SystemObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.systemcode = ps.getString();
				entity.systemname = ps.getString();
				entity.groupname = ps.getString();
				entity.status = ps.getInt32();
				entity.creatdate = ps.getDateTime();
				entity.createby = ps.getInt32();
				entity.updatedate = ps.getDateTime();
				entity.updateby = ps.getInt32();
				entity.remark = ps.getString();
				// This reads the array written by write(ps, entity.backupfields) at the end of the
				// SystemObj payload.
				entity.backupfields = getdictionaryobjArray(ps);
			}

		}

		return entity;
	}

	/**
	 * 
	 * 方法描述： 读取SystemObj数组
	 * 
	 * @param stream
	 * @return
	 */
	public static SystemObj[] getSystemObjArray(ProtocolStream stream) {
		// 读取长度
		int length = stream.getInt32();
		SystemObj[] arr;
		if (length < 0 || length > 1048576) {
			arr = null;
		} else {
			arr = new SystemObj[length];
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					arr[i] = getsystemobj(stream);
				}
			} else if (stream.getByte() == 1)
				arr = new SystemObj[0];
			else
				arr = null;

		}
		return arr;
	}

	/**
	 * 
	 * 写SystemInitObj数组
	 * 
	 * @param stream
	 * @param value
	 *            目标数组
	 */
	public static void write(ProtocolStream stream, SystemInitObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++) {
					write(stream, value[i]);
				}
			} else {
				stream.writeByte((byte) 1);
			}
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * 写SystemInitObj
	 * 
	 * @param stream
	 * @param entity
	 *            目标SystemInitObj对象
	 */
	public static void write(ProtocolStream stream, SystemInitObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			// The tag int is always written as 1 for a present object; readers only distinguish a
			// zero tag from a nonzero one.
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.systemcode);
			// initmode is an int here and is read back with getInt32.
			ps.write(entity.initmode);
			ps.write(entity.content);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * 
	 * 方法描述： 读取SystemInitObj对象
	 * 
	 * @param stream
	 * @return
	 */
	public static SystemInitObj getsysteminitobj(ProtocolStream stream) {
		byte IsNullable = stream.getByte();
		int Tag = stream.getInt32();
		SystemInitObj entity;

		if (IsNullable == 0 && Tag == 0) {
			entity = null;
		} else {
			int Length = stream.getInt32();
			if (Length < 0 || Length > 10485760) {
				entity = null;
			} else {
				byte[] bytes = new byte[Length];
				stream.read(bytes, 0, Length);
				ProtocolStream ps = new ProtocolStream(bytes);
				entity = new SystemInitObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.systemcode = ps.getString();
				entity.initmode = ps.getInt32();
				entity.content = ps.getString();
			}

		}

		return entity;
	}

	/**
	 * 
	 * 方法描述： 读取SystemInitObj数组
	 * 
	 * @param stream
	 * @return
	 */
	public static SystemInitObj[] getsysteminitobjArray(ProtocolStream stream) {
		// 读取长度
		int length = stream.getInt32();
		SystemInitObj[] arr;
		if (length < 0 || length > 1048576) {
			arr = null;
		} else {
			arr = new SystemInitObj[length];
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					arr[i] = getsysteminitobj(stream);
				}
			} else if (stream.getByte() == 1)
				arr = new SystemInitObj[0];
			else
				arr = null;

		}
		return arr;
	}

	/**
	 * 系统初始化
	 * <p>
	 * 描述：
	 */
	public static class SystemInitObj {
		/**
		 * 系统编码
		 * <p>
		 * 描述：
		 */
		public String systemcode;
		/**
		 * 初始化方式
		 * <p>
		 * 描述：
		 */
		public int initmode;
		/**
		 * 内容
		 * <p>
		 * 描述：
		 */
		public String content;
	}

	/**
	 * 系统目录结构
	 * <p>
	 * 描述：
	 */
	public static class SystemDirectoryObj {
		/**
		 * 系统节点编号
		 * <p>
		 * 描述：
		 */
		public UUID systemnodeid;
		/**
		 * 节点名称
		 * <p>
		 * 描述：
		 */
		public String nodename;
		/**
		 * 节点代码
		 * <p>
		 * 描述：
		 */
		public String nodecode;
		/**
		 * 排序号
		 * <p>
		 * 描述：
		 */
		public int sequence;
		/**
		 * 拉取频率
		 * <p>
		 * 描述：
		 */
		public int interval;
		/**
		 * 订阅总数
		 * <p>
		 * 描述：
		 */
		public int totalsubscribed;
		/**
		 * 发布总数
		 * <p>
		 * 描述：
		 */
		public int totalpublished;
		/**
		 * 父级节点编号
		 * <p>
		 * 描述：
		 */
		public UUID parentnodeid;
		/**
		 * 父级节点代码
		 * <p>
		 * 描述：
		 */
		public String parentnodecode;
		/**
		 * 是否已经发布 true：已发布； false：未发布；
		 * <p>
		 * 描述：
		 */
		public boolean ispublished;
		/**
		 * 消息类型
		 * <p>
		 * 描述：
		 */
		public int messagetype;
		/**
		 * 备用字段
		 * <p>
		 * 描述：
		 */
		public DictionaryObj[] backupfields;
	}

	/**
	 * 写SystemDirectoryObj数组
	 * 
	 * @param stream
	 * @param value
	 *            目标数组
	 */
	public static void write(ProtocolStream stream, SystemDirectoryObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++) {
					write(stream, value[i]);
				}
			} else {
				stream.writeByte((byte) 1);
			}
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * 写SystemDirectoryObj
	 * 
	 * @param stream
	 * @param entity
	 *            目标SystemDirectoryObj对象
	 */
	public static void write(ProtocolStream stream, SystemDirectoryObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			// UUIDs are written with the ProtocolStream overload and read back with getGuid; both
			// sides must use the same form.
			ps.write(entity.systemnodeid);
			ps.write(entity.nodename);
			ps.write(entity.nodecode);
			ps.write(entity.sequence);
			ps.write(entity.interval);
			ps.write(entity.totalsubscribed);
			ps.write(entity.totalpublished);
			ps.write(entity.parentnodeid);
			ps.write(entity.parentnodecode);
			// ispublished is written as a boolean and read with getBoolean at the same position.
			ps.write(entity.ispublished);
			ps.write(entity.messagetype);
			write(ps, entity.backupfields);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * 
	 * 方法描述： 读取SystemDirectoryObj对象
	 * 
	 * @param stream
	 * @return
	 */
	public static SystemDirectoryObj getsystemdirectoryobj(ProtocolStream stream) {
		byte IsNullable = stream.getByte();
		int Tag = stream.getInt32();
		SystemDirectoryObj entity;

		if (IsNullable == 0 && Tag == 0) {
			entity = null;
		} else {
			int Length = stream.getInt32();
			if (Length < 0 || Length > 10485760) {
				entity = null;
			} else {
				byte[] bytes = new byte[Length];
				stream.read(bytes, 0, Length);
				ProtocolStream ps = new ProtocolStream(bytes);
				entity = new SystemDirectoryObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.systemnodeid = ps.getGuid();
				entity.nodename = ps.getString();
				entity.nodecode = ps.getString();
				entity.sequence = ps.getInt32();
				entity.interval = ps.getInt32();
				entity.totalsubscribed = ps.getInt32();
				entity.totalpublished = ps.getInt32();
				entity.parentnodeid = ps.getGuid();
				entity.parentnodecode = ps.getString();
				// The boolean sits between parentnodecode and messagetype; changing its width
				// would misread messagetype.
				entity.ispublished = ps.getBoolean();
				entity.messagetype = ps.getInt32();
				entity.backupfields = getdictionaryobjArray(ps);
			}

		}

		return entity;
	}

	/**
	 * 
	 * 方法描述： 读取SystemDirectoryObj数组
	 * 
	 * @param stream
	 * @return
	 */
	public static SystemDirectoryObj[] getsystemdirectoryobjArray(ProtocolStream stream) {
		// 读取长度
		int length = stream.getInt32();
		SystemDirectoryObj[] arr;
		if (length < 0 || length > 1048576) {
			arr = null;
		} else {
			arr = new SystemDirectoryObj[length];
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					arr[i] = getsystemdirectoryobj(stream);
				}
			} else if (stream.getByte() == 1)
				arr = new SystemDirectoryObj[0];
			else
				arr = null;

		}
		return arr;
	}

	/**
	 * 系统关系
	 * <p>
	 * 描述：
	 */
	public static class SystemAccountObj {
		/**
		 * 关系类型
		 * <p>
		 * 描述：
		 */
		public int relationtype;
		/**
		 * 用户总数
		 * <p>
		 * 描述：
		 */
		public int usernumber;
		/**
		 * 企业数量
		 * <p>
		 * 描述：
		 */
		public int enterprisenumber;
		/**
		 * 系统编码
		 * <p>
		 * 描述：
		 */
		public String systemcode;
		/**
		 * 创建用户
		 * <p>
		 * 描述：
		 */
		public int createby;
		/**
		 * 创建时间
		 * <p>
		 * 描述：
		 */
		public Date createtime;
		/**
		 * 修改用户
		 * <p>
		 * 描述：
		 */
		public int updateby;
		/**
		 * 修改时间
		 * <p>
		 * 描述：
		 */
		public Date updatetime;
	}

	/**
	 * 写SystemAccountObj数组
	 * 
	 * @param stream
	 * @param value
	 *            目标数组
	 */
	public static void write(ProtocolStream stream, SystemAccountObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++) {
					write(stream, value[i]);
				}
			} else {
				stream.writeByte((byte) 1);
			}
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * 写SystemAccountObj
	 * 
	 * @param stream
	 * @param entity
	 *            目标SystemAccountObj对象
	 */
	public static void write(ProtocolStream stream, SystemAccountObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.relationtype);
			ps.write(entity.usernumber);
			ps.write(entity.enterprisenumber);
			ps.write(entity.systemcode);
			ps.write(entity.createby);
			ps.write(entity.createtime);
			ps.write(entity.updateby);
			// SystemAccountObj has no backupfields, so its payload ends after updatetime.
			ps.write(entity.updatetime);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * 
	 * 方法描述： 读取SystemAccountObj对象
	 * 
	 * @param stream
	 * @return
	 */
	public static SystemAccountObj getsystemaccountobj(ProtocolStream stream) {
		byte IsNullable = stream.getByte();
		int Tag = stream.getInt32();
		SystemAccountObj entity;

		if (IsNullable == 0 && Tag == 0) {
			entity = null;
		} else {
			int Length = stream.getInt32();
			if (Length < 0 || Length > 10485760) {
				entity = null;
			} else {
				byte[] bytes = new byte[Length];
				stream.read(bytes, 0, Length);
				ProtocolStream ps = new ProtocolStream(bytes);
				entity = new SystemAccountObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.relationtype = ps.getInt32();
				entity.usernumber = ps.getInt32();
				entity.enterprisenumber = ps.getInt32();
				entity.systemcode = ps.getString();
				entity.createby = ps.getInt32();
				entity.createtime = ps.getDateTime();
				entity.updateby = ps.getInt32();
				entity.updatetime = ps.getDateTime();
			}

		}

		return entity;
	}

	/**
	 * 
	 * 方法描述： 读取SystemAccountObj数组
	 * 
	 * @param stream
	 * @return
	 */
	public static SystemAccountObj[] getsystemaccountobjArray(ProtocolStream stream) {
		// 读取长度
		int length = stream.getInt32();
		SystemAccountObj[] arr;
		if (length < 0 || length > 1048576) {
			arr = null;
		} else {
			arr = new SystemAccountObj[length];
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					arr[i] = getsystemaccountobj(stream);
				}
			} else if (stream.getByte() == 1)
				arr = new SystemAccountObj[0];
			else
				arr = null;

		}
		return arr;
	}

	public static class SyncUserStatusCacheInfoObj {
		/**
		 * 用户同步状态缓存总数
		 * <p>
		 * 描述：
		 */
		public long syncCacheTotalCount;
		/**
		 * 同步屏显总次数
		 * <p>
		 * 描述：
		 */
		public long syncTotalCount;
		/**
		 * 同步屏显命中的次数
		 * <p>
		 * 描述：
		 */
		public long syncHitCount;
		/**
		 * 同步屏显失败的次数
		 * <p>
		 * 描述：
		 */
		public long syncMissCount;
		/**
		 * 同步屏显无用户次数
		 * <p>
		 * 描述：
		 */
		public long syncMissNoFoundCount;
		/**
		 * 同步屏显用户部门发生变更次数
		 * <p>
		 * 描述：
		 */
		public long syncMissDiffCount;
	}

	public static void write(ProtocolStream stream, SyncUserStatusCacheInfoObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++) {
					write(stream, value[i]);
				}
			} else {
				stream.writeByte((byte) 1);
			}
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	public static void write(ProtocolStream stream, SyncUserStatusCacheInfoObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			// All six counters are longs and are read back with getInt64; writing them as ints
			// would halve the payload and misread every later counter.
			ps.write(entity.syncCacheTotalCount);
			ps.write(entity.syncTotalCount);
			ps.write(entity.syncHitCount);
			ps.write(entity.syncMissCount);
			ps.write(entity.syncMissNoFoundCount);
			ps.write(entity.syncMissDiffCount);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	public static SyncUserStatusCacheInfoObj getsyncuserstatuscacheinfoobj(ProtocolStream stream) {
		byte IsNullable = stream.getByte();
		int Tag = stream.getInt32();
		SyncUserStatusCacheInfoObj entity;

		if (IsNullable == 0 && Tag == 0) {
			entity = null;
		} else {
			int Length = stream.getInt32();
			if (Length < 0 || Length > 10485760) {
				entity = null;
			} else {
				byte[] bytes = new byte[Length];
				stream.read(bytes, 0, Length);
				ProtocolStream ps = new ProtocolStream(bytes);
				entity = new SyncUserStatusCacheInfoObj();
				ps.StringEncoding = stream.StringEncoding;
				// The counters are read in the same order they were written in the write method
				// above.
				entity.syncCacheTotalCount = ps.getInt64();
				entity.syncTotalCount = ps.getInt64();
				entity.syncHitCount = ps.getInt64();
				entity.syncMissCount = ps.getInt64();
				entity.syncMissNoFoundCount = ps.getInt64();
				entity.syncMissDiffCount = ps.getInt64();
			}

		}

		return entity;
	}

	public static SyncUserStatusCacheInfoObj[] getsyncuserstatuscacheinfoobjArray(ProtocolStream stream) {
		// 读取长度
		int length = stream.getInt32();
		SyncUserStatusCacheInfoObj[] arr;
		if (length < 0 || length > 1048576) {
			arr = null;
		} else {
			arr = new SyncUserStatusCacheInfoObj[length];
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					arr[i] = getsyncuserstatuscacheinfoobj(stream);
				}
			} else if (stream.getByte() == 1)
				arr = new SyncUserStatusCacheInfoObj[0];
			else
				arr = null;

		}
		return arr;
	}

	/**
	 * SQLObj
	 * <p>
	 * 描述：
	 */
	public static class SqlObj {
		/**
		 * SQL ID
		 * <p>
		 * 描述：
		 */
		public int sqlid;
		/**
		 * SQL串
		 * <p>
		 * 描述：
		 */
		public String sqlstr;
		/**
		 * 参数
		 * <p>
		 * 描述：
		 */
		public Object[] paras;
		/**
		 * 条件
		 * <p>
		 * 描述：
		 */
		public DictionaryObj[] condition;
		/**
		 * 备用字段
		 * <p>
		 * 描述：
		 */
		public DictionaryObj[] backupfields;
	}

	/**
	 * 写SqlObj数组
	 * 
	 * @param stream
	 * @param value
	 *            目标数组
	 */
	public static void write(ProtocolStream stream, SqlObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++) {
					write(stream, value[i]);
				}
			} else {
				stream.writeByte((byte) 1);
			}
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * 写SqlObj
	 * 
	 * @param stream
	 * @param entity
	 *            目标SqlObj对象
	 */
	public static void write(ProtocolStream stream, SqlObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.sqlid);
			ps.write(entity.sqlstr);
			// paras is written through the ProtocolStream Object[] overload and read back with
			// getObjectArray.
			ps.write(entity.paras);
			// condition and backupfields are two consecutive dictionary arrays, and they must be
			// read in this same order.
			write(ps, entity.condition);
			write(ps, entity.backupfields);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * 
	 * 方法描述： 读取SqlObj对象
	 * 
	 * @param stream
	 * @return
	 */
	public static SqlObj getsqlobj(ProtocolStream stream) {
		byte IsNullable = stream.getByte();
		int Tag = stream.getInt32();
		SqlObj entity;

		if (IsNullable == 0 && Tag == 0) {
			entity = null;
		} else {
			int Length = stream.getInt32();
			if (Length < 0 || Length > 10485760) {
				entity = null;
			} else {
				byte[] bytes = new byte[Length];
				stream.read(bytes, 0, Length);
				ProtocolStream ps = new ProtocolStream(bytes);
				entity = new SqlObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.sqlid = ps.getInt32();
				entity.sqlstr = ps.getString();
				// This reads whatever layout ps.write(Object[]) produced in the writer.
				entity.paras = ps.getObjectArray();
				entity.condition = getdictionaryobjArray(ps);
				entity.backupfields = getdictionaryobjArray(ps);
			}

		}

		return entity;
	}

	/**
	 * 
	 * 方法描述： 读取SqlObj数组
	 * 
	 * @param stream
	 * @return
	 */
	public static SqlObj[] getsqlobjArray(ProtocolStream stream) {
		// 读取长度
		int length = stream.getInt32();
		SqlObj[] arr;
		if (length < 0 || length > 1048576) {
			arr = null;
		} else {
			arr = new SqlObj[length];
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					arr[i] = getsqlobj(stream);
				}
			} else if (stream.getByte() == 1)
				arr = new SqlObj[0];
			else
				arr = null;

		}
		return arr;
	}

	/**
	 * 服务器
	 * <p>
	 * 描述：
	 */
	public static class ServerObj {
		/**
		 * 服务编号
		 * <p>
		 * 描述：
		 */
		public UUID serverid;
		/**
		 * 服务器IP
		 * <p>
		 * 描述：
		 */
		public String serverip;
		/**
		 * 服务器监听端口
		 * <p>
		 * 描述：
		 */
		public int serverport;
		/**
		 * 服务器名称
		 * <p>
		 * 描述：
		 */
		public String servername;
		/**
		 * 服务器类型
		 * <p>
		 * 描述：
		 */
		public int servertype;
		/**
		 * 服务器状态
		 * <p>
		 * 描述：
		 */
		public int serverstatus;
		/**
		 * 备注
		 * <p>
		 * 描述：
		 */
		public String serverremark;
		/**
		 * 备用字段
		 * <p>
		 * 描述：
		 */
		public DictionaryObj[] backupfields;
	}

	/**
	 * 写ServerObj数组
	 * 
	 * @param stream
	 * @param value
	 *            目标数组
	 */
	public static void write(ProtocolStream stream, ServerObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++) {
					write(stream, value[i]);
				}
			} else {
				stream.writeByte((byte) 1);
			}
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * 写ServerObj
	 * 
	 * @param stream
	 * @param entity
	 *            目标ServerObj对象
	 */
	public static void write(ProtocolStream stream, ServerObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			// serverid is the first field in the payload and is read first by getserverobj.
			ps.write(entity.serverid);
			ps.write(entity.serverip);
			ps.write(entity.serverport);
			ps.write(entity.servername);
			ps.write(entity.servertype);
			ps.write(entity.serverstatus);
			ps.write(entity.serverremark);
			write(ps, entity.backupfields);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * 
	 * 方法描述： 读取ServerObj对象
	 * 
	 * @param stream
	 * @return
	 */
	public static ServerObj getserverobj(ProtocolStream stream) {
		byte IsNullable = stream.getByte();
		int Tag = stream.getInt32();
		ServerObj entity;

		if (IsNullable == 0 && Tag == 0) {
			entity = null;
		} else {
			int Length = stream.getInt32();
			if (Length < 0 || Length > 10485760) {
				entity = null;
			} else {
				byte[] bytes = new byte[Length];
				stream.read(bytes, 0, Length);
				ProtocolStream ps = new ProtocolStream(bytes);
				entity = new ServerObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.serverid = ps.getGuid();
				entity.serverip = ps.getString();
				// serverport is a plain int with no range check in this code.
				entity.serverport = ps.getInt32();
				entity.servername = ps.getString();
				entity.servertype = ps.getInt32();
				entity.serverstatus = ps.getInt32();
				entity.serverremark = ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
			}

		}

		return entity;
	}

	/**
	 * 
	 * 方法描述： 读取ServerObj数组
	 * 
	 * @param stream
	 * @return
	 */
	public static ServerObj[] getserverobjArray(ProtocolStream stream) {
		// 读取长度
		int length = stream.getInt32();
		ServerObj[] arr;
		if (length < 0 || length > 1048576) {
			arr = null;
		} else {
			arr = new ServerObj[length];
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					arr[i] = getserverobj(stream);
				}
			} else if (stream.getByte() == 1)
				arr = new ServerObj[0];
			else
				arr = null;

		}
		return arr;
	}

	/**
	 * 数据集行
	 * <p>
	 * 描述：
	 */
	public static class RowObj {
		/**
		 * 行序号
		 * <p>
		 * 描述：
		 */
		public int RowIndex;
		/**
		 * 数据集键值
		 * <p>
		 * 描述：
		 */
		public String RowKey;
		/**
		 * 数据集列集合
		 * <p>
		 * 描述：
		 */
		public DictionaryObj[] Values;
		/**
		 * 备用字段
		 * <p>
		 * 描述：
		 */
		public DictionaryObj[] backupfields;

		@Override
		public String toString() {
			// An empty or null Values array gives an empty string with no trailing newline;
			// otherwise each value is followed by a space, and the line ends with a newline.
			if (Values == null || Values.length == 0) {
				return "";
			} else {
				StringBuilder sb = new StringBuilder();
				for (DictionaryObj d : Values) {
					// A null element in Values would throw a NullPointerException here.
					sb.append(d.toString());
					sb.append(" ");
				}
				sb.append("\n");
				return sb.toString();
			}

		}
	}

	/**
	 * 写RowObj数组
	 * 
	 * @param stream
	 * @param value
	 *            目标数组
	 */
	public static void write(ProtocolStream stream, RowObj[] value) {
		// This uses the same count-plus-marker layout as the other array writers; there is no
		// RowObj reader in this class.
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++) {
					write(stream, value[i]);
				}
			} else {
				stream.writeByte((byte) 1);
			}
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

}
