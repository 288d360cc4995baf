package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

// Nested record types and their binary protocol readers and writers.
// A record is framed as a presence byte, an int flag, the payload length and the payload;
// an array is framed as its length, followed by the records or, when empty, a byte telling
// an empty array (1) from null (0).
public class Entity implements Serializable
{
	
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
	
	/**
	 * Plain field holders. Instances are created and filled field by field by the readers above.
	 */
	public static class MessageValueObj
	{

        public UUID formid;


        public String mappingkey;


        public String mappingvalue;


        public DictionaryObj[] backupfields;
		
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
	
}
