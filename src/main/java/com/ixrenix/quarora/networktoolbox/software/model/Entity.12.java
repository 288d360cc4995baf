package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Record classes for data sources, data items, data files, contacts and communication messages,
 * together with their readers and writers over a ProtocolStream.
 */
public class Entity implements Serializable {

    /**
     * Data source definition. Only a reader is shown here; getdatasourceobj fixes the wire order
     * of its fields, which is not the declaration order.
     */
    public static class DataSourceObj {
        public UUID datasourceid;
        public String url;
        public String userid;
        public String password;
        public int datasourcetype;
        public String datasourcename;
        public boolean isanonymity;
        public int returntype;
        public String remark;
        public int enterprisenumber;
        public String displayname;
        public String description;
        public FieldObj[] fields;
        public FieldObj[] paras;
        public int pushtype;
        public DictionaryObj[] backupfields;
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
}
