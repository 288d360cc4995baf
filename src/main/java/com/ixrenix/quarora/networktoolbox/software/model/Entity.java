package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Holds the nested message, workflow, step and work data holders, along with the
 * routines that write each of them to a ProtocolStream and read them back.
 */
public class Entity implements Serializable
{
    private static final long serialVersionUID = 1L;
	
	public static class WorkflowPackageObj 
	{
	    public UUID packageid; 
	    public int enterprisenumber; 
	    public WorkflowObj[] workflows; 
	    public DictionaryObj[] backupfields; 
	    public UUID workid; 
	}
	
	public static class WorkflowObj 
	{
	    public UUID workflowid; 
	    public String workflowname; 
	    public int crteatorid; 
	    public String description; 
	    public String keyword; 
	    public int status; 
	    public int points; 
	    public Date createtime; 
	    public Date sendtime; 
	    public Date expiredtime; 
	    public int permission; 
	    public UUID departmentids; 
	    public int enterprisenumber; 
	    public String logourl; 
	    public String nodecode; 
	    public DictionaryObj[] filecontents; 
	    public String tablename; 
	    public String twodimensioncode; 
	    public DictionaryObj[] backupfields; 
	}
	
	public static class WorkflowMessageObj 
	{
	    public UUID workflowprocessid; 
	    public UUID workflowid; 
	    public String currentstepname; 
	    public int currentexecutor; 
	    public int currentstepstate; 
	    public String previewexecutename; 
	    public int previewexecutorid; 
	    public int ecutorid; 
	    public int status; 
	    public UUID formid; 
	    public UUID datasourceid; 
	    public Date currenttime; 
	    public String workflowcontent; 
	    public DictionaryObj[] keyvalue; 
	    public DictionaryObj[] filecontents; 
	    public String currentstepid; 
	    public String previewcurrentstepid; 
	    public String workflowname; 
	    public int sendtype; 
	    public DictionaryObj[] backupfields; 
	}
	
	public static class ValidateMessageObj
	{
	    public UUID applicationid; 
	    public String content; 
	    public int relationtype; 
	    public int sender; 
	    public int receiver; 
	    public Date sendtime; 
	    public Date replytime; 
	    public int status; 
	    public boolean result; 
	    public DictionaryObj[] backupfields; 
	}
	
	public static class WorkObj 
	{
	    public UUID id; 
	    public String title; 
	    public String description; 
	    public int type; 
	    public Date planStartTime; 
	    public Date planEndTime; 
	    public Date createTime; 
	    public int enterpriseNumber; 
	    public int status; 
	    public int priority; 
	    public UUID parentId; 
	    public WorkObj parent; 
	    public WorkObj[] children; 
	    public int mainLeader; 
	    public DataObj[] backupfileds; 
	    public UUID communicateGroupId; 
	    public CommunicateGroupObj communicateGroup; 
	    public WorkflowStepObj[] workflowSteps; 
	    public Date actualStartTime; 
	    public Date actualEndTime; 
	    public int handler; 
	    public CommunicateAttachmentObj[] communicateAttachments; 
	}
	
	public static class WorkflowStepObj 
	{
	    public UUID id; 
	    public int seq; 
	    public int submiter; 
	    public int handler; 
	    public int enterpriseNumber; 
	    public String description; 
	    public int creator; 
	    public Date createTime; 
	    public UUID Workflowid; 
	    public WorkflowObj workflow; 
	    public DataObj[] backupfileds; 
	    public String submitParameter; 
	    public Date submitTime; 
	    public UUID workId; 
	    public Date updateTime; 
	}

	/**
	 * Array layout: an int count, then each element in order. A count of 0 is followed by one
	 * marker byte, 0x01 for an empty array and 0 for null, so readers can tell an empty array from
	 * a missing one. Both cases cost 5 bytes (a 4-byte count plus the marker).
	 */
	public static void write(ProtocolStream ps, WorkObj[] entityArray)
	{
		if (entityArray != null)
		{
			ps.write(entityArray.length);
			if (entityArray.length > 0)
				for (int i = 0; i < entityArray.length; i++)
					write(ps, entityArray[i]);
			else
				ps.writeByte((byte)0x01);
		}
		else
		{
			ps.write((int)0);
			ps.writeByte((byte)0);
		}        
	}

	/**
	 * Object layout: a presence byte (0x01), the int 1, then an int length and that many payload
	 * bytes. A null object is the byte 0 followed by the int 0, which is 5 bytes. A present object
	 * with an n-byte payload takes 9 + n bytes.
	 */
	public static void write(ProtocolStream ps, WorkObj entity)
	{
		if (entity != null)
		{
			ps.writeByte((byte)0x01);
			ps.write(1);

			// The fields are written into a separate stream first so their total size is known and
			// can be written as a length prefix before the payload.
			ProtocolStream ps2 = new ProtocolStream();
			// The nested stream must use the same string encoding as the outer one, or strings in
			// the payload would not decode with the encoding the reader applies.
			ps2.StringEncoding = ps.StringEncoding;

			// The field order here is the wire format. It must match getworkobj exactly, because
			// the reader has no field tags and reads values by position alone.
			ps2.write(entity.id);
			ps2.write(entity.title);
			ps2.write(entity.description);
			ps2.write(entity.type);
			ps2.write(entity.planStartTime);
			ps2.write(entity.planEndTime);
			ps2.write(entity.createTime);
			ps2.write(entity.enterpriseNumber);
			ps2.write(entity.status);
			ps2.write(entity.priority);
			ps2.write(entity.parentId);
			// The parent and children are written recursively, each with its own flag, int and
			// length header, inside this object's payload.
			write(ps2, entity.parent);
			write(ps2, entity.children);
			ps2.write(entity.mainLeader);
			write(ps2, entity.backupfileds);
			ps2.write(entity.communicateGroupId);
			write(ps2, entity.communicateGroup);
			write(ps2, entity.workflowSteps);
			ps2.write(entity.actualStartTime);
			ps2.write(entity.actualEndTime);
			ps2.write(entity.handler);
			write(ps2, entity.communicateAttachments);

			// The length prefix is the size of the nested buffer, so readers consume exactly this
			// object's bytes.
			ps.write((int)ps2.getLength());
			ps.write(ps2.toArray(), 0, (int)ps2.getLength());
		}
		else
		{
			ps.writeByte((byte)0);
			ps.write(0);
		}
	}

	/**
	 * Reads the layout written by write(ProtocolStream, WorkObj). The flag byte and the int are
	 * read first, and only the pair (0, 0) means null. In that case no length follows, and nothing
	 * more is consumed.
	 */
	public static WorkObj getworkobj(ProtocolStream ps)
	{
		WorkObj sb = null;
		byte isnull = ps.getByte();
		int length = ps.getInt32();
		if (!(isnull == 0 && length == 0))
		{
			// This second int is the payload length. The first int only took part in the null
			// check.
			length = ps.getInt32();
			// Payload lengths are accepted only from 0 to 10 * 1024 * 1024 (10,485,760 bytes). Any
			// other value leaves the result null.
			if (length >= 0 && length <= 10 * 1024 * 1024)
			{
				byte[] bytes = new byte[length];
				ps.read(bytes, 0, length);

				// The payload is parsed from its own stream, so nested reads cannot run past this
				// object's bytes into the parent stream.
				ProtocolStream ps2 = new ProtocolStream(bytes);
				sb = new WorkObj();
				ps2.StringEncoding = ps.StringEncoding;

				// The read order mirrors the write order in write(ProtocolStream, WorkObj) one for
				// one.
				sb.id = ps2.getGuid();
				sb.title = ps2.getString();
				sb.description = ps2.getString();
				sb.type = ps2.getInt32();
				sb.planStartTime = ps2.getDateTime();
				sb.planEndTime = ps2.getDateTime();
				sb.createTime = ps2.getDateTime();
				sb.enterpriseNumber = ps2.getInt32();
				sb.status = ps2.getInt32();
				sb.priority = ps2.getInt32();
				sb.parentId = ps2.getGuid();
				sb.parent = getworkobj(ps2);
				sb.children = getworkobjArray(ps2);
				sb.mainLeader = ps2.getInt32();
				sb.backupfileds = getdataobjArray(ps2);
				sb.communicateGroupId = ps2.getGuid();
				sb.communicateGroup = getcommunicategroupobj(ps2);
				sb.workflowSteps = getworkflowstepobjArray(ps2);
				sb.actualStartTime = ps2.getDateTime();
				sb.actualEndTime = ps2.getDateTime();
				sb.handler = ps2.getInt32();
				sb.communicateAttachments = getcommunicateattachmentobjArray(ps2);

			}
		}
		return sb;
	}

	/**
	 * Counts outside 0 to 1024 * 1024 (1,048,576 elements) give null. For a count of 0, the
	 * following marker byte decides the result: 0x01 gives an empty array, and anything else gives
	 * null.
	 */
	public static WorkObj[] getworkobjArray(ProtocolStream ps)
	{
		int length = ps.getInt32();
		WorkObj[] sbArray = null;
		if (length < 0 || length > 1024 * 1024)
			sbArray = null;
		else
		{
			sbArray = new WorkObj[length];
			if (length > 0)
				for (int i = 0; i < length; i++)
					sbArray[i] = getworkobj(ps);
			else if (ps.getByte() == 0x01)
				sbArray = new WorkObj[0];
			else
				sbArray = null;
		}
		return sbArray;
	}

	/**
	 * Same array layout as the WorkObj array writer: a count, then the elements, or a count of 0
	 * followed by a 0x01 or 0 marker.
	 */
	public static void write(ProtocolStream ps, WorkflowStepObj[] entityArray)
	{
		if (entityArray != null)
		{
			ps.write(entityArray.length);
			if (entityArray.length > 0)
				for (int i = 0; i < entityArray.length; i++)
					write(ps, entityArray[i]);
			else
				ps.writeByte((byte)0x01);
		}
		else
		{
			ps.write((int)0);
			ps.writeByte((byte)0);
		}
	}

	/**
	 * Same framing as the WorkObj writer. The field order below must stay in step with
	 * getworkflowstepobj.
	 */
	public static void write(ProtocolStream ps, WorkflowStepObj entity)
	{
		if (entity != null)
		{
			ps.writeByte((byte)0x01);
			ps.write(1);

			ProtocolStream ps2 = new ProtocolStream();
			ps2.StringEncoding = ps.StringEncoding;

			ps2.write(entity.id);
			ps2.write(entity.seq);
			ps2.write(entity.submiter);
			ps2.write(entity.handler);
			ps2.write(entity.enterpriseNumber);
			ps2.write(entity.description);
			ps2.write(entity.creator);
			ps2.write(entity.createTime);
			ps2.write(entity.Workflowid);
			// The nested workflow is written with the WorkflowObj framing, so getworkflowobj must
			// read it back at the same position.
			write(ps2, entity.workflow);
			write(ps2, entity.backupfileds);
			ps2.write(entity.submitParameter);
			ps2.write(entity.submitTime);
			ps2.write(entity.workId);
			ps2.write(entity.updateTime);
			ps.write((int)ps2.getLength());
			ps.write(ps2.toArray(), 0, (int)ps2.getLength());
		}
		else
		{
			ps.writeByte((byte)0);
			ps.write(0);
		}
	}

	/**
	 * Only a flag byte of 0 together with an int of 0 means null. Otherwise, a length between 0
	 * and 10,485,760 bytes is required for the object to be built.
	 */
	public static WorkflowStepObj getworkflowstepobj(ProtocolStream ps)
	{
		WorkflowStepObj sb = null;
		byte isnull = ps.getByte();
		int length = ps.getInt32();
		if (!(isnull == 0 && length == 0))
		{
			length = ps.getInt32();
			if (length >= 0 && length <= 10 * 1024 * 1024)
			{
				byte[] bytes = new byte[length];
				ps.read(bytes, 0, length);

				ProtocolStream ps2 = new ProtocolStream(bytes);
				sb = new WorkflowStepObj();
				ps2.StringEncoding = ps.StringEncoding;

				sb.id = ps2.getGuid();
				sb.seq = ps2.getInt32();
				sb.submiter = ps2.getInt32();
				sb.handler = ps2.getInt32();
				sb.enterpriseNumber = ps2.getInt32();
				sb.description = ps2.getString();
				sb.creator = ps2.getInt32();
				sb.createTime = ps2.getDateTime();
				sb.Workflowid = ps2.getGuid();
				sb.workflow = getworkflowobj(ps2);
				sb.backupfileds = getdataobjArray(ps2);
				sb.submitParameter = ps2.getString();
				sb.submitTime = ps2.getDateTime();
				sb.workId = ps2.getGuid();
				sb.updateTime = ps2.getDateTime();

			}
		}
		return sb;
	}

	/**
	 * Counts above 1,048,576 or below 0 give null. A count of 0 is followed by a marker, where
	 * 0x01 means an empty array.
	 */
	public static WorkflowStepObj[] getworkflowstepobjArray(ProtocolStream ps)
	{
		int length = ps.getInt32();
		WorkflowStepObj[] sbArray = null;
		if (length < 0 || length > 1024 * 1024)
			sbArray = null;
		else
		{
			sbArray = new WorkflowStepObj[length];
			if (length > 0)
				for (int i = 0; i < length; i++)
					sbArray[i] = getworkflowstepobj(ps);
			else if (ps.getByte() == 0x01)
				sbArray = new WorkflowStepObj[0];
			else
				sbArray = null;
		}
		return sbArray;
	}

	public static void write(ProtocolStream ps, WorkflowPackageObj[] entityArray)
	{
		if (entityArray != null)
		{
			ps.write(entityArray.length);
			if (entityArray.length > 0)
				for (int i = 0; i < entityArray.length; i++)
					write(ps, entityArray[i]);
			else
				ps.writeByte((byte)0x01);
		}
		else
		{
			ps.write((int)0);
			ps.writeByte((byte)0);
		}
	}

	/**
	 * Same framing as the other object writers. The fields are packageid, enterprisenumber,
	 * workflows, backupfields and workid, in that order.
	 */
	public static void write(ProtocolStream ps, WorkflowPackageObj entity)
	{
		if (entity != null)
		{
			ps.writeByte((byte)0x01);
			ps.write(1);

			ProtocolStream ps2 = new ProtocolStream();
			ps2.StringEncoding = ps.StringEncoding;
			ps2.write(entity.packageid);
			ps2.write(entity.enterprisenumber);
			write(ps2, entity.workflows);
			write(ps2, entity.backupfields);
			ps2.write(entity.workid);
			ps.write((int)ps2.getLength());
			ps.write(ps2.toArray(), 0, (int)ps2.getLength());
		}
		else 
		{
			ps.writeByte((byte)0);
			ps.write(0);
		}
	}

	/**
	 * Mirrors write(ProtocolStream, WorkflowPackageObj). The flag byte and the int together decide
	 * whether the value is null.
	 */
	public static WorkflowPackageObj getworkflowpackageobj(ProtocolStream ps)
	{
		WorkflowPackageObj sb = null;
		byte bit = ps.getByte();
		int length = ps.getInt32();
		if (!(bit == 0 && length == 0))
		{
			length = ps.getInt32();
			if (length >= 0 && length <= 10 * 1024 * 1024)
			{
				byte[] bytes = new byte[length];
				ps.read(bytes, 0, length);

				ProtocolStream ps2 = new ProtocolStream(bytes);
				sb = new WorkflowPackageObj();
				ps2.StringEncoding = ps.StringEncoding;
				sb.packageid = ps2.getGuid();
				sb.enterprisenumber = ps2.getInt32();
				sb.workflows = getworkflowobjArray(ps2);
				sb.backupfields = getdictionaryobjArray(ps2);
				sb.workid = ps2.getGuid();
			}
		}
		return sb;
	}

	/**
	 * Same count and marker rules as the other array readers: the count must be between 0 and
	 * 1,048,576, and 0x01 after a count of 0 means empty.
	 */
	public static WorkflowPackageObj[] getworkflowpackageobjArray(ProtocolStream ps)
	{
		int length = ps.getInt32();
		WorkflowPackageObj[] bitArray = null;
		if (length < 0 || length > 1024 * 1024)
			bitArray = null;
		else
		{
			bitArray = new WorkflowPackageObj[length];
			if (length > 0)
				for (int i = 0; i < length; i++)
					bitArray[i] = getworkflowpackageobj(ps);
			else if (ps.getByte() == 0x01)
				bitArray = new WorkflowPackageObj[0];
			else
				bitArray = null;
		}
		return bitArray;
	}

	public static void write(ProtocolStream ps, WorkflowObj[] entityArray)
	{
		if (entityArray != null)
		{
			ps.write(entityArray.length);
			if (entityArray.length > 0)
				for (int i = 0; i < entityArray.length; i++)
					write(ps, entityArray[i]);
			else
				ps.writeByte((byte)0x01);
		}
		else
		{
			ps.write((int)0);
			ps.writeByte((byte)0);
		}
	}

	/**
	 * The field order is the wire format shared with getworkflowobj. Inserting or moving a field
	 * breaks existing data.
	 */
	public static void write(ProtocolStream ps, WorkflowObj entity)
	{
		if (entity != null)
		{
			ps.writeByte((byte)0x01);
			ps.write(1);

			ProtocolStream ps2 = new ProtocolStream();
			ps2.StringEncoding = ps.StringEncoding;

			ps2.write(entity.workflowid);
			ps2.write(entity.workflowname);
			ps2.write(entity.crteatorid);
			ps2.write(entity.description);
			ps2.write(entity.keyword);
			ps2.write(entity.status);
			ps2.write(entity.points);
			ps2.write(entity.createtime);
			ps2.write(entity.sendtime);
			ps2.write(entity.expiredtime);
			ps2.write(entity.permission);
			ps2.write(entity.departmentids);
			ps2.write(entity.enterprisenumber);
			ps2.write(entity.logourl);
			ps2.write(entity.nodecode);
			// Dictionary arrays are written by their own overload. They must be read back with
			// getdictionaryobjArray at the same position.
			write(ps2, entity.filecontents);
			ps2.write(entity.tablename);
			ps2.write(entity.twodimensioncode);
			write(ps2, entity.backupfields);

			ps.write((int)ps2.getLength());
			ps.write(ps2.toArray(), 0, (int)ps2.getLength());
		}
		else
		{
			ps.writeByte((byte)0);
			ps.write(0);
		}        
	}

	/**
	 * Returns null when the flag byte and the int are both 0, or when the payload length is
	 * outside 0 to 10,485,760 bytes.
	 */
	public static WorkflowObj getworkflowobj(ProtocolStream ps)
	{
		WorkflowObj sb = null;
		byte isnull = ps.getByte();
		int length = ps.getInt32();
		if (!(isnull == 0 && length == 0))
		{
			length = ps.getInt32();
			if (length >= 0 && length <= 10 * 1024 * 1024)
			{
				byte[] bytes = new byte[length];
				ps.read(bytes, 0, length);

				ProtocolStream ps2 = new ProtocolStream(bytes);
				sb = new WorkflowObj();
				ps2.StringEncoding = ps.StringEncoding;

				sb.workflowid = ps2.getGuid();
				sb.workflowname = ps2.getString();
				sb.crteatorid = ps2.getInt32();
				sb.description = ps2.getString();
				sb.keyword = ps2.getString();
				sb.status = ps2.getInt32();
				sb.points = ps2.getInt32();
				sb.createtime = ps2.getDateTime();
				sb.sendtime = ps2.getDateTime();
				sb.expiredtime = ps2.getDateTime();
				sb.permission = ps2.getInt32();
				sb.departmentids = ps2.getGuid();
				sb.enterprisenumber = ps2.getInt32();
				sb.logourl = ps2.getString();
				sb.nodecode = ps2.getString();
				sb.filecontents = getdictionaryobjArray(ps2);
				sb.tablename = ps2.getString();
				sb.twodimensioncode = ps2.getString();
				sb.backupfields = getdictionaryobjArray(ps2);

			}
		}
		return sb;
	}

	public static WorkflowObj[] getworkflowobjArray(ProtocolStream ps)
	{
		int length = ps.getInt32();
		WorkflowObj[] bitArray = null;
		if (length < 0 || length > 1024 * 1024)
			bitArray = null;
		else
		{
			bitArray = new WorkflowObj[length];
			if (length > 0)
				for (int i = 0; i < length; i++)
					bitArray[i] = getworkflowobj(ps);
			else if (ps.getByte() == 0x01)
				bitArray = new WorkflowObj[0];
			else
				bitArray = null;
		}
		return bitArray;
	}

	public static void write(ProtocolStream ps, WorkflowMessageObj[] entityArray)
	{
		if (entityArray != null)
		{
			ps.write(entityArray.length);
			if (entityArray.length > 0)
				for (int i = 0; i < entityArray.length; i++)
					write(ps, entityArray[i]);
			else
				ps.writeByte((byte)0x01);
		}
		else
		{
			ps.write((int)0);
			ps.writeByte((byte)0);
		}
	}

	/**
	 * The field order below must match getworkflowmessageobj. The three dictionary arrays sit
	 * between the scalar fields, not at the end.
	 */
	public static void write(ProtocolStream ps, WorkflowMessageObj entity)
	{
		if (entity != null)
		{
			ps.writeByte((byte)0x01);
			ps.write(1);

			ProtocolStream ps2 = new ProtocolStream();
			ps2.StringEncoding = ps.StringEncoding;

			ps2.write(entity.workflowprocessid);
			ps2.write(entity.workflowid);
			ps2.write(entity.currentstepname);
			ps2.write(entity.currentexecutor);
			ps2.write(entity.currentstepstate);
			ps2.write(entity.previewexecutename);
			ps2.write(entity.previewexecutorid);
			ps2.write(entity.ecutorid);
			ps2.write(entity.status);
			ps2.write(entity.formid);
			ps2.write(entity.datasourceid);
			ps2.write(entity.currenttime);
			ps2.write(entity.workflowcontent);
			write(ps2, entity.keyvalue);
			write(ps2, entity.filecontents);
			ps2.write(entity.currentstepid);
			ps2.write(entity.previewcurrentstepid);
			ps2.write(entity.workflowname);
			ps2.write(entity.sendtype);
			write(ps2, entity.backupfields);

			ps.write((int)ps2.getLength());
			ps.write(ps2.toArray(), 0, (int)ps2.getLength());
		}
		else
		{
			ps.writeByte((byte)0);
			ps.write(0);
		}
	}

	/**
	 * Reads the layout written by write(ProtocolStream, WorkflowMessageObj). Only a header of (0,
	 * 0) means null.
	 */
	public static WorkflowMessageObj getworkflowmessageobj(ProtocolStream ps)
	{
		WorkflowMessageObj msg = null;
		byte isnull = ps.getByte();
		int length = ps.getInt32();
		if (!(isnull == 0 && length == 0))
		{
			length = ps.getInt32();
			if (length >= 0 && length <= 10 * 1024 * 1024)
			{
				byte[] bytes = new byte[length];
				ps.read(bytes, 0, length);
				ProtocolStream ps2 = new ProtocolStream(bytes);
				msg = new WorkflowMessageObj();
				ps2.StringEncoding = ps.StringEncoding;

				msg.workflowprocessid = ps2.getGuid();
				msg.workflowid = ps2.getGuid();
				msg.currentstepname = ps2.getString();
				msg.currentexecutor = ps2.getInt32();
				msg.currentstepstate = ps2.getInt32();
				msg.previewexecutename = ps2.getString();
				msg.previewexecutorid = ps2.getInt32();
				msg.ecutorid = ps2.getInt32();
				msg.status = ps2.getInt32();
				msg.formid = ps2.getGuid();
				msg.datasourceid = ps2.getGuid();
				msg.currenttime = ps2.getDateTime();
				msg.workflowcontent = ps2.getString();
				msg.keyvalue = getdictionaryobjArray(ps2);
				msg.filecontents = getdictionaryobjArray(ps2);
				msg.currentstepid = ps2.getString();
				msg.previewcurrentstepid = ps2.getString();
				msg.workflowname = ps2.getString();
				msg.sendtype = ps2.getInt32();
				msg.backupfields = getdictionaryobjArray(ps2);
				
			}
		}
		return msg;
	}

	/**
	 * A count outside 0 to 1,048,576 gives null. For a count of 0, the marker byte 0x01 gives an
	 * empty array, and anything else gives null.
	 */
	public static WorkflowMessageObj[] getworkflowmessageobjArray(ProtocolStream ps)
	{
		int length = ps.getInt32();
		WorkflowMessageObj[] msgArray = null;
		if (length < 0 || length > 1024 * 1024)
			msgArray = null;
		else
		{
			msgArray = new WorkflowMessageObj[length];
			if (length > 0)
				for (int i = 0; i < length; i++)
					msgArray[i] = getworkflowmessageobj(ps);
			else if (ps.getByte() == 0x01)
				msgArray = new WorkflowMessageObj[0];
			else
				msgArray = null;
		}
		return msgArray;
	}

	public static void write(ProtocolStream ps, ValidateMessageObj[] entityArray)
	{
		if (entityArray != null)
		{
			ps.write(entityArray.length);
			if (entityArray.length > 0)
				for (int i = 0; i < entityArray.length; i++)
					write(ps, entityArray[i]);
			else
				ps.writeByte((byte)0x01);
		}
		else
		{
			ps.write((int)0);
			ps.writeByte((byte)0);
		}        
	}

	/**
	 * Same framing as the other object writers. The boolean result is written between status and
	 * backupfields, and getvalidatemessageobj reads it at that position.
	 */
	public static void write(ProtocolStream ps, ValidateMessageObj entity)
	{
		if (entity != null)
		{
			ps.writeByte((byte)0x01);
			ps.write(1);

			ProtocolStream ps2 = new ProtocolStream();
			ps2.StringEncoding = ps.StringEncoding;

			ps2.write(entity.applicationid);
			ps2.write(entity.content);
			ps2.write(entity.relationtype);
			ps2.write(entity.sender);
			ps2.write(entity.receiver);
			ps2.write(entity.sendtime);
			ps2.write(entity.replytime);
			ps2.write(entity.status);
			ps2.write(entity.result);
			write(ps2, entity.backupfields);

			ps.write((int)ps2.getLength());
			ps.write(ps2.toArray(), 0, (int)ps2.getLength());
		}
		else
		{
			ps.writeByte((byte)0);
			ps.write(0);
		}        
	}

	/**
	 * Only a flag byte of 0 with an int of 0 means null. A payload length outside 0 to 10,485,760
	 * bytes also gives null.
	 */
	public static ValidateMessageObj getvalidatemessageobj(ProtocolStream ps)
	{
		ValidateMessageObj sb = null;
		byte isnull = ps.getByte();
		int length = ps.getInt32();
		if (!(isnull == 0 && length == 0))
		{
			length = ps.getInt32();
			if (length >= 0 && length <= 10 * 1024 * 1024)
			{
				byte[] bytes = new byte[length];
				ps.read(bytes, 0, length);

				ProtocolStream ps2 = new ProtocolStream(bytes);
				sb = new ValidateMessageObj();
				ps2.StringEncoding = ps.StringEncoding;

				sb.applicationid = ps2.getGuid();
				sb.content = ps2.getString();
				sb.relationtype = ps2.getInt32();
				sb.sender = ps2.getInt32();
				sb.receiver = ps2.getInt32();
				sb.sendtime = ps2.getDateTime();
				sb.replytime = ps2.getDateTime();
				sb.status = ps2.getInt32();
				sb.result = ps2.getBoolean();
				sb.backupfields = getdictionaryobjArray(ps2);

			}
		}
		return sb;
	}

	/**
	 * The count must be between 0 and 1,048,576. When the count is 0, the marker byte separates an
	 * empty array (0x01) from null.
	 */
	public static ValidateMessageObj[] getvalidatemessageobjArray(ProtocolStream ps)
	{
		int length = ps.getInt32();
		ValidateMessageObj[] sbArray = null;
		if (length < 0 || length > 1024 * 1024)
			sbArray = null;
		else
		{
			sbArray = new ValidateMessageObj[length];
			if (length > 0)
				for (int i = 0; i < length; i++)
					sbArray[i] = getvalidatemessageobj(ps);
			else if (ps.getByte() == 0x01)
				sbArray = new ValidateMessageObj[0];
			else
				sbArray = null;
		}
		return sbArray;
	}

}
