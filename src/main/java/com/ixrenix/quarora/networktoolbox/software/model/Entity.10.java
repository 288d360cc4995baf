package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Holds the record types exchanged over ProtocolStream, with one writer and one reader per type. A
 * reader must consume fields in exactly the order its writer produced them, because records carry
 * no field names or tags.
 */
public class Entity implements Serializable
{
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
     * 企业初始化设置对象
     *
     */
    public static class EnterpriseSettingsObj
    {
        /**
         * Only a reader is defined for this type here. Its field order is the reader's order,
         * which places backupfields in the middle rather than last.
         */
        public int enterprisenumber;//企业编号
        public boolean isapply;//是否开通企业
        public Date startdate;//企业开通起始日期
        public Date enddate;//企业终止使用时间
        public int limitnumber;//在线人数限制
        public DictionaryObj[] backupfields;//备用字段
        public String encstory;//加密密
        public String enctrans;//加密密库
        public int encryalgorithm;//加密算法
        public int certialgorithm;//认证算法
        public int spacesize;//空间大小
        public int level;
        public Date updatedate;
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

}
