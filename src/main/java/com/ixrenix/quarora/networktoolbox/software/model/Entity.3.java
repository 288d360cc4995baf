package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Binary codecs for task-scheduling records. Every object is framed as a presence byte, an int, a
 * byte length, then a body serialized into a separate ProtocolStream, so readers can find where a
 * record ends.
 */
public class Entity implements Serializable {
	/**
	 * Plain data holder for an update record. The field order here has no bearing on the wire
	 * order.
	 */
	public static class UpdateSoftwareObj {
		public java.util.Date lastupdatetime;
		public int buildno;
		public UUID updatesoftwareid;
		public int versionstatus;
		public String clienttypename;
		public boolean enforceupdate;
		public String updateurl;
		public int versionno;
		public String versionname;
		public int clienttypeno;
		public DictionaryObj[] backupfields;
	}

	/**
	 * Reads an array of update records using the count and marker layout shared by the other array
	 * readers. Each element is parsed by getupdatesoftwareobj.
	 */
	public static UpdateSoftwareObj[] getupdatesoftwareobjArray(ProtocolStream stream) {
		int count;
		UpdateSoftwareObj[] output;
		count = stream.getInt32();
		// A count above 0x00100000 (1,048,576) or below zero returns null, and no elements are
		// consumed.
		if (count < 0 || count > 0x00100000) {
			output = null;
		} else {
			output = new UpdateSoftwareObj[count];

			if (count > 0) {
				for (int i = 0; i < count; i++) {
					output[i] = getupdatesoftwareobj(stream);
				}
			} else if (stream.getByte() == 1) {
				output = new UpdateSoftwareObj[0];
			} else {
				output = null;
			}
		}
		return output;
	}

	/**
	 * Writes the element count, then each element's frame. An empty array adds marker byte 1, and
	 * null is written as count 0 with marker byte 0. This pairs with gettaskstatusobjArray.
	 */
	public static void write(ProtocolStream stream, TaskStatusObj[] value) {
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

	public static void write(ProtocolStream stream, TaskStatusObj entity) {
		ProtocolStream ps;

		if (entity != null) {
			// The leading byte 1 and int 1 mark the record as present. Readers treat any nonzero
			// value in either position as present.
			stream.writeByte((byte) 1);
			stream.write(1);

			// The body is built in a scratch stream so its byte length is known before it is
			// written. The length prefix lets the reader slice the body out exactly.
			ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;

			ps.write(entity.id);
			ps.write(entity.code);
			ps.write(entity.name);
			ps.write(entity.description);
			ps.write(entity.createTime);
			ps.write(entity.createBy);
			ps.write(entity.lastUpdateTime);
			ps.write(entity.lastUpdateby);
			write(ps, entity.backupfields);

			// getLength is narrowed to int, so the length prefix and the copied range only agree
			// while the body fits in an int. Readers also reject bodies over 0xA00000 bytes.
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			// The null frame is byte 0 followed by int 0, with no length or body. gettaskstatusobj
			// stops reading after these five bytes.
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	public static TaskStatusObj gettaskstatusobj(ProtocolStream stream) {
		TaskStatusObj entity;
		ProtocolStream ps;
		byte b;
		int value;
		int length;
		byte[] buffer;

		entity = null;
		b = stream.getByte();
		value = stream.getInt32();

		// A frame counts as absent only when both the presence byte and the following int are
		// zero; the pair the writers emit for null is exactly 0 then 0.
		if ((b != 0) || (value != 0)) {
			length = stream.getInt32();

			// Bodies longer than 0xA00000 bytes (10,485,760) or with a negative length are refused
			// and yield null. When that happens the body bytes are not consumed, so later reads
			// start inside that body.
			if (length >= 0 && length <= 0xA00000) {
				buffer = new byte[length];

				// The whole body is read into its own buffer first, so that field parsing below
				// runs against the body alone.
				stream.read(buffer, 0, length);

				ps = new com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream(buffer);

				entity = new TaskStatusObj();

				// The child stream must use the parent's string encoding, or strings inside the
				// body decode differently from the ones the writer produced.
				ps.StringEncoding = stream.StringEncoding;

				// The field order here must match write(ProtocolStream, TaskStatusObj) exactly;
				// the body has no field tags, so reordering or inserting a field on one side only
				// shifts every following value.
				entity.id=ps.getInt32();
				entity.code=ps.getString();
				entity.name=ps.getString();
				entity.description=ps.getString();
				entity.createTime=ps.getDateTime();
				entity.createBy=ps.getString();
				entity.lastUpdateTime=ps.getDateTime();
				entity.lastUpdateby=ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	public static TaskStatusObj[] gettaskstatusobjArray(ProtocolStream stream) {
		int count;
		TaskStatusObj[] output;
		count = stream.getInt32();
		if (count < 0 || count > 0x00100000) {
			output = null;
		} else {
			output = new TaskStatusObj[count];

			if (count > 0) {
				for (int i = 0; i < count; i++) {
					output[i] = gettaskstatusobj(stream);
				}
			} else if (stream.getByte() == 1) {
				output = new TaskStatusObj[0];
			} else {
				output = null;
			}
		}
		return output;
	}

	public static void write(ProtocolStream stream, TaskParameterObj[] value) {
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

	public static void write(ProtocolStream stream, TaskParameterObj entity) {
		ProtocolStream ps;

		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);

			ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;

			ps.write(entity.id);
			ps.write(entity.value);
			ps.write(entity.taskId);
			ps.write(entity.taskDefineParameterId);
			ps.write(entity.createTime);
			ps.write(entity.createBy);
			ps.write(entity.lastUpdateTime);
			ps.write(entity.lastUpdateby);
			write(ps, entity.backupfields);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Reads the frame written by write(ProtocolStream, TaskParameterObj). Fields are read in the
	 * same order as written: id, value, taskId, taskDefineParameterId, the audit fields, then
	 * backupfields.
	 */
	public static TaskParameterObj gettaskparameterobj(ProtocolStream stream) {
		TaskParameterObj entity;
		ProtocolStream ps;
		byte b;
		int value;
		int length;
		byte[] buffer;

		entity = null;
		b = stream.getByte();
		value = stream.getInt32();

		if ((b != 0) || (value != 0)) {
			length = stream.getInt32();

			if (length >= 0 && length <= 0xA00000) {
				buffer = new byte[length];

				stream.read(buffer, 0, length);

				ps = new com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream(buffer);

				entity = new TaskParameterObj();

				ps.StringEncoding = stream.StringEncoding;

				entity.id=ps.getInt32();
				entity.value=ps.getString();
				entity.taskId=ps.getInt32();
				entity.taskDefineParameterId=ps.getInt32();
				entity.createTime=ps.getDateTime();
				entity.createBy=ps.getString();
				entity.lastUpdateTime=ps.getDateTime();
				entity.lastUpdateby=ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	public static TaskParameterObj[] gettaskparameterobjArray(ProtocolStream stream) {
		int count;
		TaskParameterObj[] output;
		count = stream.getInt32();
		if (count < 0 || count > 0x00100000) {
			output = null;
		} else {
			output = new TaskParameterObj[count];

			if (count > 0) {
				for (int i = 0; i < count; i++) {
					output[i] = gettaskparameterobj(stream);
				}
			} else if (stream.getByte() == 1) {
				output = new TaskParameterObj[0];
			} else {
				output = null;
			}
		}
		return output;
	}

	public static void write(ProtocolStream stream, TaskObj[] value) {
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

	public static void write(ProtocolStream stream, TaskObj entity) {
		ProtocolStream ps;

		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);

			ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;

			ps.write(entity.id);
			ps.write(entity.name);
			ps.write(entity.description);
			ps.write(entity.startTime);
			ps.write(entity.endTime);
			ps.write(entity.cron);
			ps.write(entity.raunchMode);
			ps.write(entity.taskSatusId);
			ps.write(entity.taskNodeId);
			ps.write(entity.taskDefineId);
			// The nested status, definition and parameter list are written inside this object's
			// body, each with its own framing, so the whole subtree is length-delimited by the
			// outer prefix.
			write(ps, entity.taskStatus);
			write(ps, entity.taskDefine);
			write(ps, entity.taskPerameters);
			ps.write(entity.createTime);
			ps.write(entity.createBy);
			ps.write(entity.lastUpdateTime);
			ps.write(entity.lastUpdateby);
			write(ps, entity.backupfields);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Reads a frame written by write(ProtocolStream, TaskObj). It returns null for the null frame
	 * or when the length is out of range.
	 */
	public static TaskObj gettaskobj(ProtocolStream stream) {
		TaskObj entity;
		ProtocolStream ps;
		byte b;
		int value;
		int length;
		byte[] buffer;

		entity = null;
		b = stream.getByte();
		value = stream.getInt32();

		if ((b != 0) || (value != 0)) {
			length = stream.getInt32();

			if (length >= 0 && length <= 0xA00000) {
				buffer = new byte[length];

				stream.read(buffer, 0, length);

				ps = new com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream(buffer);

				entity = new TaskObj();

				ps.StringEncoding = stream.StringEncoding;

				entity.id=ps.getInt32();
				entity.name=ps.getString();
				entity.description=ps.getString();
				entity.startTime=ps.getDateTime();
				entity.endTime=ps.getDateTime();
				entity.cron=ps.getString();
				entity.raunchMode=ps.getInt32();
				entity.taskSatusId=ps.getInt32();
				entity.taskNodeId=ps.getInt32();
				entity.taskDefineId=ps.getInt32();
				// The nested records must be read in the same order they were written: status,
				// definition, then the parameter array.
				entity.taskStatus = gettaskstatusobj(ps);
				entity.taskDefine = gettaskdefineobj(ps);
				entity.taskPerameters = gettaskparameterobjArray(ps);
				entity.createTime=ps.getDateTime();
				entity.createBy=ps.getString();
				entity.lastUpdateTime=ps.getDateTime();
				entity.lastUpdateby=ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	public static TaskObj[] gettaskobjArray(ProtocolStream stream) {
		int count;
		TaskObj[] output;
		count = stream.getInt32();
		if (count < 0 || count > 0x00100000) {
			output = null;
		} else {
			output = new TaskObj[count];

			if (count > 0) {
				for (int i = 0; i < count; i++) {
					output[i] = gettaskobj(stream);
				}
			} else if (stream.getByte() == 1) {
				output = new TaskObj[0];
			} else {
				output = null;
			}
		}
		return output;
	}

	public static void write(ProtocolStream stream, TaskNodeObj[] value) {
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
	 * Serializes a node and, recursively, its child nodes and child tasks. Each child is framed
	 * inside the parent's body, so a tree of any depth nests length prefixes.
	 */
	public static void write(ProtocolStream stream, TaskNodeObj entity) {
		ProtocolStream ps;

		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);

			ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;

			ps.write(entity.id);
			ps.write(entity.name);
			ps.write(entity.description);
			ps.write(entity.level);
			ps.write(entity.parentLevel);
			ps.write(entity.parentId);
			// Children are written before the audit fields. gettasknodeobj must read them back in
			// this same position.
			write(ps, entity.childTaskNodes);
			write(ps, entity.childTasks);
			ps.write(entity.createTime);
			ps.write(entity.createBy);
			ps.write(entity.lastUpdateTime);
			ps.write(entity.lastUpdateby);
			write(ps, entity.backupfields);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	public static TaskNodeObj gettasknodeobj(ProtocolStream stream) {
		TaskNodeObj entity;
		ProtocolStream ps;
		byte b;
		int value;
		int length;
		byte[] buffer;

		entity = null;
		b = stream.getByte();
		value = stream.getInt32();

		if ((b != 0) || (value != 0)) {
			length = stream.getInt32();

			if (length >= 0 && length <= 0xA00000) {
				buffer = new byte[length];

				stream.read(buffer, 0, length);

				ps = new com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream(buffer);

				entity = new TaskNodeObj();

				ps.StringEncoding = stream.StringEncoding;

				entity.id=ps.getInt32();
				entity.name=ps.getString();
				entity.description=ps.getString();
				entity.level=ps.getString();
				entity.parentLevel=ps.getString();
				entity.parentId=ps.getInt32();
				// This recursion descends once per level of nesting, so call depth grows with the
				// height of the node tree.
				entity.childTaskNodes = gettasknodeobjArray(ps);
				entity.childTasks = gettaskobjArray(ps);
				entity.createTime=ps.getDateTime();
				entity.createBy=ps.getString();
				entity.lastUpdateTime=ps.getDateTime();
				entity.lastUpdateby=ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	public static TaskNodeObj[] gettasknodeobjArray(ProtocolStream stream) {
		int count;
		TaskNodeObj[] output;
		count = stream.getInt32();
		if (count < 0 || count > 0x00100000) {
			output = null;
		} else {
			output = new TaskNodeObj[count];

			if (count > 0) {
				for (int i = 0; i < count; i++) {
					output[i] = gettasknodeobj(stream);
				}
			} else if (stream.getByte() == 1) {
				output = new TaskNodeObj[0];
			} else {
				output = null;
			}
		}
		return output;
	}

	public static void write(ProtocolStream stream, TaskDefineTypeObj[] value) {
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

	public static void write(ProtocolStream stream, TaskDefineTypeObj entity) {
		ProtocolStream ps;

		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);

			ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;

			ps.write(entity.id);
			ps.write(entity.code);
			ps.write(entity.name);
			ps.write(entity.description);
			ps.write(entity.createTime);
			ps.write(entity.createBy);
			ps.write(entity.lastUpdateTime);
			ps.write(entity.lastUpdateby);
			write(ps, entity.backupfields);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	public static TaskDefineTypeObj gettaskdefinetypeobj(ProtocolStream stream) {
		TaskDefineTypeObj entity;
		ProtocolStream ps;
		byte b;
		int value;
		int length;
		byte[] buffer;

		entity = null;
		b = stream.getByte();
		value = stream.getInt32();

		if ((b != 0) || (value != 0)) {
			length = stream.getInt32();

			if (length >= 0 && length <= 0xA00000) {
				buffer = new byte[length];

				stream.read(buffer, 0, length);

				ps = new com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream(buffer);

				entity = new TaskDefineTypeObj();

				ps.StringEncoding = stream.StringEncoding;

				entity.id=ps.getInt32();
				entity.code=ps.getString();
				entity.name=ps.getString();
				entity.description=ps.getString();
				entity.createTime=ps.getDateTime();
				entity.createBy=ps.getString();
				entity.lastUpdateTime=ps.getDateTime();
				entity.lastUpdateby=ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	public static TaskDefineTypeObj[] gettaskdefinetypeobjArray(ProtocolStream stream) {
		int count;
		TaskDefineTypeObj[] output;
		count = stream.getInt32();
		if (count < 0 || count > 0x00100000) {
			output = null;
		} else {
			output = new TaskDefineTypeObj[count];

			if (count > 0) {
				for (int i = 0; i < count; i++) {
					output[i] = gettaskdefinetypeobj(stream);
				}
			} else if (stream.getByte() == 1) {
				output = new TaskDefineTypeObj[0];
			} else {
				output = null;
			}
		}
		return output;
	}

	public static void write(ProtocolStream stream, TaskDefineParameterObj[] value) {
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

	public static void write(ProtocolStream stream, TaskDefineParameterObj entity) {
		ProtocolStream ps;

		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);

			ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;

			ps.write(entity.id);
			ps.write(entity.key);
			ps.write(entity.defaultValue);
			ps.write(entity.index);
			ps.write(entity.description);
			ps.write(entity.taskDefineId);
			ps.write(entity.createTime);
			ps.write(entity.createBy);
			ps.write(entity.lastUpdateTime);
			ps.write(entity.lastUpdateby);
			write(ps, entity.backupfields);
			// restriction comes after backupfields, unlike the other types where backupfields is
			// last. gettaskdefineparameterobj reads it in the same trailing position.
			ps.write(entity.restriction);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	public static TaskDefineParameterObj gettaskdefineparameterobj(ProtocolStream stream) {
		TaskDefineParameterObj entity;
		ProtocolStream ps;
		byte b;
		int value;
		int length;
		byte[] buffer;

		entity = null;
		b = stream.getByte();
		value = stream.getInt32();

		if ((b != 0) || (value != 0)) {
			length = stream.getInt32();

			if (length >= 0 && length <= 0xA00000) {
				buffer = new byte[length];

				stream.read(buffer, 0, length);

				ps = new com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream(buffer);

				entity = new TaskDefineParameterObj();

				ps.StringEncoding = stream.StringEncoding;

				entity.id=ps.getInt32();
				entity.key=ps.getString();
				entity.defaultValue=ps.getString();
				entity.index=ps.getInt32();
				entity.description=ps.getString();
				entity.taskDefineId=ps.getInt32();
				entity.createTime=ps.getDateTime();
				entity.createBy=ps.getString();
				entity.lastUpdateTime=ps.getDateTime();
				entity.lastUpdateby=ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
				// This is read last to mirror the writer, which puts restriction after
				// backupfields.
				entity.restriction=ps.getString();
			}
		}
		return entity;
	}

	public static TaskDefineParameterObj[] gettaskdefineparameterobjArray(ProtocolStream stream) {
		int count;
		TaskDefineParameterObj[] output;
		count = stream.getInt32();
		if (count < 0 || count > 0x00100000) {
			output = null;
		} else {
			output = new TaskDefineParameterObj[count];

			if (count > 0) {
				for (int i = 0; i < count; i++) {
					output[i] = gettaskdefineparameterobj(stream);
				}
			} else if (stream.getByte() == 1) {
				output = new TaskDefineParameterObj[0];
			} else {
				output = null;
			}
		}
		return output;
	}

	public static void write(ProtocolStream stream, TaskDefineObj[] value) {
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

	public static void write(ProtocolStream stream, TaskDefineObj entity) {
		ProtocolStream ps;

		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);

			ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;

			ps.write(entity.id);
			ps.write(entity.name);
			ps.write(entity.description);
			ps.write(entity.classPath);
			// The parameter array is embedded before the audit fields. taskdefinetypeid is written
			// last, after backupfields, and a reader for this type has to follow that same order.
			write(ps, entity.taskDefinePerameters);
			ps.write(entity.createTime);
			ps.write(entity.createBy);
			ps.write(entity.lastUpdateTime);
			ps.write(entity.lastUpdateby);
			write(ps, entity.backupfields);
			ps.write(entity.taskdefinetypeid);

			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Plain data holder. The wire order is set by write(ProtocolStream, TaskObj) and gettaskobj,
	 * not by the order of declarations here.
	 */
	public static class TaskObj {
		public int taskNodeId;
		public String cron;
		public int raunchMode;
		public int taskDefineId;
		public TaskParameterObj[] taskPerameters;
		public TaskDefineObj taskDefine;
		public Date endTime;
		public Date startTime;
		public java.util.Date lastUpdateTime;
		public String createBy;
		public DictionaryObj[] backupfields;
		public String lastUpdateby;
		public int taskSatusId;
		public String description;
		public TaskStatusObj taskStatus;
		public java.util.Date createTime;
		public String name;
		public int id;
	}

	public static class TaskDefineParameterObj {
		public String description;
		public String lastUpdateby;
		public int id;
		public int index;
		public String restriction;
		public java.util.Date lastUpdateTime;
		public int taskDefineId;
		public String defaultValue;
		public java.util.Date createTime;
		public String createBy;
		public String key;
		public DictionaryObj[] backupfields;
	}

	public static class TaskDefineObj {
		public String classPath;
		public java.util.Date lastUpdateTime;
		public String name;
		public TaskDefineParameterObj[] taskDefinePerameters;
		public String createBy;
		public String lastUpdateby;
		public int taskdefinetypeid;
		public int id;
		public DictionaryObj[] backupfields;
		public java.util.Date createTime;
		public String description;
	}

	public static class TaskParameterObj {
		public DictionaryObj[] backupfields;
		public java.util.Date lastUpdateTime;
		public String lastUpdateby;
		public int taskId;
		public String createBy;
		public String value;
		public java.util.Date createTime;
		public int taskDefineParameterId;
		public int id;
	}

	public static class TaskStatusObj {
		public String description;
		public java.util.Date lastUpdateTime;
		public String name;
		public String code;
		public java.util.Date createTime;
		public int id;
		public String lastUpdateby;
		public String createBy;
		public DictionaryObj[] backupfields;
	}

	/**
	 * A node can hold child nodes and tasks, which gives a tree that is serialized recursively.
	 */
	public static class TaskNodeObj {
		public String parentLevel;
		public DictionaryObj[] backupfields;
		public String createBy;
		public TaskObj[] childTasks;
		public java.util.Date createTime;
		public String lastUpdateby;
		public TaskNodeObj[] childTaskNodes;
		public String description;
		public java.util.Date lastUpdateTime;
		public String level;
		public int parentId;
		public String name;
		public int id;
	}

	public static class TaskDefineTypeObj {
		public String description;
		public String name;
		public String lastUpdateby;
		public DictionaryObj[] backupfields;
		public String code;
		public String createBy;
		public java.util.Date createTime;
		public int id;
		public java.util.Date lastUpdateTime;
	}

}
