/*
 * Holds the 16-bit command IDs that WriteBaseRequest puts into each request header and that reply
 * handling passes to broadcastMsg when the error code is negative. The IDs are grouped by nested
 * class, and callers qualify each constant with its group, as in
 * CommandIDs.elsp_eaBizService.bizConfigMethod. Because of this, the same member name can carry
 * different values in different groups. Each member is a static final short set from a literal,
 * which makes it a compile-time constant that Java inlines into the calling classes. After
 * changing a value, recompile every class that uses it.
 */
package com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol;

public class CommandIDs {
	/**
	 * The private constructor stops code outside this class from creating a CommandIDs instance.
	 * The nested classes are non-static inner classes that need such an instance, so they cannot
	 * be created from outside either, and the constants are reached only through the class names.
	 */
	private CommandIDs() {
	}
	
	/**
	 * bizConfigMethod is the ID that getBizConfig writes and broadcasts, and the two IDs in this
	 * group are consecutive.
	 */
	public class elsp_eaBizService {
		/**
		 * Each literal in this class fits in a short, from -13989 up to 31901 against the range of
		 * -32768 to 32767, so the casts leave every value unchanged.
		 */
		public static final short bizConfigMethod = (short) 31735;
		public static final short attendanceremind = (short) 31736;
	}
	public class mlsp_vaMessageAgent{
		public static final short pushmessagesMethod = (short) 13818;
	}
	/**
	 * BizDirectoryManagerService sends this one. Other groups below declare a member with the same
	 * name but with the values 13927, 13946, 13391 and 13393, so pick the group that matches the
	 * target service.
	 */
	public class elsp_maBizDirectoryManagerService{
		public static final short getdirectoryarraybynodeMethod = (short) 13387;
	}
	
	/**
	 * Values do not have to be unique and the groups are not kept in numeric order, so search the
	 * whole file for a value before adding an ID.
	 */
	public class elsp_maBusinessMessageManagerService{
		public static final short getbusinesslistMethod = (short) 13882;
		public static final short getbussinesskeyvaluesMethod = (short) 13913;
		public static final short getbussinessmessageMethod = (short) 13883;
		public static final short getdatasourceMethod = (short) 13886;
		public static final short getbusinessMethod = (short) 13881;
		public static final short getmemberbussinessmessageMethod = (short) 13887;
		public static final short submitbussinessMethod = (short) 13895;
		public static final short getworkflowfileMethod = (short) 13923;
		public static final short getmappingformMethod = (short) 13926;
		/**
		 * This holds 13883, the same value as getbussinessmessageMethod above, so a reply's
		 * command ID alone does not tell these two requests apart.
		 */
		public static final short getbusinesslistMethodByVersion = (short) 13883;
		public static final short getdatasourcedefineMethod = (short) 13982;
		public static final short getworkflowhistoryMethod = (short) 13947;
		public static final short getworkflowhistorycountMethod = (short) 13949;
		public static final short getbusinesslistbysystemMethod = (short) 14088;
		public static final short checkbusinessMethod = (short) 13962;
		public static final short getdatasourceasynMethod = (short) 14078;
		public static final short optdatasourceMethod = (short) 14081;
	}
	public class elsp_maCommonMessageManagerService{
		public static final short getmessagebytwodimensioncodeMethod = (short) 13952;
	}
	/**
	 * Values run consecutively from 14000 to 14018, with deletemembersMethod set apart at 14058.
	 * The ESB group below has its own deletemembersMethod at 14059.
	 */
	public class elsp_maCommunicateGroupService {
		public static final short fetchcommunicatememberMethod = (short) 14000;
		public static final short listcommunicategroupsMethod = (short) 14001;
		public static final short fetchcommunicategroupMethod = (short) 14002;
		public static final short fetchcommunicatemessagesMethod = (short) 14003;
		public static final short fetchcommunicateattachmentMethod = (short) 14004;
		public static final short unsuspendgroupMethod = (short) 14005;
		public static final short suspendgroupMethod = (short) 14006;
		public static final short deletemanagerMethod = (short) 14007;
		public static final short addmanagerMethod = (short) 14008;
		public static final short updatecommunicategroupMethod = (short) 14009;
		public static final short createcommunicategroupMethod = (short) 14010;
		public static final short destroycommunicategroupMethod = (short) 14011;
		public static final short deletememberMethod = (short) 14012;	
		public static final short addmembersMethod = (short) 14013;	
		public static final short unmarkassummarymessageMethod = (short) 14014;	
		public static final short markassummarymessageMethod = (short) 14015;	
		public static final short sendmessageMethod = (short) 14016;	
		public static final short listsummarymessagesMethod = (short) 14017;	
		public static final short listmembersMethod = (short) 14018;
		public static final short deletemembersMethod = (short) 14058;
	}
	
	public class elsp_maConsultingMessageManagerService {
		public static final short getconsultingtypeMethod = (short) 13902;
		public static final short getmemberconsultingMethod = (short) 13903;
		public static final short sendmessagetoentMethod = (short) 13904;
	}
	
	/**
	 * getuserinfoMethod and saveuserinfoMethod also appear in vlsp_maUserManagerService, where
	 * they are 11729 and 11762 instead of 13650 and 13672 here, and the group qualifier decides
	 * which value is sent.
	 */
	public class vlsp_maContactManagerService {
		public static final short getuserinfoMethod = (short) 13650;
		public static final short acceptenterpriserelationMethod = (short) 13831;
		public static final short saveenterpriseMethod = (short) 13676;
		public static final short saveuserinfoMethod = (short) 13672;
		public static final short acceptrelationMethod = (short) 11863;
		public static final short applyrelationMethod = (short) 11862;
		public static final short checkrelationMethod = (short) 13934;
		public static final short deleterelationMethod = (short) 11893;
		public static final short deletecontactMethod = (short) 13712;
		public static final short getcontactMethod = (short) 13942;
		public static final short getenterprisebyidMethod = (short) 12035;
		public static final short getteamgroupMethod = (short) 13953;
		public static final short recommendfriendMethod = (short) 11894;
		public static final short synchronizedownloadMethod = (short) 11902;
		public static final short synchronizeuploadMethod = (short) 11903;		
	}
	
	/**
	 * The values form two consecutive runs, 13652 to 13654 and 13663 to 13666, and the members are
	 * not listed in value order.
	 */
	public class vlsp_maDictionaryManagerService {
		public static final short getcodebynameMethod = (short) 13653;
		public static final short getdictionaryMethod = (short) 13652;
		public static final short getdictionarybyparent2Method = (short) 13666;
		public static final short getdictionarybyparentMethod = (short) 13665;
		public static final short getitemparent2Method = (short) 13664;
		public static final short getitemparentMethod = (short) 13663;
		public static final short getnamebycodeMethod = (short) 13654;
	}
	
	/**
	 * 13368 and 13369 here continue into elsp_maEntGroupManagerService at 13370 and 13371, and
	 * elsp_maGISMessageManagerService starts at 13372.
	 */
	public class elsp_maEntContactManagerService {
		public static final short getentcontactsbynodeidMethod = (short) 13368;
		public static final short getentcontactMethod = (short) 13369;
		public static final short getentquickcontactsMethod = (short) 13708;
		public static final short getentcontactsbyconditionMethod = (short) 13957;
		public static final short getentcontactscountbyconditionMethod = (short) 13958;
		public static final short getentorgbyuserMethod = (short) 13956;
		public static final short setuseremailsMethod = (short) 13974;
		public static final short getuseremailsMethod = (short) 13975;
	}
	
	public class elsp_maEntGroupManagerService {
		public static final short getentgroupsbymemberMethod = (short) 13370;
		public static final short getentcontactsbygroupidMethod = (short) 13371;
	}
	
	/**
	 * Values 14059 to 14069 follow directly after the communicate group's 14058, and
	 * elsp_maESBInfoDirectoryManager continues with 14070 and 14071.
	 */
	public class elsp_maESBCommunicateGroup {
		public static final short esbaddmembersMethod = (short) 14063;
		public static final short esbcreatecommunicategroupMethod = (short) 14066;
		public static final short esbdeletememberMethod = (short) 14064;
		public static final short esbdestroycommunicategroupMethod = (short) 14065;
		public static final short deletemembersMethod = (short) 14059;
		public static final short esbsendmessageMethod = (short) 14067;
		public static final short validateMethod = (short) 14062;		
		public static final short getsessionidMethod = (short) 14060;
		public static final short buildmessageinstanceobjMethod = (short) 14069;
		public static final short geturlMethod = (short) 14068;
	}
	
	public class elsp_maESBInfoDirectoryManager {
		public static final short esbupdatedirectoryMethod = (short) 14070;
		public static final short esbdeldirectoryMethod = (short) 14071;
	}
	
	public class vlsp_maGiftManagerService {
		public static final short getbyidMethod = (short) 11982;
		public static final short getgiftsMethod = (short) 11985;
		public static final short exchangegiftMethod = (short) 11986;
	}
	
	/**
	 * Apart from sendusergisMethod at 13372, the IDs here are 13963 to 13965, declared in reverse
	 * value order.
	 */
	public class elsp_maGISMessageManagerService {
		public static final short sendusergisMethod = (short) 13372;
		public static final short getgisinfoMethod = (short) 13965;
		public static final short correctusergisMethod = (short) 13964;
		public static final short sendusergisbatchMethod = (short) 13963;
	}
	
	public class elsp_maGroupMessageManagerService {
		public static final short getgrouphistoryimMethod = (short) 13846;
		public static final short sendimtogroupMethod = (short) 13847;
	}
	
	public class vlsp_maHeartbeatManagerService {
		public static final short updatesessionMethod = (short) 13940;
		public static final short heartbeatMethod = (short) 13835;
		public static final short transmitmessageMethod = (short) 13841;
		public static final short replymessageinstanceMethod = (short) 13943;
	}
	
	public class elsp_maInfoDirectoryManagerService {
		public static final short getdirectoryarraybynodeMethod = (short) 13927;
	}
	
	public class elsp_maInformationMessageManagerService {
		public static final short getinfopagesMethod = (short) 13981;
		public static final short getinfoindexMethod = (short) 13980;
		public static final short getinfodetailpagesMethod = (short) 13872;
		public static final short getinfodetailMethod = (short) 13871;
		public static final short replyinfoMethod = (short) 13876;
		
		public static final short getinfonotilistMethod = (short) 14084;
		public static final short getinfofilelistMethod = (short) 14083;
		public static final short getinfonoticationdetailMethod = (short) 14085;
		public static final short getinfonoticommentMethod = (short) 14087;
		public static final short getinfonoticommentcountMethod = (short) 14086;
		
	}
	
	/**
	 * This group also holds a getdirectoryarraybynodeMethod (13946) and a sendmessageMethod
	 * (13732), and both names recur in other groups with other values.
	 */
	public class vlsp_maMessageManagerService {
		public static final short getmessagelistMethod = (short) 13731;
		public static final short sendmessageMethod = (short) 13732;
		public static final short sendimMethod = (short) 13811;
		public static final short sendimtomemberMethod = (short) 13812;
		public static final short setmobileisfullMethod = (short) 13819;
		public static final short subscribedirectoryMethod = (short) 13829;
		public static final short cancelsubscribeMethod = (short) 13830;
		public static final short checkmembersubscribeMethod = (short) 13911;
		public static final short getapplymessagelistMethod = (short) 13936;
		public static final short getmessagebycodeMethod = (short) 13950;
		public static final short getdirectoryarraybynodeMethod = (short) 13946;
		public static final short sendsmstocustomMethod = (short) 14074;
		public static final short reportxmpploginMethod = (short) 14082;
		
		public static final short notifymessageMethod = (short) 14090;
		public static final short sumbitcirclemessageMethod = (short) 14089;
		
		public static final short reportbaiduaccountMethod = (short) 14092;
	}
	
	public class elsp_maOrgDirectoryManagerService {
		public static final short getdirectoryarraybynodeMethod = (short) 13391;
	}
	
	/**
	 * Values fall into two ranges, 13915 to 13976 and 14075 to 14080, and the members are not
	 * declared in value order.
	 */
	public class elsp_maRichTextMessageManagerService {
		public static final short getformimageMethod = (short) 13915;
		public static final short downloadfsfilesssoMethod = (short) 14075;
		public static final short getfsfileslengthssoMethod = (short) 14077;
		public static final short queryfsfilesMethod = (short) 14080;
		public static final short uploadfschunksMethod = (short) 14079;
		public static final short uploadimageMethod = (short) 13951;
		public static final short getfilepackageMethod = (short) 13961;
		public static final short getuploadfilelengthMethod = (short) 13959;
		public static final short uploadfilepackageMethod = (short) 13960;
		public static final short getdatafilesMethod = (short) 13976;
		public static final short getfilepathbytypeMethod = (short) 13973;
	}
	
	public class vlsp_maSearchManagerService {
		public static final short getenterprisesbycityidMethod = (short) 13299;
		public static final short searchenterprisebykeywordMethod = (short) 13941;
		public static final short searchenterprisebynameMethod = (short) 13842;
		public static final short searchenterprisebynumberMethod = (short) 13843;
		public static final short searchuserbynameMethod = (short) 11860;
		public static final short searchuserbynumberMethod = (short) 11861;
	}
	
	public class elsp_maServiceDirectoryManagerService {
		public static final short getdirectoryarraybynodeMethod = (short) 13393;
	}
	
	/**
	 * The member names match those in elsp_maBusinessMessageManagerService, but the values lie
	 * between 13916 and 13925, so the two groups cannot be swapped.
	 */
	public class elsp_maServiceMessageManagerService {
		public static final short getbusinesslistMethod = (short) 13917;
		public static final short getbussinesskeyvaluesMethod = (short) 13918;
		public static final short getbussinessmessageMethod = (short) 13919;
		public static final short getdatasourceMethod = (short) 13920;
		public static final short getbusinessMethod = (short) 13916;
		public static final short getmemberbussinessmessageMethod = (short) 13921;
		public static final short submitbussinessMethod = (short) 13922;
		public static final short getworkflowfileMethod = (short) 13924;
		public static final short getmappingformMethod = (short) 13925;
	}
	
	public class vlsp_maServiceToolManagerService {
		public static final short getservertimeMethod = (short) 13969;
		public static final short getuuidsMethod = (short) 13833;
	}
	
	public class elsp_maSysManagerService {
		public static final short getbytesbyparasMethod = (short) 13979;
		public static final short getcertificatesMethod = (short) 13977;
		public static final short checkworkflowMethod = (short) 13968;
		public static final short checktopicversionMethod = (short) 13967;
		public static final short getcertificatetimeMethod = (short) 13978;
		public static final short testdownloadspeedMethod = (short) 13971;
		public static final short testuploadspeedMethod = (short) 13970;
	}
	
	/**
	 * getserverlistMethod and getbestenterpriseserversMethod are negative, -13989 and -13983. They
	 * are written as they stand, so code that reads command IDs as unsigned 16-bit values would
	 * see 51547 and 51553.
	 */
	public class vlsp_maSystemManagerService {
		public static final short getfileMethod = (short) 13088;
		public static final short getserverlistMethod = (short) -13989;
		public static final short getbestenterpriseserversMethod = (short) -13983;
		public static final short getenterpriseserverMethod = (short) 12044;
		public static final short savefileMethod = (short) 13103;
		public static final short getshortmessagemobileMethod = (short) 13634;
		public static final short getdictionariesMethod = (short) 11987;
		public static final short getbydictionarycodeMethod = (short) 11988;
		public static final short getbymodelversionMethod = (short) 11989;
		/**
		 * 31737 comes right after the two elsp_eaBizService IDs, 31735 and 31736, and
		 * newsubmitmobilelogsMethod at 31901 is the largest value in the file.
		 */
		public static final short getconfigfileMethod = (short) 31737;
		public static final short submitmobilelogsMethod = (short) 13972;
		public static final short newsubmitmobilelogsMethod = (short) 31901;
		public static final short getfastergatewayMethod = (short) 12010;
		public static final short checkversionMethod = (short) 13966;
		public static final short reportserverstatusMethod = (short) 14073;
	}
	
	/**
	 * LOGIN_MOBILE_METHOD is the only upper-case name in the file, so refer to it exactly as it is
	 * spelled.
	 */
	public class vlsp_maUserManagerService {
		public static final short bindmobileMethod = (short) 11728;
		public static final short changepasswordMethod = (short) 11726;
		public static final short registerquicklyMethod = (short) 13954;
		public static final short loginMethod = (short) 11724;
		public static final short loginbymobileMethod = (short) 13955;
		public static final short loginssoMethod = (short) 14076;
		public static final short logoutMethod = (short) 11836;
		public static final short quickloginbymobileMethod = (short) 14093;
		public static final short quickregisterbymobileMethod = (short) 14094;
		public static final short getpointsMethod = (short) 13357;
		public static final short getquickcodeMethod = (short) 14097;
		public static final short getsafecodeMethod = (short) 14095;
		public static final short getuserinfoMethod = (short) 11729;
		public static final short getusersettingsMethod = (short) 13639;
		public static final short LOGIN_MOBILE_METHOD = (short) 14099;
		public static final short applayenterpriseaccountMethod = (short) 14096;
		public static final short registeraccountMethod = (short) 11725;
		public static final short setwebloginkeyMethod = (short) 14091;
		public static final short resetpasswordMethod = (short) 11727;
		public static final short saveuserinfoMethod = (short) 11762;
		public static final short saveusersettingsMethod = (short) 11771;
		public static final short confirmrebindMethod = (short) 13642;
	}
	
	/**
	 * Values lie between 14043 and 14056 and are declared out of value order, so check the whole
	 * range before choosing a new one.
	 */
	public class elsp_maWorkManagerService {
		public static final short createworkMethod = (short) 14052;
		public static final short changemainleaderMethod = (short) 14043;
		public static final short deliverworkflowMethod = (short) 14044;
		public static final short destroyworkMethod = (short) 14051;
		public static final short fetchworkMethod = (short) 14045;
		public static final short fetchworkflowstepMethod = (short) 14046;
		public static final short findworksMethod = (short) 14056;
		public static final short listworkflowstepsMethod = (short) 14047;
		public static final short listworksMethod = (short) 14048;
		public static final short suspendworkMethod = (short) 14050;
		public static final short changeworkstatusMethod = (short) 14055;
		public static final short unsuspendworkMethod = (short) 14049;
		public static final short updateworkMethod = (short) 14054;
	}
}
