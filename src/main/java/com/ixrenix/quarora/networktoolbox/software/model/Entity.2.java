package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("serial")
public class Entity implements Serializable{

    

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

}
