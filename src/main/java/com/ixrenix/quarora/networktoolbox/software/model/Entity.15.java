package com.ixrenix.quarora.networktoolbox.software.model;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Only DictionaryObj, RegisterObj, AccountInfoObj and SystemObj declare Serializable; the other
 * nested types do not, so Java serialization of any of them, or of any object that holds one,
 * fails with NotSerializableException. Static nested classes do not need their outer class to be
 * serializable, and this outer class holds no instance state of its own.
 */
public class Entity implements Serializable {

	/**
	 * Holds public fields only, with no constructor logic, so every field starts at the Java
	 * default: 0 for numbers, false for booleans, null for UUIDs, strings, dates and arrays.
	 * Readers must handle a null backupfields array.
	 */
	public static class FieldObj{
		public java.util.UUID fieldid;
		public java.util.UUID datasourceid;
		public String fieldname;
		public String displayname;
		public int fieldtype;
		public int fieldlength;
		public String defaultvalue;
		public int fieldlorder;
		public int readwrite;

		public boolean isprimarykey;
		public String description;
		public int usetype;
		public DictionaryObj[] backupfields;
	}

	public static class FieldRelationObj{
		public java.util.UUID sourceid;
		public java.util.UUID destid;
		public java.util.UUID sourcefieldid;
		public java.util.UUID destfieldid;

		public java.util.UUID datasourceid;
 		public DictionaryObj[] backupfields;
	}

	/**
	 * Nested inside AccountInfoObj, RowObj and most other holders, so its shape directly affects
	 * how those holders serialize and print.
	 */
	public static class DictionaryObj implements Serializable{
		/**
		 * This fixed id keeps earlier serialized forms readable after compatible field changes,
		 * such as adding a field. Changing the number makes every stored DictionaryObj fail to
		 * deserialize with InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;
		public String Itemcode;
		public String Itemname;
		public String extendcode;
		public int parentitemtype;
		public String parentitemvalue;
		public int dictionaryid;
		/**
		 * Nests the same type, so a DictionaryObj can hold a tree of further DictionaryObj values;
		 * nothing here stops a cycle.
		 */
		public DictionaryObj[] backupfields;

        /**
         * A no-argument constructor leaves every field null or 0. Serialization does not use this
         * constructor, but any code that builds instances reflectively needs it.
         */
        public DictionaryObj(){
        }

        /**
         * The parameter order is name first, then code, which is the reverse of the field order
         * and of toString. Swapping the arguments at a call site compiles without error and
         * silently exchanges the two values.
         */
        public DictionaryObj(String itemname,String itemcode){
            this.Itemcode = itemcode;
            this.Itemname = itemname;
        }

        /**
         * Prints code before name, padded by a space on each side. For example, new
         * DictionaryObj("Beijing","BJ") prints " [BJ,Beijing] ". Unset fields print as "null", as
         * in " [null,null] ".
         */
        public String toString(){
            return " ["+Itemcode+","+Itemname+"] ";
        }
	}

	public static class DataObj {
		public String itemkey;
		public String itemvalue;
		public String itemextend;
		public DataObj[] itembackup;
		public byte[] itemstream;
	}

	public static class DataFunctionRoleObj {
		public java.util.UUID id;
		public java.util.UUID roleid;
		public DataTypeObj datatype;
		public String datacode;
		public String parameters;
		public String remark;
		public int createby;
		public java.util.Date creatdate;
		public int updateby;
		public java.util.Date updatedate;
		public DictionaryObj[] backupfields;
	}

	public static class FunctionObj {
		public String systemcode ;
 		public String menucode ;
 		public String functiontype ;
 		public String functioncode ;
 		public String functionname ;
 		public String remark ;
		public int status ;
 		public boolean visible ;
		public int group ;
		public int createby ;
 		public java.util.Date creatdate ;
		public int updateby ;
 		public java.util.Date updatedate ;
		public DictionaryObj[] backupfields;
	}

	public static class FunctionRoleObj {
 		public java.util.UUID id ;
 		public java.util.UUID roleid ;
 		public String functioncode ;
		public int createby ;
 		public java.util.Date creatdate ;
		public java.util.Date updateby ;
 		public java.util.Date updatedate ;
		public DictionaryObj[] backupfields;
	}

	public static class MessageInstanceObj {
		public java.util.UUID messageid;
		public java.util.UUID parentmessageid;
		public int messagetype;
		public int security;
		public int important;
		public int targettype;
		public int sender;
		public int receiver;
	    public Date sendtime;
	    public Date replytime;
	    public String title;
	    public String content;
        public int status;
        public int readstatus;
        public int enterprisenumber;
        public java.util.UUID extendid;
 		public DictionaryObj[] backupfields;
	}

	public static class MessageValueObj {
		public java.util.UUID formid;
		public String mappingkey;
		public String mappingvalue;
		public DictionaryObj[] backupfields;
	}

	public static class WorkflowObj {
	    public java.util.UUID workflowid;
	    public String workflowname;
	    public java.util.UUID departmentids;
	    public int permission;
        public Date createtime;
        public Date sendtime;
		public Date expiredtime;
	    public int crteatorid;
	    public int status;
	    public int points;
	    public String keyword;
	    public String description;
	    public String tablename;
	    public String logourl;
	    public String twodimensioncode;
		public String nodecode;
        public int enterprisenumber;
	    public DictionaryObj[] backupfields;
	    public DictionaryObj[] filecontents;
	}

	public static class WorkflowPackageObj {
		    public java.util.UUID packageid;
		    public java.util.UUID workid;
		    public WorkflowObj[] workflows;
		    public int enterprisenumber;
		    public DictionaryObj[] backupfields;
	}

	public static class WorkflowStepObj {
		public UUID id;
		public String description;
		public int seq;
		public UUID Workflowid;
		public int enterpriseNumber;
		public int submiter;
		public int handler;
		public int creator;
		public String submitParameter;
		public Date createTime;
		public Date updateTime;
		public Date submitTime;

		public UUID workId;
		public WorkflowObj workflow;
		public DataObj[] backupfileds;

	}

	public static class WorkflowMessageObj {
	    public java.util.UUID workflowprocessid;
	    public UUID formid;
	    public java.util.UUID workflowid;
	    public UUID datasourceid;
		public int currentexecutor;
		public String currentstepid;
		public String currentstepname;
		public String workflowname;
		public String workflowcontent;
	    /**
	     * Any new status value must be handled by every reader of this field, because the existing
	     * comment lists the only values the field is documented to carry.
	     */
	    public int status;  //消息的状态 0：未执行  1：执行中  2：已执行完  -1：执行错误
		public int currentstepstate;  // 当前流程节点的状态  0，待提交  1，待处理
	    public Date currenttime;
	    public int ecutorid;
	    public int sendtype;
	    public int previewexecutorid;
	    public String previewexecutename;
	    public String previewcurrentstepid;
	    public DictionaryObj[] keyvalue;
	    public DictionaryObj[] filecontents;
	    public DictionaryObj[] backupfields;
	}

	public static class ValidateMessageObj {
		public java.util.UUID applicationid;
		public int relationtype;
		public int sender;
		public int receiver;
		public Date sendtime;
		public String content;
		public int status;
		public Date replytime;
 		public boolean result;
 		public DictionaryObj[] backupfields;
	}

	public static class TaskStatusObj {
		public int id;
 		public String name;
 		public String code;
		public String description;
		public String createBy;
		public String lastUpdateby;
		public Date createTime;
		public Date lastUpdateTime;
		public DictionaryObj[] backupfields;
	}

	public static class TaskParameterObj {
		public int id;
 		public int taskId;
 		public int taskDefineParameterId;
		public String value;
		public String createBy;
		public String lastUpdateby;
		public Date createTime;
		public Date lastUpdateTime;
		public DictionaryObj[] backupfields;
	}

	public static class TaskObj {
		public int id;
 		public String name;
		public String description;
		public int taskDefineId;
		public int taskNodeId;
		public String cron;
		public int taskSatusId;
		public Date createTime;
		public Date lastUpdateTime;
		public String createBy;
		public String lastUpdateby;
		public Date startTime;
		public Date endTime;
		public int raunchMode;
		public TaskParameterObj[] taskPerameters;
		public TaskDefineObj taskDefine;
		public TaskStatusObj taskStatus;
		public DictionaryObj[] backupfields;
	}

	public static class TaskNodeObj {
		public int id;
 		public String name;
		public String description;
		public String level;
		public int parentId;
		public Date createTime;
		public Date lastUpdateTime;
		public String createBy;
		public String lastUpdateby;
		/**
		 * Together with childTaskNodes, this forms a tree of tasks under nodes; parentId and
		 * parentLevel are separate values and are not derived from the containing node.
		 */
		public TaskObj[] childTasks;
		public TaskNodeObj[] childTaskNodes;
		public String parentLevel;
		public DictionaryObj[] backupfields;
	}

	public static class TaskDefineTypeObj {
		public int id;
 		public String name;
 		public String code;
		public String description;
		public String createBy;
		public String lastUpdateby;
		public Date createTime;
		public Date lastUpdateTime;
		public DictionaryObj[] backupfields;
	}

	public static class TaskDefineParameterObj {
		public int id;
 		public int taskDefineId;
 		public String key;
		public String defaultValue;
		public String description;
		public int index;
		public String restriction;
		public String createBy;
		public String lastUpdateby;
		public Date createTime;
		public Date lastUpdateTime;
		public DictionaryObj[] backupfields;
	}

	public static class TaskDefineObj {
		public int id;
 		public int taskdefinetypeid;
 		public String name;
		public String description;
		public String classPath;
		public String createBy;
		public String lastUpdateby;
		public Date createTime;
		public Date lastUpdateTime;
		public TaskDefineParameterObj[] taskDefinePerameters;
		public DictionaryObj[] backupfields;
	}

	public static class InfoNotiObj {
		public java.util.UUID infonotiid;
		public java.util.UUID messageid;
		public String nodecode;
		public String title;
		public String summy;
		public Date createdate;
		public String createor;
		public DataObj[] backfieldarray;
	}

	public static class InfoNotiCommentObj {
		public java.util.UUID commentid;
		public String commenter;
		public Date commentdate;
		public String content;
		public DataObj[] backfieldarray;
	}

	public static class InfoNotiDetailObj {
		public java.util.UUID infonotiid;
		public String content;
		public DataObj[] backfieldarray;
	}

	public static class InfoFileObj {
		public java.util.UUID infofileid;
		public java.util.UUID messageid;
		public String nodecode;
		public String title;
		public String url;
		public String filemd5;
		public Date createdate;
		public String createor;
		public DataObj[] backfieldarray;
	}

	public static class SyncUserStatusCacheInfoObj {
		public long syncTotalCount;
		public long syncHitCount;
		public long syncMissCount;
		public long syncMissNoFoundCount;
		public long syncMissDiffCount;
		public long syncCacheTotalCount;
	}

	public static class SystemAccountObj {
		public int enterprisenumber;
		public int usernumber;
		public String systemcode;
		public int relationtype;
		public int createby;
		public Date createtime;
		public int updateby;
		public Date updatetime;
	}

	public static class SystemInitObj {
		public String systemcode;
		public String content;
		public int initmode;
	}

	/**
	 * Unlike UserInfoObj, this class holds usernumber as a String, so converting between the two
	 * needs an explicit parse, which fails on non-numeric text.
	 */
	public static class UserRole{
		public String username;
        public String usernumber;
		public String usertype;
	}

	public static class PerformanceObj {
		public String username;
		public String usernumber;
		public String icon;

		public String watermarkkey;
		public String progresstype;
		public String progressvaluekey;

		public String title;
		public String rankTitle;
		public String rankText;
		public String targetTitle;
		public String targetText;
		public String achievementTitle;
		public String achievementText;
		public String progressTitle;
		public String progressText;
	}

	public static class CommunicateGroupObj {
		public java.util.UUID id;
		public java.util.UUID workid;
		public int enterpriseNumber;
		public int maxMemberLimit;
		public int status;
		public int creator;
        public String title;
		public String signature;
		public String description;
		public String announcement;
		public Date createTime;
        /**
         * Holds member objects, and the work object below holds a back reference to this group, so
         * the two can point at each other.
         */
        public CommunicateMemberObj[] members;
		public WorkObj work;
		public DataObj[] backupfileds;
	}

	public static class CommunicateAttachmentObj {
		public java.util.UUID id;
		public String fileName;
		public String url;
		public java.util.UUID communicateMessageId;
		public DataObj[] backupfileds;
	}

	/**
	 * Carries both parent and children, and communicateGroup can refer back to a group whose work
	 * field is this object. Any recursive walk over these references, such as a deep copy or a
	 * printer, must track visited nodes or it can loop forever.
	 */
	public static class WorkObj {
		public java.util.UUID id;
		public java.util.UUID parentId;
		public int type;
        public int enterpriseNumber;
		public int mainLeader;
		public int handler;
		public int priority;
        public int status;
		public String title;
		public String description;
		public Date createTime;
        public Date planStartTime;
        public Date planEndTime;
        public Date actualStartTime;
        public Date actualEndTime;
        public java.util.UUID communicateGroupId;
        public WorkObj[] children;
        /**
         * The parent reference is meant to agree with parentId above, but nothing here keeps the
         * two in sync, and setting one does not update the other.
         */
        public WorkObj parent;
        public CommunicateGroupObj communicateGroup;
		public WorkflowStepObj[] workflowSteps;
		public CommunicateAttachmentObj[] communicateAttachments;
		public DataObj[] backupfileds;
	}

	public static class FormObj {
		public java.util.UUID fromid;
		public int enterprisenumber;
		public String fromname;
		public DictionaryObj[] backupfields;
	}

	public static class GroupContactObj {
		public java.util.UUID groupcontactid;
		public java.util.UUID groupid;
		public java.util.UUID contactid;
		public DictionaryObj[] backupfields;
	}

	public static class MCBStationDataObj {
		public int usernumber;
		public java.util.Date recordtime;
		public int operatorcode;
		public int areacode;
		public int stationcode;
		public int signalstrength;
		public DictionaryObj[] backupfields;
	}

	public static class MCBObj {
		public int areacode;
		public int operatorcode;
		public int stationcode;
		public int longitude;
		public int latitude;
		public DictionaryObj[] backupfields;
	}

	public static class GISDataObj {
		public int enterprisenumber;
		public int usernumber;
		public java.util.Date recordtime;
		public int longitude;
		public int latitude;
		public int source;
		public DictionaryObj[] backupfields;
	}

	public static class GroupRoleObj {
		public java.util.UUID grouproleid;
		public java.util.UUID roleid;
		public java.util.UUID groupid;
		public DictionaryObj[] backupfields;
	}

	public static class GroupObj {
		public java.util.UUID groupid;
		public int enterprisenumber;
		public String groupname;
		public String remark;
		public int creator;
		public java.util.Date createdate;

		/**
		 * 服务模式，0是查询模式，1是回调模式
		 */
		public int servicemode;

		/**
		 * 分组类型，0是企业部门，1是工作群组
		 */
		public int grouptype;
		public String nodecode;
		public boolean ispublished;
		public DictionaryObj[] backupfields;
	}

	public static class ContactObj {
		public java.util.UUID contactid;
        public String nodecode;
 		public String teamname;
        public int contactnumber;
        public String username;
		public int contacttype;
		public int relationtype;
		public int syncstatus;
		public String updatetime;
		public UserInfoObj userinfo;
		public EnterpriseObj enterprise;
		public DictionaryObj[] backupfields;
	}

	public static class MMSPatternFileObj {
		public int enterprisenumber;
		public int length;
		public String md5;
		public byte[] content;
		public DataObj[] Backup;
	}

	/**
	 * The package count, length and id are plain ints with no checks, so a reader must validate
	 * them before it sizes a buffer or indexes packagecontent.
	 */
	public static class FilePackageObj {
		public int filelength;
		public int packagelength;
		public int packageid;
		public int packagenum;
		public byte[] packagecontent;
		public DictionaryObj[] backupfields;
	}

	/**
	 * chunkrange is free text and chunknum is a plain int; nothing here checks that they agree
	 * with each other or with data.length.
	 */
	public static class FSChunksObj {
		public java.util.UUID chunkid;
		public String fileid;
		public int chunknum;
		public String chunkrange;
		public byte[] data;
		public Date uploadtime;
		public String filename;
		public DataObj[] backup;
	}

	public static class FSFilesObj {
		public String fileid;
		public String filename;
		public String contenttype;
		public String url;
		public String uploadchunks;
		public int chunksize;
		public int chunktotal;
		public int length;
		public Date uploadtime;
		public String md5;
		public int enterprisenumber;
		public String fileversion;
		public DataObj[] backup;
	}

	public static class InformationMessageObj {
		public int infotype;
		public int enterprisenumber;
		public java.util.UUID informationid;
		public java.util.UUID replyid;
		public int replystatus;
		public int replyor;
		public java.util.Date replydate;
		public java.util.UUID replysession;
		public DictionaryObj[] keyword;

	 	public DictionaryObj[] backupfields;
	}

	public static class InformationObj {
		public java.util.UUID informationid;
		public String nodecode;
		public int enterprisenumber;
		public int infotype;
		public int infostatus;
		public int createusernumber;
		public Date createtime;
		public java.util.UUID infoprocessid;
		public String tablename;
		public String title;
		public String summary;
		public int important;
		public Date issuetime;
		public Date expiredtime;
		public boolean ispublish;
		public String twodimensioncode;
		public int readpoints;
		public int sendtype;
		public String keyword;
		public String indexfilecontent;
		public DictionaryObj[] backupfields;
		public DictionaryObj[] filecontents;
	}

	public static class LogObj {
		public java.util.UUID logid;
		public java.util.UUID logrefid;
		public java.util.UUID sessionid;
		public int logsource;
		public int logtype;
		public String logtime;
		public String createtime;
		public String content;
		public String systemcode;
		public int enterprisenumber;
		public int usernumber;
		public String usermobile;
		public String receivenumber;
		public String devicename;
		public String deviceip;
		public String imei;
		public String imsi;
		public DataObj[] backup;
	}

	public static class PlanObj {
		public java.util.UUID planid;
		public int enterprisenumber;
		public String planname;
		public String planremark;
		public java.util.UUID workid;
		public ContactObj[] contacts;
		public String planalarm;
 		public DictionaryObj[] backupfields;
	}

	public static class MenulistObj {
		public String systemcode ;
		public String menucode ;
		public java.util.UUID menuid;
		public String menuname ;
		public String typename ;
		public String remark ;
		public int status ;
		public int createby ;
		public java.util.Date creatdate ;
		public int updateby ;
		public java.util.Date updatedate ;
		public DictionaryObj[] backupfields;
	}

	public static class MessageAttachmentObj {
		public java.util.UUID messageattachmentid;
		public String name;
		public String mimetype;
		public String url;
		public DataObj[] backupfields;
	}

	public static class IMMessageObj {
		public java.util.UUID messageid;
		public int sender;
		public int receiver;
		public Date sendtime;
		public String boardname;
		public String content;
		public int status;
		public int security;
		public int important;
		public DictionaryObj[] backupfields;
	}

	public static class UserSubscribeObj {
		public int enterprisenumber;
		public java.util.UUID nodeid;
		public int usernumber;
		public java.util.Date nextpushtime;
		public java.util.Date subscribetime;
		public String nodecode;
		public DictionaryObj[] backupfields;
	}

	public static class SystemDirectoryObj {
		public java.util.UUID systemnodeid;
		public java.util.UUID parentnodeid;
		public String nodecode;
		public String parentnodecode;
		public String nodename;
		public int messagetype;
		public boolean ispublished;
		public int interval;
		public int sequence;
		public int totalsubscribed;
		public int totalpublished;
		public DictionaryObj[] backupfields;
	}

	/**
	 * paras is typed Object[], so it can hold values of any type, and it has no declared link to
	 * the placeholders in sqlstr.
	 */
	public static class SqlObj {
		public int sqlid;
		public String sqlstr;
		public Object[] paras;
		public DictionaryObj[] condition;
		public DictionaryObj[] backupfields;
	}

	public static class ServerObj {
		public java.util.UUID serverid;
		public int servertype;
		public String serverip;
		public int serverport;
		public int serverstatus;
		public String servername;
		public String serverremark;
		public DictionaryObj[] backupfields;
	}

	/**
	 * Its toString prints only Values; RowKey, RowIndex and backupfields never appear in the
	 * output.
	 */
	public static class RowObj {
		public String RowKey;
		public int RowIndex;

 		public DictionaryObj[] Values;
 		public DictionaryObj[] backupfields;
        
        /**
         * A null or empty Values array returns "" with no newline. Otherwise each item is followed
         * by a single space and the line ends with "\n". For example, items with codes a and b
         * give " [a,A]   [b,B]  \n". A null element inside Values throws NullPointerException.
         */
        public String toString(){
            StringBuilder builder = new StringBuilder();
            if((Values != null) && (Values.length != 0)) {
	            for(DictionaryObj item:Values){
	                builder.append(item.toString());
	                builder.append(" ");
	            }
	            builder.append("\n");
        	}
            return builder.toString();
        }
	}

	public static class RelationObj {
		public int relationtype;
		public int relationmember1;
		public int relationmember2;
		public DictionaryObj[] backupfields;
	}

    /**
     * Declared Serializable with no explicit serialVersionUID, so the JVM derives the id from the
     * class shape. Adding, removing or retyping a field makes previously serialized copies
     * unreadable. Its backupfields element type is Serializable, so an instance can be written.
     */
    public static class RegisterObj implements Serializable{
        public String mobile ;
        public int usernumber ;
        public String password ;
        public java.util.UUID sessionid ;
        public String bak ;
        public DictionaryObj[] backupfields;
    }

    /**
     * Serializable without an explicit serialVersionUID, so any field change alters the derived id
     * and breaks reading of earlier stored copies. Both nested array types, DictionaryObj and
     * SystemObj, are Serializable, so a whole instance can be written.
     */
    public static class AccountInfoObj implements Serializable{
        /**
         * These constants are the storage key names for the fields below, and most of them differ
         * from the Java field names; for example, mobile maps to "xwmobile" and password to
         * "xwpassword". Mapping must go through these constants, not through the field names.
         * Changing a value changes the key under which that field is stored or looked up.
         * enterpriseName and systemObjs have no entry here.
         */
        public static class Column{
            public final static String mobile = "xwmobile";
            public final static String accountnumber = "accountnumber";
            public final static String usernumber = "xwusernumber";
            public final static String enterprisenumber = "enterprisenumber";
            public final static String password = "xwpassword";
			public final static String sessionid = "xwsessionid";
            public final static String bak = "xwbak";
			public final static String backupfields = "xwbackupfields";
        }

        public String mobile ;
        public int userNumber ;
        public int enterpriseNumber ;
        public String accountNumber;
        public String password ;
        public java.util.UUID sessionid ;
        public String bak ;
        public DictionaryObj[] backupfields;
        public String enterpriseName;
        public SystemObj[] systemObjs;

        /**
         * Leaves every field at its default, including sessionid and both arrays, which stay null.
         */
        public AccountInfoObj(){
        }

        /**
         * The parameter order is mobile, usernumber, enterprisenumber, accountnumber, password,
         * sessionid, bak, backupfields. The two ints are adjacent, so swapping user and enterprise
         * numbers compiles without error. enterpriseName and systemObjs are not set and stay null.
         */
        public AccountInfoObj( String varmobile, int varusernumber, int enterprisenumber, String accountnumber,String varpassword, java.util.UUID varsessionid, String varbak, DictionaryObj[] varbackupfields) {
            this.mobile = varmobile;
            this.userNumber = varusernumber;
            this.enterpriseNumber = enterprisenumber;
            this.accountNumber = accountnumber;
            this.password = varpassword;
            this.sessionid = varsessionid;
            this.bak = varbak;
            // Stores the caller's array reference itself, so later changes to that array show
            // through this object.
            this.backupfields = varbackupfields;
        }
    }

	public static class GiftObj {
		public int GiftID;
		public String GiftName;
		public int GiftType;
		public int Price;
		public int GiftPoints;
		public Date StartTime;
		public Date EndTime;
		public int TotalStock;
		public DictionaryObj[] backupfields;
	}

	public static class GiftExchangeObj {
		public java.util.UUID GiftExchangeID;
		public String username;
		public int usernumber;
		public int GiftID;
		public String GiftName;
		public int Count;
		public Date ExchangeTime;
		public int Status;
		public DictionaryObj[] backupfields;
	}

	public static class UserStatusObj {
		public int userNumber;
		public int online;
		public int clientversionno;
		public String clienttypename;
		public int clienttypeno;
		public String sendtype;
		public Date logtime;
		public String logcontent;
		public String imsi;
		public String imei;
		public Date lastlogintime;
		public Date lastloginouttime;
		public String versionname;
		public int clientbuildno;
	}

	public static class UserSettingsObj {
		public int usernumber;
		public int advertise;
		public java.util.UUID defaultview;
		public boolean autoupdate;
		public int userinfo;
		public int mobile;
		public int other;
		public int resetpasswordmodel;
		public DictionaryObj[] backupfields;
	}

	public static class UserInfoObj {
		public java.util.UUID contactid;
		public int usernumber;
		public String username;
		public String msn;
		public String qq;
		public String address;
		public String postcode;
		public String logourl;
		public String mobile;
		public String landline;
		public String email;
		public int sex;
		public Date birthday;
		public String company;
		public String position;
		public int cityid;
		public int countryid;
		public int provinceid;
		public int countyid;
		public int industry;
		public String identitycardno;
		public int identitycardtype;
		public String interestcode;
		public String otherinterest;
		public String personality;
		public java.util.Date registertime;
		public String remark;
		public int serviceid;
		public int infoid;
		public int recommendusernumber;
		public DictionaryObj[] backupfields;

		public String workingcompany;
	}

	public static class UserRoleObj {
 		public java.util.UUID id ;
 		public java.util.UUID roleid ;
 		public java.util.UUID contactid ;
		public int createby ;
 		public java.util.Date createdate ;
		public int updateby ;
 		public java.util.Date update ;
		public DictionaryObj[] backupfields;
	}

	public static class UpdateSoftwareObj {
		public java.util.UUID updatesoftwareid;
		public String clienttypename;
		public int clienttypeno;
		public int versionstatus;
		public boolean enforceupdate;
		public String versionname;
		public String updateurl;
		public Date lastupdatetime;
		public int versionno;
		public int buildno;
		public DictionaryObj[] backupfields;
	}

	public static class UserGroupsObj {
		public java.util.UUID groupid ;
		public int usernumber1 ;
		public int usernumber2 ;
 		public DictionaryObj[] backupfields ;
	}

	/**
	 * Serializable without an explicit serialVersionUID, so adding or changing a field alters the
	 * derived id and breaks reading of stored AccountInfoObj copies that contain it.
	 */
	public static class SystemObj implements Serializable {
		public String groupname ;
		public String systemcode ;
		public String systemname ;
		public String remark ;
		public int status ;
		public int createby ;
		public java.util.Date creatdate ;
		public int updateby ;
		public java.util.Date updatedate ;
		public DictionaryObj[] backupfields;
	}

	/**
	 * functions and datafunctions hold full objects rather than ids, so a role carries its own
	 * copies of function data that are not linked to any other instance.
	 */
	public static class RoleObj {
 		public java.util.UUID roleid ;
 		public String rolecode ;
 		public String rolename ;
        public int rolestatus ;
		public String remark ;
        public boolean visible ;
		public int enterprisenumber ;
		public int createby ;
 		public java.util.Date creatdate ;
        public int updateby ;
 		public java.util.Date updatedate ;
        public FunctionObj[] functions ;
        public DataFunctionRoleObj[] datafunctions ;
 		public DictionaryObj[] backupfields ;
	}

    /**
     * sharerole and providerrole are both role ids of the same type, so swapping them compiles
     * without error and reverses the direction of the share.
     */
    public static class RoleShareObj {
        public java.util.UUID id ;
        public java.util.UUID sharerole ;
        public java.util.UUID providerrole ;
        public int sharetype ;
		public int status ;

		public int createby ;
 		public java.util.Date creatdate ;
        public int updateby ;
 		public java.util.Date updatedate ;
        public DictionaryObj[] backupfields ;
    }
}
