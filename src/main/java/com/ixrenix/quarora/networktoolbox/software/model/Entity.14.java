package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

// Binary read and write helpers for accounts, log messages, sources and enterprise app configs,
// together with the nested data classes they and the protocol use.
public class Entity implements Serializable
{
    public static class FieldRelationObj
    {
        public DictionaryObj[] backupfields;
        public UUID datasourceid;
        public UUID destfieldid;
        public UUID destid;
        public UUID sourcefieldid;
        public UUID sourceid;
    }

    public static class WorkObj
    {
        public Date actualEndTime;
        public Date actualStartTime;
        public DataObj[] backupfileds;
        public WorkObj[] children;
        public CommunicateAttachmentObj[] communicateAttachments;
        public CommunicateGroupObj communicateGroup;
        public UUID communicateGroupId;
        public Date createTime;
        public String description;
        public int enterpriseNumber;
        public int handler;
        public UUID id;
        public int mainLeader;
        public WorkObj parent;
        public UUID parentId;
        public Date planEndTime;
        public Date planStartTime;
        public int priority;
        public int status;
        public String title;
        public int type;
        public WorkflowStepObj[] workflowSteps;
    }

    public static class BusinessComboObj
    {
        public UUID     businesscomboid;	//	BusinessCombogId	GUID	MainKey
        public int      combotype;	    //	Type	Int	套餐类型
        public int      points;	        //	Points	Int	升级套餐对应现金额
        public int      price;          //	Price	Int	套餐赠送点数
        public Date     starttime;	    //	StartTime	DateTime	可用时间（开始时间）
        public Date     endtime;	        //	EndTime	DateTime	可用时间（截止时间）
        public DictionaryObj[] backupfields; 	//	BackupFields	[Dictionary]	备用字段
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
    public static class ApplyObj
    {
        public UUID	applyid;	//	ApplyId	GUID	MainKey
        public int	applytype;	//	ApplyType	Int	申请类型(1:否则为审批流程申请，2:用户加入企业流程)
        public int	applynumber;	//	ApplyNumber	Int	申请人序号
        public int	status;	//	Status	Int	申请状态(0:同意/否则为拒绝)
        public String	reason;	//	Reason	String	申请理由／原因
        public int	opttype;	//	OptType	Int	操作（1:模块管理、2:质检工单、3:知识管理、4:安全审计、5:应用管理、6:审批流程管理、7:件夹管理）
        public DictionaryObj[]	backupfields;	//	BackupFields	[Dictionary]	备用字段
        public String	teamname;	//	TeamName	String	小组名称
        public int relationtype;//申请类型为加入项目时表示项目成员类型
        public int readstatus;
        public boolean replystatus;
        public int targetnumber;
    }

    /**
     * Instances are exchanged as key/name pairs. The two-argument constructor takes the name first
     * and the code second.
     */
    public static class DictionaryObj implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public DictionaryObj[] backupfields;
        public int dictionaryid;
        public String extendcode;
        public int parentitemtype;
        public String parentitemvalue;
        public String Itemname;//Itemname1	String	名称1
        public String Itemcode;//Itemname2	String	名称2
        public DictionaryObj()
        {

        }
        public DictionaryObj(String itemname,String itemcode)
        {
            Itemcode=itemcode;
            Itemname=itemname;

        }
        @Override
        public String toString() {
            // The string shows the code before the name, for example " [A1,Alpha] " for new
            // DictionaryObj("Alpha","A1").
            return " ["+Itemcode+","+Itemname+"] ";
        }

    }

    public static class EnterpriseObj
    {
        public int enterprisenumber;//	EnterpriseNumber	 Int	企业序号	MainKey
        public String fullname;//	FullName	 String	企业名称
        public String shortname;//	ShortName	 String	企业简称
        public int industry;//	Industry	 Int	行业（按照码表）
        public String address;//	Address	 String	联系地址
        public String email;//	Email	 String	企业邮箱
        public int countryid;//	Country	 Int	所属国家[Code]
        public int provinceid;//	Province	 Int	所属省份[Code]
        public int cityid;//	City	 Int	所属城市[Code]
        public String districtid;//	District	 String	所属地区[Code]
        public int supermanager;//	SuperManager	Int
        public UUID businesscomboid;//	BusinessComboID	GUID
        public Date lastupdatetime;//	LastUpdateTime	DateTime	最后一次更新业务套餐的时间
        public String postcode;//	PostCode	 String	邮编
        public String keyword;//	企业关键字
        public String enterprisemark;//	企业标识
        public int enterprisescope;//	企业级别5：事业单位/政府；6：军队；其他：企业
        public String gpslocation;//	位置坐标
        public String clientscope;//	支持硬件
        public int tempsuper;//	超级管理员帐号
        public String validatecode;//	验证码
        public String telephone;//	联系电话
        public String mobile;//	手机
        public String fax;//	传真
        public String contactusername;//	联系人
        public String logourl;//	logo地址
        public String introduction;//	企业简介
        public String personality;//	企业个性化设置，由json串构成
        public DictionaryObj[] backupfields;//	BackupFields [Dictionary]	备用字段
        public int status;    //状态 0失效 1有效 2创建中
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

    public static class EnterpriseBusinessComboObj
    {
        public UUID enterprisebusinesscomboid;//	EnterpriseBusinessComboId	 GUID	MainKey
        public int enterprisenumber;//	EnterpriseNumber	 Int	企业序号
        public UUID businesscomboid;//	BusinessComboId	 GUID	业务套餐ID
        public Date starttime;//	StartTime	 DateTime	可用时间（开始时间）
        public Date endtime;//	EndTime	 DateTime	可用时间（截止时间）
        public int consumepoints;//	ConsumePoints	 Int	消费点数
        public DictionaryObj[] backupfields;//	BackupFields	[Dictionary]	备用字段
    }

    public static class EnterpriseManagerObj
    {
        public int enterprisenumber;//	EnterpriseNumber	Int	企业编号
        public String servicemanager;//	ServiceManager	String	服务总监编号，多人分号分隔
        public String informationmanager;//	InformationManager	String	信息管理员/行政总监编号，多人分号分隔
        public String transactionmanager;//	TransactionManager	String	交易管理员编号，多人分号分隔
        public String organizationmanager;//	OrganizationManager	String	组织机构管理员编号，多人分号分隔
        public int supermanager;//	SuperManager	Int	超级管理员编号
        public DictionaryObj[] backupfields;//	BackupFields	[Dictionary]	备用字段集合
    }

    public static class ContactObj
    {
        public UUID  contactid;//	ContactId	GUID	Main Key（插入默认新建GUID）
        public int  contactnumber;//	ContactNumber	Int	用户序号
        public String  username;//	UserName	String	用户名
        public String  nodecode;//	NodeCode	String	节点代码
        public String teamname;//	TeamName	String	小组名称
        public EnterpriseObj enterprise;//	EnterpriseInfo	Enterprise	企业信息，使用[Enterprise]
        public int syncstatus;//	SyncStatus	Int	通讯簿同步
        public UserInfoObj userinfo;//	UserInfo	UserInfo  	用户信息
        public int contacttype;//	ContactType	Int	联系人类型（未加入API：0 客户 1、个人联系人；已加入API：2 同行业；3 合作伙伴；4 团队成员 ）
        public int relationtype;//	RelationType	Int	关系类型（用户类型，申请信息为加入项目时：0，1：项目领导（包括创建者和管理者）2，项目成员）
        public String updatetime;//	团队同步时间戳 byte[8]需要进行序列化及反序列化
        public DictionaryObj[] backupfields;//	BackupFields	[Dictionary]	备用字段
    }

    public static class EnterpriseSettingsObj
    {
        public int enterprisenumber;//	EnterpriseNumber	Int	企业编号(MainKey，用户加入API后注册一条相关数据)
        public int encryalgorithm;//	EncryAlgorithm	Int	对称加密算法(0:未加密[明文] 1:3DES 2:AES)
        public int certialgorithm;//	CertiAlgorithm	Int	非对称加密算法(0:未加密 1:RSA)
        public String enctrans;//	EncTrans String 加密传输(0:不加密 ；1:账号密码加密 ；2:全部)
        public boolean isapply;//	IsApply	 boolean	是否需申请加入(1/0)
        public String encstory;//	加密存储关键字串json对象
        public int limitnumber;//	限制aip数量
        public int level;//	评级星级1：普通用户， 2：500 - 1000，3：1000 - 1500，4：1500 - 2000星，5：2000 -
        public int spacesize;//	空间用户(M)
        public Date startdate;//	开始时间
        public Date enddate;//	结束时间
        public Date updatedate;//	更新时间
        public DictionaryObj[] backupfields;//	BackupFields	[Dictionary]	备用字段
    }

    public static class EnterpriseSystemFunctionObj
    {
        public UUID	id;
        public int	enterprisenumber;
        public String	systemcode;
        public String	functioncode;
        public int	createby;
        public Date	creatdate;
        public int	updateby;
        public Date	updatedate;
        public int	status;
        public DictionaryObj[]	backupfields;
    }

    public static class EnterpriseSystemObj
    {
        public UUID	id;
        public int	enterprisenumber;
        public String	systemcode;
        public int	createby;
        public Date	creatdate;
        public int	updateby;
        public Date	updatedate;
        public int	status;
        public DictionaryObj[]	backupfields;
    }

    public static class EnterpriseServerObj
    {
        public int enterprisenumber;//	EnterpriseNumber	Int		企业编号(MainKey，可以有多行数据)
        public int servertype;	//	ServerType	Int	账号审核服务器(0:未加密[明文] 1:3DES 2:AES)
        public String ipaddress;//	IPAddress	String	服务器IP
        public int port;// Int	服务器端口
        public DictionaryObj[] backupfields;// [Dictionary]	备用字段
    }

    public static class EmailObj
    {
        public UUID	emailid;
        public String	email;
        public String	password;
        public String	showname;
        public String	popserver;
        public int	    popport;
        public String	smtpserver;
        public int	    smtpport;
        public String	imapserver;
        public int	    imapport;
        public DictionaryObj[]	backupfields;
    }

    public static class CombineDataSourceObj
    {
        public UUID				datasourceid;	//	DataSourceId	GUID	Main Key （设计一套业务数据架构）
        public String			datasourcename;	//	DataSourceName	String	名称
        public int			datasourcetype;	//	DataSourceType	Int	类型（0：DataTemplete、1：SQL语句，2：存储过程（暂时不支持，需要修改），3：拼装组合 ）
        public String			displayname;	//	DisplayName	String	显示名称
        public String		remark;	//	Remark	String	内容说明
        public int			status ;	//	Status	Int	0（停用），1（启用）
        public int			returntype;	//	ReturnType	Int	必返回类型（0：数据集，1：列信息，2：数据量）
        public FieldRelationObj[]			fields;	//	Fields	[FieldRelation]	数据集必须存在
        public DataSourceObj[]			childdatasources;	//	ChildDataSources	[DataSource]	数据源子集[注意没有父集]（通过获取相关业务员工序号用户明细表获得）
        public int				enterprisenumber;	//	EnterpriseNumber	Int	加上创建企业
        public String			childdatasourceids;	//	ChildDataSourceIDs	string	子数据源包含列表
        public DictionaryObj[]		backupfields;
    }

    public static class DataObj
    {
        public DataObj[] itembackup;
        public String itemextend;
        public String itemkey;
        public byte[] itemstream;
        public String itemvalue;
    }

    public static class DatasourceMessageInputObj
    {
        public String Conditions;
        public String DataSourceID;
        public int OperateType;
        public DictionaryObj[] Relations;
        public DictionaryObj[] Values;
        public DictionaryObj[] backupfields;
        public DataSourceObj datasource;
    }

    public static class DataSourceMessageOutputObj
    {
        public String DataSourceID;
        public RowObj[] Values;
        public DictionaryObj[] backupfields;
        public DataSourceObj datasource;
    }

    public static class DataSourceObj
    {
        public DictionaryObj[] backupfields;
        public UUID datasourceid;
        public String datasourcename;
        public int datasourcetype;
        public String description;
        public String displayname;
        public int enterprisenumber;
        public FieldObj[] fields;
        public boolean isanonymity;
        public FieldObj[] paras;
        public String password;
        public int pushtype;
        public String remark;
        public int returntype;
        public String url;
        public String userid;
    }

    public static class DirectoryObj
    {


        public UUID nodeid;	//	NodeId	Guid	Main Key （设计一套业务数据架构）
        public String nodecode;	//	NodeCode	String	节点代码
        public String nodename;	//	NodeName	String	名称
        public UUID parentnodeid;	//	ParentNodeId	Guid	父节点(用于生成树)引用NodeId
        public String parentnodecode;	//	ParentNodeCode	String	父节点代码
        public int interval;	//	Interval	Int	层级（顶层为0）
        public int sequence;	//	Sequence	Int	同层级排序值
        public int childsequence;	//	ChildSequence	Int	直接子节点最大排序值
        public String systemcolumnid;	//	SystemColumnId	String	系统栏目代码（存Guid）
        public String orgnodecodes;	//	OrgNodeCodes	String	分组包含部门编号（多个部门用逗号隔开）
        public int relationtypes;	//	RelatinTypes	Int	上下级关系
        public int enterprisenumber;	//	EnterpriseNumber	Int	企业序号
        public int totalsubscribed;	//	TotalSubscribed	Int	订阅总数
        public int totalpublished;	//	TotalPublished	Int	发布总数
        public int messagetype;	//	MessageType	Int	消息分类
        public boolean ispublished;	//	IsPublished	Boolean	允许发布/否则为订阅或不可用
        public DictionaryObj[] backupfields;			//BackupFields	[Dictionary]	备用字段

    }

    public static class DataFileObj
    {

        public UUID	fileid;	//	FileId	GUID	Main Key (主键增加后创建数据库单独表)）
        public UUID	datasourceid;	//	DataSourceId	GUID	Main Key （外键考）
        public int	enterprisenumber;	//	EnterpriseNumber	Int	企业编号
        public String	filename;	//	FileName	String	文件名
        public Date	filedate;	//	FileDate	DateTime	附件有效期
        public int	filetype;	//	FileType	Int	附件类型(0:正常 1:意外)
        public int	filestatus;	//	FileStatus	Int	文件读取状态（0：加密存储，1：明文存储）
        public String	important;	//	Important	String	重要数据-用于筛选方式（json串）
        public DictionaryObj[]	backupfields;			//BackupFields	[Dictionary]	备用字段
    }
    public static class DataTypeObj
    {

        public String	datatypecode;	//	DataTypeCode	String	类型编号 (MainKey)
        public String	datatypename;	//	DataTypeName	String	类型名称
        public String	unparameters;	//	UNParappameters	String	相关界面功能(主要用于外围)
        public String	functioncode;	//	FunctionCode	String	相关功能编号
        public String	condition;	// Condition	String	符合条件(json)
        public int	type;	//	Type	Int	类型(0：普通，1：功能关联),功能关联链接时使用of对应的crm调用项目
        public int	paratype;	//	ParaType	Int	参数类型（1：sql）
        public int	grouptype;	//	GroupType	Int	应用分组
        public String	remark;	//	Remark	String	备注
        public int	createby;	//	CreateBy	Int	创建者(用户ID)
        public Date	creatdate;	//	CreatDate	DateTime	创建时间
        public int	updateby;	//	UpdateBy	Int	更新者(用户ID)
        public Date	updatedate;	//	UpdateDate	DateTime	更新时间
        public int	status;	//	Status	Int	状态（0：停用，1：启用
        public DictionaryObj[]	backupfields;			//BackupFields	[Dictionary]	备用字段
    }

    public static class DataFunctionRoleObj
    {
        public UUID				id;	//	ID	GUID	MainKey
        public UUID				roleid;	//	RoleID	GUID	角色ID
        public String			datacode;	//	DataCode	String	功能编号（由systemcode和sequence组成---有函数添加）
                                          //	Parameters	String	参数名称（多个用分号隔开 ）
        public String			parameters;
        public String			remark;	//	Remark	String	备注说明
        public int				createby;	//	CreateBy	Int	创建者(用户ID)
        public Date				creatdate;	//	CreatDate	DateTime	创建时间
        public int				updateby;	//	UpdateBy	Int	更新者(用户ID)
        public Date				updatedate;	//	UpdateDate	DateTime	更新时间
        public DataTypeObj				datatype;	//	DataType	DataType	应用参数相关
        public DictionaryObj[]		backupfields;			//BackupFields	[Dictionary]	备用字段
    }
    public static class DiscussionObj
    {
        public UUID	        discussionid	    ;
        public String	    discussiontopic	    ;
        public UUID	        workid	            ;
        public String	    remark	            ;
        public int      	discussionstatus	;
        public int	        enterprisenumber	;
        public ContactObj[]	contacts	        ;
        public DictionaryObj[]	 backupfields	;

    }
    public static class CertificateObj
    {

        public UUID	id;	//	ID(产生数据)(主键)（业务 类型+客户号）
        public int	certistatus;	//	CertiStatus	Int	认证状态(0:发放，1:失效)
        public int	enterprisenumber;	//	EnterpriseNumber	Int	企业编号
        public int	usernumber;	//	UserNumber	Int	用户编号(业务键)
        public int	certialgorithm;	//	CertiAlgorithm	Int	非对称加密算法(0:未加密 1:RSA)
        public int	encryalgorithm;	//	EncryAlgorithm	Int	对称加密算法
        public String	encrytrans;	//	EncryTrans	String	加密传输(1：账号密码加密  2:全部加密)
        public String	encrystory;	//	EncryStory	String	加密存储关键字段名数组(有账号后注入)
        public int	      certitype;	//	CertiType	Int 	证书类型
        public Date       	issuedate;	//	IssueDate	Date	认证签发日期
        public Date	enddate;	//	EndDate	Date	证书效期衰减结束
        public Date	startdate;	//	StartDate	Date	证书效期衰减开始
        public int	cachetime;	//	CacheTime	Int	证书缓存时间(单位年,0表示至今有效)
        public byte[]	encrykey;	//	EncryKey	Varbinary 	加密密钥Key
        public byte[]	content;	//	Content	Varbinary 	RSA证书
        public DictionaryObj[]	backupfields;	//	BackupFields	[Dictionary]	备用字段
        public int	issueusernumber;		//签发用户编号

    }
    public static class CommunicateGroupObj {

        public UUID id;//id	Guid	所属团队成员id
        public int enterpriseNumber;//企业号
        public String title;//title	String	标题
        public String description;//description	String	描述
        public String signature;//signature	String	签名
        public CommunicateMemberObj[] members;//members	Object	所属团队成员集合
        public WorkObj work;//work	Object	所属工作信息
        public UUID workid;//WorkId	Guid	团队沟通组工作任务id
        public Date createTime;//	createTime	Date    	创建时间
        public int maxMemberLimit;//	maxMemberLimit	int	最大成员限制数量
        public String announcement;//     公告
        public int status;//    状态 0 失效 1 有效
        public DataObj[] backupfileds;//	backupfields	[Data]	备用字段

        public int creator;
    }

    public static class CommunicateMemberObj {
        public UUID id;//	Guid	所属团队成员id
        public String displayName;//显示名称
        public UUID communicateGroupId;//	Guid	所属团队沟通组id
        public int contactENumber;//	int	User 的ENumber
        public ContactObj contact;
        public int role;//	int	角色 0 普通用户 1组长 2 群主
        public DataObj[] backupfileds;//	backupfields	[Data]	备用字段
    }

    public static class CommunicateMessageObj {
        public UUID id;
        public String content;
        public int type;
        public Date sendTime;
        public int  sender;
        public CommunicateMessageObj refMessage;
        public UUID  refMessageId;
        public UUID communicateGroupId;
        public CommunicateAttachmentObj[] communicateAttachments;
        public int attachmentType;
        public int status;
        public boolean whetherSummary;
        public long timedSendTime;
        public DataObj[] backupfileds;//	backupfields	[Data]	备用字段
    }

    public static class CommunicateAttachmentObj {
        public UUID id;//	Guid	附件id
        public String fileName;//	String	文件名称
        public String url;//链接
        public UUID    communicateMessageId;
        public DataObj[] backupfileds;//	backupfields	[Data]	备用字段

    }

    public static class DiscussionMessageObj
    {

        public UUID	discussionmessageid	;
        public UUID	discussionid	;
        public String	dmcontent	;
        public byte[]	dmdata	;
        public int	dmtype	;
        public UUID	referdmid	;
        public PlanObj	plan	;
        public MessageAttachmentObj[]	messageattachment	;
        public int	resulttype	;
        public int	sender	;
        public int	enterprisenumber	;
        public DictionaryObj[]	backupfields	;

    }

    public static class DeviceObj
    {

        public String devicecode;        //	DeviceCode	string        	设备序号(Main Key)
        public DataObj[] devicetype;	//	DeviceType	Data[]	设备类型
        public int status;	//	Status	Int	状态（1启用，0禁用）
        public Date inittime;	//	InitTime	Date	初始化时间
        public String mobile;	//	Mobile	String	登录手机号码
        public String manageusername;	//	ManageUserName	String	设备管理员
        public String username;	//	UserName	String	登录用户
        public int usernumber;	//	UserNumber	Int	用户编号
        public int enterprisenumber;	//	EnterpriseNumber	Int	企业号
        public Date logintime;	//	Logintime	Date	登录时间
        public int createby;	//	CreateBy	Int	创建者(用户ID)
        public Date createdate;	//	CreateDate	Date    	创建时间
        public int updateby;	//	UpdateBy	Int	更新者(用户ID)
        public Date updatedate;	//	UpdateDate	Date    	更新时间
        public DataObj[] backupfileds;	//	backupfileds	Data	备用字段
        public UUID deviceid;
        public String teamname;//小组名称
    }

    public static class DownloadSoftwareObj
    {


        public UUID	downloadsoftwareid	;
        public int	mobileno	;
        public int	brandid	;
        public int	clienttypeno;	//客户端类型（参看enterprisescope）
        public String	clienttypename	;
        public String	mobilename	;
        public int	versionno	;
        public String	versionname	;
        public int	buildno	;
        public int	versionstatus;	//（0默认最新版本，1稳定版本 ）
        public Date	lastupdatetime	;
        public String	downloadurl	;
        public String	brandname;   //	 品牌名称
        public DictionaryObj[]	backupfields	;

    }

}
