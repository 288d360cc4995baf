package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

public class Entity implements java.io.Serializable {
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
    /// <summary>
    /// 存储文件元数据信息表
    /// </summary>
    public static class FSFilesObj 
    {
        /// <summary>
        /// id类型是guid
        /// </summary>
        public String fileid;
        /// <summary>
        /// 存储的文件名称通过MD5生成的
        /// </summary>
        public String filename;
        /// <summary>
        /// 原始文件名称
        /// </summary>
        public String url;
        /// <summary>
        /// 存储文件的类型
        /// </summary>
        public String contenttype;
        /// <summary>
        /// 文件的大小(单位是byte)
        /// </summary>
        public int length;
        /// <summary>
        /// 文件分块大小
        /// </summary>
        public int chunksize;
        /// <summary>
        /// 上传时间
        /// </summary>
        public java.util.Date uploadtime;
        /// <summary>
        /// md5验证数值
        /// </summary>
        public String md5;
        /// <summary>
        /// 原始文件的MD5
        /// </summary>
        public String fileversion;
        /// <summary>
        /// 已上传过的分块
        /// </summary>
        public String uploadchunks;
        /// <summary>
        /// 文件拆块数
        /// </summary>
        public int chunktotal;
        /// <summary>
        /// 企业号
        /// </summary>
        public int enterprisenumber;
        public DataObj[] backup;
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
}
