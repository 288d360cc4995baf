package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/*
 * Data holders and binary serialization helpers for the communication, certificate, combo,
 * data source and apply entities.
 */
public class Entity implements Serializable {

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
     * Communicate message; refMessage can nest another message of the same type.
     */
    public static class CommunicateMessageObj {
        public UUID id;
        public UUID communicateGroupId;
        public int sender;
        public int attachmentType;
        public String content;
        public int type;
        public Date sendTime;
        public long timedSendTime;
        public int status;
        public DataObj[] backupfileds;
        public UUID refMessageId;
        public CommunicateMessageObj refMessage;
        public CommunicateAttachmentObj[] communicateAttachments;
        public boolean whetherSummary;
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

}
