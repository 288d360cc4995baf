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
			ps.write(0);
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
			ps.write(0);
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
			ps.write(0);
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
			ps.write(0);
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
			ps.write(0);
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
			ps.write(0);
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

    

               //---------------- [User] ----------------//

    public static class UserSettingsObj { // 数组UserSettingsObj[]  [用户设置信息]
        //所属用户ID 
        public int usernumber; 
        //接收短信息目标 0: 接受所有带回执的短信息, 1: 接受所有短信息
        public int mobile; 
        //接收联系人信息目标  0: 接受所有人员信息, 1: 接受所有联系人信息
        public int userinfo; 
        //其它 预留
        public int other; 
        //接收广告及营销信息目标 0: 接受所有广告营销推送, 1: 仅接受与个人有关的广推营销推送
        public int advertise; 
        //重置密码模式 0: 询问新密码, 1: 直接重置密码并返回新密码
        public int resetpasswordmodel; 
        //启动程序时自动检测新的程序 True: 是, False: 否
        public boolean autoupdate; 
        //默认浏览的企业结构列表
        public UUID defaultview; 
        //备用字段
        public Entity.DictionaryObj[] backupfields; 
    }

    public static class UserRoleObj { // 数组UserRoleObj[]  [用户角色]
        //编号 
        public UUID id; 
        //所属用户所属人员ID 
        public UUID contactid; 
        //角色ID 
        public UUID roleid; 
        //创建日期 
        public Date createdate; 
        //创建人员客户编号 
        public int createby; 
        //最后修改日期 
        public Date update; 
        //最后修改人员编号 
        public int updateby; 
        //备用字段
        public Entity.DictionaryObj[] backupfields; 
    }

    public static class UserInfoObj { // 数组UserInfoObj[]  [用户信息]
        //所属联系人员id 
        public UUID contactid; 
        //公民客户编号 
        public int usernumber; 
        //用户名称 
        public String username; 
        //证件类型 
        public int identitycardtype; 
        //证件编号 
        public String identitycardno; 
        //性别
        //1.男
        //2.女
        //3.保密
        public int sex; 
        //出生日期 
        public Date birthday; 
        //msn 
        public String msn; 
        //qq 
        public String qq; 
        //国家 
        public int countryid; 
        //省/州 
        public int provinceid; 
        //城市 
        public int cityid; 
        //详细地址 
        public String address; 
        //邮政编码 
        public String postcode; 
        //Email 
        public String email; 
        //移动电话 
        public String mobile; 
        //固定电话 
        public String landline; 
        //所工作公司 
        public String company; 
        //个人简介 
        public String personality; 
        //公民的QQ或MSN头像地址 
        public String logourl; 
        //兴趣列表(逗号隔开): 读书 | 美食 | 运动 | 音乐 | 上网 | 旅游
        public String interestcode; 
        //其它兴趣 
        public String otherinterest; 
        //推荐人编号 
        public int recommendusernumber; 
        //注册日期 
        public Date registertime; 
        //现任职位 
        public String position; 
        //现工作组织 
        public String workingcompany; 
        //备注 
        public String remark; 
        //所属行政区域 
        public int countyid; 
        //所属服务中心编号 
        public int serviceid; 
        //所属信息发布员编号 
        public int infoid; 
        //所属行业 
        public int industry; 
        //备用字段
        public Entity.DictionaryObj[] backupfields; 
    }

    public static class UserGroupsObj { // 数组UserGroupsObj[]  [用户企业组]
        //用户编号1 
        public int usernumber1; 
        //用户编号2 
        public int usernumber2; 
        //用户分组 
        public UUID groupid; 
        //备用字段
        public Entity.DictionaryObj[] backupfields; 
    }

    public static class UserStatusObj { // 数组UserStatusObj[]  [用户状态]
        //用户编号 
        public int userNumber; 
        //最后登录时间 
        public Date lastlogintime; 
        //最后登录离开时间 
        public Date lastloginouttime; 
        //当前状态 0: 不在线, 1: 在线
        public int online; 
        //客户端类型编号 1:Symbian 2: J2me 3: iPhone 4: Android 5:IPMI Client Version 6:IPMI plug-in 7:IPMI.Net 8:JMTS 9:FTP tools 10:IPMI Skin Pack
        public int clienttypeno; 
        //客户端版本号 
        public int clientversionno; 
        //客户端版本编号 
        public int clientbuildno; 
        //客户端类型名称 
        public String clienttypename; 
        //客户版本的名称 
        public String versionname; 
        //手机的IMEI号码 
        public String imei; 
        //手机的IMSI号码 
        public String imsi; 
        //数据同步日期 
        public Date logtime; 
        //数据同步消息内容 
        public String logcontent; 
        //数据同步方式 
        public String sendtype; 
    }

    public static class UserSubscribeObj { // 数组UserSubscribeObj[]  [用户订阅]
        //用户编号 
        public int usernumber; 
        //结构ID 
        public UUID nodeid; 
        //结构代码 
        public String nodecode; 
        //订阅日期 
        public Date subscribetime; 
        //最后推送下一条信息的日期 
        public Date nextpushtime; 
        //所属企业客户编号 
        public int enterprisenumber; 
        //备用字段
        public Entity.DictionaryObj[] backupfields; 
    }

                   //---------------- [System] ----------------//

    public static class UpdateSoftwareObj { // 数组UpdateSoftwareObj[]  [软件更新]
        //更新软件ID 
        public UUID updatesoftwareid; 
        //客户端类型编号 1:Symbian 2: J2me 3: iPhone 4: Android 5:IPMI Client Version 6:IPMI Plug-in 7:IPMI.Net 8:JMTS 9:FTP Tools 10:IPMI Skin Pack
        public int clienttypeno; 
        //客户端类型名称 
        public String clienttypename; 
        //客户端版本号 
        public int versionno; 
        //客户端版本名称 
        public String versionname; 
        //更新程序网络地址 
        public String updateurl; 
        //强制性更新 
        public boolean enforceupdate; 
        //新版本有效期 
        public Date lastupdatetime; 
        //客户端版本编号 
        public int buildno; 
        //版本状态 0: 被禁用, 1: 可更新, 2: 强制更新
        public int versionstatus; 
        //备用字段
        public Entity.DictionaryObj[] backupfields; 
    }

    /**
     * Writes an array as an int count followed by the elements. A count of 0 is followed by one
     * marker byte: 1 means an empty array and 0 means null. The matching reader relies on this to
     * tell the two apart.
     */
    public static void write(ProtocolStream stream, UserSubscribeObj[] value)
    {
        if (value != null)
        {
            // For a non-empty array no marker byte follows. The reader only reads the marker when
            // the count is 0.
            stream.write(value.length);
            if (value.length > 0)
            {
                for (int i = 0; i < value.length; i++)
                    write(stream, value[i]);
            }
            else stream.writeByte((byte)1);
        }
        else
        {
            // Null is written as count 0 plus marker 0, which reads back as null rather than as an
            // empty array.
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    //用户订阅
    public static void write(ProtocolStream stream, UserSubscribeObj entity)
    {
        if (entity != null)
        {
            stream.writeByte((byte)1);
            stream.write(1);
            // The body is built in a separate stream so its byte length is known before it is
            // written. Writing it directly would leave no length to put in front of it.
            ProtocolStream ps = new ProtocolStream();
            // The inner stream must use the same string encoding as the outer one. Otherwise
            // strings would be encoded differently from what the reader decodes with the outer
            // stream's encoding.
            ps.StringEncoding =stream.StringEncoding;
            // Field order here is the wire order. It must match getusersubscribeobj exactly, or
            // every following field is read misaligned.
            ps.write(entity.usernumber);
            ps.write(entity.nodeid);
            ps.write(entity.nodecode);
            ps.write(entity.subscribetime);
            ps.write(entity.nextpushtime);
            ps.write(entity.enterprisenumber);
            // The nested array goes into the inner stream, so it is counted inside the body
            // length.
            write(ps, entity.backupfields);
            // The length is cast to int, so the body must stay under 2^31 bytes. The reader
            // accepts at most 10485760 bytes (10 * 1024 * 1024).
            stream.write((int)ps.getLength());
            stream.write(ps.toArray(), 0, (int)ps.getLength());
        }
        else
        {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * Reads one frame written by write(ProtocolStream, UserSubscribeObj). Returns null for a null
     * frame, and also when the length is outside 0..10485760.
     */
    public static UserSubscribeObj getusersubscribeobj(ProtocolStream stream)
    {
        UserSubscribeObj entity =null;
        byte b= stream.getByte();
        int count=stream.getInt32();
        // An element counts as present if either the flag byte or the int is non-zero. Only the
        // exact pair 0, 0 means null.
        if ((b != (byte)0) || (count != 0))
        {
            int length = stream.getInt32();
            // The upper bound caps the buffer at 10485760 bytes (10 MiB), so a corrupt length
            // cannot force a huge allocation. A negative length is also rejected.
            if (length >= 0 && length <= 10485760)
            {
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                // The fields are parsed from a copy of exactly the body bytes, so the outer stream
                // advances by the full length however the fields are read.
                ProtocolStream ps = new ProtocolStream(buffer);
                entity= new UserSubscribeObj();
                // The encoding is copied before any getString call so strings decode the same way
                // they were written.
                ps.StringEncoding =stream.StringEncoding;
                entity.usernumber = ps.getInt32();
                entity.nodeid = ps.getGuid();
                entity.nodecode = ps.getString();
                entity.subscribetime = ps.getDateTime();
                entity.nextpushtime = ps.getDateTime();
                entity.enterprisenumber = ps.getInt32();
                // The nested array is read from the body buffer, matching where write placed it.
                entity.backupfields =Entity.getdictionaryobjArray(ps);
            }
        }
        return entity;
    }
    
    /**
     * Returns null when the count is below 0 or above 1048576 (1024 * 1024). In that case no
     * marker byte is read.
     */
    public static UserSubscribeObj[] getusersubscribeobjArray(ProtocolStream stream)
    {
    	UserSubscribeObj[] output = null;
        int count = stream.getInt32();
        if (count < 0 || count > 1048576) output = null;
        else
        {
            // This array is kept only when count is above 0. For count 0 it is replaced according
            // to the marker byte.
            output = new UserSubscribeObj[count];
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                    output[i] =getusersubscribeobj(stream);
            }
            else
            {
                byte b = stream.getByte();
                // Marker 1 gives an empty array. Any other byte value gives null, matching the
                // writer's 0 for null.
                if (b == (byte)1) output = new UserSubscribeObj[0];
                else output = null;
            }
        }
        return output;
    }
    
    /**
     * Same array layout as the UserSubscribeObj writer: count, elements, and a marker byte only
     * when the count is 0.
     */
    public static void write(ProtocolStream stream, UserStatusObj[] value)
    {
        if (value != null)
        {
            stream.write(value.length);
            if (value.length > 0)
            {
                for (int i = 0; i < value.length; i++)
                    write(stream, value[i]);
            }
            else stream.writeByte((byte)1);
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    //用户状态
    public static void write(ProtocolStream stream, UserStatusObj entity)
    {
        if (entity != null)
        {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream ps = new ProtocolStream();
            ps.StringEncoding =stream.StringEncoding;
            // Wire order must match getuserstatusobj field for field. Ints, dates and strings are
            // not interchangeable on the stream.
            ps.write(entity.userNumber);
            ps.write(entity.lastlogintime);
            ps.write(entity.lastloginouttime);
            ps.write(entity.online);
            ps.write(entity.clienttypeno);
            ps.write(entity.clientversionno);
            ps.write(entity.clientbuildno);
            ps.write(entity.clienttypename);
            ps.write(entity.versionname);
            ps.write(entity.imei);
            ps.write(entity.imsi);
            ps.write(entity.logtime);
            ps.write(entity.logcontent);
            ps.write(entity.sendtype);
            // The length prefix covers the whole body, including every string field.
            stream.write((int)ps.getLength());
            stream.write(ps.toArray(), 0, (int)ps.getLength());
        }
        else
        {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * Reads one UserStatusObj frame. Returns null for a null frame or when the length is outside
     * 0..10485760.
     */
    public static UserStatusObj getuserstatusobj(ProtocolStream stream)
    {
    	UserStatusObj entity = null;
        byte b = stream.getByte();
        int count = stream.getInt32();
        // Only the pair 0, 0 marks a null element. Any other combination means a length follows.
        if ((b != (byte)0) || (count != 0))
        {
            int length = stream.getInt32();
            if (length >= 0 && length <= 10485760)
            {
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                ProtocolStream ps = new ProtocolStream(buffer);
                entity = new UserStatusObj();
                // The encoding must be set before the string fields are read.
                ps.StringEncoding =stream.StringEncoding;
                entity.userNumber = ps.getInt32();
                entity.lastlogintime = ps.getDateTime();
                entity.lastloginouttime = ps.getDateTime();
                entity.online = ps.getInt32();
                entity.clienttypeno = ps.getInt32();
                entity.clientversionno = ps.getInt32();
                entity.clientbuildno = ps.getInt32();
                entity.clienttypename = ps.getString();
                entity.versionname = ps.getString();
                entity.imei = ps.getString();
                entity.imsi = ps.getString();
                entity.logtime = ps.getDateTime();
                entity.logcontent = ps.getString();
                // The body ends after sendtype. No dictionary array is read here, mirroring the
                // writer.
                entity.sendtype = ps.getString();
            }
        }
        return entity;
    }
    
    /**
     * Count outside 0..1048576 yields null without reading further. Count 0 reads one marker byte:
     * 1 gives an empty array, anything else gives null.
     */
    public static UserStatusObj[] getuserstatusobjArray(ProtocolStream stream)
    {
		UserStatusObj[] output = null;
        int count = stream.getInt32();
        if (count < 0 || count > 1048576)
            output = null;
        else
        {
            output = new UserStatusObj[count];
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                    output[i] = getuserstatusobj(stream);
            }
            else
            {
                byte b = stream.getByte(); 
                if (b == (byte)1) output = new UserStatusObj[0];
                else output = null;
            }
        }
        return output;
    }
    
    /**
     * Array layout: count, elements, and a marker byte only for count 0. Marker 1 means empty and
     * marker 0 means null.
     */
    public static void write(ProtocolStream stream, UserSettingsObj[] value)
    {
        if (value != null)
        {
            stream.write(value.length);
            if (value.length > 0)
            {
                for (int i = 0; i < value.length; i++)
                    write(stream, value[i]);
            }
            else stream.writeByte((byte)1);
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    //用户设置信息
    public static void write(ProtocolStream stream, UserSettingsObj entity)
    {
        if (entity != null)
        {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream ps = new ProtocolStream();
            // The inner stream gets the outer encoding, so dictionary strings are encoded the way
            // the reader will decode them.
            ps.StringEncoding =stream.StringEncoding;
            ps.write(entity.usernumber);
            ps.write(entity.mobile);
            ps.write(entity.userinfo);
            ps.write(entity.other);
            ps.write(entity.advertise);
            ps.write(entity.resetpasswordmodel);
            // This is the only boolean in this body. Reading it as an int would shift every
            // following field.
            ps.write(entity.autoupdate);
            ps.write(entity.defaultview);
            write(ps, entity.backupfields);
            stream.write((int)ps.getLength());
            stream.write(ps.toArray(), 0, (int)ps.getLength());
        }
        else
        {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
	/**
	 * Returns null for a null frame or an out-of-range length. Otherwise every field is filled
	 * from the length-prefixed body.
	 */
	public static UserSettingsObj getusersettingsobj(ProtocolStream stream) {

		UserSettingsObj entity = null;
		byte b = stream.getByte();
		int count = stream.getInt32();
		if ((b != (byte) 0) || (count != 0)) {
			int length = stream.getInt32();
			// The same 10485760-byte (10 MiB) cap applies as for the other element readers.
			if (length >= 0 && length <= 10485760) {
				byte[] buffer = new byte[length];
				stream.read(buffer, 0, length);
				ProtocolStream ps = new ProtocolStream(buffer);
				entity = new UserSettingsObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.usernumber = ps.getInt32();
				entity.mobile = ps.getInt32();
				entity.userinfo = ps.getInt32();
				entity.other = ps.getInt32();
				entity.advertise = ps.getInt32();
				entity.resetpasswordmodel = ps.getInt32();
				entity.autoupdate = ps.getBoolean();
				entity.defaultview = ps.getGuid();
				// The backup array is taken from the body buffer, inside the declared length.
				entity.backupfields = Entity.getdictionaryobjArray(ps);
			}
		}
		return entity;
	}
	
	
	/**
	 * Count limit is 1048576 (1024 * 1024). Out-of-range counts return null without reading a
	 * marker byte.
	 */
	public static UserSettingsObj[] getusersettingsobjArray(ProtocolStream stream) 
	{

		UserSettingsObj[] output = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1048576)
			output = null;
		else {
			output = new UserSettingsObj[count];
			if (count > 0) {
				for (int i = 0; i < count; i++)
					output[i] = getusersettingsobj(stream);
			} else {
				// This byte is present only when count is 0. It separates an empty array (1) from
				// null (0).
				byte b = stream.getByte();
				if (b == (byte) 1)
					output = new UserSettingsObj[0];
				else
					output = null;
			}
		}
		return output;
	}
	/**
	 * Same count/elements/marker layout as the other array writers.
	 */
	public static void write(ProtocolStream stream, UserRoleObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++)
					write(stream, value[i]);
			} else
				stream.writeByte((byte) 1);
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	// 用户角色
	public static void write(ProtocolStream stream, UserRoleObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			// The encoding is shared so nested strings round-trip.
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.id);
			ps.write(entity.contactid);
			ps.write(entity.roleid);
			ps.write(entity.createdate);
			ps.write(entity.createby);
			ps.write(entity.update);
			ps.write(entity.updateby);
			write(ps, entity.backupfields);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Returns null for a frame of 0, 0 or for a length outside 0..10485760.
	 */
	public static UserRoleObj getuserroleobj(ProtocolStream stream) {

		UserRoleObj entity = null;
		byte b = stream.getByte();
		int count = stream.getInt32();
		if ((b != (byte) 0) || (count != 0)) {
			int length = stream.getInt32();
			if (length >= 0 && length <= 10485760) {
				byte[] buffer = new byte[length];
				stream.read(buffer, 0, length);
				ProtocolStream ps = new ProtocolStream(buffer);
				entity = new UserRoleObj();
				ps.StringEncoding = stream.StringEncoding;
				// Reads in writer order: id, contactid, roleid, then the dates and ints
				// alternating.
				entity.id = ps.getGuid();
				entity.contactid = ps.getGuid();
				entity.roleid = ps.getGuid();
				entity.createdate = ps.getDateTime();
				entity.createby = ps.getInt32();
				entity.update = ps.getDateTime();
				entity.updateby = ps.getInt32();
				entity.backupfields = Entity.getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	/**
	 * Count outside 0..1048576 returns null. Count 0 resolves to empty or null via the marker
	 * byte.
	 */
	public static UserRoleObj[] getuserroleobjArray(ProtocolStream stream) 
	{

		UserRoleObj[] output = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1048576)
			output = null;
		else {
			output = new UserRoleObj[count];
			if (count > 0) {
				for (int i = 0; i < count; i++)
					output[i] = getuserroleobj(stream);
			} else {
				byte b = stream.getByte();
				if (b == (byte) 1)
					output = new UserRoleObj[0];
				else
					output = null;
			}
		}
		return output;
	}

	/**
	 * Same array layout: the count comes first, and the marker byte is written only when the count
	 * is 0.
	 */
	public static void write(ProtocolStream stream, UserInfoObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++)
					write(stream, value[i]);
			} else
				stream.writeByte((byte) 1);
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	// 用户信息
	public static void write(ProtocolStream stream, UserInfoObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			// The many string fields here all use this copied encoding.
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.contactid);
			ps.write(entity.usernumber);
			ps.write(entity.username);
			ps.write(entity.identitycardtype);
			ps.write(entity.identitycardno);
			ps.write(entity.sex);
			ps.write(entity.birthday);
			ps.write(entity.msn);
			ps.write(entity.qq);
			ps.write(entity.countryid);
			ps.write(entity.provinceid);
			ps.write(entity.cityid);
			ps.write(entity.address);
			ps.write(entity.postcode);
			ps.write(entity.email);
			ps.write(entity.mobile);
			ps.write(entity.landline);
			ps.write(entity.company);
			ps.write(entity.personality);
			ps.write(entity.logourl);
			ps.write(entity.interestcode);
			ps.write(entity.otherinterest);
			ps.write(entity.recommendusernumber);
			ps.write(entity.registertime);
			ps.write(entity.position);
			ps.write(entity.workingcompany);
			ps.write(entity.remark);
			ps.write(entity.countyid);
			ps.write(entity.serviceid);
			ps.write(entity.infoid);
			ps.write(entity.industry);
			write(ps, entity.backupfields);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Returns null for a null frame or an out-of-range length. Otherwise fields are read in the
	 * writer's order, ending with the backup array.
	 */
	public static UserInfoObj getuserinfoobj(ProtocolStream stream) 
	{
		UserInfoObj entity = null;
		byte b = stream.getByte();
		int count = stream.getInt32();
		if ((b != (byte) 0) || (count != 0)) {
			int length = stream.getInt32();
			// A body longer than 10485760 bytes is not read, and null is returned.
			if (length >= 0 && length <= 10485760) {
				byte[] buffer = new byte[length];
				stream.read(buffer, 0, length);
				ProtocolStream ps = new ProtocolStream(buffer);
				entity = new UserInfoObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.contactid = ps.getGuid();
				entity.usernumber = ps.getInt32();
				entity.username = ps.getString();
				entity.identitycardtype = ps.getInt32();
				entity.identitycardno = ps.getString();
				entity.sex = ps.getInt32();
				entity.birthday = ps.getDateTime();
				entity.msn = ps.getString();
				entity.qq = ps.getString();
				entity.countryid = ps.getInt32();
				entity.provinceid = ps.getInt32();
				entity.cityid = ps.getInt32();
				entity.address = ps.getString();
				entity.postcode = ps.getString();
				entity.email = ps.getString();
				entity.mobile = ps.getString();
				entity.landline = ps.getString();
				entity.company = ps.getString();
				entity.personality = ps.getString();
				entity.logourl = ps.getString();
				entity.interestcode = ps.getString();
				entity.otherinterest = ps.getString();
				entity.recommendusernumber = ps.getInt32();
				entity.registertime = ps.getDateTime();
				entity.position = ps.getString();
				entity.workingcompany = ps.getString();
				entity.remark = ps.getString();
				entity.countyid = ps.getInt32();
				entity.serviceid = ps.getInt32();
				entity.infoid = ps.getInt32();
				entity.industry = ps.getInt32();
				entity.backupfields = Entity.getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	/**
	 * Count outside 0..1048576 returns null. Count 0 reads the marker byte: 1 gives an empty
	 * array, otherwise null.
	 */
	public static UserInfoObj[] getuserinfoobjArray(ProtocolStream stream) 
	{

		UserInfoObj[] output = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1048576)
			output = null;
		else {
			output = new UserInfoObj[count];
			if (count > 0) {
				for (int i = 0; i < count; i++)
					output[i] = getuserinfoobj(stream);
			} else {
				byte b = stream.getByte();
				if (b == (byte) 1)
					output = new UserInfoObj[0];
				else
					output = null;
			}
		}
		return output;
	}

	/**
	 * Same array layout: count, elements, and a marker byte only for count 0.
	 */
	public static void write(ProtocolStream stream, UserGroupsObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++)
					write(stream, value[i]);
			} else
				stream.writeByte((byte) 1);
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	// 用户分组
	public static void write(ProtocolStream stream, UserGroupsObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.usernumber1);
			ps.write(entity.usernumber2);
			ps.write(entity.groupid);
			write(ps, entity.backupfields);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Reads a frame written by the UserGroupsObj writer. Returns null for 0, 0 or for a length
	 * outside 0..10485760.
	 */
	public static UserGroupsObj getusergroupsobj(ProtocolStream stream) {

		UserGroupsObj entity = null;
		byte b = stream.getByte();
		int count = stream.getInt32();
		if ((b != (byte) 0) || (count != 0)) {
			int length = stream.getInt32();
			if (length >= 0 && length <= 10485760) {
				byte[] buffer = new byte[length];
				stream.read(buffer, 0, length);
				ProtocolStream ps = new ProtocolStream(buffer);
				entity = new UserGroupsObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.usernumber1 = ps.getInt32();
				entity.usernumber2 = ps.getInt32();
				entity.groupid = ps.getGuid();
				entity.backupfields = Entity.getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	/**
	 * Count outside 0..1048576 returns null. Count 0 resolves to empty or null through the marker
	 * byte.
	 */
	public static UserGroupsObj[] getusergroupsobjArray(ProtocolStream stream) {

		UserGroupsObj[] output = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1048576)
			output = null;
		else {
			output = new UserGroupsObj[count];
			if (count > 0) {
				for (int i = 0; i < count; i++)
					output[i] = getusergroupsobj(stream);
			} else {
				byte b = stream.getByte();
				if (b == (byte) 1)
					output = new UserGroupsObj[0];
				else
					output = null;
			}
		}
		return output;
	}

	/**
	 * Same array layout: count, elements, and a marker byte only for count 0.
	 */
	public static void write(ProtocolStream stream, UpdateSoftwareObj[] value) {
		if (value != null) {
			stream.write(value.length);
			if (value.length > 0) {
				for (int i = 0; i < value.length; i++)
					write(stream, value[i]);
			} else
				stream.writeByte((byte) 1);
		} else {
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	// 软件更新
	public static void write(ProtocolStream stream, UpdateSoftwareObj entity) {
		if (entity != null) {
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.updatesoftwareid);
			ps.write(entity.clienttypeno);
			ps.write(entity.clienttypename);
			ps.write(entity.versionno);
			ps.write(entity.versionname);
			ps.write(entity.updateurl);
			ps.write(entity.enforceupdate);
			ps.write(entity.lastupdatetime);
			ps.write(entity.buildno);
			ps.write(entity.versionstatus);
			write(ps, entity.backupfields);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0, (int) ps.getLength());
		} else {
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Returns null for a null frame or an out-of-range length. The boolean is read at the same
	 * position the writer put it.
	 */
	public static UpdateSoftwareObj getupdatesoftwareobj(ProtocolStream stream)
	{
		UpdateSoftwareObj entity = null;
		byte b = stream.getByte();
		int count = stream.getInt32();
		if ((b != (byte) 0) || (count != 0)) {
			int length = stream.getInt32();
			if (length >= 0 && length <= 10485760) {
				byte[] buffer = new byte[length];
				stream.read(buffer, 0, length);
				ProtocolStream ps = new ProtocolStream(buffer);
				entity = new UpdateSoftwareObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.updatesoftwareid = ps.getGuid();
				entity.clienttypeno = ps.getInt32();
				entity.clienttypename = ps.getString();
				entity.versionno = ps.getInt32();
				entity.versionname = ps.getString();
				entity.updateurl = ps.getString();
				entity.enforceupdate = ps.getBoolean();
				entity.lastupdatetime = ps.getDateTime();
				entity.buildno = ps.getInt32();
				entity.versionstatus = ps.getInt32();
				entity.backupfields = Entity.getdictionaryobjArray(ps);
			}
		}
		return entity;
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

    public static class RegisterObj implements Serializable{
        public String mobile;//手机号
        public int usernumber;
        public String password;
        public UUID sessionid;
        public String bak;
        public DictionaryObj[] backupfields;
    }

    public static class RelationObj {
        public int relationtype;
        public int relationmember1;
        public int relationmember2;
        public DictionaryObj[] backupfields;

    }

    public static class RoleObj {
        public UUID roleid;
        public int enterprisenumber;
        public String rolecode;

        public String rolename;
        public int rolestatus;
        public Date creatdate;
        public int createby;
        public Date updatedate;
        public int updateby;
        public FunctionObj[] functions;
        public DataFunctionRoleObj[] datafunctions;
        public String remark;
        public boolean visible;
        public DictionaryObj[] backupfields;
    }

    public static class RoleShareObj {
        public UUID id;
        public UUID providerrole;
        public UUID sharerole;
        public int sharetype;
        public int status;
        public Date creatdate;
        public int createby;
        public Date updatedate;
        public int updateby;
        public DictionaryObj[] backupfields;
    }

    public static class PlanObj {
        public UUID planid;
        public String planname;
        public String planremark;
        public String planalarm;
        public int enterprisenumber;
        public DictionaryObj[] backupfields;
        public ContactObj[] contacts;
        public UUID workid;
    }

    public static class MMSPatternFileObj {
        public int length;                  //文件长度
        public String md5;                  //文件内容md5
        public int enterprisenumber;        //企业编号
        public byte[] content;
        public DataObj[] Backup;      //附加字段
    }

    public static class MessageValueObj
    {
        public String mappingkey;//键值对的键
        public UUID formid;
        public String mappingvalue;//键值对对应的值
        public DictionaryObj[] backupfields;

    }

    /**
     * Writes one RowObj as a presence byte (1), an int count of 1, an int byte length, then the
     * body bytes. A null row writes byte 0 and count 0 with no length, which is what getrowobj
     * expects.
     */
    public static void write(ProtocolStream stream, RowObj s)
    {
        if (s != null)
        {
            stream.writeByte((byte)1);//存在
            stream.write(1);//数组长度为1
            {
                // The body goes into a separate stream first so its length is known and can be
                // written ahead of it. A reader can then skip or bound the whole record without
                // parsing its fields.
                ProtocolStream bytestream = new ProtocolStream();
                // The inner stream must use the outer stream's string encoding, or the strings in
                // the body would be encoded differently from the rest of the message.
                bytestream.StringEncoding = stream.StringEncoding;
                bytestream.write(s.RowIndex);
                bytestream.write(s.RowKey);

                // Field order here must match getrowobj exactly: RowIndex, RowKey, Values,
                // backupfields. Reordering either side misaligns every later read.
                write(bytestream, s.Values);
                write(bytestream, s.backupfields);
                stream.write((int)bytestream.getLength());
                stream.write(bytestream.toArray(), 0, (int)bytestream.getLength());
            }
        }
        else
        {
            stream.writeByte((byte)0);//不存在
            stream.write(0);//数组长度为 0
        }
    }

    /**
     * Reads the framing written by write(RowObj). It returns null when both the presence byte and
     * the count are zero, or when the declared body length is outside 0..10 MB.
     */
    public static RowObj getrowobj(ProtocolStream stream)
    {
        RowObj s = null;
        byte bexist = stream.getByte();
        int arraycount = stream.getInt32();
        // A record counts as present if either header value is nonzero, so a writer that sets only
        // one of them is still read as present.
        if (bexist != 0 || arraycount != 0) {
            int bytecount = stream.getInt32();
            // The bound is 10*1024*1024 = 10,485,760 bytes. It caps the buffer allocated below
            // from an untrusted length. On rejection the body bytes are left unread, so the outer
            // stream is not advanced past this record.
            if (bytecount < 0 || bytecount > 10*1024*1024) {//大于10M
                return s;
            }

            byte[] bytes = new byte[bytecount];
            stream.read(bytes, 0, bytecount);
            // The fields are parsed from a copy of exactly bytecount bytes, so extra trailing
            // fields in a newer body are ignored. A short body is not repaired and the reads
            // inside it must cope.
            ProtocolStream bytestream = new ProtocolStream(bytes);
            s = new RowObj();
            bytestream.StringEncoding = stream.StringEncoding;

            s.RowIndex = bytestream.getInt32();
            s.RowKey=bytestream.getString();
            s.Values=getdictionaryobjArray(bytestream);
            s.backupfields = getdictionaryobjArray(bytestream);
        }
        return s;
    }

    /**
     * Array framing is an int count followed by the elements. A count of 0 is followed by one
     * extra byte that tells an empty array (1) from null (0). This mirrors the write(X[]) methods.
     */
    public static RowObj[] getrowobjArray(ProtocolStream stream)
    {
        int arraycount = stream.getInt32();
        // Counts below 0 or above 1,048,576 return null without reading further, which leaves the
        // stream positioned mid-message.
        if (arraycount < 0 || arraycount > 1024 * 1024)
        {
            return null;
        }
        RowObj[] ss = new RowObj[arraycount];
        if (arraycount > 0)
        {
            for (int i = 0; i < arraycount; ++i)
            {
                // A slot can be null when the element was written as absent or its length failed
                // the 10 MB check, so callers must expect null entries.
                ss[i] = getrowobj(stream);
            }
        }
        else
        {
            // This is the only case that reads the trailing flag byte. For a count above 0, no
            // flag byte follows the elements.
            if (stream.getByte() == 1)
            {
                ss = new RowObj[0];
            }
            else
            {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Writes the count, then each element. For an empty array it writes the flag byte 1 instead,
     * and null is written as count 0 plus byte 0, so the reader can return null or an empty array
     * to match.
     */
    public static void write(ProtocolStream stream, RoleShareObj[] s)
    {
        if (s != null)
        {
            stream.write(s.length);
            if (s.length > 0)
            {
                for (int i = 0; i < s.length; ++i)
                {
                    // Null elements are allowed and are written as absent records (byte 0, int 0).
                    write(stream, s[i]);
                }
            }
            else
            {
                stream.writeByte((byte)1);
            }
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * Same framing as write(RowObj). The body order is id, providerrole, sharerole, sharetype,
     * status, creatdate, createby, updatedate, updateby, backupfields, and getroleshareobj reads
     * it in this order.
     */
    public static void write(ProtocolStream stream, RoleShareObj s)
    {
        if (s != null)
        {
            stream.writeByte((byte)1);//存在
            stream.write(1);//数组长度为1
            {
                ProtocolStream bytestream = new ProtocolStream();
                bytestream.StringEncoding = stream.StringEncoding;
                bytestream.write(s.id);
                bytestream.write(s.providerrole);
                bytestream.write(s.sharerole);
                bytestream.write(s.sharetype);
                bytestream.write(s.status);
                bytestream.write(s.creatdate);
                bytestream.write(s.createby);
                bytestream.write(s.updatedate);
                bytestream.write(s.updateby);
                write(bytestream, s.backupfields);
                stream.write((int)bytestream.getLength());
                stream.write(bytestream.toArray(), 0, (int)bytestream.getLength());
            }
        }
        else
        {
            stream.writeByte((byte)0);//不存在
            stream.write(0);//数组长度为 0
        }
    }

    /**
     * Mirrors write(RoleShareObj). The GUID and date reads must stay in the same order as the
     * writes.
     */
    public static RoleShareObj getroleshareobj(ProtocolStream stream)
    {
        RoleShareObj s = null;
        byte bexist = stream.getByte();
        int arraycount = stream.getInt32();
        if (bexist != 0 || arraycount != 0)
        {
            int bytecount = stream.getInt32();

            if (bytecount < 0 || bytecount > 10 * 1024 * 1024)
            {//大于10M
                return s;
            }

            byte[] bytes = new byte[bytecount];
            stream.read(bytes, 0, bytecount);
            ProtocolStream bytestream = new ProtocolStream(bytes);
            s = new RoleShareObj();
            bytestream.StringEncoding = stream.StringEncoding;
            s.id = bytestream.getGuid();
            s.providerrole = bytestream.getGuid();
            s.sharerole = bytestream.getGuid();
            s.sharetype = bytestream.getInt32();
            s.status = bytestream.getInt32();
            s.creatdate = bytestream.getDateTime();
            s.createby = bytestream.getInt32();
            s.updatedate = bytestream.getDateTime();
            s.updateby = bytestream.getInt32();
            s.backupfields = getdictionaryobjArray(bytestream);
        }
        return s;
    }

    /**
     * Same count and empty-flag scheme as getrowobjArray.
     */
    public static RoleShareObj[] getroleshareobjArray(ProtocolStream stream)
    {
        int arraycount = stream.getInt32();
        if (arraycount < 0 || arraycount > 1024 * 1024)
        {
            return null;
        }
        RoleShareObj[] ss = new RoleShareObj[arraycount];
        if (arraycount > 0)
        {
            for (int i = 0; i < arraycount; ++i)
            {
                ss[i] = getroleshareobj(stream);
            }
        }
        else
        {
            if (stream.getByte() == 1)
            {
                ss = new RoleShareObj[0];
            }
            else
            {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Same array framing as write(RoleShareObj[]).
     */
    public static void write(ProtocolStream stream, RoleObj[] s)
    {
        if (s != null)
        {
            stream.write(s.length);
            if (s.length > 0)
            {
                for (int i = 0; i < s.length; ++i)
                {
                    write(stream, s[i]);
                }
            }
            else
            {
                stream.writeByte((byte)1);
            }
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * The body nests the functions and datafunctions arrays, each carrying its own count and flag
     * bytes, between updateby and remark. getroleobj must read them at the same positions.
     */
    public static void write(ProtocolStream stream, RoleObj s)
    {
        if (s != null)
        {
            stream.writeByte((byte)1);//存在
            stream.write(1);//数组长度为1
            {
                ProtocolStream bytestream = new ProtocolStream();
                bytestream.StringEncoding = stream.StringEncoding;
                bytestream.write(s.roleid);
                bytestream.write(s.enterprisenumber);
                bytestream.write(s.rolecode);
                bytestream.write(s.rolename);
                bytestream.write(s.rolestatus);
                bytestream.write(s.creatdate);
                bytestream.write(s.createby);
                bytestream.write(s.updatedate);
                bytestream.write(s.updateby);
                write(bytestream, s.functions);
                write(bytestream, s.datafunctions);
                bytestream.write(s.remark);
                bytestream.write(s.visible);
                write(bytestream, s.backupfields);
                stream.write((int)bytestream.getLength());
                stream.write(bytestream.toArray(), 0, (int)bytestream.getLength());
            }
        }
        else
        {
            stream.writeByte((byte)0);//不存在
            stream.write(0);//数组长度为 0
        }
    }

    /**
     * Mirrors write(RoleObj). The nested arrays are read through getfunctionobjArray and
     * getdatafunctionroleobjArray, so their framing rules apply inside this body.
     */
    public static RoleObj getroleobj(ProtocolStream stream)
    {
        RoleObj s = null;
        byte bexist = stream.getByte();
        int arraycount = stream.getInt32();
        if (bexist != 0 || arraycount != 0)
        {
            int bytecount = stream.getInt32();

            if (bytecount < 0 || bytecount > 10 * 1024 * 1024)
            {//大于10M
                return s;
            }

            byte[] bytes = new byte[bytecount];
            stream.read(bytes, 0, bytecount);
            ProtocolStream bytestream = new ProtocolStream(bytes);
            s = new RoleObj();
            bytestream.StringEncoding = stream.StringEncoding;
            s.roleid = bytestream.getGuid();
            s.enterprisenumber = bytestream.getInt32();
            s.rolecode = bytestream.getString();
            s.rolename = bytestream.getString();
            s.rolestatus = bytestream.getInt32();
            s.creatdate = bytestream.getDateTime();
            s.createby = bytestream.getInt32();
            s.updatedate = bytestream.getDateTime();
            s.updateby = bytestream.getInt32();
            s.functions = getfunctionobjArray(bytestream);
            s.datafunctions = getdatafunctionroleobjArray(bytestream);
            s.remark = bytestream.getString();
            s.visible = bytestream.getBoolean();
            s.backupfields = getdictionaryobjArray(bytestream);
        }
        return s;
    }

    /**
     * Same count and empty-flag scheme as getrowobjArray.
     */
    public static RoleObj[] getroleobjArray(ProtocolStream stream)
    {
        int arraycount = stream.getInt32();
        if (arraycount < 0 || arraycount > 1024 * 1024)
        {
            return null;
        }
        RoleObj[] ss = new RoleObj[arraycount];
        if (arraycount > 0)
        {
            for (int i = 0; i < arraycount; ++i)
            {
                ss[i] = getroleobj(stream);
            }
        }
        else
        {
            if (stream.getByte() == 1)
            {
                ss = new RoleObj[0];
            }
            else
            {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Same array framing as the other write(X[]) methods.
     */
    public static void write(ProtocolStream stream, RelationObj[] s) {
        if (s != null) {
            stream.write(s.length);
            if (s.length > 0) {
                for (int i = 0; i < s.length; ++i) {
                    write(stream, s[i]);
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
     * The body is three ints followed by backupfields.
     */
    public static void write(ProtocolStream stream, RelationObj s) {
        if (s != null) {
            stream.writeByte((byte) 1);//存在
            stream.write(1);//数组长度为1
            {
                ProtocolStream bytestream = new ProtocolStream();
                bytestream.StringEncoding = stream.StringEncoding;
                bytestream.write(s.relationtype);
                bytestream.write(s.relationmember1);
                bytestream.write(s.relationmember2);
                write(bytestream, s.backupfields);
                stream.write((int) bytestream.getLength());
                stream.write(bytestream.toArray(), 0, (int) bytestream.getLength());
            }
        } else {
            stream.writeByte((byte) 0);//不存在
            stream.write(0);//数组长度为 0
        }
    }

    /**
     * Mirrors write(RelationObj).
     */
    public static RelationObj getrelationobj(ProtocolStream stream) {
        RelationObj s = null;
        byte bexist = stream.getByte();
        int arraycount = stream.getInt32();
        if (bexist != 0 || arraycount != 0) {
            int bytecount = stream.getInt32();
            if (bytecount < 0 || bytecount > 10 * 1024 * 1024) {//大于10M
                return s;
            }

            byte[] bytes = new byte[bytecount];
            stream.read(bytes, 0, bytecount);
            ProtocolStream bytestream = new ProtocolStream(bytes);
            s = new RelationObj();
            bytestream.StringEncoding = stream.StringEncoding;
            s.relationtype = bytestream.getInt32();
            s.relationmember1 = bytestream.getInt32();
            s.relationmember2 = bytestream.getInt32();
            s.backupfields = getdictionaryobjArray(bytestream);
        }
        return s;
    }

    /**
     * Same count and empty-flag scheme as getrowobjArray.
     */
    public static RelationObj[] getrelationobjArray(ProtocolStream stream) {
        int arraycount = stream.getInt32();
        if (arraycount < 0 || arraycount > 1024 * 1024) {
            return null;
        }
        RelationObj[] ss = new RelationObj[arraycount];
        if (arraycount > 0) {
            for (int i = 0; i < arraycount; ++i) {
                ss[i] = getrelationobj(stream);
            }
        } else {
            if (stream.getByte() == 1) {
                ss = new RelationObj[0];
            } else {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Same array framing as the other write(X[]) methods.
     */
    public static void write(ProtocolStream stream, RegisterObj[] s)
    {
        if (s != null)
        {
            stream.write(s.length);
            if (s.length > 0)
            {
                for (int i = 0; i < s.length; ++i)
                {
                    write(stream, s[i]);
                }
            }
            else
            {
                stream.writeByte((byte)1);
            }
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * The body order is mobile, usernumber, password, sessionid, bak, backupfields, matching
     * getregisterobj.
     */
    public static void write(ProtocolStream stream, RegisterObj s)
    {
        if (s != null)
        {
            stream.writeByte((byte)1);//存在
            stream.write(1);//数组长度为1
            {
                ProtocolStream bytestream = new ProtocolStream();
                bytestream.StringEncoding = stream.StringEncoding;
                bytestream.write(s.mobile);
                bytestream.write(s.usernumber);
                bytestream.write(s.password);
                bytestream.write(s.sessionid);
                bytestream.write(s.bak);
                write(bytestream, s.backupfields);
                stream.write((int)bytestream.getLength());
                stream.write(bytestream.toArray(), 0, (int)bytestream.getLength());
            }
        }
        else
        {
            stream.writeByte((byte)0);//不存在
            stream.write(0);//数组长度为 0
        }
    }

    /**
     * Unlike the other readers, this one also rejects a body length of 0 and returns null, so a
     * present record with an empty body is treated as absent.
     */
    public static AccountInfoObj getAccountInfoObj(ProtocolStream stream)
    {
        AccountInfoObj s = null;
        byte bexist = stream.getByte();
        int arraycount = stream.getInt32();
        if (bexist != 0 || arraycount != 0)
        {
            int bytecount = stream.getInt32();
            // An empty body could not hold the fields read below.
            if (bytecount <= 0 || bytecount > 10 * 1024 * 1024)
            {
                return s;
            }

            byte[] bytes = new byte[bytecount];
            stream.read(bytes, 0, bytecount);
            ProtocolStream bytestream = new ProtocolStream(bytes);
            s = new AccountInfoObj();
            bytestream.StringEncoding = stream.StringEncoding;
            s.mobile = bytestream.getString();
            s.userNumber = bytestream.getInt32();
            s.enterpriseNumber = bytestream.getInt32();
            s.accountNumber = bytestream.getString();
            s.enterpriseName = bytestream.getString();
            s.sessionid = bytestream.getGuid();
            s.bak = bytestream.getString();
            // systemObjs is read between bak and backupfields, so a writer of this record must
            // place the array there.
            s.systemObjs = getSystemObjArray(bytestream);
            s.backupfields = getdictionaryobjArray(bytestream);
        }
        return s;
    }

    /**
     * Same count and empty-flag scheme as getrowobjArray.
     */
    public static AccountInfoObj[] getAccountInfoObjArray(ProtocolStream stream)
    {
        int arraycount = stream.getInt32();
        if (arraycount < 0 || arraycount > 1024 * 1024)
        {
            return null;
        }
        AccountInfoObj[] ss = new AccountInfoObj[arraycount];
        if (arraycount > 0)
        {
            for (int i = 0; i < arraycount; ++i)
            {
                ss[i] = getAccountInfoObj(stream);
            }
        }
        else
        {
            if (stream.getByte() == 1)
            {
                ss = new AccountInfoObj[0];
            }
            else
            {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Mirrors write(RegisterObj).
     */
    public static RegisterObj getregisterobj(ProtocolStream stream)
    {
        RegisterObj s = null;
        byte bexist = stream.getByte();
        int arraycount = stream.getInt32();
        if (bexist != 0 || arraycount != 0)
        {
            int bytecount = stream.getInt32();
            if (bytecount < 0 || bytecount > 10*1024*1024) {//大于10M
                return s;
            }

            byte[] bytes = new byte[bytecount];
            stream.read(bytes, 0, bytecount);
            ProtocolStream bytestream = new ProtocolStream(bytes);
            s = new RegisterObj();
            bytestream.StringEncoding = stream.StringEncoding;
            s.mobile = bytestream.getString();
            s.usernumber = bytestream.getInt32();
            s.password = bytestream.getString();
            s.sessionid = bytestream.getGuid();
            s.bak = bytestream.getString();
            s.backupfields = getdictionaryobjArray(bytestream);
        }
        return s;
    }

    /**
     * Same count and empty-flag scheme as getrowobjArray.
     */
    public static RegisterObj[] getregisterobjArray(ProtocolStream stream)
    {
        int arraycount = stream.getInt32();
        if (arraycount < 0 || arraycount > 1024 * 1024)
        {
            return null;
        }
        RegisterObj[] ss = new RegisterObj[arraycount];
        if (arraycount > 0)
        {
            for (int i = 0; i < arraycount; ++i)
            {
                ss[i] = getregisterobj(stream);
            }
        }
        else
        {
            if (stream.getByte() == 1)
            {
                ss = new RegisterObj[0];
            }
            else
            {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Same array framing as the other write(X[]) methods.
     */
    public static void write(ProtocolStream stream, PlanObj[] s)
    {
        if (s != null)
        {
            stream.write(s.length);
            if (s.length > 0)
            {
                for (int i = 0; i < s.length; ++i)
                {
                    write(stream, s[i]);
                }
            }
            else
            {
                stream.writeByte((byte)1);
            }
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * backupfields comes before contacts, and workid is last. getplanobj depends on this order.
     */
    public static void write(ProtocolStream stream, PlanObj s)
    {
        if (s != null)
        {
            stream.writeByte((byte)1);//存在
            stream.write(1);//数组长度为1
            {
                ProtocolStream bytestream = new ProtocolStream();
                bytestream.StringEncoding = stream.StringEncoding;
                bytestream.write(s.planid);
                bytestream.write(s.planname);
                bytestream.write(s.planremark);
                bytestream.write(s.planalarm);
                bytestream.write(s.enterprisenumber);
                write(bytestream, s.backupfields);
                write(bytestream, s.contacts);
                bytestream.write(s.workid);
                stream.write((int)bytestream.getLength());
                stream.write(bytestream.toArray(), 0, (int)bytestream.getLength());
            }
        }
        else
        {
            stream.writeByte((byte)0);//不存在
            stream.write(0);//数组长度为 0
        }
    }

    /**
     * Mirrors write(PlanObj), including workid being read after the contacts array.
     */
    public static PlanObj getplanobj(ProtocolStream stream)
    {
        PlanObj s = null;
        byte bexist = stream.getByte();
        int arraycount = stream.getInt32();
        if (bexist != 0 || arraycount != 0)
        {
            int bytecount = stream.getInt32();
            if (bytecount < 0 || bytecount > 10 * 1024 * 1024)
            {//大于10M
                return s;
            }

            byte[] bytes = new byte[bytecount];
            stream.read(bytes, 0, bytecount);
            ProtocolStream bytestream = new ProtocolStream(bytes);
            s = new PlanObj();
            bytestream.StringEncoding = stream.StringEncoding;
            s.planid = bytestream.getGuid();
            s.planname = bytestream.getString();
            s.planremark = bytestream.getString();
            s.planalarm = bytestream.getString();
            s.enterprisenumber = bytestream.getInt32();
            s.backupfields = getdictionaryobjArray(bytestream);
            s.contacts = getcontactobjArray(bytestream);
            s.workid = bytestream.getGuid();
        }
        return s;
    }

    /**
     * Same count and empty-flag scheme as getrowobjArray.
     */
    public static PlanObj[] getplanobjArray(ProtocolStream stream)
    {
        int arraycount = stream.getInt32();
        if (arraycount < 0 || arraycount > 1024 * 1024)
        {
            return null;
        }
        PlanObj[] ss = new PlanObj[arraycount];
        if (arraycount > 0)
        {
            for (int i = 0; i < arraycount; ++i)
            {
                ss[i] = getplanobj(stream);
            }
        }
        else
        {
            if (stream.getByte() == 1)
            {
                ss = new PlanObj[0];
            }
            else
            {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Same array framing as the other write(X[]) methods.
     */
    public static void write(ProtocolStream stream, MMSPatternFileObj[] s) {
        if (s != null) {
            stream.write(s.length);
            if (s.length > 0) {
                for (int i = 0; i < s.length; ++i) {
                    write(stream, s[i]);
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
     * The length field is written as given and is not derived from content here. content is
     * written through the stream's byte-array form, and Backup is a DataObj array, not a
     * dictionary array.
     */
    public static void write(ProtocolStream stream, MMSPatternFileObj s) {
        if (s != null) {
            stream.writeByte((byte) 1);//存在
            stream.write(1);//数组长度为1
            {
                ProtocolStream bytestream = new ProtocolStream();
                bytestream.StringEncoding = stream.StringEncoding;
                bytestream.write(s.length);
                bytestream.write(s.md5);
                bytestream.write(s.enterprisenumber);
                bytestream.write(s.content);
                write(bytestream, s.Backup);
                stream.write((int) bytestream.getLength());
                stream.write(bytestream.toArray(), 0, (int) bytestream.getLength());
            }
        } else {
            stream.writeByte((byte) 0);//不存在
            stream.write(0);//数组长度为 0
        }
    }

    /**
     * Mirrors write(MMSPatternFileObj). The whole record, content included, must fit within the 10
     * MB body limit.
     */
    public static MMSPatternFileObj getmmspatternfileobj(ProtocolStream stream) {
        MMSPatternFileObj s = null;
        byte bexist = stream.getByte();
        int arraycount = stream.getInt32();
        if (bexist != 0 || arraycount != 0) {
            int bytecount = stream.getInt32();
            if (bytecount < 0 || bytecount > 10 * 1024 * 1024)
            {//大于10M
                return s;
            }
            byte[] bytes = new byte[bytecount];
            stream.read(bytes, 0, bytecount);
            ProtocolStream bytestream = new ProtocolStream(bytes);
            s = new MMSPatternFileObj();
            bytestream.StringEncoding = stream.StringEncoding;
            s.length = bytestream.getInt32();
            s.md5 = bytestream.getString();
            s.enterprisenumber = bytestream.getInt32();
            s.content = bytestream.getByteArray();
            s.Backup = getdataobjArray(bytestream);
        }
        return s;
    }

    /**
     * Same count and empty-flag scheme as getrowobjArray.
     */
    public static MMSPatternFileObj[] getmmspatternfileobjArray(ProtocolStream stream) {
        int arraycount = stream.getInt32();

        if (arraycount < 0 || arraycount >  1024 * 1024) {
            return null;
        }
        MMSPatternFileObj[] ss = new MMSPatternFileObj[arraycount];
        if (arraycount > 0) {
            for (int i = 0; i < arraycount; ++i) {
                ss[i] = getmmspatternfileobj(stream);
            }
        } else {
            if (stream.getByte() == 1) {
                ss = new MMSPatternFileObj[0];
            } else {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Same array framing as the other write(X[]) methods.
     */
    public static void write(ProtocolStream stream, MessageValueObj[] value) {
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
     * MessageValueObj写入协议流的方法
     *
     * @param stream 协议流
     * @param value  MessageValueObj
     */
    public static void write(ProtocolStream stream, MessageValueObj value) {
        // The leading 1 and 1 are the presence byte and element count used by every single-record
        // writer.
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream byteStream = new ProtocolStream();
            byteStream.StringEncoding = stream.StringEncoding;
            // The body order is mappingkey, formid, mappingvalue, backupfields, matching
            // getmessagevalueobj.
            byteStream.write(value.mappingkey);
            byteStream.write(value.formid);
            byteStream.write(value.mappingvalue);
            write(byteStream,value.backupfields);
            stream.write((int) byteStream.getLength());
            stream.write(byteStream.toArray(), 0, (int) byteStream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    /**
     * Mirrors write(MessageValueObj). It returns null when the record is absent or its length is
     * outside 0..10 MB.
     */
    public static MessageValueObj getmessagevalueobj(ProtocolStream stream) {
        MessageValueObj entity = null;
        byte bExist = stream.getByte();
        int arrSize = stream.getInt32();
        if (bExist != 0 || arrSize != 0) {
            int length = stream.getInt32();
            if (length < 0 || length > 10 * 1024 * 1024)
            {//大于10M
                return entity;
            }
            byte[] buffer = new byte[length];
            stream.read(buffer, 0, length);
            ProtocolStream byteStream = new ProtocolStream(buffer);
            entity = new MessageValueObj();
            byteStream.StringEncoding = stream.StringEncoding;
            entity.mappingkey=byteStream.getString();
            entity.formid=byteStream.getGuid();
            entity.mappingvalue=byteStream.getString();
            entity.backupfields=getdictionaryobjArray(byteStream);

        }
        return entity;
    }
	
	/**
	 * Reads an array written by the matching write overload: an int count, then that many records,
	 * or, when the count is zero, one byte telling an empty array from null.
	 */
	public static MessageValueObj[] getmessagevalueobjArray(ProtocolStream stream)
	{
		
		int len = stream.getInt32();
		MessageValueObj[] output = null;
		// Any count outside 0 to 1,048,576 (1024*1024) returns null at once, before any allocation
		// or further reads.
		if(len<0||len>1024*1024)
		{
			return null;
		}
		output = new MessageValueObj[len];
		// A positive count is followed directly by the records with no trailing byte, so the null
		// flag is read only when the count is zero.
		if(len>0)
		{
			for(int i =0;i<len;i++)
			{
				output[i] = getmessagevalueobj(stream);
			}
		}
		else
		{
			// 1 means the array was empty and 0 means it was null. Any other value also yields
			// null.
			byte nullflag = stream.getByte();
            if (nullflag == 1)
            {
                output = new MessageValueObj[0];
            }
            else
            {
                output = null;
            }
		}
		return output;
		
	}
	
	/**
	 * Reads one framed MessageInstanceObj: a presence byte, an int flag, then the payload length
	 * and payload. It returns null when both the byte and the flag are zero.
	 */
	public static MessageInstanceObj getmessageinstanceobj(ProtocolStream stream)
	{
		
		MessageInstanceObj entity = null;
		byte hasvalue = stream.getByte();
		int vallen = stream.getInt32();
		// A null record is written as byte 0 followed by int 0, so either value being non-zero
		// means a payload follows.
		if(hasvalue!=0||vallen!=0)
		{
			int length = stream.getInt32();
			// Payloads are capped at 10,485,760 bytes (10*1024*1024). A negative or larger length
			// gives a null record.
			if(length>=0&&length<=10*1024*1024)
			{

                // The whole payload is copied into its own stream, so the fields below parse from
                // exactly these bytes.
                byte[] buffer = new byte[length];
                stream.read(buffer,0,length);
                ProtocolStream ps = new ProtocolStream(buffer);
                entity = new MessageInstanceObj();
                // Strings in the payload are decoded with the outer stream's encoding, matching
                // how write encodes them.
                ps.StringEncoding = stream.StringEncoding;
                // The fields are read in the same order write(ProtocolStream, MessageInstanceObj)
                // writes them. Adding, removing or reordering a field on one side only misaligns
                // every later field.
                entity.messageid = ps.getGuid();

                entity.title = ps.getString();

                entity.content = ps.getString();

                entity.sender = ps.getInt32();
                entity.receiver = ps.getInt32();
                entity.sendtime = ps.getDateTime();

                entity.replytime = ps.getDateTime();

                entity.readstatus = ps.getInt32();
                entity.status = ps.getInt32();
                entity.important = ps.getInt32();
                entity.security = ps.getInt32();
                entity.messagetype = ps.getInt32();
                entity.parentmessageid = ps.getGuid();

                entity.targettype = ps.getInt32();
                entity.extendid = ps.getGuid();

                entity.enterprisenumber = ps.getInt32();
                // backupfields sits last in the payload and carries its own count and null flag.
                entity.backupfields = getdictionaryobjArray(ps);

			}
		}
		return entity;
		
	}
	
	/**
	 * The framing and bounds are the same as getmessagevalueobjArray. Each element may itself come
	 * back null.
	 */
	public static MessageInstanceObj[] getmessageinstanceobjArray(ProtocolStream stream)
	{
		
		int len = stream.getInt32();
		MessageInstanceObj[] output = null;
		if(len<0||len>1024*1024)
		{
			return null;
		}
		output = new MessageInstanceObj[len];
		if(len>0)
		{
			for(int i =0;i<len;i++)
			{
				output[i] = getmessageinstanceobj(stream);
			}
		}
		else
		{
			byte nullflag = stream.getByte();
            if (nullflag == 1)
            {
                output = new MessageInstanceObj[0];
            }
            else
            {
                output = null;
            }
		}
		return output;
		
	}
	
	/**
	 * Writes byte 1, int 1, the payload length, then the payload. For example, a 40-byte payload
	 * takes 1 + 4 + 4 + 40 = 49 bytes, assuming ints use the same four bytes getInt32 reads.
	 */
	public static void write(ProtocolStream stream, MessageInstanceObj entity)
	{
		
		if(entity!=null)
		{
			stream.writeByte((byte)1);
			stream.write(1);
			// The fields go into a separate stream first, because the length prefix has to be
			// known before the payload is copied out.
			ProtocolStream ps = new ProtocolStream();
            // The inner stream must use the outer encoding, or string bytes would not decode on
            // the reading side.
            ps.StringEncoding = stream.StringEncoding;
            ps.write(entity.messageid);

            ps.write(entity.title);

            ps.write(entity.content);

            ps.write(entity.sender);
            ps.write(entity.receiver);
            ps.write(entity.sendtime);

            ps.write(entity.replytime);

            ps.write(entity.readstatus);
            ps.write(entity.status);
            ps.write(entity.important);
            ps.write(entity.security);
            ps.write(entity.messagetype);
            ps.write(entity.parentmessageid);

            ps.write(entity.targettype);
            ps.write(entity.extendid);

            ps.write(entity.enterprisenumber);
            // Nested arrays are written into the inner stream, so their bytes count toward the
            // payload length.
            write(ps, entity.backupfields);

            // The length is cast to int because the reader takes it with getInt32. The reader
            // rejects payloads over 10 MiB.
            stream.write((int)ps.getLength());
            stream.write(ps.toArray(), 0, (int)ps.getLength());
		}
		else
		{

            // Null is written as byte 0 and int 0 with no length or payload, which is exactly what
            // the reader treats as absent.
            stream.writeByte((byte)0);
            stream.write(0);
		}
		
	}
	
	/**
	 * Writes the count, then each record, which may be null. An empty array is written as count 0
	 * plus byte 1, five bytes in all.
	 */
	public static void write(ProtocolStream stream, MessageInstanceObj[] value)
	{
		
		if(value!=null)
		{
			stream.write(value.length);
			// Records follow a non-zero count directly with no flag byte, matching the reader.
			if(value.length>0)
			{
				for(int i=0;i<value.length;i++)
				{
					write(stream,value[i]);
				}
			}
			else
			{
				stream.writeByte((byte)1);
			}
		}
		else
		{
			// Null is written as count 0 plus byte 0. Only the flag byte distinguishes it from an
			// empty array.
			stream.write(0);
			stream.writeByte((byte)0);	
		}
		
	}
	
	/**
	 * Same framing as getmessageinstanceobj. The payload holds the id, three strings and a DataObj
	 * array.
	 */
	public static MessageAttachmentObj getmessageattachmentobj(ProtocolStream stream)
	{
		
		MessageAttachmentObj entity = null;
		byte hasvalue = stream.getByte();
		int vallen = stream.getInt32();
		if(hasvalue!=0||vallen!=0)
		{
			int length = stream.getInt32();
			if(length>=0&&length<=10*1024*1024)
			{

                byte[] buffer = new byte[length];
                stream.read(buffer,0,length);
                ProtocolStream ps = new ProtocolStream(buffer);
                entity = new MessageAttachmentObj();
                ps.StringEncoding = stream.StringEncoding;
                entity.messageattachmentid = ps.getGuid();

                entity.name = ps.getString();

                entity.mimetype = ps.getString();

                entity.url = ps.getString();

                // These backup fields are DataObj, not DictionaryObj, so they use the DataObj
                // array reader.
                entity.backupfields = getdataobjArray(ps);

			}
		}
		return entity;
		
	}
	
	public static MessageAttachmentObj[] getmessageattachmentobjArray(ProtocolStream stream)
	{
		
		int len = stream.getInt32();
		MessageAttachmentObj[] output = null;
		if(len<0||len>1024*1024)
		{
			return null;
		}
		output = new MessageAttachmentObj[len];
		if(len>0)
		{
			for(int i =0;i<len;i++)
			{
				output[i] = getmessageattachmentobj(stream);
			}
		}
		else
		{
			byte nullflag = stream.getByte();
            if (nullflag == 1)
            {
                output = new MessageAttachmentObj[0];
            }
            else
            {
                output = null;
            }
		}
		return output;
		
	}
	
	/**
	 * The field order must match getmessageattachmentobj.
	 */
	public static void write(ProtocolStream stream, MessageAttachmentObj entity)
	{
		
		if(entity!=null)
		{
			stream.writeByte((byte)1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
            ps.StringEncoding = stream.StringEncoding;
            ps.write(entity.messageattachmentid);

            ps.write(entity.name);

            ps.write(entity.mimetype);

            ps.write(entity.url);

            write(ps, entity.backupfields);

            stream.write((int)ps.getLength());
            stream.write(ps.toArray(), 0, (int)ps.getLength());
		}
		else
		{

            stream.writeByte((byte)0);
            stream.write(0);
		}
		
	}
	
	public static void write(ProtocolStream stream, MessageAttachmentObj[] value)
	{
		
		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
			{
				for(int i=0;i<value.length;i++)
				{
					write(stream,value[i]);
				}
			}
			else
			{
				stream.writeByte((byte)1);
			}
		}
		else
		{
			stream.write(0);
			stream.writeByte((byte)0);	
		}
		
	}
	
	/**
	 * Same framing. The payload order is the id, four strings, status, the creation date and user,
	 * the update date and user, remark, then backup fields.
	 */
	public static MenulistObj getmenulistobj(ProtocolStream stream)
	{
		
		MenulistObj entity = null;
		byte hasvalue = stream.getByte();
		int vallen = stream.getInt32();
		if(hasvalue!=0||vallen!=0)
		{
			int length = stream.getInt32();
			if(length>=0&&length<=10*1024*1024)
			{

                byte[] buffer = new byte[length];
                stream.read(buffer,0,length);
                ProtocolStream ps = new ProtocolStream(buffer);
                entity = new MenulistObj();
                ps.StringEncoding = stream.StringEncoding;
                entity.menuid = ps.getGuid();

                entity.systemcode = ps.getString();

                entity.menucode = ps.getString();

                entity.menuname = ps.getString();

                entity.typename = ps.getString();

                entity.status = ps.getInt32();
                entity.creatdate = ps.getDateTime();

                entity.createby = ps.getInt32();
                entity.updatedate = ps.getDateTime();

                entity.updateby = ps.getInt32();
                entity.remark = ps.getString();

                entity.backupfields = getdictionaryobjArray(ps);

			}
		}
		return entity;
		
	}
	
	public static MenulistObj[] getmenulistobjArray(ProtocolStream stream)
	{
		
		int len = stream.getInt32();
		MenulistObj[] output = null;
		if(len<0||len>1024*1024)
		{
			return null;
		}
		output = new MenulistObj[len];
		if(len>0)
		{
			for(int i =0;i<len;i++)
			{
				output[i] = getmenulistobj(stream);
			}
		}
		else
		{
			byte nullflag = stream.getByte();
            if (nullflag == 1)
            {
                output = new MenulistObj[0];
            }
            else
            {
                output = null;
            }
		}
		return output;
		
	}
	
	/**
	 * The field order must mirror getmenulistobj exactly.
	 */
	public static void write(ProtocolStream stream, MenulistObj entity)
	{
		
		if(entity!=null)
		{
			stream.writeByte((byte)1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
            ps.StringEncoding = stream.StringEncoding;
            ps.write(entity.menuid);

            ps.write(entity.systemcode);

            ps.write(entity.menucode);

            ps.write(entity.menuname);

            ps.write(entity.typename);

            ps.write(entity.status);
            ps.write(entity.creatdate);

            ps.write(entity.createby);
            ps.write(entity.updatedate);

            ps.write(entity.updateby);
            ps.write(entity.remark);

            write(ps, entity.backupfields);

            stream.write((int)ps.getLength());
            stream.write(ps.toArray(), 0, (int)ps.getLength());
		}
		else
		{

            stream.writeByte((byte)0);
            stream.write(0);
		}
		
	}
	
	public static void write(ProtocolStream stream, MenulistObj[] value)
	{
		
		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
			{
				for(int i=0;i<value.length;i++)
				{
					write(stream,value[i]);
				}
			}
			else
			{
				stream.writeByte((byte)1);
			}
		}
		else
		{
			stream.write(0);
			stream.writeByte((byte)0);	
		}
		
	}

	/**
	 * The payload holds four ints, a date, an int, then dictionary backup fields, in the order the
	 * matching write uses.
	 */
	public static MCBStationDataObj getmcbstationdataobj(ProtocolStream stream) {
		MCBStationDataObj entity = null;
		byte hasvalue = stream.getByte();
		int vallen = stream.getInt32();
		if(hasvalue!=0||vallen!=0)
		{
			int length = stream.getInt32();
			if(length>=0&&length<=10*1024*1024)
			{
				byte[] buffer = new byte[length];
				stream.read(buffer,0,length);
				ProtocolStream ps = new ProtocolStream(buffer);
				entity = new MCBStationDataObj();
				ps.StringEncoding = stream.StringEncoding;

				entity.stationcode = ps.getInt32();

				entity.operatorcode = ps.getInt32();

				entity.areacode = ps.getInt32();

				entity.usernumber = ps.getInt32();

				entity.recordtime = ps.getDateTime();

				entity.signalstrength = ps.getInt32();

				entity.backupfields = getdictionaryobjArray(ps);

			}
		}
		return entity;
	}

	public static MCBStationDataObj[] getmcbstationdataobjArray(ProtocolStream stream)
	{

		int len = stream.getInt32();
		MCBStationDataObj[] output = null;
		if(len<0||len>1024*1024)
		{
			return null;
		}
		output = new MCBStationDataObj[len];
		if(len>0)
		{
			for(int i =0;i<len;i++)
			{
				output[i] = getmcbstationdataobj(stream);
			}
		}
		else
		{
			byte nullflag = stream.getByte();
			if (nullflag == 1)
			{
				output = new MCBStationDataObj[0];
			}
			else
			{
				output = null;
			}
		}
		return output;

	}

	/**
	 * The field order must match getmcbstationdataobj.
	 */
	public static void write(ProtocolStream stream, MCBStationDataObj entity)
	{

		if(entity!=null)
		{
			stream.writeByte((byte)1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.stationcode);

			ps.write(entity.operatorcode);

			ps.write(entity.areacode);

			ps.write(entity.usernumber);

			ps.write(entity.recordtime);

			ps.write(entity.signalstrength);

			write(ps, entity.backupfields);

			stream.write((int)ps.getLength());
			stream.write(ps.toArray(), 0, (int)ps.getLength());
		}
		else
		{

			stream.writeByte((byte)0);
			stream.write(0);
		}

	}

	public static void write(ProtocolStream stream, MCBStationDataObj[] value)
	{

		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
			{
				for(int i=0;i<value.length;i++)
				{
					write(stream,value[i]);
				}
			}
			else
			{
				stream.writeByte((byte)1);
			}
		}
		else
		{
			stream.write(0);
			stream.writeByte((byte)0);
		}

	}

	/**
	 * Longitude and latitude are stored as ints, not floating-point values. The order matches
	 * write(ProtocolStream, MCBObj).
	 */
	public static MCBObj getmcbobj(ProtocolStream stream) {
		MCBObj entity = null;
		byte hasvalue = stream.getByte();
		int vallen = stream.getInt32();
		if(hasvalue!=0||vallen!=0)
		{
			int length = stream.getInt32();
			if(length>=0&&length<=10*1024*1024)
			{
				byte[] buffer = new byte[length];
				stream.read(buffer,0,length);
				ProtocolStream ps = new ProtocolStream(buffer);
				entity = new MCBObj();
				ps.StringEncoding = stream.StringEncoding;

				entity.stationcode = ps.getInt32();

				entity.operatorcode = ps.getInt32();

				entity.areacode = ps.getInt32();

				entity.longitude = ps.getInt32();

				entity.latitude = ps.getInt32();

				entity.backupfields = getdictionaryobjArray(ps);

			}
		}
		return entity;
	}

	public static MCBObj[] getmcbobjArray(ProtocolStream stream)
	{

		int len = stream.getInt32();
		MCBObj[] output = null;
		if(len<0||len>1024*1024)
		{
			return null;
		}
		output = new MCBObj[len];
		if(len>0)
		{
			for(int i =0;i<len;i++)
			{
				output[i] = getmcbobj(stream);
			}
		}
		else
		{
			byte nullflag = stream.getByte();
			if (nullflag == 1)
			{
				output = new MCBObj[0];
			}
			else
			{
				output = null;
			}
		}
		return output;

	}

	/**
	 * The field order must match getmcbobj.
	 */
	public static void write(ProtocolStream stream, MCBObj entity)
	{

		if(entity!=null)
		{
			stream.writeByte((byte)1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.stationcode);

			ps.write(entity.operatorcode);

			ps.write(entity.areacode);

			ps.write(entity.longitude);

			ps.write(entity.latitude);

			write(ps, entity.backupfields);

			stream.write((int)ps.getLength());
			stream.write(ps.toArray(), 0, (int)ps.getLength());
		}
		else
		{

			stream.writeByte((byte)0);
			stream.write(0);
		}

	}

	public static void write(ProtocolStream stream, MCBObj[] value)
	{

		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
			{
				for(int i=0;i<value.length;i++)
				{
					write(stream,value[i]);
				}
			}
			else
			{
				stream.writeByte((byte)1);
			}
		}
		else
		{
			stream.write(0);
			stream.writeByte((byte)0);
		}

	}

	/**
	 * logtime and createtime are read as strings, not dates, so they must also be written as
	 * strings.
	 */
	public static LogObj getlogobj(ProtocolStream stream) {
		LogObj entity = null;
		byte hasvalue = stream.getByte();
		int vallen = stream.getInt32();
		if(hasvalue!=0||vallen!=0)
		{
			int length = stream.getInt32();
			if(length>=0&&length<=10*1024*1024)
			{
				byte[] buffer = new byte[length];
				stream.read(buffer,0,length);
				ProtocolStream ps = new ProtocolStream(buffer);
				entity = new LogObj();
				ps.StringEncoding = stream.StringEncoding;

				entity.logid = ps.getGuid();

				entity.logrefid = ps.getGuid();

				entity.enterprisenumber = ps.getInt32();

				entity.usernumber = ps.getInt32();

				entity.usermobile = ps.getString();

				entity.sessionid = ps.getGuid();

				entity.imsi = ps.getString();

				entity.imei = ps.getString();

				entity.receivenumber = ps.getString();

				entity.content = ps.getString();

				entity.deviceip = ps.getString();

				entity.devicename = ps.getString();

				entity.logsource = ps.getInt32();

				entity.logtime = ps.getString();

				entity.createtime = ps.getString();

				entity.logtype = ps.getInt32();

				entity.systemcode = ps.getString();

				// This record's DataObj array is held in backup, not backupfields.
				entity.backup = getdataobjArray(ps);

			}
		}
		return entity;
	}

	public static LogObj[] getlogobjArray(ProtocolStream stream)
	{

		int len = stream.getInt32();
		LogObj[] output = null;
		if(len<0||len>1024*1024)
		{
			return null;
		}
		output = new LogObj[len];
		if(len>0)
		{
			for(int i =0;i<len;i++)
			{
				output[i] = getlogobj(stream);
			}
		}
		else
		{
			byte nullflag = stream.getByte();
			if (nullflag == 1)
			{
				output = new LogObj[0];
			}
			else
			{
				output = null;
			}
		}
		return output;

	}

	/**
	 * The field order must match getlogobj.
	 */
	public static void write(ProtocolStream stream, LogObj entity)
	{

		if(entity!=null)
		{
			stream.writeByte((byte)1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.logid);

			ps.write(entity.logrefid);

			ps.write(entity.enterprisenumber);

			ps.write(entity.usernumber);

			ps.write(entity.usermobile);

			ps.write(entity.sessionid);

			ps.write(entity.imsi);

			ps.write(entity.imei);

			ps.write(entity.receivenumber);

			ps.write(entity.content);

			ps.write(entity.deviceip);

			ps.write(entity.devicename);

			ps.write(entity.logsource);

			ps.write(entity.logtime);

			ps.write(entity.createtime);

			ps.write(entity.logtype);

			ps.write(entity.systemcode);

			write(ps, entity.backup);

			stream.write((int)ps.getLength());
			stream.write(ps.toArray(), 0, (int)ps.getLength());
		}
		else
		{

			stream.writeByte((byte)0);
			stream.write(0);
		}

	}

	public static void write(ProtocolStream stream, LogObj[] value)
	{

		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
			{
				for(int i=0;i<value.length;i++)
				{
					write(stream,value[i]);
				}
			}
			else
			{
				stream.writeByte((byte)1);
			}
		}
		else
		{
			stream.write(0);
			stream.writeByte((byte)0);
		}

	}

	/**
	 * Uses the same framing as the other record writers. Any reader must take the fields in this
	 * order.
	 */
	public static void write(ProtocolStream stream, InformationObj entity)
	{

		if(entity!=null)
		{
			stream.writeByte((byte)1);
			stream.write(1);
			ProtocolStream ps = new ProtocolStream();
			ps.StringEncoding = stream.StringEncoding;
			ps.write(entity.informationid);

			ps.write(entity.title);

			ps.write(entity.summary);

			ps.write(entity.keyword);

			ps.write(entity.createusernumber);

			ps.write(entity.createtime);

			ps.write(entity.expiredtime);

			ps.write(entity.issuetime);

			// ispublish is written through the boolean overload of write.
			ps.write(entity.ispublish);

			ps.write(entity.readpoints);

			ps.write(entity.sendtype);

			ps.write(entity.enterprisenumber);

			ps.write(entity.nodecode);

			// filecontents is a nested DictionaryObj array framed with its own count and flag,
			// placed mid-payload before indexfilecontent.
			write(ps, entity.filecontents);

			ps.write(entity.indexfilecontent);

			ps.write(entity.infotype);

			ps.write(entity.tablename);

			ps.write(entity.important);

			ps.write(entity.infostatus);

			ps.write(entity.infoprocessid);

			ps.write(entity.twodimensioncode);

			write(ps, entity.backupfields);

			stream.write((int)ps.getLength());
			stream.write(ps.toArray(), 0, (int)ps.getLength());
		}
		else
		{

			stream.writeByte((byte)0);
			stream.write(0);
		}

	}

	/**
	 * The array framing is the same as the other array writers: a count, then records, or 0 plus a
	 * flag byte.
	 */
	public static void write(ProtocolStream stream, InformationObj[] value)
	{

		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
			{
				for(int i=0;i<value.length;i++)
				{
					write(stream,value[i]);
				}
			}
			else
			{
				stream.writeByte((byte)1);
			}
		}
		else
		{
			stream.write(0);
			stream.writeByte((byte)0);
		}

	}
	
	public static class MessageInstanceObj
	{

        public UUID messageid;


        public String title;


        public String content;


        public int sender;


        public int receiver;


        public Date sendtime;


        public Date replytime;


        public int readstatus;


        public int status;


        public int important;


        public int security;


        public int messagetype;


        public UUID parentmessageid;


        public int targettype;


        public UUID extendid;


        public int enterprisenumber;


        public DictionaryObj[] backupfields;
		
	}
	
	public static class MessageAttachmentObj
	{

        public UUID messageattachmentid;


        public String name;


        public String mimetype;


        public String url;


        public DataObj[] backupfields;
		
	}
	
	public static class MenulistObj
	{

        public UUID menuid;


        public String systemcode;


        public String menucode;


        public String menuname;


        public String typename;


        public int status;


        public Date creatdate;


        public int createby;


        public Date updatedate;


        public int updateby;


        public String remark;


        public DictionaryObj[] backupfields;
		
	}

	public static class MCBStationDataObj
	{

		public int stationcode;


		public int operatorcode;


		public int areacode;


		public int usernumber;


		public Date recordtime;


		public int signalstrength;


		public DictionaryObj[] backupfields;

	}

	public static class MCBObj
	{

		public int stationcode;


		public int operatorcode;


		public int areacode;


		public int longitude;


		public int latitude;


		public DictionaryObj[] backupfields;

	}

	public static class LogObj
	{
		public UUID logid;
		public UUID logrefid;
		public int enterprisenumber;
		public int usernumber;
		public String usermobile;
		public UUID sessionid;
		public String imsi;
		public String imei;
		public String receivenumber;
		public String content;
		public String deviceip;
		public String devicename;
		public int logsource;
		public String logtime;
		public String createtime;
		public int logtype;
		public String systemcode;
		public DataObj[] backup;
	}

	public static class InformationObj
	{
		public UUID informationid;
		public String title;
		public String summary;
		public String keyword;
		public int createusernumber;
		public Date createtime;
		public Date expiredtime;
		public Date issuetime;
		public boolean ispublish;
		public int readpoints;
		public int sendtype;
		public int enterprisenumber;
		public String nodecode;
		public DictionaryObj[] filecontents;
		public String indexfilecontent;
		public int infotype;
		public String tablename;
		public int important;
		public int infostatus;
		public UUID infoprocessid;
		public String twodimensioncode;
		public DictionaryObj[] backupfields;
	}

    // A record is framed as a presence byte, a marker int, the payload length and the payload.
    public static InformationObj getinformationobj(
            ProtocolStream stream) {
        InformationObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        // A null record is written as byte 0 then int 0, so only that exact pair is read as null.
        // Any other prefix means a length and payload follow.
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        // The payload length is capped at 10 MiB (1024 * 1024 * 10 = 10,485,760 bytes); a negative
        // or larger value yields null before any buffer is allocated.
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        // The whole payload is read into its own buffer, so the fields below are parsed from
        // exactly `length` bytes. This keeps the outer stream aligned on the next record.
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InformationObj();
        // Nested strings must decode with the same encoding as the outer stream, or the text
        // fields come out garbled.
        instream.StringEncoding = stream.StringEncoding;
        // Fields are read in a fixed order that must match the writer's order exactly. Inserting,
        // removing or reordering a field shifts every later read.
        output.informationid = instream.getGuid();
        output.title = instream.getString();
        output.summary = instream.getString();
        output.keyword = instream.getString();
        output.createusernumber = instream.getInt32();
        output.createtime = instream.getDateTime();
        output.expiredtime = instream.getDateTime();
        output.issuetime = instream.getDateTime();
        output.ispublish = instream.getBoolean();
        output.readpoints = instream.getInt32();
        output.sendtype = instream.getInt32();
        output.enterprisenumber = instream.getInt32();
        output.nodecode = instream.getString();
        // Nested arrays use the array framing (count, then records or a flag byte) inside this
        // record's payload.
        output.filecontents = getdictionaryobjArray(instream);
        output.indexfilecontent = instream.getString();
        output.infotype = instream.getInt32();
        output.tablename = instream.getString();
        output.important = instream.getInt32();
        output.infostatus = instream.getInt32();
        output.infoprocessid = instream.getGuid();
        output.twodimensioncode = instream.getString();
        output.backupfields = getdictionaryobjArray(instream);
        return output;
    }

    /**
     * Reads a counted array of InformationObj records; it returns null for a bad count or a null
     * marker and an empty array for an empty marker.
     */
    public static InformationObj[] getinformationobjArray(
            ProtocolStream stream) {
        InformationObj[] output = null;
        int sitecount = stream.getInt32();
        // The element count is capped at 1,048,576 (1024 * 1024). A negative or oversized count
        // returns null at once, and in that case the trailing flag byte is not read.
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        // The array is allocated before the branch, so the zero-count case briefly holds a
        // zero-length array that is then replaced by an empty array or null.
        output = new InformationObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinformationobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InformationObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class InformationMessageObj {
        public UUID replyid;
        public UUID informationid;
        public int replyor;
        public UUID replysession;
        public int enterprisenumber;
        public int replystatus;
        public Date replydate;
        public DictionaryObj[] keyword;
        public int infotype;
        public DictionaryObj[] backupfields;
    }

    /**
     * Writes an array with a 32-bit count prefix so that getinformationmessageobjArray can size
     * its result before reading elements.
     */
    public static void write(ProtocolStream stream,
                             InformationMessageObj[] value) {
        // An empty array is written as count 0 plus flag byte 1, and null as count 0 plus flag
        // byte 0. The array readers use this to tell empty from null.
        if (value != null) {
            stream.write(value.length);
            // When there are elements, no flag byte is written; each element carries its own
            // presence prefix instead.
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

    public static void write(ProtocolStream stream,
                             InformationMessageObj value) {
        // A present record is framed as byte 1, int 1, the payload length, then the payload. The
        // readers treat only byte 0 followed by int 0 as null.
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            // The fields are serialised into a separate stream first so that their total byte
            // length is known and can be written ahead of the payload.
            ProtocolStream outstream = new ProtocolStream();
            // This copies the outer encoding so that strings are encoded the same way the reader
            // will decode them.
            outstream.StringEncoding = stream.StringEncoding;
            // The write order here defines the wire layout and must mirror
            // getinformationmessageobj field for field.
            outstream.write(value.replyid);
            outstream.write(value.informationid);
            outstream.write(value.replyor);
            outstream.write(value.replysession);
            outstream.write(value.enterprisenumber);
            outstream.write(value.replystatus);
            outstream.write(value.replydate);
            // Array fields go through the array writer, so a null array still emits count 0 and
            // flag 0, keeping the layout fixed.
            write(outstream, value.keyword);
            outstream.write(value.infotype);
            write(outstream, value.backupfields);
            // The length is cast to int because the readers take it as a 32-bit value and reject
            // anything over 10 MiB.
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            // The null marker is byte 0 then int 0, with no length or payload after it.
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    /**
     * Reads one length-prefixed InformationMessageObj, returning null for the null marker or an
     * out-of-range length.
     */
    public static InformationMessageObj getinformationmessageobj(
            ProtocolStream stream) {
        InformationMessageObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        // This applies the same 10 MiB bound as the other record readers.
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InformationMessageObj();
        instream.StringEncoding = stream.StringEncoding;
        // This order must match write(ProtocolStream, InformationMessageObj): replyid,
        // informationid, replyor, replysession, enterprisenumber, replystatus, replydate, keyword,
        // infotype, backupfields.
        output.replyid = instream.getGuid();
        output.informationid = instream.getGuid();
        output.replyor = instream.getInt32();
        output.replysession = instream.getGuid();
        output.enterprisenumber = instream.getInt32();
        output.replystatus = instream.getInt32();
        output.replydate = instream.getDateTime();
        output.keyword = getdictionaryobjArray(instream);
        output.infotype = instream.getInt32();
        output.backupfields = getdictionaryobjArray(instream);
        return output;
    }

    public static InformationMessageObj[] getinformationmessageobjArray(
            ProtocolStream stream) {
        InformationMessageObj[] output = null;
        int sitecount = stream.getInt32();
        // This applies the same count bound and null-on-negative rule as the other array readers.
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InformationMessageObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinformationmessageobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InformationMessageObj[0];
        } else {
            output = null;
        }
        return output;
    }

	public static class InfoNotiObj {
		public java.util.UUID infonotiid;
		public java.util.UUID messageid;
		public String nodecode;
		public String title;
		public String summy;
		public Date createdate;
		public String createor;
		public DataObj[] backfieldarray;
	}

    public static void write(ProtocolStream stream,
                             InfoNotiObj[] value) {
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

    public static void write(ProtocolStream stream,
                             InfoNotiObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // This order must match getinfonotiobj: infonotiid, nodecode, title, summy, createor,
            // createdate, backfieldarray.
            outstream.write(value.infonotiid);
            outstream.write(value.nodecode);
            outstream.write(value.title);
            outstream.write(value.summy);
            outstream.write(value.createor);
            outstream.write(value.createdate);
            // backfieldarray is a DataObj array, so its element framing comes from the DataObj
            // writer.
            write(outstream, value.backfieldarray);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static InfoNotiObj getinfonotiobj(
            ProtocolStream stream) {
        InfoNotiObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InfoNotiObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, InfoNotiObj).
        output.infonotiid = instream.getGuid();
        output.nodecode = instream.getString();
        output.title = instream.getString();
        output.summy = instream.getString();
        output.createor = instream.getString();
        output.createdate = instream.getDateTime();
        // This reads DataObj elements rather than DictionaryObj, matching how the writer emits
        // backfieldarray.
        output.backfieldarray = getdataobjArray(instream);
        return output;
    }

    public static InfoNotiObj[] getinfonotiobjArray(
            ProtocolStream stream) {
        InfoNotiObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InfoNotiObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinfonotiobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InfoNotiObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class InfoNotiDetailObj {
        public UUID infonotiid;
        public String content;
        public DataObj[] backfieldarray;
    }

    public static void write(ProtocolStream stream,
                             InfoNotiDetailObj[] value) {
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

    public static void write(ProtocolStream stream,
                             InfoNotiDetailObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is infonotiid, content, backfieldarray, and getinfonotidetailobj reads it
            // in that same order.
            outstream.write(value.infonotiid);
            outstream.write(value.content);
            write(outstream, value.backfieldarray);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static InfoNotiDetailObj getinfonotidetailobj(
            ProtocolStream stream) {
        InfoNotiDetailObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InfoNotiDetailObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, InfoNotiDetailObj).
        output.infonotiid = instream.getGuid();
        output.content = instream.getString();
        output.backfieldarray = getdataobjArray(instream);
        return output;
    }

    public static InfoNotiDetailObj[] getinfonotidetailobjArray(
            ProtocolStream stream) {
        InfoNotiDetailObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InfoNotiDetailObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinfonotidetailobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InfoNotiDetailObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class InfoNotiCommentObj {
        public UUID commentid;
        public String content;
        public String commenter;
        public Date commentdate;
        public DataObj[] backfieldarray;
    }

    public static void write(ProtocolStream stream,
                             InfoNotiCommentObj[] value) {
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

    public static void write(ProtocolStream stream,
                             InfoNotiCommentObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is commentid, content, commenter, commentdate, backfieldarray, and it
            // must match getinfonoticommentobj.
            outstream.write(value.commentid);
            outstream.write(value.content);
            outstream.write(value.commenter);
            outstream.write(value.commentdate);
            write(outstream, value.backfieldarray);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static InfoNotiCommentObj getinfonoticommentobj(
            ProtocolStream stream) {
        InfoNotiCommentObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InfoNotiCommentObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, InfoNotiCommentObj).
        output.commentid = instream.getGuid();
        output.content = instream.getString();
        output.commenter = instream.getString();
        output.commentdate = instream.getDateTime();
        output.backfieldarray = getdataobjArray(instream);
        return output;
    }

    public static InfoNotiCommentObj[] getinfonoticommentobjArray(
            ProtocolStream stream) {
        InfoNotiCommentObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InfoNotiCommentObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinfonoticommentobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InfoNotiCommentObj[0];
        } else {
            output = null;
        }
        return output;
    }

	public static class InfoFileObj {
		public java.util.UUID infofileid;
		public java.util.UUID messageid;
		public String nodecode;
		public String title;
		public String url;
		public String filemd5;
		public Date createdate;
		public String createor;
		public DataObj[] backfieldarray;
	}

    public static void write(ProtocolStream stream,
                             InfoFileObj[] value) {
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

    public static void write(ProtocolStream stream,
                             InfoFileObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is infofileid, nodecode, title, url, filemd5, createor, createdate,
            // backfieldarray, and it must match getinfofileobj.
            outstream.write(value.infofileid);
            outstream.write(value.nodecode);
            outstream.write(value.title);
            outstream.write(value.url);
            outstream.write(value.filemd5);
            outstream.write(value.createor);
            outstream.write(value.createdate);
            write(outstream, value.backfieldarray);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static InfoFileObj getinfofileobj(
            ProtocolStream stream) {
        InfoFileObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InfoFileObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, InfoFileObj).
        output.infofileid = instream.getGuid();
        output.nodecode = instream.getString();
        output.title = instream.getString();
        output.url = instream.getString();
        output.filemd5 = instream.getString();
        output.createor = instream.getString();
        output.createdate = instream.getDateTime();
        output.backfieldarray = getdataobjArray(instream);
        return output;
    }

    public static InfoFileObj[] getinfofileobjArray(
            ProtocolStream stream) {
        InfoFileObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InfoFileObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinfofileobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InfoFileObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class IMMessageObj {
        public UUID messageid;
        public String content;
        public int sender;
        public int receiver;
        public Date sendtime;
        public int status;
        public int important;
        public int security;
        public String boardname;
        public DictionaryObj[] backupfields;
    }

    public static void write(ProtocolStream stream,
                             IMMessageObj[] value) {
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

    public static void write(ProtocolStream stream,
                             IMMessageObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is messageid, content, sender, receiver, sendtime, status, important,
            // security, boardname, backupfields, and it must match getimmessageobj.
            outstream.write(value.messageid);
            outstream.write(value.content);
            outstream.write(value.sender);
            outstream.write(value.receiver);
            outstream.write(value.sendtime);
            outstream.write(value.status);
            outstream.write(value.important);
            outstream.write(value.security);
            outstream.write(value.boardname);
            write(outstream, value.backupfields);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static IMMessageObj getimmessageobj(
            ProtocolStream stream) {
        IMMessageObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new IMMessageObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, IMMessageObj).
        output.messageid = instream.getGuid();
        output.content = instream.getString();
        output.sender = instream.getInt32();
        output.receiver = instream.getInt32();
        output.sendtime = instream.getDateTime();
        output.status = instream.getInt32();
        output.important = instream.getInt32();
        output.security = instream.getInt32();
        output.boardname = instream.getString();
        output.backupfields = getdictionaryobjArray(instream);
        return output;
    }

    public static IMMessageObj[] getimmessageobjArray(
            ProtocolStream stream) {
        IMMessageObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new IMMessageObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getimmessageobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new IMMessageObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class GroupRoleObj {
        public UUID grouproleid;
        public UUID groupid;
        public UUID roleid;
        public DictionaryObj[] backupfields;
    }

    public static void write(ProtocolStream stream,
                             GroupRoleObj[] value) {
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

    public static void write(ProtocolStream stream,
                             GroupRoleObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is three GUIDs, grouproleid, groupid and roleid, then backupfields, and
            // getgrouproleobj reads them in that order.
            outstream.write(value.grouproleid);
            outstream.write(value.groupid);
            outstream.write(value.roleid);
            write(outstream, value.backupfields);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static GroupRoleObj getgrouproleobj(
            ProtocolStream stream) {
        GroupRoleObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new GroupRoleObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, GroupRoleObj).
        output.grouproleid = instream.getGuid();
        output.groupid = instream.getGuid();
        output.roleid = instream.getGuid();
        output.backupfields = getdictionaryobjArray(instream);
        return output;
    }

    public static GroupRoleObj[] getgrouproleobjArray(
            ProtocolStream stream) {
        GroupRoleObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new GroupRoleObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getgrouproleobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new GroupRoleObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class GroupObj {
        public UUID groupid;
        public int grouptype;
        public String groupname;
        public String nodecode;
        public int creator;
        public Date createdate;
        public int servicemode;
        public String remark;
        public int enterprisenumber;
        public boolean ispublished;
        public DictionaryObj[] backupfields;
    }

    public static void write(ProtocolStream stream,
                             GroupObj[] value) {
        // This uses the same array framing as the other writers: count then elements, or count 0
        // plus a flag byte of 1 for empty and 0 for null.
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
     * 获取群组数据方法
     */
    public static GroupObj getgroupobj(ProtocolStream stream){
        GroupObj output = null;
        
        // Each record starts with a presence byte and an int32 marker; the writer sends 1 and 1
        // for a value and 0 and 0 for null, so both zero means null and nothing more is read.
        byte flag = stream.getByte();
        int length = stream.getInt32();
        
        // Only a present record carries the int32 byte length and payload that follow; for null
        // the stream stops right after the two header fields.
        if (flag != 0 || length != 0) {
            length = stream.getInt32();
            
            // Payloads are capped at 10 MiB (1024*1024*10 = 10485760 bytes) so a bad length cannot
            // force a huge allocation; a zero length is allowed.
            if (length >= 0 && length <= 1024*1024*10) {
                byte[] buffer = new byte[length];
                // The whole payload is taken from the outer stream before any field is parsed, so
                // the outer position lands on the next record even if the fields below read fewer
                // bytes than the block holds.
                stream.read(buffer, 0, length);
                // Fields are parsed from a separate stream over the payload, so any trailing bytes
                // in the block are ignored instead of being misread as the next record.
                ProtocolStream systemstream = new ProtocolStream(buffer);
                output = new GroupObj();
                
                // The new stream does not inherit the encoding, so it is copied before any
                // getString call; without it, strings would be decoded with a different charset
                // than the outer stream.
                systemstream.StringEncoding = stream.StringEncoding;
                // Field order must match write(ProtocolStream, GroupObj) exactly, because fields
                // have no tags and are read by position.
                output.groupid = systemstream.getGuid();
                output.enterprisenumber = systemstream.getInt32();
                output.groupname = systemstream.getString();
                output.grouptype = systemstream.getInt32();
                output.servicemode = systemstream.getInt32();
                output.creator = systemstream.getInt32();
                output.createdate = systemstream.getDateTime();
                output.ispublished = systemstream.getBoolean();
                output.nodecode = systemstream.getString();
                output.remark = systemstream.getString();
                // The backup dictionary array is read last, after all fixed fields, matching the
                // order in which the writer appends it.
                output.backupfields = Entity.getdictionaryobjArray(systemstream);
            }
        }
        
        return output;
    }
    
    /**
     * 获取群组成员数据方法
     */
    public static GroupContactObj getgroupcontactobj(ProtocolStream stream){
        GroupContactObj output = null;
        
        // Same record header as getgroupobj: a presence byte plus int32 marker, and both zero
        // means null.
        byte flag = stream.getByte();
        int length = stream.getInt32();
        
        if (flag != 0 || length != 0) {
            length = stream.getInt32();
            
            // Same 10 MiB payload cap as the other record readers.
            if (length >= 0 && length <= 1024*1024*10) {
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                ProtocolStream systemstream = new ProtocolStream(buffer);
                output = new GroupContactObj();
                
                // Copy the encoding to the sub-stream before reading fields, as in getgroupobj.
                systemstream.StringEncoding = stream.StringEncoding;
                // The three GUIDs are read in the order id, contact, group, matching
                // write(ProtocolStream, GroupContactObj).
                output.groupcontactid = systemstream.getGuid();
                output.contactid = systemstream.getGuid();
                output.groupid = systemstream.getGuid();
                output.backupfields = Entity.getdictionaryobjArray(systemstream);
            }
        }
        
        return output;
    }
    
    /**
     * 获取群组数据数组
     */
    public static GroupObj[] getgroupobjArray(ProtocolStream stream) {
        GroupObj[] output = null;
        
        // Arrays begin with an int32 element count; each element is a full record with its own
        // header.
        int length = stream.getInt32();
        
        // Counts above 1048576 (1024*1024) or below zero produce null without reading further.
        if (length < 0 || length > 1024*1024*1) {
            output = null;
        }else{
            output = new GroupObj[length];
            
            // A non-empty array has no trailing flag byte; the elements follow the count directly.
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    // An element whose header is 0 and 0 becomes a null entry in the array.
                    output[i] = Entity.getgroupobj(stream);
                }
            }else{
                // With a count of zero, one more byte tells an empty array (1) from null (0),
                // matching what the array writers emit.
                byte flag = stream.getByte();
                if (flag == 1) {
                    output = new GroupObj[0];
                } else {
                    output = null;
                }
            }
        }
        
        return output;
    }
    
    /**
     * 获取群组成员数据数组
     */
    public static GroupContactObj[] getgroupcontactobjArray(ProtocolStream stream) {
        GroupContactObj[] output = null;
        
        // Same layout as getgroupobjArray: an int32 count, then records, or a flag byte when the
        // count is zero.
        int length = stream.getInt32();
        
        if (length < 0 || length > 1024*1024*1) {
            output = null;
        }else{
            output = new GroupContactObj[length];
            
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    output[i] = Entity.getgroupcontactobj(stream);
                }
            }else{
                // A flag of 1 means an empty array; any other value means null.
                byte flag = stream.getByte();
                if (flag == 1) {
                    output = new GroupContactObj[0];
                } else {
                    output = null;
                }
            }
        }
        
        return output;
    }
    
    /**
     * 获取GIS位置采集实体
     */
    public static GISDataObj getgisdataobj(ProtocolStream stream){
        GISDataObj output = null;
        
        // Same record header as getgroupobj; both fields zero means null.
        byte flag = stream.getByte();
        int length = stream.getInt32();
        
        if (flag != 0 || length != 0) {
            length = stream.getInt32();
            
            // Same 10 MiB payload cap as the other record readers.
            if (length >= 0 && length <= 1024*1024*10) {
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                ProtocolStream systemstream = new ProtocolStream(buffer);
                output = new GISDataObj();
                
                // Copy the encoding to the sub-stream before reading fields.
                systemstream.StringEncoding = stream.StringEncoding;
                // Longitude and latitude are read as int32 values, not floating point, matching
                // the int fields written by the writer.
                output.longitude = systemstream.getInt32();
                output.latitude = systemstream.getInt32();
                output.source = systemstream.getInt32();
                output.recordtime = systemstream.getDateTime();
                output.usernumber = systemstream.getInt32();
                output.enterprisenumber = systemstream.getInt32();
                output.backupfields = Entity.getdictionaryobjArray(systemstream);
            }
        }
        
        return output;
    }
    
    /**
     * 获取GIS位置采集实体数组
     */
    public static GISDataObj[] getgisdataobjArray(ProtocolStream stream) {
        GISDataObj[] output = null;
        
        // Same array layout: an int32 count, then records, or a flag byte when the count is zero.
        int length = stream.getInt32();
        
        if (length < 0 || length > 1024*1024*1) {
            output = null;
        }else{
            output = new GISDataObj[length];
            
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    output[i] = Entity.getgisdataobj(stream);
                }
            }else{
                // A flag of 1 means an empty array; any other value means null.
                byte flag = stream.getByte();
                if (flag == 1) {
                    output = new GISDataObj[0];
                } else {
                    output = null;
                }
            }
        }
        
        return output;
    }
    
    /**
     * 获取礼品实体
     */
    public static GiftObj getgiftobj(ProtocolStream stream){
        GiftObj output = null;
        
        // Same record header as getgroupobj; both fields zero means null.
        byte flag = stream.getByte();
        int length = stream.getInt32();
        
        if (flag != 0 || length != 0) {
            length = stream.getInt32();
            
            // Same 10 MiB payload cap as the other record readers.
            if (length >= 0 && length <= 1024*1024*10) {
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                ProtocolStream systemstream = new ProtocolStream(buffer);
                output = new GiftObj();
                
                // Copy the encoding to the sub-stream before reading fields.
                systemstream.StringEncoding = stream.StringEncoding;
                output.GiftType = systemstream.getInt32();
                output.Price = systemstream.getInt32();
                output.TotalStock = systemstream.getInt32();
                output.GiftPoints = systemstream.getInt32();
                // EndTime comes before StartTime on the wire; keep this order in line with
                // write(ProtocolStream, GiftObj).
                output.EndTime = systemstream.getDateTime();
                output.StartTime = systemstream.getDateTime();
                output.GiftID = systemstream.getInt32();
                output.GiftName = systemstream.getString();
                output.backupfields = Entity.getdictionaryobjArray(systemstream);
            }
        }
        
        return output;
    }
    
    /**
     * 获取礼品实体数组
     */
    public static GiftObj[] getgiftobjArray(ProtocolStream stream) {
        GiftObj[] output = null;
        
        // Same array layout: an int32 count, then records, or a flag byte when the count is zero.
        int length = stream.getInt32();
        
        if (length < 0 || length > 1024*1024*1) {
            output = null;
        }else{
            output = new GiftObj[length];
            
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    output[i] = Entity.getgiftobj(stream);
                }
            }else{
                // A flag of 1 means an empty array; any other value means null.
                byte flag = stream.getByte();
                if (flag == 1) {
                    output = new GiftObj[0];
                } else {
                    output = null;
                }
            }
        }
        
        return output;
    }
    
    /**
     * 获取礼品兑换实体
     */
    public static GiftExchangeObj getgiftexchangeobj(ProtocolStream stream){
        GiftExchangeObj output = null;
        
        // Same record header as getgroupobj; both fields zero means null.
        byte flag = stream.getByte();
        int length = stream.getInt32();
        
        if (flag != 0 || length != 0) {
            length = stream.getInt32();
            
            // Same 10 MiB payload cap as the other record readers.
            if (length >= 0 && length <= 1024*1024*10) {
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                ProtocolStream systemstream = new ProtocolStream(buffer);
                output = new GiftExchangeObj();
                
                // Copy the encoding to the sub-stream before reading fields.
                systemstream.StringEncoding = stream.StringEncoding;
                output.GiftExchangeID = systemstream.getGuid();
                output.usernumber = systemstream.getInt32();
                output.username = systemstream.getString();
                output.GiftID = systemstream.getInt32();
                output.GiftName = systemstream.getString();
                output.ExchangeTime = systemstream.getDateTime();
                output.Count = systemstream.getInt32();
                output.Status = systemstream.getInt32();
                output.backupfields = Entity.getdictionaryobjArray(systemstream);
            }
        }
        
        return output;
    }
    
    /**
     * 获取礼品兑换实体数组
     */
    public static GiftExchangeObj[] getgiftexchangeobjArray(ProtocolStream stream) {
        GiftExchangeObj[] output = null;
        
        // Same array layout: an int32 count, then records, or a flag byte when the count is zero.
        int length = stream.getInt32();
        
        if (length < 0 || length > 1024*1024*1) {
            output = null;
        }else{
            output = new GiftExchangeObj[length];
            
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    output[i] = Entity.getgiftexchangeobj(stream);
                }
            }else{
                // A flag of 1 means an empty array; any other value means null.
                byte flag = stream.getByte();
                if (flag == 1) {
                    output = new GiftExchangeObj[0];
                } else {
                    output = null;
                }
            }
        }
        
        return output;
    }
    
    /**
     * 获取功能菜单权限实体
     */
    public static FunctionRoleObj getfunctionroleobj(ProtocolStream stream){
        FunctionRoleObj output = null;
        
        // Same record header as getgroupobj; both fields zero means null.
        byte flag = stream.getByte();
        int length = stream.getInt32();
        
        if (flag != 0 || length != 0) {
            length = stream.getInt32();
            
            // Same 10 MiB payload cap as the other record readers.
            if (length >= 0 && length <= 1024*1024*10) {
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                ProtocolStream systemstream = new ProtocolStream(buffer);
                output = new FunctionRoleObj();
                
                // Copy the encoding to the sub-stream before reading fields.
                systemstream.StringEncoding = stream.StringEncoding;
                output.id = systemstream.getGuid();
                output.roleid = systemstream.getGuid();
                output.functioncode = systemstream.getString();
                output.creatdate = systemstream.getDateTime();
                output.createby = systemstream.getInt32();
                output.updatedate = systemstream.getDateTime();
                // updateby is declared as Date and is read as a date-time, the same type the
                // writer sends for it.
                output.updateby = systemstream.getDateTime();
                output.backupfields = Entity.getdictionaryobjArray(systemstream);
            }
        }
        
        return output;
    }
    
    /**
     * 获取功能的菜单权限数组
     */
    public static FunctionRoleObj[] getfunctionroleobjArray(ProtocolStream stream) {
        FunctionRoleObj[] output = null;
        
        // Same array layout: an int32 count, then records, or a flag byte when the count is zero.
        int length = stream.getInt32();
        
        if (length < 0 || length > 1024*1024*1) {
            output = null;
        }else{
            output = new FunctionRoleObj[length];
            
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    output[i] = Entity.getfunctionroleobj(stream);
                }
            }else{
                // A flag of 1 means an empty array; any other value means null.
                byte flag = stream.getByte();
                if (flag == 1) {
                    output = new FunctionRoleObj[0];
                } else {
                    output = null;
                }
            }
        }
        
        return output;
    }
    
    /**
     * 获取任意功能url和处理类的实体
     */
    public static FunctionObj getfunctionobj(ProtocolStream stream){
        FunctionObj output = null;
        
        // Same record header as getgroupobj; both fields zero means null.
        byte flag = stream.getByte();
        int length = stream.getInt32();
        
        if (flag != 0 || length != 0) {
            length = stream.getInt32();
            
            // Same 10 MiB payload cap as the other record readers.
            if (length >= 0 && length <= 1024*1024*10) {
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                ProtocolStream systemstream = new ProtocolStream(buffer);
                output = new FunctionObj();
                
                // Copy the encoding to the sub-stream before reading fields.
                systemstream.StringEncoding = stream.StringEncoding;
                // Thirteen fixed fields are read in the writer's order before the backup array;
                // changing any type or position shifts every later field.
                output.functioncode = systemstream.getString();
                output.systemcode = systemstream.getString();
                output.menucode = systemstream.getString();
                output.functionname = systemstream.getString();
                output.functiontype = systemstream.getString();
                output.status = systemstream.getInt32();
                output.creatdate = systemstream.getDateTime();
                output.createby = systemstream.getInt32();
                output.updatedate = systemstream.getDateTime();
                output.updateby = systemstream.getInt32();
                output.remark = systemstream.getString();
                output.visible = systemstream.getBoolean();
                output.group = systemstream.getInt32();
                output.backupfields = Entity.getdictionaryobjArray(systemstream);
            }
        }
        
        return output;
    }
    
    /**
     * 获取任意功能的实体数组
     */
    public static FunctionObj[] getfunctionobjArray(ProtocolStream stream) {
        FunctionObj[] output = null;
        
        // Same array layout: an int32 count, then records, or a flag byte when the count is zero.
        int length = stream.getInt32();
        
        if (length < 0 || length > 1024*1024*1) {
            output = null;
        }else{
            output = new FunctionObj[length];
            
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    output[i] = Entity.getfunctionobj(stream);
                }
            }else{
                // A flag of 1 means an empty array; any other value means null.
                byte flag = stream.getByte();
                if (flag == 1) {
                    output = new FunctionObj[0];
                } else {
                    output = null;
                }
            }
        }
        
        return output;
    }
    
    /**
     * 获取文件集合类的实体
     */
    public static FSFilesObj getfsfilesobj(ProtocolStream stream){
        FSFilesObj output = null;
        
        // Same record header as getgroupobj; both fields zero means null.
        byte flag = stream.getByte();
        int length = stream.getInt32();
        
        if (flag != 0 || length != 0) {
            length = stream.getInt32();
            
            // Same 10 MiB payload cap as the other record readers.
            if (length >= 0 && length <= 1024*1024*10) {
                byte[] buffer = new byte[length];
                stream.read(buffer, 0, length);
                ProtocolStream systemstream = new ProtocolStream(buffer);
                output = new FSFilesObj();
                
                // Copy the encoding to the sub-stream before reading fields.
                systemstream.StringEncoding = stream.StringEncoding;
                output.fileid = systemstream.getString();
                output.filename = systemstream.getString();
                // This is the file length field inside the payload, not the block length read
                // above it.
                output.length = systemstream.getInt32();
                output.md5 = systemstream.getString();
                output.contenttype = systemstream.getString();
                output.uploadtime = systemstream.getDateTime();
                output.enterprisenumber = systemstream.getInt32();
                output.url = systemstream.getString();
                output.chunktotal = systemstream.getInt32();
                output.chunksize = systemstream.getInt32();
                output.uploadchunks = systemstream.getString();
                output.fileversion = systemstream.getString();
                // Unlike the other records, the trailing backup array holds DataObj elements
                // rather than DictionaryObj.
                output.backup = Entity.getdataobjArray(systemstream);
            }
        }
        
        return output;
    }
    
    /**
     * 序列化群组数据实体类
     */
    public static void write(ProtocolStream stream,GroupObj value){
        if (value != null) {
            // The header written here is byte 1 and int32 1; readers take any nonzero value in
            // either field as "present".
            stream.writeByte((byte)1);
            stream.write(1);
            
            // Fields are first written into a separate buffer so its byte length is known before
            // the length prefix goes out.
            ProtocolStream systemstream = new ProtocolStream();
            // The buffer is given the outer stream's encoding so strings inside the block use the
            // same charset the reader will apply.
            systemstream.StringEncoding = stream.StringEncoding;
            systemstream.write(value.groupid);
            systemstream.write(value.enterprisenumber);
            systemstream.write(value.groupname);
            systemstream.write(value.grouptype);
            systemstream.write(value.servicemode);
            systemstream.write(value.creator);
            systemstream.write(value.createdate);
            systemstream.write(value.ispublished);
            systemstream.write(value.nodecode);
            systemstream.write(value.remark);
            Entity.write(systemstream, value.backupfields);
            
            // The length is written before the bytes, as the reader expects; the cast to int
            // limits a block to 2^31-1 bytes, and readers accept at most 10 MiB.
            stream.write((int)systemstream.getLength());
            stream.write(systemstream.toArray(), 0, (int)systemstream.getLength());
        }else{
            // Null is written as byte 0 and int32 0 with no length or payload; the reader then
            // stops after these two fields.
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * 序列化群组成员实体类
     */
    public static void write(ProtocolStream stream,GroupContactObj value){
        if (value != null) {
            stream.writeByte((byte)1);
            stream.write(1);
            
            ProtocolStream systemstream = new ProtocolStream();
            systemstream.StringEncoding = stream.StringEncoding;
            systemstream.write(value.groupcontactid);
            systemstream.write(value.contactid);
            systemstream.write(value.groupid);
            Entity.write(systemstream, value.backupfields);
            
            stream.write((int)systemstream.getLength());
            stream.write(systemstream.toArray(), 0, (int)systemstream.getLength());
        }else{
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * 序列化群组成员实体数组类
     */
    public static void write(ProtocolStream stream,GroupContactObj[] value){
        if (value != null) {
            // The element count goes first; each element then writes its own full record header.
            stream.write(value.length);
            
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    // Null elements are written as empty records (0 and 0), so the count stays
                    // correct.
                    Entity.write(stream, value[i]);
                }
            }else{
                // An empty array is marked by a trailing 1 byte so the reader can tell it from
                // null.
                stream.writeByte((byte)1);
            }
        }else{
            // Null arrays are written as count 0 followed by flag byte 0, which the readers turn
            // back into null.
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    /**
     * 序列化GIS位置采集实体类
     */
    public static void write(ProtocolStream stream,GISDataObj value){
        if (value != null) {
            // Same record framing as write(ProtocolStream, GroupObj): header 1 and 1, then the
            // length-prefixed block.
            stream.writeByte((byte)1);
            stream.write(1);
            
            ProtocolStream systemstream = new ProtocolStream();
            systemstream.StringEncoding = stream.StringEncoding;
            systemstream.write(value.longitude);
            systemstream.write(value.latitude);
            systemstream.write(value.source);
            systemstream.write(value.recordtime);
            systemstream.write(value.usernumber);
            systemstream.write(value.enterprisenumber);
            Entity.write(systemstream, value.backupfields);
            
            stream.write((int)systemstream.getLength());
            stream.write(systemstream.toArray(), 0, (int)systemstream.getLength());
        }else{
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * 序列化GIS位置采集实体数组类
     */
    public static void write(ProtocolStream stream,GISDataObj[] value){
        if (value != null) {
            // Same array framing: the count, then records, or a flag byte when the count is zero.
            stream.write(value.length);
            
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    Entity.write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }
        }else{
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    /**
     * 序列化礼品实体类
     */
    public static void write(ProtocolStream stream,GiftObj value){
        if (value != null) {
            // Same record framing: header 1 and 1, then the length-prefixed block.
            stream.writeByte((byte)1);
            stream.write(1);
            
            ProtocolStream systemstream = new ProtocolStream();
            systemstream.StringEncoding = stream.StringEncoding;
            systemstream.write(value.GiftType);
            systemstream.write(value.Price);
            systemstream.write(value.TotalStock);
            systemstream.write(value.GiftPoints);
            // EndTime is written before StartTime; getgiftobj reads them in this order.
            systemstream.write(value.EndTime);
            systemstream.write(value.StartTime);
            systemstream.write(value.GiftID);
            systemstream.write(value.GiftName);
            Entity.write(systemstream, value.backupfields);
            
            stream.write((int)systemstream.getLength());
            stream.write(systemstream.toArray(), 0, (int)systemstream.getLength());
        }else{
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * 序列化礼品实体数组类
     */
    public static void write(ProtocolStream stream,GiftObj[] value){
        if (value != null) {
            // Same array framing: the count, then records, or a flag byte when the count is zero.
            stream.write(value.length);
            
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    Entity.write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }
        }else{
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    /**
     * 序列化礼品兑换实体类
     */
    public static void write(ProtocolStream stream,GiftExchangeObj value){
        if (value != null) {
            // Same record framing: header 1 and 1, then the length-prefixed block.
            stream.writeByte((byte)1);
            stream.write(1);
            
            ProtocolStream systemstream = new ProtocolStream();
            systemstream.StringEncoding = stream.StringEncoding;
            systemstream.write(value.GiftExchangeID);
            systemstream.write(value.usernumber);
            systemstream.write(value.username);
            systemstream.write(value.GiftID);
            systemstream.write(value.GiftName);
            systemstream.write(value.ExchangeTime);
            systemstream.write(value.Count);
            systemstream.write(value.Status);
            Entity.write(systemstream, value.backupfields);
            
            stream.write((int)systemstream.getLength());
            stream.write(systemstream.toArray(), 0, (int)systemstream.getLength());
        }else{
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * 序列化礼品兑换实体数组类
     */
    public static void write(ProtocolStream stream,GiftExchangeObj[] value){
        if (value != null) {
            // Same array framing: the count, then records, or a flag byte when the count is zero.
            stream.write(value.length);
            
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    Entity.write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }
        }else{
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    /**
     * 序列化任意功能菜单权限实体类
     */
    public static void write(ProtocolStream stream,FunctionRoleObj value){
        if (value != null) {
            // Same record framing: header 1 and 1, then the length-prefixed block.
            stream.writeByte((byte)1);
            stream.write(1);
            
            ProtocolStream systemstream = new ProtocolStream();
            systemstream.StringEncoding = stream.StringEncoding;
            systemstream.write(value.id);
            systemstream.write(value.roleid);
            systemstream.write(value.functioncode);
            systemstream.write(value.creatdate);
            systemstream.write(value.createby);
            systemstream.write(value.updatedate);
            systemstream.write(value.updateby);
            Entity.write(systemstream, value.backupfields);
            
            stream.write((int)systemstream.getLength());
            stream.write(systemstream.toArray(), 0, (int)systemstream.getLength());
        }else{
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * 序列化任意功能菜单权限数组实体类
     */
    public static void write(ProtocolStream stream,FunctionRoleObj[] value){
        if (value != null) {
            // Same array framing: the count, then records, or a flag byte when the count is zero.
            stream.write(value.length);
            
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    Entity.write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }
        }else{
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    /**
     * 序列化任意功能实体类
     */
    public static void write(ProtocolStream stream,FunctionObj value){
        if (value != null) {
            // Same record framing: header 1 and 1, then the length-prefixed block.
            stream.writeByte((byte)1);
            stream.write(1);
            
            ProtocolStream systemstream = new ProtocolStream();
            systemstream.StringEncoding = stream.StringEncoding;
            systemstream.write(value.functioncode);
            systemstream.write(value.systemcode);
            systemstream.write(value.menucode);
            systemstream.write(value.functionname);
            systemstream.write(value.functiontype);
            systemstream.write(value.status);
            systemstream.write(value.creatdate);
            systemstream.write(value.createby);
            systemstream.write(value.updatedate);
            systemstream.write(value.updateby);
            systemstream.write(value.remark);
            systemstream.write(value.visible);
            systemstream.write(value.group);
            Entity.write(systemstream, value.backupfields);
            
            stream.write((int)systemstream.getLength());
            stream.write(systemstream.toArray(), 0, (int)systemstream.getLength());
        }else{
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * 序列化任意功能数组实体类
     */
    public static void write(ProtocolStream stream,FunctionObj[] value){
        if (value != null) {
            // Same array framing: the count, then records, or a flag byte when the count is zero.
            stream.write(value.length);
            
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    Entity.write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }
        }else{
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    /**
     * 序列化文件集合实体类
     */
    public static void write(ProtocolStream stream,FSFilesObj value){
        if (value != null) {
            // Same record framing: header 1 and 1, then the length-prefixed block.
            stream.writeByte((byte)1);
            stream.write(1);
            
            ProtocolStream systemstream = new ProtocolStream();
            systemstream.StringEncoding = stream.StringEncoding;
            systemstream.write(value.fileid);
            systemstream.write(value.filename);
            systemstream.write(value.length);
            systemstream.write(value.md5);
            systemstream.write(value.contenttype);
            systemstream.write(value.uploadtime);
            systemstream.write(value.enterprisenumber);
            systemstream.write(value.url);
            systemstream.write(value.chunktotal);
            systemstream.write(value.chunksize);
            systemstream.write(value.uploadchunks);
            systemstream.write(value.fileversion);
            // The trailing backup data goes through the DataObj array overload, matching
            // getdataobjArray in getfsfilesobj.
            Entity.write(systemstream, value.backup);
            
            stream.write((int)systemstream.getLength());
            stream.write(systemstream.toArray(), 0, (int)systemstream.getLength());
        }else{
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    
    /**
     * 序列化文件集合实体数组类
     */
    public static void write(ProtocolStream stream,FSFilesObj[] value){
        if (value != null) {
            // Same array framing: the count, then records, or a flag byte when the count is zero.
            stream.write(value.length);
            
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    Entity.write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }
        }else{
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    
    /**
     * 群组成员实体类
     */
    public static class GroupContactObj{
        /**
         * 群组成员编号
         */
        public UUID groupcontactid;
        /**
         * 联系人编号
         */
        public UUID contactid;
        /**
         * 群组编号
         */
        public UUID groupid;
        /**
         * 群组成员备用数据集合
         */
        public DictionaryObj[] backupfields;
    }
    
    /**
     * GIS位置采集实体类
     */
    public static class GISDataObj{
        /**
         * 经度
         */
        public int longitude;
        /**
         * 纬度
         */
        public int latitude;
        /**
         * 数据来源
         */
        public int source;
        /**
         * 采集时间
         */
        public Date recordtime;
        /**
         * 用户编号
         */
        public int usernumber;
        /**
         * 企业编号
         */
        public int enterprisenumber;
        /**
         * GIS位置采集备用数据集合
         */
        public DictionaryObj[] backupfields;
    }
    
    /**
     * 礼品实体类
     */
    public static class GiftObj{
        /**
         * 礼品类型
         */
        public int GiftType;
        /**
         * 礼品价格
         */
        public int Price;
        /**
         * 礼品总库存
         */
        public int TotalStock;
        /**
         * 礼品积分
         */
        public int GiftPoints;
        /**
         * 结束时间
         */
        public Date EndTime;
        /**
         * 起始时间
         */
        public Date StartTime;
        /**
         * 礼品编号
         */
        public int GiftID;
        /**
         * 礼品名称
         */
        public String GiftName;
        /**
         * 礼品备用数据集合
         */
        public DictionaryObj[] backupfields;
    }
    
    /**
     * 礼品兑换实体类
     */
    public static class GiftExchangeObj{
        /**
         * 兑换记录编号
         */
        public UUID GiftExchangeID;
        /**
         * 用户编号
         */
        public int usernumber;
        /**
         * 用户姓名
         */
        public String username;
        /**
         * 礼品编号
         */
        public int GiftID;
        /**
         * 礼品名称
         */
        public String GiftName;
        /**
         * 兑换礼品时间
         */
        public Date ExchangeTime;
        /**
         * 兑换数量
         */
        public int Count;
        /**
         * 状态
         */
        public int Status;
        /**
         * 礼品兑换备用数据集合
         */
        public DictionaryObj[] backupfields;
    }
    
    /**
     * 功能权限对照表实体类
     */
    public static class FunctionRoleObj{
        /**
         * id
         */
        public UUID id;
        /**
         * 角色id
         */
        public UUID roleid;
        /**
         * 功能代码
         */
        public String functioncode;
        /**
         * 创建时间
         */
        public Date creatdate;
        /**
         * 创建人
         */
        public int createby;
        /**
         * 修改时间
         */
        public Date updatedate;
        /**
         * 修改人
         */
        public Date updateby;
        /**
         * 功能权限备用数据集合
         */
        public DictionaryObj[] backupfields;
    }
    
    /**
     * 功能url和处理类实体类
     */
    public static class FunctionObj{
        /**
         * 功能代码
         */
        public String functioncode;
        /**
         * 系统代码
         */
        public String systemcode;
        /**
         * 菜单代码
         */
        public String menucode;
        /**
         * 功能名称
         */
        public String functionname;
        /**
         * 功能类型
         */
        public String functiontype;
        /**
         * 状态
         */
        public int status;
        /**
         * 创建时间
         */
        public Date creatdate;
        /**
         * 创建人
         */
        public int createby;
        /**
         * 修改时间
         */
        public Date updatedate;
        /**
         * 修改人
         */
        public int updateby;
        /**
         * 备注
         */
        public String remark;
        /**
         * 是否显示
         */
        public boolean visible;
        /**
         * 分组
         */
        public int group;
        /**
         * 功能备用数据集合
         */
        public DictionaryObj[] backupfields;
    }
    
    /**
     * 文件集合实体类
     */
    public static class FSFilesObj{
        /**
         * 文件编号
         */
        public String fileid;
        /**
         * 文件名称
         */
        public String filename;
        /**
         * 文件长度
         */
        public int length;
        /**
         * 文件的MD5验证码
         */
        public String md5;
        /**
         * 文件类型
         */
        public String contenttype;
        /**
         * 上传时间
         */
        public Date uploadtime;
        /**
         * 企业编号
         */
        public int enterprisenumber;
        /**
         * 下载地址
         */
        public String url;
        /**
         * 总分段数量
         */
        public int chunktotal;
        /**
         * 分段大小
         */
        public int chunksize;
        /**
         * 已上传分段
         */
        public String uploadchunks;
        /**
         * 文件版本
         */
        public String fileversion;
        /**
         * 文件备用数据集合
         */
        public DataObj[] backup;
    }
    /// <summary>
    /// 企业系统配置表
    /// </summary>
    
    public static class EnterpriseSystemObj
    {
        /// <summary>
        /// 主键
        /// </summary>
        public java.util.UUID id;
        /// <summary>
        /// 企业编号
        /// </summary>
        public int enterprisenumber;
        /// <summary>
        /// 系统编号
        /// </summary>
        public String systemcode;
        /// <summary>
        /// 是否可用
        /// </summary>
        public int status;
        /// <summary>
        /// 创建时间
        /// </summary>
        public java.util.Date creatdate;
        /// <summary>
        /// 创建者
        /// </summary>
        public int createby;
        /// <summary>
        /// 更新时间
        /// </summary>
        public java.util.Date updatedate;
        /// <summary>
        /// 更新者
        /// </summary>
        public int updateby;
        /// <summary>
        /// 备份字段
        /// </summary>
        public DictionaryObj[] backupfields;
    }
    
    /**
     * Array layout is an int count followed by each record. A count of 0 is followed by one extra
     * byte: 1 for an empty array, 0 for a null array. This keeps null and empty distinct on the
     * wire.
     */
    public static void write(ProtocolStream stream, EnterpriseSystemObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if(value.length>0){
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            }else{
                // Byte 1 after a zero count tells the reader to return an empty array rather than
                // null.
                stream.writeByte((byte)1);
            }     
        } else {
            // A null array is encoded as count 0 plus byte 0, which the reader turns back into
            // null.
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    /**
     * Writes one record as head byte, marker int and body length, then the body. Fields go to a
     * separate buffer first because the length prefix must be known before the body is copied out.
     */
    public static void write(ProtocolStream stream, EnterpriseSystemObj obj) {
        if (obj != null) {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream objStream = new ProtocolStream();
            // The encoding must be copied before any string field is written; otherwise strings
            // inside the body would use the inner stream's default.
            objStream.StringEncoding = stream.StringEncoding;   
            objStream.write(obj.id);
            objStream.write(obj.enterprisenumber);
            objStream.write(obj.systemcode);
            objStream.write(obj.status);
            objStream.write(obj.creatdate);
            objStream.write(obj.createby);
            objStream.write(obj.updatedate);
            objStream.write(obj.updateby);
            write(objStream, obj.backupfields);
            // The length is cast to int; the reader rejects anything above 0xa00000, so bodies
            // larger than that cannot be read back.
            stream.write((int)objStream.getLength());
            stream.write(objStream.toArray(), 0, (int)objStream.getLength());
        } else {
            // A null record is encoded as byte 0 followed by int 0, the only pair the reader maps
            // back to null.
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * Reads one record written by write(ProtocolStream, EnterpriseSystemObj). Returns null for a
     * null record, and also when the body length exceeds the cap.
     */
    public static EnterpriseSystemObj getenterprisesystemobj(ProtocolStream stream) {
        EnterpriseSystemObj obj = null;
        int head = stream.getByte();
        int contentlength = stream.getInt32();
        // The two header values mirror the writer: a present object writes head byte 1 and int 1,
        // a null writes 0 and 0. Any nonzero value in either means a body follows; only an exact
        // 0/0 yields null.
        if (head != 0 || contentlength != 0) {
            // This is the byte count the writer emitted after the 1/1 header. Together with the
            // header, each present record costs 1 + 4 + 4 + body bytes, e.g. a 40-byte body
            // occupies 49 bytes.
            int objLength = stream.getInt32();
            // Caps one embedded record at 0xa00000 bytes (10,485,760, i.e. 10 MiB), so a corrupt
            // length cannot force a huge allocation. On rejection the stream is left just past the
            // length field and the body bytes stay unread, so later fields of the enclosing stream
            // will be misaligned.
            if (objLength > 0xa00000)
                return null;
            // A negative objLength passes the cap check above and makes this allocation throw
            // NegativeArraySizeException.
            byte[] objBuffer = new byte[objLength];
            stream.read(objBuffer, 0, objLength);
            // The body is parsed from its own buffer, so reads stay within this record's declared
            // length and the outer stream's position is already past it.
            ProtocolStream objStream = new ProtocolStream(objBuffer);
            obj = new EnterpriseSystemObj();
            // Strings inside the body must be decoded with the same encoding the outer stream
            // uses, matching the writer, which copies the encoding onto its inner stream.
            objStream.StringEncoding = stream.StringEncoding;
            // Fields are read in exactly the order write(ProtocolStream, EnterpriseSystemObj)
            // writes them; adding, removing or reordering a field must change both methods
            // together.
            obj.id = objStream.getGuid();
            obj.enterprisenumber = objStream.getInt32();
            obj.systemcode = objStream.getString();
            obj.status = objStream.getInt32();
            obj.creatdate = objStream.getDateTime();
            obj.createby = objStream.getInt32();
            obj.updatedate = objStream.getDateTime();
            obj.updateby = objStream.getInt32();
            // The nested dictionary array is read from the inner stream, so its own count and
            // empty/null marker lie inside this record's length.
            obj.backupfields = getdictionaryobjArray(objStream);
        }
        return obj;
    }
    /**
     * Reads an array written by write(ProtocolStream, EnterpriseSystemObj[]). Elements may be null
     * where null records were written.
     */
    public static EnterpriseSystemObj[] getenterprisesystemobjArray(ProtocolStream stream) {
        EnterpriseSystemObj[] objs = null;
        int count = stream.getInt32();
        // Counts above 0x100000 (1,048,576) are refused before allocation. A negative count passes
        // this check and makes the allocation below throw.
        if (count > 0x100000) {
            return null;
        } else {
            // This array is replaced or discarded when count is zero; the marker byte read below
            // decides between empty and null.
            objs= new EnterpriseSystemObj[count];
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    objs[i] = Entity.getenterprisesystemobj(stream);
                }
            } else {
                // The byte after a zero count is the empty/null marker, not a length: 1 gives an
                // empty array, and any other value gives null.
                int contentlength = stream.getByte();
                if(contentlength==1){
                    objs=new EnterpriseSystemObj[0];
                } else {
                    objs = null;
                }
            }
        }
        return objs;
    }
    /// <summary>
    /// 企业系统功能表
    /// </summary>
    public static class EnterpriseSystemFunctionObj
    {
        /// <summary>
        /// 主键
        /// </summary>
        public java.util.UUID id;
        /// <summary>
        /// 功能编码
        /// </summary>
        public String functioncode;
        /// <summary>
        /// 企业编号
        /// </summary>
        public int enterprisenumber;
        /// <summary>
        /// 系统编号
        /// </summary>
        public String systemcode;
        /// <summary>
        /// 是否可用
        /// </summary>
        public int status;
        /// <summary>
        /// 创建时间
        /// </summary>
        public java.util.Date creatdate;
        /// <summary>
        /// 创建者
        /// </summary>
        public int createby;
        /// <summary>
        /// 更新时间
        /// </summary>
        public java.util.Date updatedate;
        /// <summary>
        /// 更新者
        /// </summary>
        public int updateby;
        /// <summary>
        /// 备份字段
        /// </summary>
        public DictionaryObj[] backupfields;
    }
    
    public static void write(ProtocolStream stream, EnterpriseSystemFunctionObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if(value.length>0){
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }     
        } else {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    /**
     * Same framing as the EnterpriseSystemObj writer. The body order is id, functioncode,
     * enterprisenumber, systemcode, status, the two date/author pairs, then backupfields.
     */
    public static void write(ProtocolStream stream, EnterpriseSystemFunctionObj obj) {
        if (obj != null) {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream objStream = new ProtocolStream();
            objStream.StringEncoding = stream.StringEncoding;   
            objStream.write(obj.id);
            objStream.write(obj.functioncode);
            objStream.write(obj.enterprisenumber);
            objStream.write(obj.systemcode);
            objStream.write(obj.status);
            objStream.write(obj.creatdate);
            objStream.write(obj.createby);
            objStream.write(obj.updatedate);
            objStream.write(obj.updateby);
            write(objStream, obj.backupfields);
            stream.write((int)objStream.getLength());
            stream.write(objStream.toArray(), 0, (int)objStream.getLength());
        } else {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * Reads the body in the same field order as write(ProtocolStream,
     * EnterpriseSystemFunctionObj); note that functioncode comes before enterprisenumber here.
     */
    public static EnterpriseSystemFunctionObj getenterprisesystemfunctionobj(ProtocolStream stream) {
        EnterpriseSystemFunctionObj obj = null;
        int head = stream.getByte();
        int contentlength = stream.getInt32();
        // Only the 0/0 header means null, as in every reader in this class.
        if (head != 0 || contentlength != 0) {
            int objLength = stream.getInt32();
            // Same 10 MiB body cap as the other readers; a rejected record leaves its body unread.
            if (objLength > 0xa00000)
                return null;
            byte[] objBuffer = new byte[objLength];
            stream.read(objBuffer, 0, objLength);
            ProtocolStream objStream = new ProtocolStream(objBuffer);
            obj = new EnterpriseSystemFunctionObj();
            objStream.StringEncoding = stream.StringEncoding;
            obj.id = objStream.getGuid();
            obj.functioncode = objStream.getString();
            obj.enterprisenumber = objStream.getInt32();
            obj.systemcode = objStream.getString();
            obj.status = objStream.getInt32();
            obj.creatdate = objStream.getDateTime();
            obj.createby = objStream.getInt32();
            obj.updatedate = objStream.getDateTime();
            obj.updateby = objStream.getInt32();
            obj.backupfields = getdictionaryobjArray(objStream);
        }
        return obj;
    }
    /**
     * Zero count is followed by a marker byte, 1 for empty and otherwise null; counts above
     * 0x100000 return null.
     */
    public static EnterpriseSystemFunctionObj[] getenterprisesystemfunctionobjArray(ProtocolStream stream) {
        EnterpriseSystemFunctionObj[] objs = null;
        int count = stream.getInt32();
        if (count > 0x100000) {
            return null;
        } else {
            objs= new EnterpriseSystemFunctionObj[count];
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    objs[i] = Entity.getenterprisesystemfunctionobj(stream);
                }
            } else {
                int contentlength = stream.getByte();
                if(contentlength==1){
                    objs=new EnterpriseSystemFunctionObj[0];
                } else {
                    objs = null;
                }
            }
        }
        return objs;
    }
    /// <summary>
    /// 企业配置表
    /// </summary>
    public static class EnterpriseSettingsObj
    {
        /// <summary>
        /// 企业序号
        /// </summary>
        public int enterprisenumber;
        /// <summary>
        /// 是否启用密码控制
        /// </summary>
        public boolean isapply;
        /// <summary>
        /// 启动时间
        /// </summary>
        public java.util.Date startdate;
        /// <summary>
        /// 到期时间
        /// </summary>
        public java.util.Date enddate;
        /// <summary>
        /// 限制连接数量
        /// </summary>
        public int limitnumber;
        /// <summary>
        /// 备份字段
        /// </summary>
        public DictionaryObj[] backupfields;
        /// <summary>
        /// 储存加密
        /// </summary>
        public String encstory;
        /// <summary>
        /// 传输加密
        /// </summary>
        public String enctrans;
        /// <summary>
        /// 加密算法
        /// </summary>
        public int encryalgorithm;
        /// <summary>
        /// 证书算法
        /// </summary>
        public int certialgorithm;
        /// <summary>
        /// 空间大小
        /// </summary>
        public int spacesize;
        /// <summary>
        /// 企业等级
        /// </summary>
        public int level;
        /// <summary>
        /// 升级时间
        /// </summary>
        public java.util.Date updatedate;
    }
    
    /**
     * Same count-then-records layout, with the trailing 1/0 byte on a zero count to keep empty and
     * null distinct.
     */
    public static void write(ProtocolStream stream, EnterpriseSettingsObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if(value.length>0){
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }     
        } else {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    /**
     * Writes EnterpriseSettingsObj with the shared framing. Here backupfields sits in the middle
     * of the body, after limitnumber, so any reader must consume the nested array at that point
     * before encstory.
     */
    public static void write(ProtocolStream stream, EnterpriseSettingsObj obj) {
        if (obj != null) {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream objStream = new ProtocolStream();
            objStream.StringEncoding = stream.StringEncoding;   
            objStream.write(obj.enterprisenumber);
            objStream.write(obj.isapply);
            objStream.write(obj.startdate);
            objStream.write(obj.enddate);
            objStream.write(obj.limitnumber);
            write(objStream, obj.backupfields);
            objStream.write(obj.encstory);
            objStream.write(obj.enctrans);
            objStream.write(obj.encryalgorithm);
            objStream.write(obj.certialgorithm);
            objStream.write(obj.spacesize);
            objStream.write(obj.level);
            objStream.write(obj.updatedate);
            stream.write((int)objStream.getLength());
            stream.write(objStream.toArray(), 0, (int)objStream.getLength());
        } else {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /// <summary>
    /// 数据字段对应关系表
    /// </summary>
    public static class FieldRelationObj 
    {
        /// <summary>
        /// 数据源ID
        /// </summary>
        public java.util.UUID datasourceid;
        /// <summary>
        /// 原始表ID
        /// </summary>
        public java.util.UUID sourceid;
        /// <summary>
        /// 原始字段ID
        /// </summary>
        public java.util.UUID sourcefieldid;
        /// <summary>
        /// 目标表ID
        /// </summary>
        public java.util.UUID destid;
        /// <summary>
        /// 目标字段ID
        /// </summary>
        public java.util.UUID destfieldid;
        /// <summary>
        /// 备份字段
        /// </summary>
        public DictionaryObj[] backupfields;
    }
    
    public static void write(ProtocolStream stream, FieldRelationObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if(value.length>0){
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }     
        } else {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    /**
     * The body is the five UUIDs in declaration order followed by backupfields.
     */
    public static void write(ProtocolStream stream, FieldRelationObj obj) {
        if (obj != null) {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream objStream = new ProtocolStream();
            objStream.StringEncoding = stream.StringEncoding;   
            objStream.write(obj.datasourceid);
            objStream.write(obj.sourceid);
            objStream.write(obj.sourcefieldid);
            objStream.write(obj.destid);
            objStream.write(obj.destfieldid);
            write(objStream, obj.backupfields);
            stream.write((int)objStream.getLength());
            stream.write(objStream.toArray(), 0, (int)objStream.getLength());
        } else {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * Reads the five UUIDs in the order datasourceid, sourceid, sourcefieldid, destid,
     * destfieldid, matching the writer; swapping any two would silently exchange IDs.
     */
    public static FieldRelationObj getfieldrelationobj(ProtocolStream stream) {
        FieldRelationObj obj = null;
        int head = stream.getByte();
        int contentlength = stream.getInt32();
        if (head != 0 || contentlength != 0) {
            int objLength = stream.getInt32();
            // Records over 0xa00000 bytes return null without consuming the body.
            if (objLength > 0xa00000)
                return null;
            byte[] objBuffer = new byte[objLength];
            stream.read(objBuffer, 0, objLength);
            ProtocolStream objStream = new ProtocolStream(objBuffer);
            obj = new FieldRelationObj();
            objStream.StringEncoding = stream.StringEncoding;
            obj.datasourceid = objStream.getGuid();
            obj.sourceid = objStream.getGuid();
            obj.sourcefieldid = objStream.getGuid();
            obj.destid = objStream.getGuid();
            obj.destfieldid = objStream.getGuid();
            obj.backupfields = getdictionaryobjArray(objStream);
        }
        return obj;
    }
    /**
     * Array reader with the shared rules: a cap of 0x100000, and a zero count resolved to empty or
     * null by the following byte.
     */
    public static FieldRelationObj[] getfieldrelationobjArray(ProtocolStream stream) {
        FieldRelationObj[] objs = null;
        int count = stream.getInt32();
        if (count > 0x100000) {
            return null;
        } else {
            objs= new FieldRelationObj[count];
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    objs[i] = Entity.getfieldrelationobj(stream);
                }
            } else {
                int contentlength = stream.getByte();
                if(contentlength==1){
                    objs=new FieldRelationObj[0];
                } else {
                    objs = null;
                }
            }
        }
        return objs;
    }
    /// <summary>
    /// 字段信息配置表
    /// </summary>
    public static class FieldObj 
    {
        /// <summary>
        /// 字段ID
        /// </summary>
        public java.util.UUID fieldid;
        /// <summary>
        /// 所属数据源ID
        /// </summary>
        public java.util.UUID datasourceid;
        /// <summary>
        /// 字段类型
        /// </summary>
        public int fieldtype;
        /// <summary>
        /// 字段名称
        /// </summary>
        public String fieldname;
        /// <summary>
        /// 字段读写设置 0 只读，1 可写
        /// </summary>
        public int readwrite;
        /// <summary>
        /// 字段描述
        /// </summary>
        public String description;
        /// <summary>
        /// 可以显示的名称
        /// </summary>
        public String displayname;
        /// <summary>
        /// 是否主键
        /// </summary>
        public boolean isprimarykey;
        /// <summary>
        /// 字段默认值
        /// </summary>
        public String defaultvalue;
        /// <summary>
        /// 字段长度
        /// </summary>
        public int fieldlength;
        /// <summary>
        /// 字段序列
        /// </summary>
        public int fieldlorder;
        /// <summary>
        /// 字段用途
        /// </summary>
        public int usetype;
        /// <summary>
        /// 备份字段
        /// </summary>
        public DictionaryObj[] backupfields;
    }
    
    public static void write(ProtocolStream stream, FieldObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if(value.length>0){
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }     
        } else {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    /**
     * FieldObj body order is fieldid, datasourceid, fieldtype, fieldname, readwrite, description,
     * displayname, isprimarykey, defaultvalue, fieldlength, fieldlorder, usetype, backupfields. It
     * must stay aligned with getfieldobj.
     */
    public static void write(ProtocolStream stream, FieldObj obj) {
        if (obj != null) {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream objStream = new ProtocolStream();
            objStream.StringEncoding = stream.StringEncoding;   
            objStream.write(obj.fieldid);
            objStream.write(obj.datasourceid);
            objStream.write(obj.fieldtype);
            objStream.write(obj.fieldname);
            objStream.write(obj.readwrite);
            objStream.write(obj.description);
            objStream.write(obj.displayname);
            objStream.write(obj.isprimarykey);
            objStream.write(obj.defaultvalue);
            objStream.write(obj.fieldlength);
            objStream.write(obj.fieldlorder);
            objStream.write(obj.usetype);
            write(objStream, obj.backupfields);
            stream.write((int)objStream.getLength());
            stream.write(objStream.toArray(), 0, (int)objStream.getLength());
        } else {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * Reads each field back in writer order. isprimarykey is read with getBoolean to match the
     * boolean write.
     */
    public static FieldObj getfieldobj(ProtocolStream stream) {
        FieldObj obj = null;
        int head = stream.getByte();
        int contentlength = stream.getInt32();
        if (head != 0 || contentlength != 0) {
            int objLength = stream.getInt32();
            // Same 10 MiB per-record cap.
            if (objLength > 0xa00000)
                return null;
            byte[] objBuffer = new byte[objLength];
            stream.read(objBuffer, 0, objLength);
            ProtocolStream objStream = new ProtocolStream(objBuffer);
            obj = new FieldObj();
            objStream.StringEncoding = stream.StringEncoding;
            obj.fieldid = objStream.getGuid();
            obj.datasourceid = objStream.getGuid();
            obj.fieldtype = objStream.getInt32();
            obj.fieldname = objStream.getString();
            obj.readwrite = objStream.getInt32();
            obj.description = objStream.getString();
            obj.displayname = objStream.getString();
            obj.isprimarykey = objStream.getBoolean();
            obj.defaultvalue = objStream.getString();
            obj.fieldlength = objStream.getInt32();
            obj.fieldlorder = objStream.getInt32();
            obj.usetype = objStream.getInt32();
            obj.backupfields = getdictionaryobjArray(objStream);
        }
        return obj;
    }
    /**
     * Array reader for FieldObj with the shared zero-count marker handling.
     */
    public static FieldObj[] getfieldobjArray(ProtocolStream stream) {
        FieldObj[] objs = null;
        int count = stream.getInt32();
        if (count > 0x100000) {
            return null;
        } else {
            objs= new FieldObj[count];
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    objs[i] = Entity.getfieldobj(stream);
                }
            } else {
                int contentlength = stream.getByte();
                if(contentlength==1){
                    objs=new FieldObj[0];
                } else {
                    objs = null;
                }
            }
        }
        return objs;
    }
    /// <summary>
    /// 表单配置信息
    /// </summary>
    public static class FormObj 
    {
        /// <summary>
        /// 表单ID
        /// </summary>
        public java.util.UUID fromid;
        /// <summary>
        /// 表单名称
        /// </summary>
        public String fromname;
        /// <summary>
        /// 企业序号
        /// </summary>
        public int enterprisenumber;
        /// <summary>
        /// 备份字段
        /// </summary>
        public DictionaryObj[] backupfields;
    }
    
    public static void write(ProtocolStream stream, FormObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if(value.length>0){
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }     
        } else {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    /**
     * The FormObj body is fromid, fromname, enterprisenumber, backupfields.
     */
    public static void write(ProtocolStream stream, FormObj obj) {
        if (obj != null) {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream objStream = new ProtocolStream();
            objStream.StringEncoding = stream.StringEncoding;   
            objStream.write(obj.fromid);
            objStream.write(obj.fromname);
            objStream.write(obj.enterprisenumber);
            write(objStream, obj.backupfields);
            stream.write((int)objStream.getLength());
            stream.write(objStream.toArray(), 0, (int)objStream.getLength());
        } else {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * Reads FormObj in writer order; null only for the 0/0 header or an oversize body.
     */
    public static FormObj getformobj(ProtocolStream stream) {
        FormObj obj = null;
        int head = stream.getByte();
        int contentlength = stream.getInt32();
        if (head != 0 || contentlength != 0) {
            int objLength = stream.getInt32();
            if (objLength > 0xa00000)
                return null;
            byte[] objBuffer = new byte[objLength];
            stream.read(objBuffer, 0, objLength);
            ProtocolStream objStream = new ProtocolStream(objBuffer);
            obj = new FormObj();
            objStream.StringEncoding = stream.StringEncoding;
            obj.fromid = objStream.getGuid();
            obj.fromname = objStream.getString();
            obj.enterprisenumber = objStream.getInt32();
            obj.backupfields = getdictionaryobjArray(objStream);
        }
        return obj;
    }
    /**
     * Array reader for FormObj; the marker byte after a zero count decides between empty and null.
     */
    public static FormObj[] getformobjArray(ProtocolStream stream) {
        FormObj[] objs = null;
        int count = stream.getInt32();
        if (count > 0x100000) {
            return null;
        } else {
            objs= new FormObj[count];
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    objs[i] = Entity.getformobj(stream);
                }
            } else {
                int contentlength = stream.getByte();
                if(contentlength==1){
                    objs=new FormObj[0];
                } else {
                    objs = null;
                }
            }
        }
        return objs;
    }
    /// <summary>
    /// 文件包后推送列表
    /// </summary>
    public static class FilePackageObj 
    {
        /// <summary>
        /// 文件长度
        /// </summary>
        public int filelength;
        /// <summary>
        /// 总包数
        /// </summary>
        public int packagenum;
        /// <summary>
        /// 当前包序号
        /// </summary>
        public int packageid;
        /// <summary>
        /// 当前包长度
        /// </summary>
        public int packagelength;
        /// <summary>
        /// 当前包内容
        /// </summary>
        public byte[] packagecontent;
        /// <summary>
        /// 备份字段
        /// </summary>
        public DictionaryObj[] backupfields;
    }
    
    public static void write(ProtocolStream stream, FilePackageObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if(value.length>0){
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }     
        } else {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    /**
     * packagecontent is written as a byte array after the four int fields, and the nested
     * dictionary array follows it.
     */
    public static void write(ProtocolStream stream, FilePackageObj obj) {
        if (obj != null) {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream objStream = new ProtocolStream();
            objStream.StringEncoding = stream.StringEncoding;   
            objStream.write(obj.filelength);
            objStream.write(obj.packagenum);
            objStream.write(obj.packageid);
            objStream.write(obj.packagelength);
            objStream.write(obj.packagecontent);
            write(objStream, obj.backupfields);
            stream.write((int)objStream.getLength());
            stream.write(objStream.toArray(), 0, (int)objStream.getLength());
        } else {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * Reads the four ints, then the content bytes, then backupfields. The content bytes count
     * toward the 0xa00000 body cap, so large packages must be split below that size.
     */
    public static FilePackageObj getfilepackageobj(ProtocolStream stream) {
        FilePackageObj obj = null;
        int head = stream.getByte();
        int contentlength = stream.getInt32();
        if (head != 0 || contentlength != 0) {
            int objLength = stream.getInt32();
            if (objLength > 0xa00000)
                return null;
            byte[] objBuffer = new byte[objLength];
            stream.read(objBuffer, 0, objLength);
            ProtocolStream objStream = new ProtocolStream(objBuffer);
            obj = new FilePackageObj();
            objStream.StringEncoding = stream.StringEncoding;
            obj.filelength = objStream.getInt32();
            obj.packagenum = objStream.getInt32();
            obj.packageid = objStream.getInt32();
            obj.packagelength = objStream.getInt32();
            obj.packagecontent = objStream.getByteArray();
            obj.backupfields = getdictionaryobjArray(objStream);
        }
        return obj;
    }
    /**
     * Array reader for FilePackageObj, with the same count cap and empty/null marker.
     */
    public static FilePackageObj[] getfilepackageobjArray(ProtocolStream stream) {
        FilePackageObj[] objs = null;
        int count = stream.getInt32();
        if (count > 0x100000) {
            return null;
        } else {
            objs= new FilePackageObj[count];
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    objs[i] = Entity.getfilepackageobj(stream);
                }
            } else {
                int contentlength = stream.getByte();
                if(contentlength==1){
                    objs=new FilePackageObj[0];
                } else {
                    objs = null;
                }
            }
        }
        return objs;
    }
    /// <summary>
    /// 推送文件元数据信息表
    /// </summary>
    public static class FSChunksObj 
    {
        /// <summary>
        /// 主键
        /// </summary>
        public java.util.UUID chunkid;
        /// <summary>
        /// 文件id
        /// </summary>
        public String fileid;
        /// <summary>
        /// 文件名称
        /// </summary>
        public String filename;
        public int chunknum;
        public String chunkrange;
        public byte[] data;
        public java.util.Date uploadtime;
        public DataObj[] backup;
    }
    
    public static void write(ProtocolStream stream, FSChunksObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if(value.length>0){
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            }else{
                stream.writeByte((byte)1);
            }     
        } else {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }
    /**
     * FSChunksObj uses the same framing, but its trailing nested array is backup, of type
     * DataObj[], written through the matching write overload.
     */
    public static void write(ProtocolStream stream, FSChunksObj obj) {
        if (obj != null) {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream objStream = new ProtocolStream();
            objStream.StringEncoding = stream.StringEncoding;   
            objStream.write(obj.chunkid);
            objStream.write(obj.fileid);
            objStream.write(obj.filename);
            objStream.write(obj.chunknum);
            objStream.write(obj.chunkrange);
            objStream.write(obj.data);
            objStream.write(obj.uploadtime);
            // This goes to the DataObj[] overload of write, not the dictionary one, because backup
            // is declared as DataObj[].
            write(objStream, obj.backup);
            stream.write((int)objStream.getLength());
            stream.write(objStream.toArray(), 0, (int)objStream.getLength());
        } else {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * Reads chunk fields in writer order and finishes with getdataobjArray, to match the DataObj[]
     * written by the writer.
     */
    public static FSChunksObj getfschunksobj(ProtocolStream stream) {
        FSChunksObj obj = null;
        int head = stream.getByte();
        int contentlength = stream.getInt32();
        if (head != 0 || contentlength != 0) {
            int objLength = stream.getInt32();
            // data is inside the body, so chunk payloads are limited by this 10 MiB cap.
            if (objLength > 0xa00000)
                return null;
            byte[] objBuffer = new byte[objLength];
            stream.read(objBuffer, 0, objLength);
            ProtocolStream objStream = new ProtocolStream(objBuffer);
            obj = new FSChunksObj();
            objStream.StringEncoding = stream.StringEncoding;
            obj.chunkid = objStream.getGuid();
            obj.fileid = objStream.getString();
            obj.filename = objStream.getString();
            obj.chunknum = objStream.getInt32();
            obj.chunkrange = objStream.getString();
            obj.data = objStream.getByteArray();
            obj.uploadtime = objStream.getDateTime();
            obj.backup = getdataobjArray(objStream);
        }
        return obj;
    }
    /**
     * Array reader for FSChunksObj with the shared rules.
     */
    public static FSChunksObj[] getfschunksobjArray(ProtocolStream stream) {
        FSChunksObj[] objs = null;
        int count = stream.getInt32();
        if (count > 0x100000) {
            return null;
        } else {
            objs= new FSChunksObj[count];
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    objs[i] = Entity.getfschunksobj(stream);
                }
            } else {
                int contentlength = stream.getByte();
                if(contentlength==1){
                    objs=new FSChunksObj[0];
                } else {
                    objs = null;
                }
            }
        }
        return objs;
    }
    
    /**
     * Array reader for FSFilesObj. Each element is read by getfsfilesobj with the same count cap
     * and the same marker byte after a zero count.
     */
    public static FSFilesObj[] getfsfilesobjArray(ProtocolStream stream) {
        FSFilesObj[] objs = null;
        int count = stream.getInt32();
        if (count > 0x100000) {
            return null;
        } else {
            objs= new FSFilesObj[count];
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    objs[i] = Entity.getfsfilesobj(stream);
                }
            } else {
                // As in the other array readers, 1 means an empty array and any other value means
                // null.
                int contentlength = stream.getByte();
                if(contentlength==1){
                    objs=new FSFilesObj[0];
                } else {
                    objs = null;
                }
            }
        }
        return objs;
    }
    /**
     * 企业信息对象
     * 
     */
    public static class EnterpriseObj
    {
        public int enterprisenumber;//企业编号
        public int supermanager;//超级管理员
        public UUID businesscomboid;//企业业务套餐ID
        public String fullname;//企业全称
        public String shortname;//企业简称
        public String telephone;//联系电话
        public String fax;//传真
        public String email;//邮箱
        public String contactusername;//联系人姓名
        public String gpslocation;//GPS位置
        public int countryid;//所在国
        public int provinceid;//所在省州
        public int cityid;//所在市
        public String districtid;//所在区
        public String address;//详细地址
        public String postcode;//邮政编码
        public String enterprisemark;//企业地标
        public int enterprisescope;//企业规模
        public String introduction;//简介
        public String mobile;//企业移动电话
        public int industry;//所属行业
        public String logourl;//logo
        public String personality;//个性化图片URL
        public Date lastupdatetime;//数据交换时间
        public String keyword;//关键词
        public String clientscope;//服务对象
        public int status;//状态
        public int tempsuper;//临时超级管理员
        public String validatecode;//注册码
        public DictionaryObj[] backupfields;//备用字段
    }
    /**
     * 把企业信息对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EnterpriseObj[] value){
        // Array layout: an int count, then that many records. A zero count is followed by one flag
        // byte, 1 for an empty array and 0 for null, so the reader can tell the two apart.
        if (value != null)
        {
            // The count always comes first. getenterpriseobjArray reads it before anything else
            // and rejects values below 0 or above 1,048,576.
            stream.write(value.length);
            if (value.length > 0)
            {
                // Each element uses the single-record layout. A null element becomes the byte 0
                // and int 0 marker and reads back as null in the same slot.
                for (int i = 0; i < value.length; i++)
                    write(stream, value[i]);
            }
            else
                stream.writeByte((byte)1);
        }
        else
        {
            // A null array is a zero count followed by flag byte 0, which the reader turns back
            // into null rather than an empty array.
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * 把企业信息对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EnterpriseObj value){
        // Record layout: a presence byte, an int marker, an int payload length, then the payload
        // bytes. A null record is only the byte 0 and the int 0, with no length and no payload.
        if (value != null)
        {
            // The reader checks this byte together with the following int. Only the pair 0 and 0
            // means null, so a present record must never write both as zero.
            stream.writeByte((byte)1);
            stream.write(1);
            // Fields are first serialized into a separate stream so the payload length is known
            // before any payload byte reaches the outer stream.
            ProtocolStream tempstream = new ProtocolStream();
            // The inner stream must use the outer stream's string encoding. Otherwise strings
            // would be encoded differently from what the reader expects, since the reader copies
            // the encoding the same way.
            tempstream.StringEncoding = stream.StringEncoding;
            tempstream.write(value.enterprisenumber);
            tempstream.write(value.supermanager);
            tempstream.write(value.businesscomboid);
            tempstream.write(value.fullname);
            tempstream.write(value.shortname);
            tempstream.write(value.telephone);
            tempstream.write(value.fax);
            tempstream.write(value.email);
            tempstream.write(value.contactusername);
            tempstream.write(value.gpslocation);
            tempstream.write(value.countryid);
            tempstream.write(value.provinceid);
            tempstream.write(value.cityid);
            tempstream.write(value.districtid);
            tempstream.write(value.address);
            tempstream.write(value.postcode);
            tempstream.write(value.enterprisemark);
            tempstream.write(value.enterprisescope);
            tempstream.write(value.introduction);
            tempstream.write(value.mobile);
            tempstream.write(value.industry);
            tempstream.write(value.logourl);
            tempstream.write(value.personality);
            tempstream.write(value.lastupdatetime);
            tempstream.write(value.keyword);
            tempstream.write(value.clientscope);
            tempstream.write(value.status);
            tempstream.write(value.tempsuper);
            tempstream.write(value.validatecode);
            // Nested dictionary entries go inside the payload, so they are counted in the length
            // prefix. They are read last by getenterpriseobj.
            write(tempstream,value.backupfields );

            // The payload length is written as a 32-bit int. getenterpriseobj accepts 0 to
            // 10,485,760 bytes (10 × 1024 × 1024).
            stream.write((int)tempstream.getLength());
            stream.write(tempstream.toArray(),0,(int)tempstream.getLength());
        }
        else
        {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }

    /**
     * 从ProtocolStream中获取企业信息对象
     */
    public static EnterpriseObj getenterpriseobj(ProtocolStream stream){
        // Returns null both for a record written as null and for a length outside 0 to 10 MiB.
        EnterpriseObj result = null;
        byte exist = stream.getByte();
        int recordlen = stream.getInt32();
        // Only the exact pair 0 and 0 is treated as null. Any other marker value is taken as a
        // present record, and the length int that follows is then read.
        if (!(exist == 0 && recordlen == 0))
        {
            recordlen = stream.getInt32();
            // Upper bound 1024 × 1024 × 10 = 10,485,760 bytes. It limits the buffer allocated from
            // an untrusted length value.
            if (recordlen >= 0 && recordlen <= 1024 * 1024 * 10)
            {
                byte[] data = new byte[recordlen];
                stream.read(data, 0, recordlen);
                // Fields are parsed from a stream over just this record's bytes, so field reads
                // are confined to the record's payload.
                ProtocolStream tempstream = new ProtocolStream(data);

                result = new EnterpriseObj();
                tempstream.StringEncoding = stream.StringEncoding;
                result.enterprisenumber = tempstream.getInt32();
                result.supermanager = tempstream.getInt32();
                result.businesscomboid = tempstream.getGuid();
                result.fullname = tempstream.getString();
                result.shortname = tempstream.getString();
                result.telephone = tempstream.getString();
                result.fax = tempstream.getString();
                result.email = tempstream.getString();
                result.contactusername = tempstream.getString();
                result.gpslocation = tempstream.getString();
                result.countryid = tempstream.getInt32();
                result.provinceid = tempstream.getInt32();
                result.cityid = tempstream.getInt32();
                result.districtid = tempstream.getString();
                result.address = tempstream.getString();
                result.postcode = tempstream.getString();
                result.enterprisemark = tempstream.getString();
                result.enterprisescope = tempstream.getInt32();
                result.introduction = tempstream.getString();
                result.mobile = tempstream.getString();
                result.industry = tempstream.getInt32();
                result.logourl = tempstream.getString();
                result.personality = tempstream.getString();
                result.lastupdatetime = tempstream.getDateTime();
                result.keyword = tempstream.getString();
                result.clientscope = tempstream.getString();
                result.status = tempstream.getInt32();
                result.tempsuper = tempstream.getInt32();
                result.validatecode = tempstream.getString();
                // The dictionary array is the last field because the writer appends it after
                // validatecode.
                result.backupfields = getdictionaryobjArray(tempstream);
            }
        }
        return result;

    }

    /**
     * 从ProtocolStream中获取企业信息对象数组
     */
    public static EnterpriseObj[] getenterpriseobjArray(ProtocolStream stream){
        // Returns null for a negative count, a count above 1,048,576, or a zero count followed by
        // flag 0. It returns an empty array only when that flag is 1.
        EnterpriseObj[] result = null;
        int count = stream.getInt32();
        if (count < 0 || count > 1024 * 1024)
            result = null;
        else
        {
            result = new EnterpriseObj[count];
            // The flag byte exists only when the count is zero. Reading it after a positive count
            // would consume the first record's presence byte.
            if (count > 0)
                for (int i = 0; i < result.length; i++)
                    result[i] = getenterpriseobj(stream);
            else if (stream.getByte() == 1)
                result = new EnterpriseObj[0];
            else
                result = null;
        }
        return result;
    }

    /**
     * 企业管理信息对象
     *
     */
    public static class EnterpriseManagerObj
    {
        public int enterprisenumber;//企业编号
        public int supermanager;//超级管理员
        public String organizationmanager;//组织管理员
        public String informationmanager;//信息管理员
        public String transactionmanager;//交易管理员
        public String servicemanager;//运维管理
        public DictionaryObj[] backupfields;//备用字段
    }
    /**
     * 把企业管理信息对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EnterpriseManagerObj[] value){
        // Same array layout as the enterprise object arrays: int count, then records, or flag 1 or
        // 0 after a zero count.
        if (value != null)
        {
            stream.write(value.length);
            if (value.length > 0)
            {
                for (int i = 0; i < value.length; i++)
                    write(stream, value[i]);
            }
            else
                stream.writeByte((byte)1);
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * 把企业管理信息对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EnterpriseManagerObj value){
        // Same record layout: byte 1, int 1, int payload length, payload. A null record is byte 0
        // and int 0.
        if (value != null)
        {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream tempstream = new ProtocolStream();
            tempstream.StringEncoding = stream.StringEncoding;
            tempstream.write(value.enterprisenumber);
            tempstream.write(value.supermanager);
            tempstream.write(value.organizationmanager);
            tempstream.write(value.informationmanager);
            tempstream.write(value.transactionmanager);
            tempstream.write(value.servicemanager);
            // Written last inside the payload, matching the final read in getenterprisemanagerobj.
            write(tempstream,value.backupfields );

            stream.write((int)tempstream.getLength());
            stream.write(tempstream.toArray(),0,(int)tempstream.getLength());
        }
        else
        {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * 从ProtocolStream中获取企业管理信息对象
     */
    public static EnterpriseManagerObj getenterprisemanagerobj(ProtocolStream stream){
        EnterpriseManagerObj result = null;
        byte exist = stream.getByte();
        int recordlen = stream.getInt32();
        // Only byte 0 followed by int 0 means null. Otherwise the next int is the payload length.
        if (!(exist == 0 && recordlen == 0))
        {
            recordlen = stream.getInt32();
            // Accepts payload lengths from 0 to 10,485,760 bytes. Outside that range null is
            // returned.
            if (recordlen >= 0 && recordlen <= 1024 * 1024 * 10)
            {
                byte[] data = new byte[recordlen];
                stream.read(data, 0, recordlen);
                ProtocolStream tempstream = new ProtocolStream(data);

                result = new EnterpriseManagerObj();
                tempstream.StringEncoding = stream.StringEncoding;
                result.enterprisenumber = tempstream.getInt32();
                result.supermanager = tempstream.getInt32();
                result.organizationmanager = tempstream.getString();
                result.informationmanager = tempstream.getString();
                result.transactionmanager = tempstream.getString();
                result.servicemanager = tempstream.getString();
                result.backupfields = getdictionaryobjArray(tempstream);
            }
        }
        return result;

    }

    /**
     * 从ProtocolStream中获取企业管理信息对象数组
     */
    public static EnterpriseManagerObj[] getenterprisemanagerobjArray(ProtocolStream stream){
        // Count limit is 0 to 1,048,576. A zero count is followed by a flag byte, 1 for empty and
        // 0 for null.
        EnterpriseManagerObj[] result = null;
        int count = stream.getInt32();
        if (count < 0 || count > 1024 * 1024)
            result = null;
        else
        {
            result = new EnterpriseManagerObj[count];
            if (count > 0)
                for (int i = 0; i < result.length; i++)
                    result[i] = getenterprisemanagerobj(stream);
            else if (stream.getByte() == 1)
                result = new EnterpriseManagerObj[0];
            else
                result = null;
        }
        return result;
    }

    /**
     * 企业业务套餐对象
     *
     */
    public static class EnterpriseBusinessComboObj
    {
        public UUID enterprisebusinesscomboid;//企业业务套餐ID
        public int enterprisenumber;//企业编号
        public UUID businesscomboid;//业务套餐ID
        public Date starttime;//使用开始时间
        public Date endtime;//使用终止时间
        public int consumepoints;//使用积分数
        public DictionaryObj[] backupfields;//备用字段
    }
    /**
     * 把企业业务套餐对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EnterpriseBusinessComboObj[] value){
        if (value != null)
        {
            stream.write(value.length);
            if (value.length > 0)
            {
                for (int i = 0; i < value.length; i++)
                    write(stream, value[i]);
            }
            else
                stream.writeByte((byte)1);
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * 把企业业务套餐对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EnterpriseBusinessComboObj value){
        // Same record framing. The two UUID fields and the two Date fields use the stream's GUID
        // and date-time encodings, and getenterprisebusinesscomboobj reads them back with getGuid
        // and getDateTime in the same order.
        if (value != null)
        {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream tempstream = new ProtocolStream();
            tempstream.StringEncoding = stream.StringEncoding;
            tempstream.write(value.enterprisebusinesscomboid);
            tempstream.write(value.enterprisenumber);
            tempstream.write(value.businesscomboid);
            tempstream.write(value.starttime);
            tempstream.write(value.endtime);
            tempstream.write(value.consumepoints);
            write(tempstream,value.backupfields );

            stream.write((int)tempstream.getLength());
            stream.write(tempstream.toArray(),0,(int)tempstream.getLength());
        }
        else
        {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * 从ProtocolStream中获取企业业务套餐对象
     */
    public static EnterpriseBusinessComboObj getenterprisebusinesscomboobj(ProtocolStream stream){
        EnterpriseBusinessComboObj result = null;
        byte exist = stream.getByte();
        int recordlen = stream.getInt32();
        // Null only when both the presence byte and the marker int are zero.
        if (!(exist == 0 && recordlen == 0))
        {
            recordlen = stream.getInt32();
            // Payload length limit is 10,485,760 bytes. Outside that range the result stays null.
            if (recordlen >= 0 && recordlen <= 1024 * 1024 * 10)
            {
                byte[] data = new byte[recordlen];
                stream.read(data, 0, recordlen);
                ProtocolStream tempstream = new ProtocolStream(data);

                result = new EnterpriseBusinessComboObj();
                tempstream.StringEncoding = stream.StringEncoding;
                result.enterprisebusinesscomboid = tempstream.getGuid();
                result.enterprisenumber = tempstream.getInt32();
                result.businesscomboid = tempstream.getGuid();
                result.starttime = tempstream.getDateTime();
                result.endtime = tempstream.getDateTime();
                result.consumepoints = tempstream.getInt32();
                result.backupfields = getdictionaryobjArray(tempstream);
            }
        }
        return result;

    }

    /**
     * 从ProtocolStream中获取企业业务套餐对象数组
     */
    public static EnterpriseBusinessComboObj[] getenterprisebusinesscomboobjArray(ProtocolStream stream){
        // Count limit is 0 to 1,048,576. A zero count needs the trailing flag byte: 1 gives an
        // empty array, 0 gives null.
        EnterpriseBusinessComboObj[] result = null;
        int count = stream.getInt32();
        if (count < 0 || count > 1024 * 1024)
            result = null;
        else
        {
            result = new EnterpriseBusinessComboObj[count];
            if (count > 0)
                for (int i = 0; i < result.length; i++)
                    result[i] = getenterprisebusinesscomboobj(stream);
            else if (stream.getByte() == 1)
                result = new EnterpriseBusinessComboObj[0];
            else
                result = null;
        }
        return result;
    }

    /**
     * 企业服务器对象
     *
     */
    public static class EnterpriseServerObj
    {
        public String ipaddress;//企业IP地址
        public int port;//端口号
        public int enterprisenumber;//企业编号
        public int servertype;//服务器类型
        public DictionaryObj[] backupfields;//备用字段
    }
    /**
     * 把企业服务器对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EnterpriseServerObj[] value){
        if (value != null)
        {
            stream.write(value.length);
            if (value.length > 0)
            {
                for (int i = 0; i < value.length; i++)
                    write(stream, value[i]);
            }
            else
                stream.writeByte((byte)1);
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * 把企业服务器对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EnterpriseServerObj value){
        // Same record framing. The ipaddress string is written first, so getenterpriseserverobj
        // reads a string before the port.
        if (value != null)
        {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream tempstream = new ProtocolStream();
            tempstream.StringEncoding = stream.StringEncoding;
            tempstream.write(value.ipaddress);
            tempstream.write(value.port);
            tempstream.write(value.enterprisenumber);
            tempstream.write(value.servertype);
            write(tempstream,value.backupfields );

            stream.write((int)tempstream.getLength());
            stream.write(tempstream.toArray(),0,(int)tempstream.getLength());
        }
        else
        {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * 从ProtocolStream中获取企业服务器对象
     */
    public static EnterpriseServerObj getenterpriseserverobj(ProtocolStream stream){
        EnterpriseServerObj result = null;
        byte exist = stream.getByte();
        int recordlen = stream.getInt32();
        // Null only for the byte 0 and int 0 pair.
        if (!(exist == 0 && recordlen == 0))
        {
            recordlen = stream.getInt32();
            if (recordlen >= 0 && recordlen <= 1024 * 1024 * 10)
            {
                byte[] data = new byte[recordlen];
                stream.read(data, 0, recordlen);
                ProtocolStream tempstream = new ProtocolStream(data);

                result = new EnterpriseServerObj();
                tempstream.StringEncoding = stream.StringEncoding;
                result.ipaddress = tempstream.getString();
                result.port = tempstream.getInt32();
                result.enterprisenumber = tempstream.getInt32();
                result.servertype = tempstream.getInt32();
                result.backupfields = getdictionaryobjArray(tempstream);
            }
        }
        return result;

    }

    /**
     * 从ProtocolStream中获取企业服务器对象数组
     */
    public static EnterpriseServerObj[] getenterpriseserverobjArray(ProtocolStream stream){
        // Count limit is 0 to 1,048,576. A zero count is followed by the empty-or-null flag byte.
        EnterpriseServerObj[] result = null;
        int count = stream.getInt32();
        if (count < 0 || count > 1024 * 1024)
            result = null;
        else
        {
            result = new EnterpriseServerObj[count];
            if (count > 0)
                for (int i = 0; i < result.length; i++)
                    result[i] = getenterpriseserverobj(stream);
            else if (stream.getByte() == 1)
                result = new EnterpriseServerObj[0];
            else
                result = null;
        }
        return result;
    }

    /**
     * 从ProtocolStream中获取企业初始化设置对象
     */
    public static EnterpriseSettingsObj getenterprisesettingsobj(ProtocolStream stream){
        // Uses the same framing as the other records: a presence byte, a marker int, a length int,
        // then the payload.
        EnterpriseSettingsObj result = null;
        byte exist = stream.getByte();
        int recordlen = stream.getInt32();
        if (!(exist == 0 && recordlen == 0))
        {
            recordlen = stream.getInt32();
            if (recordlen >= 0 && recordlen <= 1024 * 1024 * 10)
            {
                byte[] data = new byte[recordlen];
                stream.read(data, 0, recordlen);
                ProtocolStream tempstream = new ProtocolStream(data);

                result = new EnterpriseSettingsObj();
                tempstream.StringEncoding = stream.StringEncoding;
                result.enterprisenumber = tempstream.getInt32();
                result.isapply = tempstream.getBoolean();
                result.startdate = tempstream.getDateTime();
                result.enddate = tempstream.getDateTime();
                result.limitnumber = tempstream.getInt32();
                // Unlike the other record types, the dictionary array sits between limitnumber and
                // encstory. Moving this read would shift every field after it.
                result.backupfields = getdictionaryobjArray(tempstream);
                result.encstory = tempstream.getString();
                result.enctrans = tempstream.getString();
                result.encryalgorithm = tempstream.getInt32();
                result.certialgorithm = tempstream.getInt32();
                result.spacesize = tempstream.getInt32();
                result.level = tempstream.getInt32();
                // The final field is a date-time, read after level.
                result.updatedate = tempstream.getDateTime();
            }
        }
        return result;

    }

    /**
     * 从ProtocolStream中获取企业初始化设置对象数组
     */
    public static EnterpriseSettingsObj[] getenterprisesettingsobjArray(ProtocolStream stream){
        // Count limit is 0 to 1,048,576. A zero count is followed by the empty-or-null flag byte.
        EnterpriseSettingsObj[] result = null;
        int count = stream.getInt32();
        if (count < 0 || count > 1024 * 1024)
            result = null;
        else
        {
            result = new EnterpriseSettingsObj[count];
            if (count > 0)
                for (int i = 0; i < result.length; i++)
                    result[i] = getenterprisesettingsobj(stream);
            else if (stream.getByte() == 1)
                result = new EnterpriseSettingsObj[0];
            else
                result = null;
        }
        return result;
    }

    /**
     * 邮箱对象
     *
     */
    public static class EmailObj
    {
        public UUID emailid;//邮箱ID
        public String showname;//显示名称
        public String email;//邮箱完整信息
        public String password;//邮箱密码
        public String popserver;//接收邮件服务器
        public int popport;//接收邮件服务器端口
        public String imapserver;//IMAP服务器
        public int imapport;//IMAP服务器端口
        public String smtpserver;//发送邮件服务器
        public int smtpport;//发送件服务器端口
        public DictionaryObj[] backupfields;//备用字段
    }
    /**
     * 把邮箱对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EmailObj[] value){
        if (value != null)
        {
            stream.write(value.length);
            if (value.length > 0)
            {
                for (int i = 0; i < value.length; i++)
                    write(stream, value[i]);
            }
            else
                stream.writeByte((byte)1);
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * 把邮箱对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, EmailObj value){
        // Same record framing. All four server ports are ints interleaved with their host strings,
        // and getemailobj must read them in that same alternation.
        if (value != null)
        {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream tempstream = new ProtocolStream();
            tempstream.StringEncoding = stream.StringEncoding;
            tempstream.write(value.emailid);
            tempstream.write(value.showname);
            tempstream.write(value.email);
            tempstream.write(value.password);
            tempstream.write(value.popserver);
            tempstream.write(value.popport);
            tempstream.write(value.imapserver);
            tempstream.write(value.imapport);
            tempstream.write(value.smtpserver);
            tempstream.write(value.smtpport);
            // Written last inside the payload, matching getemailobj.
            write(tempstream,value.backupfields );

            stream.write((int)tempstream.getLength());
            stream.write(tempstream.toArray(),0,(int)tempstream.getLength());
        }
        else
        {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * 从ProtocolStream中获取邮箱对象
     */
    public static EmailObj getemailobj(ProtocolStream stream){
        EmailObj result = null;
        byte exist = stream.getByte();
        int recordlen = stream.getInt32();
        // Null only for the byte 0 and int 0 pair.
        if (!(exist == 0 && recordlen == 0))
        {
            recordlen = stream.getInt32();
            // Payload length limit is 10,485,760 bytes.
            if (recordlen >= 0 && recordlen <= 1024 * 1024 * 10)
            {
                byte[] data = new byte[recordlen];
                stream.read(data, 0, recordlen);
                ProtocolStream tempstream = new ProtocolStream(data);

                result = new EmailObj();
                tempstream.StringEncoding = stream.StringEncoding;
                result.emailid = tempstream.getGuid();
                result.showname = tempstream.getString();
                result.email = tempstream.getString();
                result.password = tempstream.getString();
                result.popserver = tempstream.getString();
                result.popport = tempstream.getInt32();
                result.imapserver = tempstream.getString();
                result.imapport = tempstream.getInt32();
                result.smtpserver = tempstream.getString();
                result.smtpport = tempstream.getInt32();
                result.backupfields = getdictionaryobjArray(tempstream);
            }
        }
        return result;

    }

    /**
     * 从ProtocolStream中获取邮箱对象数组
     */
    public static EmailObj[] getemailobjArray(ProtocolStream stream){
        // Count limit is 0 to 1,048,576. A zero count is followed by the empty-or-null flag byte.
        EmailObj[] result = null;
        int count = stream.getInt32();
        if (count < 0 || count > 1024 * 1024)
            result = null;
        else
        {
            result = new EmailObj[count];
            if (count > 0)
                for (int i = 0; i < result.length; i++)
                    result[i] = getemailobj(stream);
            else if (stream.getByte() == 1)
                result = new EmailObj[0];
            else
                result = null;
        }
        return result;
    }

    /**
     * 更新软件对象
     *
     */
    public static class DownloadSoftwareObj
    {
        public UUID downloadsoftwareid;//软件下载ID
        public int brandid;//品牌ID
        public String brandname;//品牌名称
        public int mobileno;//终端编号
        public String mobilename;//终端名称
        public int clienttypeno;//客户端类型编号
        public String clienttypename;//客户端类型名称
        public int versionno;//版本号
        public String versionname;//版本名称
        public int buildno;//编译号
        public String downloadurl;//软件下载URL
        public Date lastupdatetime;//更新日期
        public int versionstatus;//版本状态
        public DictionaryObj[] backupfields;//备用字段
    }
    /**
     * 把更新软件对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, DownloadSoftwareObj[] value){
        if (value != null)
        {
            stream.write(value.length);
            if (value.length > 0)
            {
                for (int i = 0; i < value.length; i++)
                    write(stream, value[i]);
            }
            else
                stream.writeByte((byte)1);
        }
        else
        {
            stream.write(0);
            stream.writeByte((byte)0);
        }
    }

    /**
     * 把更新软件对象放到ProtocolStream中
     */
    public static void write(ProtocolStream stream, DownloadSoftwareObj value){
        // Same record framing. Numbers and names alternate in pairs (brand, terminal, client type,
        // version), and getdownloadsoftwareobj must keep that alternation.
        if (value != null)
        {
            stream.writeByte((byte)1);
            stream.write(1);
            ProtocolStream tempstream = new ProtocolStream();
            tempstream.StringEncoding = stream.StringEncoding;
            tempstream.write(value.downloadsoftwareid);
            tempstream.write(value.brandid);
            tempstream.write(value.brandname);
            tempstream.write(value.mobileno);
            tempstream.write(value.mobilename);
            tempstream.write(value.clienttypeno);
            tempstream.write(value.clienttypename);
            tempstream.write(value.versionno);
            tempstream.write(value.versionname);
            tempstream.write(value.buildno);
            tempstream.write(value.downloadurl);
            tempstream.write(value.lastupdatetime);
            tempstream.write(value.versionstatus);
            // Written last inside the payload, after versionstatus.
            write(tempstream,value.backupfields );

            stream.write((int)tempstream.getLength());
            stream.write(tempstream.toArray(),0,(int)tempstream.getLength());
        }
        else
        {
            stream.writeByte((byte)0);
            stream.write(0);
        }
    }
    /**
     * 从ProtocolStream中获取更新软件对象
     */
    public static DownloadSoftwareObj getdownloadsoftwareobj(ProtocolStream stream){
        DownloadSoftwareObj result = null;
        byte exist = stream.getByte();
        int recordlen = stream.getInt32();
        // Null only for the byte 0 and int 0 pair.
        if (!(exist == 0 && recordlen == 0))
        {
            recordlen = stream.getInt32();
            // Payload length limit is 10,485,760 bytes.
            if (recordlen >= 0 && recordlen <= 1024 * 1024 * 10)
            {
                byte[] data = new byte[recordlen];
                stream.read(data, 0, recordlen);
                ProtocolStream tempstream = new ProtocolStream(data);

                result = new DownloadSoftwareObj();
                tempstream.StringEncoding = stream.StringEncoding;
                result.downloadsoftwareid = tempstream.getGuid();
                result.brandid = tempstream.getInt32();
                result.brandname = tempstream.getString();
                result.mobileno = tempstream.getInt32();
                result.mobilename = tempstream.getString();
                result.clienttypeno = tempstream.getInt32();
                result.clienttypename = tempstream.getString();
                result.versionno = tempstream.getInt32();
                result.versionname = tempstream.getString();
                result.buildno = tempstream.getInt32();
                result.downloadurl = tempstream.getString();
                result.lastupdatetime = tempstream.getDateTime();
                result.versionstatus = tempstream.getInt32();
                result.backupfields = getdictionaryobjArray(tempstream);
            }
        }
        return result;

    }

    /**
     * 从ProtocolStream中获取更新软件对象数组
     */
    public static DownloadSoftwareObj[] getdownloadsoftwareobjArray(ProtocolStream stream){
        // Count limit is 0 to 1,048,576. A zero count is followed by the empty-or-null flag byte.
        DownloadSoftwareObj[] result = null;
        int count = stream.getInt32();
        if (count < 0 || count > 1024 * 1024)
            result = null;
        else
        {
            result = new DownloadSoftwareObj[count];
            if (count > 0)
                for (int i = 0; i < result.length; i++)
                    result[i] = getdownloadsoftwareobj(stream);
            else if (stream.getByte() == 1)
                result = new DownloadSoftwareObj[0];
            else
                result = null;
        }
        return result;
    }

	public static class DictionaryObj implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int dictionaryid;
		public String Itemcode;
		public String Itemname;
		public int parentitemtype;
		public String parentitemvalue;
		public String extendcode;
		public DictionaryObj[] backupfields;

        public DictionaryObj() {
        }

        /**
         * Note the parameter order: the name comes first and the code second.
         */
        public DictionaryObj(String itemname,String itemcode) {
            Itemcode = itemcode;
            Itemname = itemname;
        }

        public String toString() {
			return " ["+Itemcode+","+Itemname+"] ";
		}
	}

	public static class DeviceObj
	{
		public UUID deviceid;
		public String devicecode;
		public String mobile;
		public int usernumber;
		public String username;
		public String teamname;
		public String manageusername;
		public int status;
		public Date logintime;
		public Date inittime;
		public DataObj[] devicetype;
		public int enterprisenumber;
		public int createby;
		public Date createdate;
		public int updateby;
		public Date updatedate;
		public DataObj[] backupfileds;
	}

	public static class DataTypeObj
	{
		public String datatypecode;
		public String functioncode;
		public String datatypename;
		public String condition;
		public String unparameters;
		public int status;
		public int type;
		public int paratype;
		public int grouptype;
		public Date creatdate;
		public int createby;
		public Date updatedate;
		public int updateby;
		public String remark;
		public DictionaryObj[] backupfields;
	}

	public static class DiscussionObj
	{
		public UUID discussionid;
		public String discussiontopic;
		public int discussionstatus;
		public int enterprisenumber;
		public DictionaryObj[] backupfields;
        public ContactObj[] contacts;
		public UUID workid;
		public String remark;
	}

	public static class DiscussionMessageObj
	{
		public UUID discussionmessageid;
		public UUID discussionid;
		public int dmtype;
		public String dmcontent;
		public int enterprisenumber;
		public DictionaryObj[] backupfields;
		public UUID referdmid;
		public byte[] dmdata;
		public int resulttype;
		public PlanObj plan;
		public int sender;
		public MessageAttachmentObj[] messageattachment;
	}

	public static class DirectoryObj
	{
		public UUID nodeid;
		public String nodename;
		public String nodecode;
		public int childsequence;
		public int sequence;
		public int interval;
		public int totalsubscribed;
		public int totalpublished;
		public UUID parentnodeid;
		public String parentnodecode;
		public boolean ispublished;
		public int messagetype;
		public int relationtypes;
		public String orgnodecodes;
		public int enterprisenumber;
		public String systemcolumnid;
		public DictionaryObj[] backupfields;
	}

	public static class DataSourceObj
	{
		public UUID datasourceid;
		public int datasourcetype;
		public String datasourcename;
		public String url;
		public String userid;
		public String password;
		public boolean isanonymity;
		public int returntype;
		public String description;
		public String displayname;
		public String remark;
		public int enterprisenumber;
		public FieldObj[] fields;
		public FieldObj[] paras;
		public int pushtype;
		public DictionaryObj[] backupfields;
	}

	/**
	 * Array layout is an int count followed by that many entities. A count of 0 is followed by one
	 * extra byte: 1 for an empty array, 0 for null. For example, an empty array writes 0 then 1,
	 * and null writes 0 then 0.
	 */
	public static void write(ProtocolStream stream,DiscussionObj[] value)
	{
		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
				for(int i=0;i<value.length;i++)
				write(stream,value[i]);
			else
			stream.writeByte((byte) 1);
		}else
		{
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * Entity layout is a presence byte, an int marker, an int payload length, then the payload.
	 * Null writes byte 0 and int 0 with no length or payload, which is what the reader's "b != 0
	 * || v != 0" test relies on.
	 */
	public static void write(ProtocolStream stream,DiscussionObj entity)
	{
		if(entity!=null)
		{
			stream.writeByte((byte) 1);
			stream.write(1);
			// Fields go into a separate stream first so the exact payload length is known and can
			// be written ahead of the bytes. A reader can then cut out the payload and decode it
			// in isolation.
			ProtocolStream ps=new ProtocolStream();
			// The inner stream must use the same string encoding as the outer one, or strings in
			// the payload would be written with a different encoding than the reader uses.
			ps.StringEncoding=stream.StringEncoding;
			// The field order here is the wire order and must match getdiscussionobj step for
			// step. Inserting, dropping or reordering a field shifts every later read.
			ps.write(entity.discussionid);
			ps.write(entity.discussiontopic);
			ps.write(entity.discussionstatus);
			ps.write(entity.enterprisenumber);
			write(ps,entity.backupfields);
			write(ps,entity.contacts);
			ps.write(entity.workid);
			ps.write(entity.remark);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0,(int) ps.getLength());
		}else
		{
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Reads one entity written by write(ProtocolStream, DiscussionObj). It returns null when both
	 * the presence byte and the marker are 0, or when the declared size falls outside 0..10485760
	 * (10 * 1024 * 1024).
	 */
	public static DiscussionObj getdiscussionobj(ProtocolStream stream)
	{
		DiscussionObj entity = null;
		byte b = stream.getByte();
		int v = stream.getInt32();
		if (b != 0 || v != 0) {
			// Only reached for non-null entities, since a null entity has no length field after
			// the marker.
			int size = stream.getInt32();
			if (size >= 0 && size <= 1024 * 1024 * 10) {
				byte[] bt = new byte[size];
				stream.read(bt, 0, size);
				// Decoding from a private copy of the payload keeps the outer stream positioned
				// right after this entity, whatever the inner reads consume.
				ProtocolStream ps = new ProtocolStream(bt);
				entity = new DiscussionObj();
				// Must mirror the writer's encoding, or the strings below decode differently from
				// how they were written.
				ps.StringEncoding = stream.StringEncoding;
				entity.discussionid = ps.getGuid();
				entity.discussiontopic = ps.getString();
				entity.discussionstatus = ps.getInt32();
				entity.enterprisenumber = ps.getInt32();
				entity.backupfields = getdictionaryobjArray(ps);
				entity.contacts = getcontactobjArray(ps);
				entity.workid = ps.getGuid();
				entity.remark = ps.getString();
			}
		}
		return entity;
	}

	/**
	 * Reads the array layout produced by write(ProtocolStream, DiscussionObj[]). Counts above
	 * 1048576 (1024 * 1024) or below 0 return null right after the count is read.
	 */
	public static DiscussionObj[] getdiscussionobjArray(ProtocolStream stream)
	{
		DiscussionObj[] value = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1024 * 1024)
			return value;
		value = new DiscussionObj[count];
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				value[i] = getdiscussionobj(stream);
			}
		} else {
			// The count was 0, so this byte tells an empty array (1) from null (any other value),
			// matching the writer.
			byte initByte = stream.getByte();
			if (initByte == 1) {
				value = new DiscussionObj[0];
			} else {
				value = null;
			}
		}
		return value;
	}

	public static void write(ProtocolStream stream,DiscussionMessageObj[] value)
	{
		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
				for(int i=0;i<value.length;i++)
				write(stream,value[i]);
			else
			stream.writeByte((byte) 1);
		}else
		{
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * Same entity layout as the other writers: presence byte 1, marker 1, payload length, payload.
	 * The payload order below must match getdiscussionmessageobj.
	 */
	public static void write(ProtocolStream stream,DiscussionMessageObj entity)
	{
		if(entity!=null)
		{
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps=new ProtocolStream();
			ps.StringEncoding=stream.StringEncoding;
			ps.write(entity.discussionmessageid);
			ps.write(entity.discussionid);
			ps.write(entity.dmtype);
			ps.write(entity.dmcontent);
			ps.write(entity.enterprisenumber);
			write(ps,entity.backupfields);
			ps.write(entity.referdmid);
			ps.write(entity.dmdata);
			ps.write(entity.resulttype);
			// The nested plan and the attachments are written in their own entity and array
			// formats inside this payload. Their position between resulttype and sender is fixed
			// by the reader.
			write(ps,entity.plan);
			ps.write(entity.sender);
			write(ps,entity.messageattachment);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0,(int) ps.getLength());
		}else
		{
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Decodes the payload in the same order write(ProtocolStream, DiscussionMessageObj) produced
	 * it. It returns null for a null marker or for a size outside 0..10485760.
	 */
	public static DiscussionMessageObj getdiscussionmessageobj(ProtocolStream stream)
	{
		DiscussionMessageObj entity = null;
		byte b = stream.getByte();
		int v = stream.getInt32();
		if (b != 0 || v != 0) {
			int size = stream.getInt32();
			if (size >= 0 && size <= 1024 * 1024 * 10) {
				byte[] bt = new byte[size];
				stream.read(bt, 0, size);
				ProtocolStream ps = new ProtocolStream(bt);
				entity = new DiscussionMessageObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.discussionmessageid = ps.getGuid();
				entity.discussionid = ps.getGuid();
				entity.dmtype = ps.getInt32();
				entity.dmcontent = ps.getString();
				entity.enterprisenumber = ps.getInt32();
				entity.backupfields = getdictionaryobjArray(ps);
				entity.referdmid = ps.getGuid();
				entity.dmdata = ps.getByteArray();
				entity.resulttype = ps.getInt32();
				entity.plan = getplanobj(ps);
				entity.sender = ps.getInt32();
				entity.messageattachment = getmessageattachmentobjArray(ps);
			}
		}
		return entity;
	}

	/**
	 * Same count-then-entities format. A count of 0 is followed by a byte that tells an empty
	 * array (1) from null.
	 */
	public static DiscussionMessageObj[] getdiscussionmessageobjArray(ProtocolStream stream)
	{
		DiscussionMessageObj[] value = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1024 * 1024)
			return value;
		value = new DiscussionMessageObj[count];
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				value[i] = getdiscussionmessageobj(stream);
			}
		} else {
			byte initByte = stream.getByte();
			if (initByte == 1) {
				value = new DiscussionMessageObj[0];
			} else {
				value = null;
			}
		}
		return value;
	}

	public static void write(ProtocolStream stream,DirectoryObj[] value)
	{
		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
				for(int i=0;i<value.length;i++)
				write(stream,value[i]);
			else
			stream.writeByte((byte) 1);
		}else
		{
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * The payload order below is the wire order that getdirectoryobj reads back. The boolean
	 * ispublished sits between parentnodecode and messagetype.
	 */
	public static void write(ProtocolStream stream,DirectoryObj entity)
	{
		if(entity!=null)
		{
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps=new ProtocolStream();
			ps.StringEncoding=stream.StringEncoding;
			ps.write(entity.nodeid);
			ps.write(entity.nodename);
			ps.write(entity.nodecode);
			ps.write(entity.childsequence);
			ps.write(entity.sequence);
			ps.write(entity.interval);
			ps.write(entity.totalsubscribed);
			ps.write(entity.totalpublished);
			ps.write(entity.parentnodeid);
			ps.write(entity.parentnodecode);
			ps.write(entity.ispublished);
			ps.write(entity.messagetype);
			ps.write(entity.relationtypes);
			ps.write(entity.orgnodecodes);
			ps.write(entity.enterprisenumber);
			ps.write(entity.systemcolumnid);
			write(ps,entity.backupfields);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0,(int) ps.getLength());
		}else
		{
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Mirrors write(ProtocolStream, DirectoryObj) field for field. It returns null for a null
	 * marker or an out-of-range size.
	 */
	public static DirectoryObj getdirectoryobj(ProtocolStream stream)
	{
		DirectoryObj entity = null;
		byte b = stream.getByte();
		int v = stream.getInt32();
		if (b != 0 || v != 0) {
			int size = stream.getInt32();
			if (size >= 0 && size <= 1024 * 1024 * 10) {
				byte[] bt = new byte[size];
				stream.read(bt, 0, size);
				ProtocolStream ps = new ProtocolStream(bt);
				entity = new DirectoryObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.nodeid = ps.getGuid();
				entity.nodename = ps.getString();
				entity.nodecode = ps.getString();
				entity.childsequence = ps.getInt32();
				entity.sequence = ps.getInt32();
				entity.interval = ps.getInt32();
				entity.totalsubscribed = ps.getInt32();
				entity.totalpublished = ps.getInt32();
				entity.parentnodeid = ps.getGuid();
				entity.parentnodecode = ps.getString();
				entity.ispublished = ps.getBoolean();
				entity.messagetype = ps.getInt32();
				entity.relationtypes = ps.getInt32();
				entity.orgnodecodes = ps.getString();
				entity.enterprisenumber = ps.getInt32();
				entity.systemcolumnid = ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	/**
	 * Counts outside 0..1048576 give null. A count of 0 is followed by a byte that selects an
	 * empty array (1) or null.
	 */
	public static DirectoryObj[] getdirectoryobjArray(ProtocolStream stream)
	{
		DirectoryObj[] value = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1024 * 1024)
			return value;
		value = new DirectoryObj[count];
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				value[i] = getdirectoryobj(stream);
			}
		} else {
			byte initByte = stream.getByte();
			if (initByte == 1) {
				value = new DirectoryObj[0];
			} else {
				value = null;
			}
		}
		return value;
	}

	public static void write(ProtocolStream stream,DictionaryObj[] value)
	{
		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
				for(int i=0;i<value.length;i++)
				write(stream,value[i]);
			else
			stream.writeByte((byte) 1);
		}else
		{
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * backupfields is written with the DictionaryObj[] overload, so the format nests recursively.
	 * Each level adds its own marker, length and count.
	 */
	public static void write(ProtocolStream stream,DictionaryObj entity)
	{
		if(entity!=null)
		{
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps=new ProtocolStream();
			ps.StringEncoding=stream.StringEncoding;
			ps.write(entity.dictionaryid);
			ps.write(entity.Itemcode);
			ps.write(entity.Itemname);
			ps.write(entity.parentitemtype);
			ps.write(entity.parentitemvalue);
			ps.write(entity.extendcode);
			write(ps,entity.backupfields);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0,(int) ps.getLength());
		}else
		{
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Recursive through getdictionaryobjArray for backupfields. Each nested level is bounded by
	 * its own size and count limits.
	 */
	public static DictionaryObj getdictionaryobj(ProtocolStream stream)
	{
		DictionaryObj entity = null;
		byte b = stream.getByte();
		int v = stream.getInt32();
		if (b != 0 || v != 0) {
			int size = stream.getInt32();
			if (size >= 0 && size <= 1024 * 1024 * 10) {
				byte[] bt = new byte[size];
				stream.read(bt, 0, size);
				ProtocolStream ps = new ProtocolStream(bt);
				entity = new DictionaryObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.dictionaryid = ps.getInt32();
				entity.Itemcode = ps.getString();
				entity.Itemname = ps.getString();
				entity.parentitemtype = ps.getInt32();
				entity.parentitemvalue = ps.getString();
				entity.extendcode = ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	/**
	 * Same array rules as the other readers: the count is limited to 0..1048576, and a count of 0
	 * is followed by a byte that tells an empty array (1) from null.
	 */
	public static DictionaryObj[] getdictionaryobjArray(ProtocolStream stream)
	{
		DictionaryObj[] value = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1024 * 1024)
			return value;
		value = new DictionaryObj[count];
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				value[i] = getdictionaryobj(stream);
			}
		} else {
			byte initByte = stream.getByte();
			if (initByte == 1) {
				value = new DictionaryObj[0];
			} else {
				value = null;
			}
		}
		return value;
	}

	public static void write(ProtocolStream stream,DeviceObj[] value)
	{
		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
				for(int i=0;i<value.length;i++)
				write(stream,value[i]);
			else
			stream.writeByte((byte) 1);
		}else
		{
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * devicetype and backupfileds are written as DataObj arrays, not DictionaryObj arrays.
	 * getdeviceobj reads them back with getdataobjArray at the same positions.
	 */
	public static void write(ProtocolStream stream,DeviceObj entity)
	{
		if(entity!=null)
		{
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps=new ProtocolStream();
			ps.StringEncoding=stream.StringEncoding;
			ps.write(entity.deviceid);
			ps.write(entity.devicecode);
			ps.write(entity.mobile);
			ps.write(entity.usernumber);
			ps.write(entity.username);
			ps.write(entity.teamname);
			ps.write(entity.manageusername);
			ps.write(entity.status);
			// Dates go through the stream's Date overload and are read back with getDateTime, so
			// both sides must keep these four dates in the same slots.
			ps.write(entity.logintime);
			ps.write(entity.inittime);
			write(ps,entity.devicetype);
			ps.write(entity.enterprisenumber);
			ps.write(entity.createby);
			ps.write(entity.createdate);
			ps.write(entity.updateby);
			ps.write(entity.updatedate);
			write(ps,entity.backupfileds);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0,(int) ps.getLength());
		}else
		{
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Mirrors write(ProtocolStream, DeviceObj) field for field, including the two DataObj arrays.
	 * It returns null for a null marker or an out-of-range size.
	 */
	public static DeviceObj getdeviceobj(ProtocolStream stream)
	{
		DeviceObj entity = null;
		byte b = stream.getByte();
		int v = stream.getInt32();
		if (b != 0 || v != 0) {
			int size = stream.getInt32();
			if (size >= 0 && size <= 1024 * 1024 * 10) {
				byte[] bt = new byte[size];
				stream.read(bt, 0, size);
				ProtocolStream ps = new ProtocolStream(bt);
				entity = new DeviceObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.deviceid = ps.getGuid();
				entity.devicecode = ps.getString();
				entity.mobile = ps.getString();
				entity.usernumber = ps.getInt32();
				entity.username = ps.getString();
				entity.teamname = ps.getString();
				entity.manageusername = ps.getString();
				entity.status = ps.getInt32();
				entity.logintime = ps.getDateTime();
				entity.inittime = ps.getDateTime();
				entity.devicetype = getdataobjArray(ps);
				entity.enterprisenumber = ps.getInt32();
				entity.createby = ps.getInt32();
				entity.createdate = ps.getDateTime();
				entity.updateby = ps.getInt32();
				entity.updatedate = ps.getDateTime();
				entity.backupfileds = getdataobjArray(ps);
			}
		}
		return entity;
	}

	/**
	 * Counts outside 0..1048576 give null. A count of 0 is followed by a byte that tells an empty
	 * array (1) from null.
	 */
	public static DeviceObj[] getdeviceobjArray(ProtocolStream stream)
	{
		DeviceObj[] value = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1024 * 1024)
			return value;
		value = new DeviceObj[count];
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				value[i] = getdeviceobj(stream);
			}
		} else {
			byte initByte = stream.getByte();
			if (initByte == 1) {
				value = new DeviceObj[0];
			} else {
				value = null;
			}
		}
		return value;
	}

	public static void write(ProtocolStream stream,DataTypeObj[] value)
	{
		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
				for(int i=0;i<value.length;i++)
				write(stream,value[i]);
			else
			stream.writeByte((byte) 1);
		}else
		{
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * The payload order must match getdatatypeobj: five strings, four ints, then alternating dates
	 * and ints, then remark and backupfields.
	 */
	public static void write(ProtocolStream stream,DataTypeObj entity)
	{
		if(entity!=null)
		{
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps=new ProtocolStream();
			ps.StringEncoding=stream.StringEncoding;
			ps.write(entity.datatypecode);
			ps.write(entity.functioncode);
			ps.write(entity.datatypename);
			ps.write(entity.condition);
			ps.write(entity.unparameters);
			ps.write(entity.status);
			ps.write(entity.type);
			ps.write(entity.paratype);
			ps.write(entity.grouptype);
			ps.write(entity.creatdate);
			ps.write(entity.createby);
			ps.write(entity.updatedate);
			ps.write(entity.updateby);
			ps.write(entity.remark);
			write(ps,entity.backupfields);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0,(int) ps.getLength());
		}else
		{
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

	/**
	 * Mirrors write(ProtocolStream, DataTypeObj). It returns null for a null marker or a size
	 * outside 0..10485760.
	 */
	public static DataTypeObj getdatatypeobj(ProtocolStream stream)
	{
		DataTypeObj entity = null;
		byte b = stream.getByte();
		int v = stream.getInt32();
		if (b != 0 || v != 0) {
			int size = stream.getInt32();
			if (size >= 0 && size <= 1024 * 1024 * 10) {
				byte[] bt = new byte[size];
				stream.read(bt, 0, size);
				ProtocolStream ps = new ProtocolStream(bt);
				entity = new DataTypeObj();
				ps.StringEncoding = stream.StringEncoding;
				entity.datatypecode = ps.getString();
				entity.functioncode = ps.getString();
				entity.datatypename = ps.getString();
				entity.condition = ps.getString();
				entity.unparameters = ps.getString();
				entity.status = ps.getInt32();
				entity.type = ps.getInt32();
				entity.paratype = ps.getInt32();
				entity.grouptype = ps.getInt32();
				entity.creatdate = ps.getDateTime();
				entity.createby = ps.getInt32();
				entity.updatedate = ps.getDateTime();
				entity.updateby = ps.getInt32();
				entity.remark = ps.getString();
				entity.backupfields = getdictionaryobjArray(ps);
			}
		}
		return entity;
	}

	/**
	 * Same bounded count rules. A count of 0 is followed by a byte that selects an empty array (1)
	 * or null.
	 */
	public static DataTypeObj[] getdatatypeobjArray(ProtocolStream stream)
	{
		DataTypeObj[] value = null;
		int count = stream.getInt32();
		if (count < 0 || count > 1024 * 1024)
			return value;
		value = new DataTypeObj[count];
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				value[i] = getdatatypeobj(stream);
			}
		} else {
			byte initByte = stream.getByte();
			if (initByte == 1) {
				value = new DataTypeObj[0];
			} else {
				value = null;
			}
		}
		return value;
	}

	public static void write(ProtocolStream stream,DataSourceObj[] value)
	{
		if(value!=null)
		{
			stream.write(value.length);
			if(value.length>0)
				for(int i=0;i<value.length;i++)
				write(stream,value[i]);
			else
			stream.writeByte((byte) 1);
		}else
		{
			stream.write(0);
			stream.writeByte((byte) 0);
		}
	}

	/**
	 * fields and paras are written as two separate FieldObj arrays in that order, each with its
	 * own count and empty/null flag.
	 */
	public static void write(ProtocolStream stream,DataSourceObj entity)
	{
		if(entity!=null)
		{
			stream.writeByte((byte) 1);
			stream.write(1);
			ProtocolStream ps=new ProtocolStream();
			ps.StringEncoding=stream.StringEncoding;
			ps.write(entity.datasourceid);
			ps.write(entity.datasourcetype);
			ps.write(entity.datasourcename);
			ps.write(entity.url);
			ps.write(entity.userid);
			ps.write(entity.password);
			ps.write(entity.isanonymity);
			ps.write(entity.returntype);
			ps.write(entity.description);
			ps.write(entity.displayname);
			ps.write(entity.remark);
			ps.write(entity.enterprisenumber);
			write(ps,entity.fields);
			write(ps,entity.paras);
			ps.write(entity.pushtype);
			write(ps,entity.backupfields);
			stream.write((int) ps.getLength());
			stream.write(ps.toArray(), 0,(int) ps.getLength());
		}else
		{
			stream.writeByte((byte) 0);
			stream.write(0);
		}
	}

    /**
     * Result of a data source call: the source id, the returned rows and the source definition.
     * Its wire field order matches the declaration order.
     */
    public static class DataSourceMessageOutputObj {
        public String DataSourceID;
        public RowObj[] Values;
        public DataSourceObj datasource;
        public DictionaryObj[] backupfields;
    }

    /**
     * Request to a data source. OperateType and Conditions travel between the value list and the
     * relation list, so the writer and the reader must keep that order.
     */
    public static class DatasourceMessageInputObj {
        public String DataSourceID;
        public DictionaryObj[] Values;
        public int OperateType;
        public String Conditions;
        public DictionaryObj[] Relations;
        public DataSourceObj datasource;
        public DictionaryObj[] backupfields;
    }

    /**
     * Generic key/value item with an optional binary payload. itembackup nests further DataObj
     * records, each one in its own length-prefixed block.
     */
    public static class DataObj {
        public String itemkey;
        public String itemvalue;
        public byte[] itemstream;
        public String itemextend;
        public DataObj[] itembackup;
    }

    /**
     * Role binding for a data code. Both dates travel as protocol DateTime values and the type
     * travels as a nested DataTypeObj record.
     */
    public static class DataFunctionRoleObj {
        public UUID id;
        public String datacode;
        public UUID roleid;
        public String parameters;
        public Date creatdate;
        public int createby;
        public Date updatedate;
        public int updateby;
        public DataTypeObj datatype;
        public String remark;
        public DictionaryObj[] backupfields;
    }

    /**
     * Metadata for one data file. It is written and read in declaration order.
     */
    public static class DataFileObj {
        public UUID fileid;
        public String filename;
        public int enterprisenumber;
        public UUID datasourceid;
        public int filetype;
        public Date filedate;
        public int filestatus;
        public String important;
        public DictionaryObj[] backupfields;
    }

    /**
     * Contact record with a nested user and a nested enterprise record. updatetime is carried as a
     * plain string, not as a DateTime.
     */
    public static class ContactObj{
        public UUID contactid;
        public int contactnumber;
        public String username;
        public int contacttype;
        public int relationtype;
        public String teamname;
        public int syncstatus;
        public String updatetime;
        public String nodecode;
        public UserInfoObj userinfo;
        public EnterpriseObj enterprise;
        public DictionaryObj[] backupfields;
    }

    /**
     * Message record. refMessage nests a whole CommunicateMessageObj inside this one, so a reply
     * chain is encoded recursively, one block inside the next.
     */
    public static class CommunicateMessageObj {
        public UUID id;
        public String content;
        public int type;
        public int status;
        public int sender;
        public long timedSendTime;
        public Date sendTime;
        public int attachmentType;
        public CommunicateAttachmentObj[] communicateAttachments;
        public DataObj[] backupfileds;
        public boolean whetherSummary;
        public UUID communicateGroupId;
        public CommunicateMessageObj refMessage;
        public UUID refMessageId;
    }

    /**
     * Reads one record in the form produced by the matching writers: a marker byte, an int32, a
     * payload length, then the payload. A marker of 0 with an int32 of 0 means null, and then
     * nothing more is consumed.
     */
    public static DataSourceObj getdatasourceobj(ProtocolStream ps) {
        DataSourceObj value = null;
        // For a present record the writers put 1 here, and 1 again in the following int32.
        byte type = ps.getByte();
        int size = ps.getInt32();
        // Only the exact pair 0/0 means null. Any other marker pair is treated as a present
        // record.
        if ((type != 0) || (size != 0)) {
            // Payload length in bytes. It is read only when the record is present.
            size = ps.getInt32();
            // The payload is capped at 10485760 bytes, which is 10 MiB. A negative or larger
            // length yields null.
            if (size >= 0 && size <= 10485760) {
                byte[] bytes = new byte[size];
                ps.read(bytes, 0, size);
                // Parsing a private copy of the payload keeps the outer stream aligned on the next
                // record, however many of the inner fields are read.
                ProtocolStream temp = new ProtocolStream(bytes);
                value = new DataSourceObj();
                // Strings inside the payload must be decoded with the same encoding as the outer
                // stream.
                temp.StringEncoding = ps.StringEncoding;
                // The field order here is the wire order. It differs from the declaration order:
                // the type comes before the name, and the description comes before displayname.
                value.datasourceid = temp.getGuid();
                value.datasourcetype = temp.getInt32();
                value.datasourcename = temp.getString();
                value.url = temp.getString();
                value.userid = temp.getString();
                value.password = temp.getString();
                value.isanonymity = temp.getBoolean();
                value.returntype = temp.getInt32();
                value.description = temp.getString();
                value.displayname = temp.getString();
                value.remark = temp.getString();
                value.enterprisenumber = temp.getInt32();
                value.fields = getfieldobjArray(temp);
                value.paras = getfieldobjArray(temp);
                value.pushtype = temp.getInt32();
                value.backupfields = getdictionaryobjArray(temp);
            }
        }
        return value;
    }

    /**
     * Array layout: an int32 count followed by that many records. A count of 0 is followed by one
     * extra byte, 1 for an empty array and anything else for null.
     */
    public static DataSourceObj[] getdatasourceobjArray(ProtocolStream ps) {
        int length = ps.getInt32();
        DataSourceObj[] value = null;
        // A count that is negative or above 1048576 yields null, and no further bytes are read.
        if (length < 0 || length > 1048576) {
            value = null;
        } else {
            value = new DataSourceObj[length];
            // A non-empty array has no trailing flag byte. The records follow the count directly.
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    value[i] = getdatasourceobj(ps);
                }
            } else {
                // This flag byte exists only after a zero count. It lets an empty array and null
                // be told apart on the wire.
                if (ps.getByte() == 1) {
                    value = new DataSourceObj[0];
                } else {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * Array writer and the mirror of the array readers: the count, then each element, or a zero
     * count followed by the empty/null flag.
     */
    public static void write(ProtocolStream ps, DataSourceMessageOutputObj[] value) {
        if (value != null) {
            ps.write(value.length);
            // Null elements are still written, as 0/0 markers, so the element count stays correct.
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(ps, value[i]);
                }
            } else {
                // An empty array is written as a count of 0 and a flag of 1.
                ps.writeByte((byte) 1);
            }
        } else {
            // Null is written as a count of 0 and a flag of 0, so the reader returns null rather
            // than an empty array.
            ps.write(0);
            ps.writeByte((byte) 0);
        }
    }

    /**
     * Record writer. The payload is first built in a separate stream so that its byte length can
     * be written before it.
     */
    public static void write(ProtocolStream ps, DataSourceMessageOutputObj value) {
        if (value != null) {
            // The marker pair 1/1 tells the reader that the record is present.
            ps.writeByte((byte) 1);
            // The reader only checks that this pair is not 0/0. The payload length comes next.
            ps.write(1);
            // The buffer is needed because the length prefix must come before the payload and is
            // known only after the payload is written.
            ProtocolStream temp = new ProtocolStream();
            // The buffer uses the outer encoding so that string byte counts match what the reader
            // will decode.
            temp.StringEncoding = ps.StringEncoding;
            temp.write(value.DataSourceID);
            write(temp, value.Values);
            write(temp, value.datasource);
            write(temp, value.backupfields);
            // The length is narrowed to int32. The readers accept at most 10485760 bytes.
            ps.write((int)temp.getLength());
            ps.write(temp.toArray(), 0, (int)temp.getLength());
        } else {
            ps.writeByte((byte) 0);
            ps.write(0);
        }
    }

    /**
     * Mirror of the DataSourceMessageOutputObj writer. The fields are read in the same order they
     * are written.
     */
    public static DataSourceMessageOutputObj getdatasourcemessageoutputobj(ProtocolStream ps) {
        DataSourceMessageOutputObj value = null;
        byte type = ps.getByte();
        int size = ps.getInt32();
        if ((type != 0) || (size != 0)) {
            size = ps.getInt32();
            if (size >= 0 && size <= 10485760) {
                byte[] bytes = new byte[size];
                ps.read(bytes, 0, size);
                ProtocolStream temp = new ProtocolStream(bytes);
                value = new DataSourceMessageOutputObj();
                temp.StringEncoding = ps.StringEncoding;
                // The id is carried as a string here, not as a Guid.
                value.DataSourceID = temp.getString();
                value.Values = getrowobjArray(temp);
                value.datasource = getdatasourceobj(temp);
                value.backupfields = getdictionaryobjArray(temp);
            }
        }
        return value;
    }

    /**
     * Same array layout and limits as getdatasourceobjArray.
     */
    public static DataSourceMessageOutputObj[] getdatasourcemessageoutputobjArray(ProtocolStream ps) {
        int length = ps.getInt32();
        DataSourceMessageOutputObj[] value = null;
        if (length < 0 || length > 1048576) {
            value = null;
        } else {
            value = new DataSourceMessageOutputObj[length];
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    value[i] = getdatasourcemessageoutputobj(ps);
                }
            } else {
                if (ps.getByte() == 1) {
                    value = new DataSourceMessageOutputObj[0];
                } else {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * Same array layout as the other array writers.
     */
    public static void write(ProtocolStream ps, DatasourceMessageInputObj[] value) {
        if (value != null) {
            ps.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(ps, value[i]);
                }
            } else {
                ps.writeByte((byte) 1);
            }
        } else {
            ps.write(0);
            ps.writeByte((byte) 0);
        }
    }

    /**
     * The fields must stay in the same order as in getdatasourcemessageinputobj.
     */
    public static void write(ProtocolStream ps, DatasourceMessageInputObj value) {
        if (value != null) {
            ps.writeByte((byte) 1);
            ps.write(1);
            ProtocolStream temp = new ProtocolStream();
            temp.StringEncoding = ps.StringEncoding;
            temp.write(value.DataSourceID);
            write(temp, value.Values);
            temp.write(value.OperateType);
            temp.write(value.Conditions);
            write(temp, value.Relations);
            write(temp, value.datasource);
            write(temp, value.backupfields);
            ps.write((int)temp.getLength());
            ps.write(temp.toArray(), 0, (int)temp.getLength());
        } else {
            ps.writeByte((byte) 0);
            ps.write(0);
        }
    }

    /**
     * Mirror of the DatasourceMessageInputObj writer, using the same null marker and the same 10
     * MiB payload cap.
     */
    public static DatasourceMessageInputObj getdatasourcemessageinputobj(ProtocolStream ps) {
        DatasourceMessageInputObj value = null;
        byte type = ps.getByte();
        int size = ps.getInt32();
        if ((type != 0) || (size != 0)) {
            size = ps.getInt32();
            if (size >= 0 && size <= 10485760) {
                byte[] bytes = new byte[size];
                ps.read(bytes, 0, size);
                ProtocolStream temp = new ProtocolStream(bytes);
                value = new DatasourceMessageInputObj();
                temp.StringEncoding = ps.StringEncoding;
                value.DataSourceID = temp.getString();
                value.Values = getdictionaryobjArray(temp);
                value.OperateType = temp.getInt32();
                value.Conditions = temp.getString();
                value.Relations = getdictionaryobjArray(temp);
                value.datasource = getdatasourceobj(temp);
                value.backupfields = getdictionaryobjArray(temp);
            }
        }
        return value;
    }

    public static DatasourceMessageInputObj[] getdatasourcemessageinputobjArray(ProtocolStream ps) {
        int length = ps.getInt32();
        DatasourceMessageInputObj[] value = null;
        if (length < 0 || length > 1048576) {
            value = null;
        } else {
            value = new DatasourceMessageInputObj[length];
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    value[i] = getdatasourcemessageinputobj(ps);
                }
            } else {
                if (ps.getByte() == 1) {
                    value = new DatasourceMessageInputObj[0];
                } else {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * Also used for nested itembackup and for the message backup field list.
     */
    public static void write(ProtocolStream ps, DataObj[] value) {
        if (value != null) {
            ps.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(ps, value[i]);
                }
            } else {
                ps.writeByte((byte) 1);
            }
        } else {
            ps.write(0);
            ps.writeByte((byte) 0);
        }
    }

    /**
     * The fields must stay in the same order as in getdataobj.
     */
    public static void write(ProtocolStream ps, DataObj value) {
        if (value != null) {
            ps.writeByte((byte) 1);
            ps.write(1);
            ProtocolStream temp = new ProtocolStream();
            temp.StringEncoding = ps.StringEncoding;
            temp.write(value.itemkey);
            temp.write(value.itemvalue);
            // The binary payload is written with the stream's byte-array form and read back by
            // getByteArray.
            temp.write(value.itemstream);
            temp.write(value.itemextend);
            write(temp, value.itembackup);
            ps.write((int)temp.getLength());
            ps.write(temp.toArray(), 0, (int)temp.getLength());
        } else {
            ps.writeByte((byte) 0);
            ps.write(0);
        }
    }

    /**
     * Mirror of the DataObj writer. The nested itembackup is read from inside this record's own
     * payload.
     */
    public static DataObj getdataobj(ProtocolStream ps) {
        DataObj value = null;
        byte type = ps.getByte();
        int size = ps.getInt32();
        if ((type != 0) || (size != 0)) {
            size = ps.getInt32();
            if (size >= 0 && size <= 10485760) {
                byte[] bytes = new byte[size];
                ps.read(bytes, 0, size);
                ProtocolStream temp = new ProtocolStream(bytes);
                value = new DataObj();
                temp.StringEncoding = ps.StringEncoding;
                value.itemkey = temp.getString();
                value.itemvalue = temp.getString();
                // The byte field sits between two strings, so its own length encoding has to match
                // exactly for itemextend to decode correctly.
                value.itemstream = temp.getByteArray();
                value.itemextend = temp.getString();
                // Nesting depth is limited only by the data. Each level is bounded by its
                // enclosing payload.
                value.itembackup = getdataobjArray(temp);
            }
        }
        return value;
    }

    /**
     * Same array layout and limits as the other array readers.
     */
    public static DataObj[] getdataobjArray(ProtocolStream ps) {
        int length = ps.getInt32();
        DataObj[] value = null;
        if (length < 0 || length > 1048576) {
            value = null;
        } else {
            value = new DataObj[length];
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    value[i] = getdataobj(ps);
                }
            } else {
                if (ps.getByte() == 1) {
                    value = new DataObj[0];
                } else {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * Same array layout as the other array writers.
     */
    public static void write(ProtocolStream ps, DataFunctionRoleObj[] value) {
        if (value != null) {
            ps.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(ps, value[i]);
                }
            } else {
                ps.writeByte((byte) 1);
            }
        } else {
            ps.write(0);
            ps.writeByte((byte) 0);
        }
    }

    /**
     * The fields must stay in the same order as in getdatafunctionroleobj.
     */
    public static void write(ProtocolStream ps, DataFunctionRoleObj value) {
        if (value != null) {
            ps.writeByte((byte) 1);
            ps.write(1);
            ProtocolStream temp = new ProtocolStream();
            temp.StringEncoding = ps.StringEncoding;
            temp.write(value.id);
            temp.write(value.datacode);
            temp.write(value.roleid);
            temp.write(value.parameters);
            temp.write(value.creatdate);
            temp.write(value.createby);
            temp.write(value.updatedate);
            temp.write(value.updateby);
            write(temp, value.datatype);
            temp.write(value.remark);
            write(temp, value.backupfields);
            ps.write((int)temp.getLength());
            ps.write(temp.toArray(), 0, (int)temp.getLength());
        } else {
            ps.writeByte((byte) 0);
            ps.write(0);
        }
    }

    /**
     * Mirror of the DataFunctionRoleObj writer.
     */
    public static DataFunctionRoleObj getdatafunctionroleobj(ProtocolStream ps) {
        DataFunctionRoleObj value = null;
        byte type = ps.getByte();
        int size = ps.getInt32();
        if ((type != 0) || (size != 0)) {
            size = ps.getInt32();
            if (size >= 0 && size <= 10485760) {
                byte[] bytes = new byte[size];
                ps.read(bytes, 0, size);
                ProtocolStream temp = new ProtocolStream(bytes);
                value = new DataFunctionRoleObj();
                temp.StringEncoding = ps.StringEncoding;
                value.id = temp.getGuid();
                value.datacode = temp.getString();
                value.roleid = temp.getGuid();
                value.parameters = temp.getString();
                // Both dates use the protocol DateTime form, matching temp.write(Date) in the
                // writer.
                value.creatdate = temp.getDateTime();
                value.createby = temp.getInt32();
                value.updatedate = temp.getDateTime();
                value.updateby = temp.getInt32();
                value.datatype = getdatatypeobj(temp);
                value.remark = temp.getString();
                value.backupfields = getdictionaryobjArray(temp);
            }
        }
        return value;
    }

    public static DataFunctionRoleObj[] getdatafunctionroleobjArray(ProtocolStream ps) {
        int length = ps.getInt32();
        DataFunctionRoleObj[] value = null;
        if (length < 0 || length > 1048576) {
            value = null;
        } else {
            value = new DataFunctionRoleObj[length];
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    value[i] = getdatafunctionroleobj(ps);
                }
            } else {
                if (ps.getByte() == 1) {
                    value = new DataFunctionRoleObj[0];
                } else {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * Same array layout as the other array writers.
     */
    public static void write(ProtocolStream ps, DataFileObj[] value) {
        if (value != null) {
            ps.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(ps, value[i]);
                }
            } else {
                ps.writeByte((byte) 1);
            }
        } else {
            ps.write(0);
            ps.writeByte((byte) 0);
        }
    }

    /**
     * The fields must stay in the same order as in getdatafileobj.
     */
    public static void write(ProtocolStream ps, DataFileObj value) {
        if (value != null) {
            ps.writeByte((byte) 1);
            ps.write(1);
            ProtocolStream temp = new ProtocolStream();
            temp.StringEncoding = ps.StringEncoding;
            temp.write(value.fileid);
            temp.write(value.filename);
            temp.write(value.enterprisenumber);
            temp.write(value.datasourceid);
            temp.write(value.filetype);
            temp.write(value.filedate);
            temp.write(value.filestatus);
            temp.write(value.important);
            write(temp, value.backupfields);
            ps.write((int)temp.getLength());
            ps.write(temp.toArray(), 0, (int)temp.getLength());
        } else {
            ps.writeByte((byte) 0);
            ps.write(0);
        }
    }

    /**
     * Mirror of the DataFileObj writer.
     */
    public static DataFileObj getdatafileobj(ProtocolStream ps) {
        DataFileObj value = null;
        byte type = ps.getByte();
        int size = ps.getInt32();
        if ((type != 0) || (size != 0)) {
            size = ps.getInt32();
            if (size >= 0 && size <= 10485760) {
                byte[] bytes = new byte[size];
                ps.read(bytes, 0, size);
                ProtocolStream temp = new ProtocolStream(bytes);
                value = new DataFileObj();
                temp.StringEncoding = ps.StringEncoding;
                value.fileid = temp.getGuid();
                value.filename = temp.getString();
                value.enterprisenumber = temp.getInt32();
                value.datasourceid = temp.getGuid();
                value.filetype = temp.getInt32();
                value.filedate = temp.getDateTime();
                value.filestatus = temp.getInt32();
                value.important = temp.getString();
                value.backupfields = getdictionaryobjArray(temp);
            }
        }
        return value;
    }

    public static DataFileObj[] getdatafileobjArray(ProtocolStream ps) {
        int length = ps.getInt32();
        DataFileObj[] value = null;
        if (length < 0 || length > 1048576) {
            value = null;
        } else {
            value = new DataFileObj[length];
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    value[i] = getdatafileobj(ps);
                }
            } else {
                if (ps.getByte() == 1) {
                    value = new DataFileObj[0];
                } else {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * Same array layout as the other array writers.
     */
    public static void write(ProtocolStream ps, ContactObj[] value) {
        if (value != null) {
            ps.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(ps, value[i]);
                }
            } else {
                ps.writeByte((byte) 1);
            }
        } else {
            ps.write(0);
            ps.writeByte((byte) 0);
        }
    }

    /**
     * The fields must stay in the same order as in getcontactobj. userinfo and enterprise are
     * nested records.
     */
    public static void write(ProtocolStream ps, ContactObj value) {
        if (value != null) {
            ps.writeByte((byte) 1);
            ps.write(1);
            ProtocolStream temp = new ProtocolStream();
            temp.StringEncoding = ps.StringEncoding;
            temp.write(value.contactid);
            temp.write(value.contactnumber);
            temp.write(value.username);
            temp.write(value.contacttype);
            temp.write(value.relationtype);
            temp.write(value.teamname);
            temp.write(value.syncstatus);
            temp.write(value.updatetime);
            temp.write(value.nodecode);
            write(temp, value.userinfo);
            write(temp, value.enterprise);
            write(temp, value.backupfields);
            ps.write((int)temp.getLength());
            ps.write(temp.toArray(), 0, (int)temp.getLength());
        } else {
            ps.writeByte((byte) 0);
            ps.write(0);
        }
    }

    /**
     * Mirror of the ContactObj writer.
     */
    public static ContactObj getcontactobj(ProtocolStream ps) {
        ContactObj value = null;
        byte type = ps.getByte();
        int size = ps.getInt32();
        if ((type != 0) || (size != 0)) {
            size = ps.getInt32();
            if (size >= 0 && size <= 10485760) {
                byte[] bytes = new byte[size];
                ps.read(bytes, 0, size);
                ProtocolStream temp = new ProtocolStream(bytes);
                value = new ContactObj();
                temp.StringEncoding = ps.StringEncoding;
                value.contactid = temp.getGuid();
                value.contactnumber = temp.getInt32();
                value.username = temp.getString();
                value.contacttype = temp.getInt32();
                value.relationtype = temp.getInt32();
                value.teamname = temp.getString();
                value.syncstatus = temp.getInt32();
                value.updatetime = temp.getString();
                value.nodecode = temp.getString();
                value.userinfo = getuserinfoobj(temp);
                value.enterprise = getenterpriseobj(temp);
                value.backupfields = getdictionaryobjArray(temp);
            }
        }
        return value;
    }

    /**
     * Same array layout and limits as the other array readers.
     */
    public static ContactObj[] getcontactobjArray(ProtocolStream ps) {
        int length = ps.getInt32();
        ContactObj[] value = null;
        if (length < 0 || length > 1048576) {
            value = null;
        } else {
            value = new ContactObj[length];
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    value[i] = getcontactobj(ps);
                }
            } else {
                if (ps.getByte() == 1) {
                    value = new ContactObj[0];
                } else {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * Same array layout as the other array writers.
     */
    public static void write(ProtocolStream ps, CommunicateMessageObj[] value) {
        if (value != null) {
            ps.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(ps, value[i]);
                }
            } else {
                ps.writeByte((byte) 1);
            }
        } else {
            ps.write(0);
            ps.writeByte((byte) 0);
        }
    }

    /**
     * The fields must stay in the same order as in getcommunicatemessageobj.
     */
    public static void write(ProtocolStream ps, CommunicateMessageObj value) {
        if (value != null) {
            ps.writeByte((byte) 1);
            ps.write(1);
            ProtocolStream temp = new ProtocolStream();
            temp.StringEncoding = ps.StringEncoding;
            temp.write(value.id);
            temp.write(value.content);
            temp.write(value.type);
            temp.write(value.status);
            temp.write(value.sender);
            // timedSendTime is a long and travels as int64, unlike sendTime, which is a Date.
            temp.write(value.timedSendTime);
            temp.write(value.sendTime);
            temp.write(value.attachmentType);
            write(temp, value.communicateAttachments);
            write(temp, value.backupfileds);
            temp.write(value.whetherSummary);
            temp.write(value.communicateGroupId);
            // A null refMessage becomes the 0/0 marker, which also ends the recursion.
            write(temp, value.refMessage);
            temp.write(value.refMessageId);
            ps.write((int)temp.getLength());
            ps.write(temp.toArray(), 0, (int)temp.getLength());
        } else {
            ps.writeByte((byte) 0);
            ps.write(0);
        }
    }

    /**
     * Mirror of the CommunicateMessageObj writer.
     */
    public static CommunicateMessageObj getcommunicatemessageobj(ProtocolStream ps) {
        CommunicateMessageObj value = null;
        byte type = ps.getByte();
        int size = ps.getInt32();
        if ((type != 0) || (size != 0)) {
            size = ps.getInt32();
            if (size >= 0 && size <= 10485760) {
                byte[] bytes = new byte[size];
                ps.read(bytes, 0, size);
                ProtocolStream temp = new ProtocolStream(bytes);
                value = new CommunicateMessageObj();
                temp.StringEncoding = ps.StringEncoding;
                value.id = temp.getGuid();
                value.content = temp.getString();
                value.type = temp.getInt32();
                value.status = temp.getInt32();
                value.sender = temp.getInt32();
                // This must be read with getInt64, because the writer emits a long here.
                value.timedSendTime = temp.getInt64();
                value.sendTime = temp.getDateTime();
                value.attachmentType = temp.getInt32();
                value.communicateAttachments = getcommunicateattachmentobjArray(temp);
                value.backupfileds = getdataobjArray(temp);
                value.whetherSummary = temp.getBoolean();
                value.communicateGroupId = temp.getGuid();
                // A nested message is read recursively from inside this payload. A 0/0 marker
                // there gives null and stops the chain.
                value.refMessage = getcommunicatemessageobj(temp);
                value.refMessageId = temp.getGuid();
            }
        }
        return value;
    }

    /**
     * Attachment of a communicate message; the field order here matches the order used by its
     * write and read methods.
     */
    public static class CommunicateAttachmentObj {
        public UUID id;
        public String fileName;
        public String url;
        public DataObj[] backupfileds;
        public UUID communicateMessageId;
    }

    /**
     * Communicate group with its members and an optional linked work; nested objects and arrays
     * use the same presence-flag framing as this class.
     */
    public static class CommunicateGroupObj {
        public UUID id;
        public String title;
        public String signature;
        public String announcement;
        public String description;
        public int creator;
        public Date createTime;
        public int enterpriseNumber;
        public int status;
        public int maxMemberLimit;
        public CommunicateMemberObj[] members;
        public DataObj[] backupfileds;
        public UUID workid;
        public WorkObj work;
    }

    /**
     * Member of a communicate group; contact is framed by the writer and reader for its own type.
     */
    public static class CommunicateMemberObj {
        public UUID id;
        public String displayName;
        public int role;
        public ContactObj contact;
        public int contactENumber;
        public DataObj[] backupfileds;
        public UUID communicateGroupId;
    }

    /**
     * Combined data source built from child data sources and field relations.
     */
    public static class CombineDataSourceObj {
        public UUID datasourceid;
        public int datasourcetype;
        public int enterprisenumber;
        public String datasourcename;
        public String displayname;
        public String childdatasourceids;
        public DataSourceObj[] childdatasources;
        public FieldRelationObj[] fields;
        public String remark;
        public int returntype;
        public int status;
        public DictionaryObj[] backupfields;
    }

    /**
     * Certificate record; content and encrykey are written as byte arrays with their own length
     * prefix inside the payload.
     */
    public static class CertificateObj {
        public UUID id;
        public int usernumber;
        public int enterprisenumber;
        public byte[] content;
        public byte[] encrykey;
        public int encryalgorithm;
        public int certialgorithm;
        public int certistatus;
        public int cachetime;
        public Date startdate;
        public Date enddate;
        public int issueusernumber;
        public Date issuedate;
        public int certitype;
        public DictionaryObj[] backupfields;
        public String encrytrans;
        public String encrystory;
    }

    public static class BusinessComboObj {
        public UUID businesscomboid;
        public int combotype;
        public Date starttime;
        public Date endtime;
        public int price;
        public int points;
        public DictionaryObj[] backupfields;
    }

    /**
     * Apply record; replystatus is the only boolean field and is read back with getBoolean, so its
     * position in the payload must stay fixed.
     */
    public static class ApplyObj {
        public UUID applyid;
        public int applynumber;
        public int targetnumber;
        public int relationtype;
        public String teamname;
        public String reason;
        public int status;
        public boolean replystatus;
        public int applytype;
        public int opttype;
        public int readstatus;
        public DictionaryObj[] backupfields;
    }

    /**
     * Array layout: an int32 count, then count framed elements. When the count is 0, a single
     * marker byte follows: 1 means an empty array and 0 means null. For example, an empty array
     * writes 0,1 and null writes 0,0, so the reader can return each of them as it was written.
     */
    public static void write(ProtocolStream stream, BusinessComboObj[] value) {
        if (value != null) {
            stream.write(value.length);
            // A non-empty array writes no marker byte. The reader only expects that byte when the
            // count is zero.
            if (value.length > 0) {
                for (BusinessComboObj b : value) {
                    write(stream, b);
                }
                return;
            }
            stream.writeByte((byte) 1);
            return;
        }
        stream.write(0);
        stream.writeByte((byte) 0);
    }

    /**
     * Element layout: a presence byte 1, an int32 of 1, an int32 payload length, then the payload
     * bytes. Null is written as byte 0 followed by int32 0, with no length and no payload. The
     * reader treats only the exact pair 0,0 as null.
     */
    public static void write(ProtocolStream stream, BusinessComboObj bcombo) {
        if (bcombo != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            // Fields are serialized into a separate stream first so their total byte length is
            // known and can be written ahead of them. This lets the reader cut out exactly that
            // many bytes before it parses any field.
            ProtocolStream tmpStream = new ProtocolStream();
            // The temporary stream must use the same string encoding as the outer one, or the
            // strings inside the payload would be encoded differently from the rest of the
            // message.
            tmpStream.StringEncoding = stream.StringEncoding;
            // The write order here must match the read order in getbusinesscomboobj field for
            // field. Reordering one side shifts every field after the change.
            tmpStream.write(bcombo.businesscomboid);
            tmpStream.write(bcombo.combotype);
            tmpStream.write(bcombo.starttime);
            tmpStream.write(bcombo.endtime);
            tmpStream.write(bcombo.price);
            tmpStream.write(bcombo.points);
            write(tmpStream, bcombo.backupfields);
            // The length is cast to int because the reader takes it as an int32 and rejects values
            // outside 0..10485760.
            stream.write((int) tmpStream.getLength());
            stream.write(tmpStream.toArray(), 0, (int) tmpStream.getLength());
            return;
        }
        stream.writeByte((byte) 0);
        stream.write(0);
    }

    /**
     * Reads one element in the layout written by write(ProtocolStream, BusinessComboObj). It
     * returns null for the null marker and also when the length is out of range.
     */
    public static BusinessComboObj getbusinesscomboobj(ProtocolStream stream) {
        BusinessComboObj businessComboObj = null;
        byte iHHaveData = stream.getByte();
        int count = stream.getInt32();
        // Any header other than 0,0 is taken as present data, even when the second int is not 1.
        if (!(iHHaveData == (byte) 0 && count == 0)) {
            int len = stream.getInt32();
            // Payloads are limited to 10485760 bytes (10 * 1024 * 1024, that is 10 MiB). This
            // check runs before the buffer is allocated, so a negative or very large length cannot
            // trigger a huge allocation. When this returns null, the length int has already been
            // consumed but the payload bytes have not.
            if (len < 0 || len > 10485760) {
                return null;
            }
            byte[] sbValue = new byte[len];
            stream.read(sbValue, 0, len);
            // Fields are parsed from a stream built over the payload bytes only. A field that
            // reads too far stays inside this buffer and does not run into the next element of the
            // outer stream.
            ProtocolStream protocolStream = new ProtocolStream(sbValue);
            businessComboObj = new BusinessComboObj();
            // The sub-stream copies the outer string encoding before any getString call, so
            // strings decode with the encoding the writer used.
            protocolStream.StringEncoding = stream.StringEncoding;
            businessComboObj.businesscomboid = protocolStream.getGuid();
            businessComboObj.combotype = protocolStream.getInt32();
            businessComboObj.starttime = protocolStream.getDateTime();
            businessComboObj.endtime = protocolStream.getDateTime();
            businessComboObj.price = protocolStream.getInt32();
            businessComboObj.points = protocolStream.getInt32();
            businessComboObj.backupfields = getdictionaryobjArray(protocolStream);
        }
        return businessComboObj;
    }

    /**
     * Reads an array in the layout written by write(ProtocolStream, BusinessComboObj[]). Counts
     * outside 0..1048576 (2^20 elements) return null, and in that case no marker byte is consumed.
     */
    public static BusinessComboObj[] getbusinesscomboobjArray(ProtocolStream stream) {
        int len = stream.getInt32();
        if (len < 0 || len > 1048576) {
            return null;
        }
        BusinessComboObj[] list = new BusinessComboObj[len];
        // A zero count is followed by one marker byte: 1 gives an empty array and any other value
        // gives null. This mirrors the writer's 0,1 and 0,0 forms.
        if (len <= 0) {
            if (stream.getByte() == (byte) 1) {
                return new BusinessComboObj[0];
            }
            return null;
        } else {
            // Elements can come back as null inside a non-null array. This happens when an
            // element's header was 0,0 or its length failed the range check.
            for (int i = 0; i < list.length; i++) {
                list[i] = getbusinesscomboobj(stream);
            }
            return list;
        }
    }

    /**
     * Same array framing as the other readers: an int32 count limited to 0..1048576, then a marker
     * byte only when the count is zero.
     */
    public static CommunicateMessageObj[] getcommunicatemessageobjArray(ProtocolStream stream) {
        int len = stream.getInt32();
        if (len < 0 || len > 1048576) {
            return null;
        }
        CommunicateMessageObj[] list = new CommunicateMessageObj[len];
        if (len <= 0) {
            if (stream.getByte() == (byte) 1) {
                return new CommunicateMessageObj[0];
            }
            return null;
        } else {
            for (int i = 0; i < list.length; i++) {
                list[i] = getcommunicatemessageobj(stream);
            }
            return list;
        }
    }

    /**
     * Member arrays use the count-then-marker layout. A non-empty array writes no marker byte.
     */
    public static void write(ProtocolStream stream, CommunicateMemberObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (CommunicateMemberObj c : value) {
                    write(stream, c);
                }
                return;
            }
            stream.writeByte((byte) 1);
            return;
        }
        stream.write(0);
        stream.writeByte((byte) 0);
    }

    /**
     * Member payload order is id, displayName, role, contact, contactENumber, backupfileds,
     * communicateGroupId. getcommunicatememberobj reads the fields in this same order.
     */
    public static void write(ProtocolStream stream, CommunicateMemberObj cmember) {
        if (cmember != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream tmpStream = new ProtocolStream();
            tmpStream.StringEncoding = stream.StringEncoding;
            tmpStream.write(cmember.id);
            tmpStream.write(cmember.displayName);
            tmpStream.write(cmember.role);
            // The contact is written with its own framing inside this payload, so its length is
            // counted in the member payload length.
            write(tmpStream, cmember.contact);
            tmpStream.write(cmember.contactENumber);
            write(tmpStream, cmember.backupfileds);
            tmpStream.write(cmember.communicateGroupId);
            stream.write((int) tmpStream.getLength());
            stream.write(tmpStream.toArray(), 0, (int) tmpStream.getLength());
            return;
        }
        stream.writeByte((byte) 0);
        stream.write(0);
    }

    /**
     * Reads a member written by write(ProtocolStream, CommunicateMemberObj). A 0,0 header gives
     * null and a length outside 0..10485760 also gives null.
     */
    public static CommunicateMemberObj getcommunicatememberobj(ProtocolStream stream) {
        CommunicateMemberObj communicateMemberObj = null;
        byte iHHaveData = stream.getByte();
        int count = stream.getInt32();
        if (!(iHHaveData == (byte) 0 && count == 0)) {
            int len = stream.getInt32();
            if (len < 0 || len > 10485760) {
                return null;
            }
            byte[] sbValue = new byte[len];
            stream.read(sbValue, 0, len);
            ProtocolStream protocolStream = new ProtocolStream(sbValue);
            communicateMemberObj = new CommunicateMemberObj();
            protocolStream.StringEncoding = stream.StringEncoding;
            communicateMemberObj.id = protocolStream.getGuid();
            communicateMemberObj.displayName = protocolStream.getString();
            communicateMemberObj.role = protocolStream.getInt32();
            // The nested contact is read from the member sub-stream, so a malformed contact cannot
            // read past the member's bytes.
            communicateMemberObj.contact = getcontactobj(protocolStream);
            communicateMemberObj.contactENumber = protocolStream.getInt32();
            communicateMemberObj.backupfileds = getdataobjArray(protocolStream);
            communicateMemberObj.communicateGroupId = protocolStream.getGuid();
        }
        return communicateMemberObj;
    }

    /**
     * Reads a member array. The same count limit and zero-count marker rules apply.
     */
    public static CommunicateMemberObj[] getcommunicatememberobjArray(ProtocolStream stream) {
        int len = stream.getInt32();
        if (len < 0 || len > 1048576) {
            return null;
        }
        CommunicateMemberObj[] list = new CommunicateMemberObj[len];
        if (len <= 0) {
            if (stream.getByte() == (byte) 1) {
                return new CommunicateMemberObj[0];
            }
            return null;
        } else {
            for (int i = 0; i < list.length; i++) {
                list[i] = getcommunicatememberobj(stream);
            }
            return list;
        }
    }

    /**
     * Group arrays use the count-then-marker layout.
     */
    public static void write(ProtocolStream stream, CommunicateGroupObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (CommunicateGroupObj c : value) {
                    write(stream, c);
                }
                return;
            }
            stream.writeByte((byte) 1);
            return;
        }
        stream.write(0);
        stream.writeByte((byte) 0);
    }

    /**
     * The group payload contains nested framed data: members and backupfileds as arrays, and then
     * work as a single framed object. All of this is included in the one length prefix.
     */
    public static void write(ProtocolStream stream, CommunicateGroupObj cgroup) {
        if (cgroup != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream tmpStream = new ProtocolStream();
            tmpStream.StringEncoding = stream.StringEncoding;
            tmpStream.write(cgroup.id);
            tmpStream.write(cgroup.title);
            tmpStream.write(cgroup.signature);
            tmpStream.write(cgroup.announcement);
            tmpStream.write(cgroup.description);
            tmpStream.write(cgroup.creator);
            tmpStream.write(cgroup.createTime);
            tmpStream.write(cgroup.enterpriseNumber);
            tmpStream.write(cgroup.status);
            tmpStream.write(cgroup.maxMemberLimit);
            write(tmpStream, cgroup.members);
            write(tmpStream, cgroup.backupfileds);
            // workid is written just before work and is read back in that same order. Both values
            // are written even when work is null.
            tmpStream.write(cgroup.workid);
            write(tmpStream, cgroup.work);
            stream.write((int) tmpStream.getLength());
            stream.write(tmpStream.toArray(), 0, (int) tmpStream.getLength());
            return;
        }
        stream.writeByte((byte) 0);
        stream.write(0);
    }

    /**
     * Reads a group in the order written by write(ProtocolStream, CommunicateGroupObj).
     */
    public static CommunicateGroupObj getcommunicategroupobj(ProtocolStream stream) {
        CommunicateGroupObj communicateGroupObj = null;
        byte iHHaveData = stream.getByte();
        int count = stream.getInt32();
        if (!(iHHaveData == (byte) 0 && count == 0)) {
            int len = stream.getInt32();
            if (len < 0 || len > 10485760) {
                return null;
            }
            byte[] sbValue = new byte[len];
            stream.read(sbValue, 0, len);
            ProtocolStream protocolStream = new ProtocolStream(sbValue);
            communicateGroupObj = new CommunicateGroupObj();
            protocolStream.StringEncoding = stream.StringEncoding;
            communicateGroupObj.id = protocolStream.getGuid();
            communicateGroupObj.title = protocolStream.getString();
            communicateGroupObj.signature = protocolStream.getString();
            communicateGroupObj.announcement = protocolStream.getString();
            communicateGroupObj.description = protocolStream.getString();
            communicateGroupObj.creator = protocolStream.getInt32();
            communicateGroupObj.createTime = protocolStream.getDateTime();
            communicateGroupObj.enterpriseNumber = protocolStream.getInt32();
            communicateGroupObj.status = protocolStream.getInt32();
            communicateGroupObj.maxMemberLimit = protocolStream.getInt32();
            // The nested arrays read their own count and marker from the group sub-stream. A
            // nested count over 1048576 returns null for that field only.
            communicateGroupObj.members = getcommunicatememberobjArray(protocolStream);
            communicateGroupObj.backupfileds = getdataobjArray(protocolStream);
            communicateGroupObj.workid = protocolStream.getGuid();
            communicateGroupObj.work = getworkobj(protocolStream);
        }
        return communicateGroupObj;
    }

    /**
     * Reads a group array. The same count limit and zero-count marker rules apply.
     */
    public static CommunicateGroupObj[] getcommunicategroupobjArray(ProtocolStream stream) {
        int len = stream.getInt32();
        if (len < 0 || len > 1048576) {
            return null;
        }
        CommunicateGroupObj[] list = new CommunicateGroupObj[len];
        if (len <= 0) {
            if (stream.getByte() == (byte) 1) {
                return new CommunicateGroupObj[0];
            }
            return null;
        } else {
            for (int i = 0; i < list.length; i++) {
                list[i] = getcommunicategroupobj(stream);
            }
            return list;
        }
    }

    /**
     * Attachment arrays use the count-then-marker layout.
     */
    public static void write(ProtocolStream stream, CommunicateAttachmentObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (CommunicateAttachmentObj c : value) {
                    write(stream, c);
                }
                return;
            }
            stream.writeByte((byte) 1);
            return;
        }
        stream.write(0);
        stream.writeByte((byte) 0);
    }

    /**
     * Attachment payload order is id, fileName, url, backupfileds, communicateMessageId.
     * getcommunicateattachmentobj must read it in that order.
     */
    public static void write(ProtocolStream stream, CommunicateAttachmentObj cattachment) {
        if (cattachment != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream tmpStream = new ProtocolStream();
            tmpStream.StringEncoding = stream.StringEncoding;
            tmpStream.write(cattachment.id);
            tmpStream.write(cattachment.fileName);
            tmpStream.write(cattachment.url);
            write(tmpStream, cattachment.backupfileds);
            tmpStream.write(cattachment.communicateMessageId);
            stream.write((int) tmpStream.getLength());
            stream.write(tmpStream.toArray(), 0, (int) tmpStream.getLength());
            return;
        }
        stream.writeByte((byte) 0);
        stream.write(0);
    }

    /**
     * Reads an attachment. A 0,0 header gives null and a length outside 0..10485760 gives null.
     */
    public static CommunicateAttachmentObj getcommunicateattachmentobj(ProtocolStream stream) {
        CommunicateAttachmentObj communicateAttachmentObj = null;
        byte iHHaveData = stream.getByte();
        int count = stream.getInt32();
        if (!(iHHaveData == (byte) 0 && count == 0)) {
            int len = stream.getInt32();
            if (len < 0 || len > 10485760) {
                return null;
            }
            byte[] sbValue = new byte[len];
            stream.read(sbValue, 0, len);
            ProtocolStream protocolStream = new ProtocolStream(sbValue);
            communicateAttachmentObj = new CommunicateAttachmentObj();
            protocolStream.StringEncoding = stream.StringEncoding;
            communicateAttachmentObj.id = protocolStream.getGuid();
            communicateAttachmentObj.fileName = protocolStream.getString();
            communicateAttachmentObj.url = protocolStream.getString();
            communicateAttachmentObj.backupfileds = getdataobjArray(protocolStream);
            communicateAttachmentObj.communicateMessageId = protocolStream.getGuid();
        }
        return communicateAttachmentObj;
    }

    /**
     * Reads an attachment array. The same count limit and zero-count marker rules apply.
     */
    public static CommunicateAttachmentObj[] getcommunicateattachmentobjArray(ProtocolStream stream) {
        int len = stream.getInt32();
        if (len < 0 || len > 1048576) {
            return null;
        }
        CommunicateAttachmentObj[] list = new CommunicateAttachmentObj[len];
        if (len <= 0) {
            if (stream.getByte() == (byte) 1) {
                return new CommunicateAttachmentObj[0];
            }
            return null;
        } else {
            for (int i = 0; i < list.length; i++) {
                list[i] = getcommunicateattachmentobj(stream);
            }
            return list;
        }
    }

    /**
     * Combined data source arrays use the count-then-marker layout.
     */
    public static void write(ProtocolStream stream, CombineDataSourceObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (CombineDataSourceObj c : value) {
                    write(stream, c);
                }
                return;
            }
            stream.writeByte((byte) 1);
            return;
        }
        stream.write(0);
        stream.writeByte((byte) 0);
    }

    /**
     * The payload carries childdatasourceids as a string and childdatasources as a framed array.
     * Both are written independently, so nothing here keeps them consistent with each other.
     */
    public static void write(ProtocolStream stream, CombineDataSourceObj cdatasource) {
        if (cdatasource != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream tmpStream = new ProtocolStream();
            tmpStream.StringEncoding = stream.StringEncoding;
            tmpStream.write(cdatasource.datasourceid);
            tmpStream.write(cdatasource.datasourcetype);
            tmpStream.write(cdatasource.enterprisenumber);
            tmpStream.write(cdatasource.datasourcename);
            tmpStream.write(cdatasource.displayname);
            tmpStream.write(cdatasource.childdatasourceids);
            write(tmpStream, cdatasource.childdatasources);
            write(tmpStream, cdatasource.fields);
            tmpStream.write(cdatasource.remark);
            tmpStream.write(cdatasource.returntype);
            tmpStream.write(cdatasource.status);
            write(tmpStream, cdatasource.backupfields);
            stream.write((int) tmpStream.getLength());
            stream.write(tmpStream.toArray(), 0, (int) tmpStream.getLength());
            return;
        }
        stream.writeByte((byte) 0);
        stream.write(0);
    }

    /**
     * Reads a combined data source in the writer's field order. The nested arrays are read from
     * the sub-stream.
     */
    public static CombineDataSourceObj getcombinedatasourceobj(ProtocolStream stream) {
        CombineDataSourceObj combineDataSourceObj = null;
        byte iHHaveData = stream.getByte();
        int count = stream.getInt32();
        if (!(iHHaveData == (byte) 0 && count == 0)) {
            int len = stream.getInt32();
            if (len < 0 || len > 10485760) {
                return null;
            }
            byte[] sbValue = new byte[len];
            stream.read(sbValue, 0, len);
            ProtocolStream protocolStream = new ProtocolStream(sbValue);
            combineDataSourceObj = new CombineDataSourceObj();
            protocolStream.StringEncoding = stream.StringEncoding;
            combineDataSourceObj.datasourceid = protocolStream.getGuid();
            combineDataSourceObj.datasourcetype = protocolStream.getInt32();
            combineDataSourceObj.enterprisenumber = protocolStream.getInt32();
            combineDataSourceObj.datasourcename = protocolStream.getString();
            combineDataSourceObj.displayname = protocolStream.getString();
            combineDataSourceObj.childdatasourceids = protocolStream.getString();
            combineDataSourceObj.childdatasources = getdatasourceobjArray(protocolStream);
            combineDataSourceObj.fields = getfieldrelationobjArray(protocolStream);
            combineDataSourceObj.remark = protocolStream.getString();
            combineDataSourceObj.returntype = protocolStream.getInt32();
            combineDataSourceObj.status = protocolStream.getInt32();
            combineDataSourceObj.backupfields = getdictionaryobjArray(protocolStream);
        }
        return combineDataSourceObj;
    }

    /**
     * Reads a combined data source array. The same count limit and zero-count marker rules apply.
     */
    public static CombineDataSourceObj[] getcombinedatasourceobjArray(ProtocolStream stream) {
        int len = stream.getInt32();
        if (len < 0 || len > 1048576) {
            return null;
        }
        CombineDataSourceObj[] list = new CombineDataSourceObj[len];
        if (len <= 0) {
            if (stream.getByte() == (byte) 1) {
                return new CombineDataSourceObj[0];
            }
            return null;
        } else {
            for (int i = 0; i < list.length; i++) {
                list[i] = getcombinedatasourceobj(stream);
            }
            return list;
        }
    }

    /**
     * Certificate arrays use the count-then-marker layout.
     */
    public static void write(ProtocolStream stream, CertificateObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (CertificateObj c : value) {
                    write(stream, c);
                }
                return;
            }
            stream.writeByte((byte) 1);
            return;
        }
        stream.write(0);
        stream.writeByte((byte) 0);
    }

    /**
     * The certificate payload mixes byte arrays, ints, dates and strings. encrytrans and
     * encrystory come last, after backupfields, and must be read in that same order.
     */
    public static void write(ProtocolStream stream, CertificateObj certificateobj) {
        if (certificateobj != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream tmpStream = new ProtocolStream();
            tmpStream.StringEncoding = stream.StringEncoding;
            tmpStream.write(certificateobj.id);
            tmpStream.write(certificateobj.usernumber);
            tmpStream.write(certificateobj.enterprisenumber);
            tmpStream.write(certificateobj.content);
            tmpStream.write(certificateobj.encrykey);
            tmpStream.write(certificateobj.encryalgorithm);
            tmpStream.write(certificateobj.certialgorithm);
            tmpStream.write(certificateobj.certistatus);
            tmpStream.write(certificateobj.cachetime);
            tmpStream.write(certificateobj.startdate);
            tmpStream.write(certificateobj.enddate);
            tmpStream.write(certificateobj.issueusernumber);
            tmpStream.write(certificateobj.issuedate);
            tmpStream.write(certificateobj.certitype);
            write(tmpStream, certificateobj.backupfields);
            tmpStream.write(certificateobj.encrytrans);
            tmpStream.write(certificateobj.encrystory);
            stream.write((int) tmpStream.getLength());
            stream.write(tmpStream.toArray(), 0, (int) tmpStream.getLength());
            return;
        }
        stream.writeByte((byte) 0);
        stream.write(0);
    }

    /**
     * Reads a certificate. content and encrykey are read back with getByteArray in the positions
     * where the writer placed them.
     */
    public static CertificateObj getcertificateobj(ProtocolStream stream) {
        CertificateObj certificateObj = null;
        byte iHHaveData = stream.getByte();
        int count = stream.getInt32();
        if (!(iHHaveData == (byte) 0 && count == 0)) {
            int len = stream.getInt32();
            if (len < 0 || len > 10485760) {
                return null;
            }
            byte[] sbValue = new byte[len];
            stream.read(sbValue, 0, len);
            ProtocolStream protocolStream = new ProtocolStream(sbValue);
            certificateObj = new CertificateObj();
            protocolStream.StringEncoding = stream.StringEncoding;
            certificateObj.id = protocolStream.getGuid();
            certificateObj.usernumber = protocolStream.getInt32();
            certificateObj.enterprisenumber = protocolStream.getInt32();
            certificateObj.content = protocolStream.getByteArray();
            certificateObj.encrykey = protocolStream.getByteArray();
            certificateObj.encryalgorithm = protocolStream.getInt32();
            certificateObj.certialgorithm = protocolStream.getInt32();
            certificateObj.certistatus = protocolStream.getInt32();
            certificateObj.cachetime = protocolStream.getInt32();
            certificateObj.startdate = protocolStream.getDateTime();
            certificateObj.enddate = protocolStream.getDateTime();
            certificateObj.issueusernumber = protocolStream.getInt32();
            certificateObj.issuedate = protocolStream.getDateTime();
            certificateObj.certitype = protocolStream.getInt32();
            certificateObj.backupfields = getdictionaryobjArray(protocolStream);
            certificateObj.encrytrans = protocolStream.getString();
            certificateObj.encrystory = protocolStream.getString();
        }
        return certificateObj;
    }

    /**
     * Reads a certificate array. The same count limit and zero-count marker rules apply.
     */
    public static CertificateObj[] getcertificateobjArray(ProtocolStream stream) {
        int len = stream.getInt32();
        if (len < 0 || len > 1048576) {
            return null;
        }
        CertificateObj[] list = new CertificateObj[len];
        if (len <= 0) {
            if (stream.getByte() == (byte) 1) {
                return new CertificateObj[0];
            }
            return null;
        } else {
            for (int i = 0; i < list.length; i++) {
                list[i] = getcertificateobj(stream);
            }
            return list;
        }
    }

    /**
     * Apply arrays use the count-then-marker layout.
     */
    public static void write(ProtocolStream stream, ApplyObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (ApplyObj a : value) {
                    write(stream, a);
                }
                return;
            }
            stream.writeByte((byte) 1);
            return;
        }
        stream.write(0);
        stream.writeByte((byte) 0);
    }

    /**
     * The apply payload places the boolean replystatus between status and applytype.
     */
    public static void write(ProtocolStream stream, ApplyObj apply) {
        if (apply != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream tmpStream = new ProtocolStream();
            tmpStream.StringEncoding = stream.StringEncoding;
            tmpStream.write(apply.applyid);
            tmpStream.write(apply.applynumber);
            tmpStream.write(apply.targetnumber);
            tmpStream.write(apply.relationtype);
            tmpStream.write(apply.teamname);
            tmpStream.write(apply.reason);
            tmpStream.write(apply.status);
            tmpStream.write(apply.replystatus);
            tmpStream.write(apply.applytype);
            tmpStream.write(apply.opttype);
            tmpStream.write(apply.readstatus);
            write(tmpStream, apply.backupfields);
            stream.write((int) tmpStream.getLength());
            stream.write(tmpStream.toArray(), 0, (int) tmpStream.getLength());
            return;
        }
        stream.writeByte((byte) 0);
        stream.write(0);
    }

    /**
     * Reads an apply record in the writer's field order. A 0,0 header gives null and a length
     * outside 0..10485760 gives null.
     */
    public static ApplyObj getapplyobj(ProtocolStream stream) {
        ApplyObj applyObj = null;
        byte iHHaveData = stream.getByte();
        int count = stream.getInt32();
        if (!(iHHaveData == (byte) 0 && count == 0)) {
            int len = stream.getInt32();
            if (len < 0 || len > 10485760) {
                return null;
            }
            byte[] sbValue = new byte[len];
            stream.read(sbValue, 0, len);
            ProtocolStream protocolStream = new ProtocolStream(sbValue);
            applyObj = new ApplyObj();
            protocolStream.StringEncoding = stream.StringEncoding;
            applyObj.applyid = protocolStream.getGuid();
            applyObj.applynumber = protocolStream.getInt32();
            applyObj.targetnumber = protocolStream.getInt32();
            applyObj.relationtype = protocolStream.getInt32();
            applyObj.teamname = protocolStream.getString();
            applyObj.reason = protocolStream.getString();
            applyObj.status = protocolStream.getInt32();
            applyObj.replystatus = protocolStream.getBoolean();
            applyObj.applytype = protocolStream.getInt32();
            applyObj.opttype = protocolStream.getInt32();
            applyObj.readstatus = protocolStream.getInt32();
            applyObj.backupfields = getdictionaryobjArray(protocolStream);
        }
        return applyObj;
    }
    /**
     * An array is framed as an int count followed by its elements. When the count is zero, one
     * extra byte tells an empty array (1) apart from null (0). A null array therefore becomes int
     * 0 then byte 0, and an empty array becomes int 0 then byte 1. For a non-empty array no marker
     * byte follows.
     */
    public static void write(ProtocolStream stream,AccountObj[] value)
    {
        if(value==null)
        {
            stream.write(0);
            stream.writeByte((byte)0);
            return ;
        }
        stream.write(value.length);
        if(value.length>0)
            for(int i=0;i<value.length;i++)
            {
                write(stream, value[i]);
            }
        else
        {
            stream.writeByte((byte) 1);
        }
    }
    public static void write(ProtocolStream stream,AccountInfoObj[] value)
    {
        if(value==null)
        {
            stream.write(0);
            stream.writeByte((byte)0);
            return ;
        }
        stream.write(value.length);
        if(value.length>0)
            for(int i=0;i<value.length;i++)
            {
                write(stream, value[i]);
            }
        else
        {
            stream.writeByte((byte) 1);
        }
    }
    /**
     * Each record is framed as a presence byte, an int, a byte-length prefix and then the body. A
     * null entity becomes byte 0 followed by int 0, which is exactly the pair the readers test to
     * return null. A present entity is written as byte 1 followed by int 1.
     */
    public static void write(ProtocolStream stream,AccountInfoObj entity)
    {
        if(entity==null)
        {
            stream.writeByte((byte)0);
            stream.write(0);
            return ;
        }
        stream.writeByte((byte)1);
        stream.write(1);
        // The body is built in a separate stream so that its byte length is known before it is
        // written. The reader relies on that length to slice out the record, so the prefix must
        // come first.
        ProtocolStream ps= new ProtocolStream();
        // The temporary stream must use the outer stream's string encoding, or the strings inside
        // the record would be encoded differently from the rest of the message.
        ps.StringEncoding=stream.StringEncoding;
        ps.write(entity.mobile);
        ps.write(entity.userNumber);
        ps.write(entity.enterpriseNumber);

        ps.write(entity.accountNumber);
        ps.write(entity.enterpriseName);
        ps.write(entity.sessionid);
        ps.write(entity.bak);
        write(ps,entity.systemObjs);
        write(ps,entity.backupfields);
        // The length prefix and the copied bytes both use ps.getLength(), so the prefix always
        // equals the number of bytes that follow.
        stream.write((int)ps.getLength());
        stream.write(ps.toArray(),0,(int)ps.getLength());
    }
    public static void write(ProtocolStream stream,AccountObj entity)
    {
        if(entity==null)
        {
            stream.writeByte((byte)0);
            stream.write(0);
            return ;
        }
        stream.writeByte((byte)1);
        stream.write(1);
        ProtocolStream ps= new ProtocolStream();
        ps.StringEncoding=stream.StringEncoding;
        ps.write(entity.usernumber);
        ps.write(entity.mobile);
        ps.write(entity.password);
        ps.write(entity.points);
        write(ps,entity.backupfields);
        ps.write(entity.accountno);
        ps.write(entity.lastlogintime);
        ps.write(entity.lastloginouttime);
        ps.write(entity.enterprisenumber);
        ps.write(entity.sessionid);
        ps.write(entity.userstatus);
        ps.write(entity.issupermanager);
        stream.write((int)ps.getLength());
        stream.write(ps.toArray(),0,(int)ps.getLength());
    }
    public static class AccountObj
    {
        public int usernumber;	//	UserNumber	Int	用户序号
        public String mobile;	//	MobileNumber	String	账号
        public String password;	//	Password	String	密码
        public int points;//点数
        public DictionaryObj[] backupfields;
        public String accountno;//帐号编号
        public Date lastlogintime;//最后登陆时间
        public Date lastloginouttime;//最后注销时间
        public int enterprisenumber;	//	EnterpriseNumber	Int	企业序号
        public UUID sessionid;//SessionID
        public int userstatus;//用户状态0：未激活，1：激活，2：暂停
        public int issupermanager;//是否超级管理员0：否，1：是
    }
    /**
     * The read order below must match write(ProtocolStream, AccountObj) field for field. For
     * example, backupfields comes between points and accountno in both.
     */
    public static AccountObj getaccountobj(ProtocolStream stream)
    {
        byte type=stream.getByte();
        AccountObj result=null;
        int num=stream.getInt32();
        if(type==0 && num==0)
            return null;
        int length=stream.getInt32();
        // A record length above 0x00A00000 (10 MiB) or below zero yields null instead of
        // allocating, bounding memory for a corrupt or hostile length prefix. Unlike getLogMsg and
        // getSource, a zero length is accepted here and reads every field from an empty buffer.
        if(length>0x00A00000 || length<0)
            return null;
        byte[] content=new byte[length];
        // The whole record is copied into its own buffer first. This means that a record with more
        // trailing fields than this reader knows about is still skipped correctly in the outer
        // stream.
        stream.read(content, 0, length);
        ProtocolStream ps=new ProtocolStream(content);
        result=new AccountObj();
        ps.StringEncoding=stream.StringEncoding;
        result.usernumber=ps.getInt32();
        result.mobile=ps.getString();
        result.password=ps.getString();
        result.points=ps.getInt32();
        result.backupfields=getdictionaryobjArray(ps);
        result.accountno=ps.getString();
        result.lastlogintime=ps.getDateTime();
        result.lastloginouttime=ps.getDateTime();
        result.enterprisenumber=ps.getInt32();
        result.sessionid=ps.getGuid();
        result.userstatus=ps.getInt32();
        result.issupermanager=ps.getInt32();
        return result;
    }
    /**
     * This mirrors the array writers. Counts outside 0..0x100000 (1,048,576) return null without
     * reading anything further. A count of 0 consumes the marker byte: 1 gives an empty array, and
     * any other value gives null.
     */
    public static AccountObj[] getaccountobjArray(ProtocolStream stream){
        int number=stream.getInt32();
        AccountObj[] result=null;
        if(number>=0 && number<=0x100000)
        {
            result=new AccountObj[number];
            if(number>0)
                for(int i=0;i<number;i++)
                    result[i]=getaccountobj(stream);
            else if(stream.getByte()==1)
                result=new AccountObj[0];
            else
                result=null;
        }
        return result;
    }
    public static void write(ProtocolStream stream,LogMessage[] value)
    {
        if(value==null)
        {
            stream.write(0);
            stream.writeByte((byte)0);
            return ;
        }
        stream.write(value.length);
        if(value.length>0)
            for(int i=0;i<value.length;i++)
            {
                write(stream, value[i]);
            }
        else
        {
            stream.writeByte((byte) 1);
        }
    }
    /**
     * The fields are read in the same order that write(ProtocolStream, LogMessage) emits them. The
     * trailing source is a nested framed record.
     */
    public static LogMessage getLogMsg(ProtocolStream stream)
    {
        byte type=stream.getByte();
        LogMessage result=null;
        int num=stream.getInt32();
        if(type==0 && num==0)
            return null;
        int length=stream.getInt32();
        // Here a zero length also returns null. Because the presence byte and count have already
        // been read, the stream is left positioned just after the length prefix.
        if(length>0x00A00000 || length<=0)
            return null;
        byte[] content=new byte[length];
        stream.read(content, 0, length);
        ProtocolStream ps=new ProtocolStream(content);
        result=new LogMessage();
        ps.StringEncoding=stream.StringEncoding;
        result._enter_Num_=ps.getInt32();
        result._log_Type_=ps.getInt32();
        result._topic_=ps.getString();
        result._dateTime_=ps.getString();
        result._content_=ps.getString();
        // The nested Source is read from the inner buffer ps, not from the outer stream, because
        // the writer serialised it inside the log record's body.
        result._source_=getSource(ps);
        return result;
    }
    public static LogMessage[] getLogMsgArray(ProtocolStream stream ){
        int number=stream.getInt32();
        LogMessage[] result=null;
        // The log and source array readers allow up to 0x6400000 (104,857,600) elements, a far
        // larger bound than the 0x100000 used for accounts and apply objects. A count near that
        // bound allocates a reference array of that size before any element is read.
        if(number>=0 && number<=0x6400000)
        {
            result=new LogMessage[number];
            if(number>0)
                for(int i=0;i<number;i++)
                    result[i]=getLogMsg(stream);
            else if(stream.getByte()==1)
                result=new LogMessage[0];
            else
                result=null;
        }
        return result;
    }
    public static void write(ProtocolStream stream,Source[] value)
    {
        if(value==null)
        {
            stream.write(0);
            stream.writeByte((byte)0);
            return ;
        }
        stream.write(value.length);
        if(value.length>0)
            for(int i=0;i<value.length;i++)
            {
                write(stream, value[i]);
            }
        else
        {
            stream.writeByte((byte) 1);
        }
    }
    /**
     * The field order must match write(ProtocolStream, Source): source type, client type number,
     * version number, build number, then ext.
     */
    public static Source getSource(ProtocolStream stream)
    {
        byte type=stream.getByte();
        Source result=null;
        int num=stream.getInt32();
        if(type==0 && num==0)
            return null;
        int length=stream.getInt32();
        if(length>0x00A00000 || length<=0)
            return null;
        byte[] content=new byte[length];
        stream.read(content, 0, length);
        ProtocolStream ps=new ProtocolStream(content);
        result=new Source();
        ps.StringEncoding=stream.StringEncoding;
        result._source_type_=ps.getString();
        result._client_Type_No_=ps.getString();
        result._version_No_=ps.getString();
        result._build_No_=ps.getString();
        result._ext_=ps.getString();
        return result;
    }
    public static Source[] getSourceArray(ProtocolStream stream ){
        int number=stream.getInt32();
        Source[] result=null;
        if(number>=0 && number<=0x6400000)
        {
            result=new Source[number];
            if(number>0)
                for(int i=0;i<number;i++)
                    result[i]=getSource(stream);
            else if(stream.getByte()==1)
                result=new Source[0];
            else
                result=null;
        }
        return result;
    }

    public static void write(ProtocolStream stream,LogMessage entity)
    {
        if(entity==null)
        {
            stream.writeByte((byte)0);
            stream.write(0);
            return ;
        }
        stream.writeByte((byte)1);
        stream.write(1);
        ProtocolStream ps= new ProtocolStream();
        ps.StringEncoding=stream.StringEncoding;
        ps.write(entity._enter_Num_);
        ps.write(entity._log_Type_);

        ps.write(entity._topic_);
        ps.write(entity._dateTime_);
        ps.write(entity._content_);
        write(ps,entity._source_);
        stream.write((int)ps.getLength());
        stream.write(ps.toArray(),0,(int)ps.getLength());
    }
    public static void write(ProtocolStream stream,Source entity)
    {
        if(entity==null)
        {
            stream.writeByte((byte)0);
            stream.write(0);
            return ;
        }
        stream.writeByte((byte)1);
        stream.write(1);
        ProtocolStream ps= new ProtocolStream();
        ps.StringEncoding=stream.StringEncoding;
        ps.write(entity._source_type_);
        ps.write(entity._client_Type_No_);

        ps.write(entity._version_No_);
        ps.write(entity._build_No_);
        ps.write(entity._ext_);
        stream.write((int)ps.getLength());
        stream.write(ps.toArray(),0,(int)ps.getLength());
    }

    public static class Source {
        public String _build_No_;
        public String _client_Type_No_;
        public String _ext_;
        public String _source_type_;
        public String _version_No_;
    }
    public static class LogMessage {
        public int _enter_Num_;
        public String _content_;
        public String _dateTime_;
        public int _log_Type_;
        public Source _source_;
        public String _topic_;
    }
    public static ApplyObj[] getapplyobjArray(ProtocolStream ps)
    {
        int number=ps.getInt32();
        ApplyObj[] result=null;
        if(number>=0 && number<=0x100000)
        {
            result=new ApplyObj[number];
            if(number>0)
                for(int i=0;i<number;i++)
                    result[i]=getapplyobj(ps);
            else if(ps.getByte()==1)
                result=new ApplyObj[0];
            else
                result=null;
        }
        return result;
    }

    /**
     * A count above 0x100000 returns null before any allocation. A negative count falls through to
     * the empty branch and consumes the marker byte as if the count were zero.
     */
    public static EnterpriseAppConfigObj[] readArray(ProtocolStream ps)
    {
        EnterpriseAppConfigObj[] result=null;
        int length=ps.getInt32();
        if(length>0x100000)
            return null;
        if(length>0)
        {
            result=new EnterpriseAppConfigObj[length];
            for(int i=0;i<length;i++)
                result[i]=read(ps);
        }
        else
        {
            byte empty=ps.getByte();
            // Any positive marker byte gives an empty array. A zero or negative marker byte leaves
            // the result null.
            if(empty>0)
            {
                result=new EnterpriseAppConfigObj[0];
            }
        }
        return result;
    }

    /**
     * The framing is the same as for the other records: presence byte, int, then a body length.
     * Only the pair 0/0 means null.
     */
    public static EnterpriseAppConfigObj read(ProtocolStream ps)
    {
        EnterpriseAppConfigObj entity=null;
        byte empty=ps.getByte();
        int length=ps.getInt32();
        if(empty==0 && length==0) return entity;

        // The body length reuses the variable that held the count. A body length outside
        // 1..0x00A00000 yields null without consuming the body bytes, which leaves the outer
        // stream misaligned for any following record.
        length=ps.getInt32();
        if(length>0 && length<=0x00A00000)
        {
            byte[] secbuff=new byte[length];
            ps.read(secbuff, 0, secbuff.length);
            entity=new EnterpriseAppConfigObj();
            ProtocolStream sec=new ProtocolStream(secbuff);
            sec.StringEncoding=ps.StringEncoding;
            entity.enterpriseNumber=sec.getInt32();
            entity.enterpriseName=sec.getString();
            // The timestamp is read as a 64-bit value, unlike the other numeric fields, which are
            // 32-bit.
            entity.timestamp=sec.getInt64();
            entity.appFiles = getdictionaryobjArray(sec);
            entity.backup = getdictionaryobjArray(sec);
        }

        return entity;
    }

    public static class EnterpriseAppConfigObj
    {
        public int      enterpriseNumber;
        public String   enterpriseName;
        public long     timestamp;
        public DictionaryObj[]    appFiles;
        public DictionaryObj[]  backup;
    }

	/**
	 * Unlike UserInfoObj, this class holds usernumber as a String, so converting between the two
	 * needs an explicit parse, which fails on non-numeric text.
	 */
	public static class UserRole{
		public String username;
        public String usernumber;
		public String usertype;
	}

	public static class PerformanceObj {
		public String username;
		public String usernumber;
		public String icon;

		public String watermarkkey;
		public String progresstype;
		public String progressvaluekey;

		public String title;
		public String rankTitle;
		public String rankText;
		public String targetTitle;
		public String targetText;
		public String achievementTitle;
		public String achievementText;
		public String progressTitle;
		public String progressText;
	}

    /**
     * Serializable without an explicit serialVersionUID, so any field change alters the derived id
     * and breaks reading of earlier stored copies. Both nested array types, DictionaryObj and
     * SystemObj, are Serializable, so a whole instance can be written.
     */
    public static class AccountInfoObj implements Serializable{
        /**
         * These constants are the storage key names for the fields below, and most of them differ
         * from the Java field names; for example, mobile maps to "xwmobile" and password to
         * "xwpassword". Mapping must go through these constants, not through the field names.
         * Changing a value changes the key under which that field is stored or looked up.
         * enterpriseName and systemObjs have no entry here.
         */
        public static class Column{
            public final static String mobile = "xwmobile";
            public final static String accountnumber = "accountnumber";
            public final static String usernumber = "xwusernumber";
            public final static String enterprisenumber = "enterprisenumber";
            public final static String password = "xwpassword";
			public final static String sessionid = "xwsessionid";
            public final static String bak = "xwbak";
			public final static String backupfields = "xwbackupfields";
        }

        public String mobile ;
        public int userNumber ;
        public int enterpriseNumber ;
        public String accountNumber;
        public String password ;
        public java.util.UUID sessionid ;
        public String bak ;
        public DictionaryObj[] backupfields;
        public String enterpriseName;
        public SystemObj[] systemObjs;

        /**
         * Leaves every field at its default, including sessionid and both arrays, which stay null.
         */
        public AccountInfoObj(){
        }

        /**
         * The parameter order is mobile, usernumber, enterprisenumber, accountnumber, password,
         * sessionid, bak, backupfields. The two ints are adjacent, so swapping user and enterprise
         * numbers compiles without error. enterpriseName and systemObjs are not set and stay null.
         */
        public AccountInfoObj( String varmobile, int varusernumber, int enterprisenumber, String accountnumber,String varpassword, java.util.UUID varsessionid, String varbak, DictionaryObj[] varbackupfields) {
            this.mobile = varmobile;
            this.userNumber = varusernumber;
            this.enterpriseNumber = enterprisenumber;
            this.accountNumber = accountnumber;
            this.password = varpassword;
            this.sessionid = varsessionid;
            this.bak = varbak;
            // Stores the caller's array reference itself, so later changes to that array show
            // through this object.
            this.backupfields = varbackupfields;
        }
    }
}
