package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Holds the wire entities and the static writers and readers that convert them to and from a
 * ProtocolStream. Every writer has a layout that the matching reader must consume byte for byte.
 */
public class Entity implements Serializable{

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
			stream.write((int) 0);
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
			stream.write((int) 1);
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
			stream.write((int) 0);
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
		int v = (int) stream.getInt32();
		if (b != 0 || v != 0) {
			// Only reached for non-null entities, since a null entity has no length field after
			// the marker.
			int size = (int) stream.getInt32();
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
		int v2 = (int) stream.getInt32();
		if (v2 < 0 || v2 > 1024 * 1024)
			return value;
		value = new DiscussionObj[v2];
		if (v2 > 0) {
			for (int i = 0; i < v2; i++) {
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
			stream.write((int) 0);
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
			stream.write((int) 1);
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
			stream.write((int) 0);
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
		int v = (int) stream.getInt32();
		if (b != 0 || v != 0) {
			int size = (int) stream.getInt32();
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
		int v2 = (int) stream.getInt32();
		if (v2 < 0 || v2 > 1024 * 1024)
			return value;
		value = new DiscussionMessageObj[v2];
		if (v2 > 0) {
			for (int i = 0; i < v2; i++) {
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
			stream.write((int) 0);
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
			stream.write((int) 1);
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
			stream.write((int) 0);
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
		int v = (int) stream.getInt32();
		if (b != 0 || v != 0) {
			int size = (int) stream.getInt32();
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
		int v2 = (int) stream.getInt32();
		if (v2 < 0 || v2 > 1024 * 1024)
			return value;
		value = new DirectoryObj[v2];
		if (v2 > 0) {
			for (int i = 0; i < v2; i++) {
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
			stream.write((int) 0);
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
			stream.write((int) 1);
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
			stream.write((int) 0);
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
		int v = (int) stream.getInt32();
		if (b != 0 || v != 0) {
			int size = (int) stream.getInt32();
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
		int v2 = (int) stream.getInt32();
		if (v2 < 0 || v2 > 1024 * 1024)
			return value;
		value = new DictionaryObj[v2];
		if (v2 > 0) {
			for (int i = 0; i < v2; i++) {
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
			stream.write((int) 0);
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
			stream.write((int) 1);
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
			stream.write((int) 0);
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
		int v = (int) stream.getInt32();
		if (b != 0 || v != 0) {
			int size = (int) stream.getInt32();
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
		int v2 = (int) stream.getInt32();
		if (v2 < 0 || v2 > 1024 * 1024)
			return value;
		value = new DeviceObj[v2];
		if (v2 > 0) {
			for (int i = 0; i < v2; i++) {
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
			stream.write((int) 0);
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
			stream.write((int) 1);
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
			stream.write((int) 0);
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
		int v = (int) stream.getInt32();
		if (b != 0 || v != 0) {
			int size = (int) stream.getInt32();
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
		int v2 = (int) stream.getInt32();
		if (v2 < 0 || v2 > 1024 * 1024)
			return value;
		value = new DataTypeObj[v2];
		if (v2 > 0) {
			for (int i = 0; i < v2; i++) {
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
			stream.write((int) 0);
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
			stream.write((int) 1);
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
			stream.write((int) 0);
		}
	}
}
