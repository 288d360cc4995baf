package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * web与客户端的交互实体类
 * 
 */
public class Entity implements Serializable {
    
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
     * 群组数据实体类
     */
    public static class GroupObj{
        /**
         * 群组编号
         */
        public UUID groupid;
        /**
         * 企业编号
         */
        public int enterprisenumber;
        /**
         * 群组名称
         */
        public String groupname;
        /**
         * 群组类型
         */
        public int grouptype;
        /**
         * 群组服务模式
         */
        public int servicemode;
        /**
         * 创建人
         */
        public int creator;
        /**
         * 创建时间
         */
        public Date createdate;
        /**
         * 是否发布
         */
        public boolean ispublished;
        /**
         * 组织架构编号
         */
        public String nodecode;
        /**
         * 备注
         */
        public String remark;
        /**
         * 群组备用数据集合
         */
        public DictionaryObj[] backupfields;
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
    
}
