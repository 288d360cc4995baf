package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/*
 * This part of the Entity class holds the serialization helpers and nested
 * record types for message values, MMS pattern files, plans, registration,
 * account info, relations, role shares, roles and row data. Among the members
 * used here but declared elsewhere in the class:
 *   public static SystemObj[] getSystemObjArray(ProtocolStream stream)
 *   public static FunctionObj[] getfunctionobjArray(ProtocolStream stream)
 *   public static DictionaryObj[] getdictionaryobjArray(ProtocolStream stream)
 *   public static DataObj[] getdataobjArray(ProtocolStream stream)
 *   public static DataFunctionRoleObj[] getdatafunctionroleobjArray(ProtocolStream stream)
 *   public static ContactObj[] getcontactobjArray(ProtocolStream stream)
 */
public class Entity implements Serializable {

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

    public static class RowObj
    {
        public int RowIndex;
        public String RowKey;
        public DictionaryObj[] Values;
        public DictionaryObj[] backupfields;
        @Override
        public String toString() {
            // Returns an empty string when Values is null or empty. Otherwise each value is
            // followed by a space and the result ends with a newline.
            String result = "";
            if (Values != null && Values.length != 0) {
                StringBuilder key = new StringBuilder();
                for (DictionaryObj temp : Values) {
                    // A null entry in Values would throw here.
                    key.append(temp.toString());
                    key.append(" ");
                }
                key.append("\n");
                result = key.toString();
            }
            return result;
        }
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
}
