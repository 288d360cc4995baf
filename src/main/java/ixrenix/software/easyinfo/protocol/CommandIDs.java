/*
 * Groups of protocol command IDs, one nested class per remote service. Each constant is a short
 * that WriteBaseRequest writes into the header's command ID field. Callers reference them as
 * CommandIDs.group.constant; for example, BizDirectoryManagerService sends
 * elsp_maBizDirectoryManagerService.getdirectoryarraybynodeMethod as 13387. Names repeat across
 * groups with different values, so the group, not the constant name, decides which number goes on
 * the wire.
 */
package ixrenix.software.easyinfo.protocol;

public class CommandIDs {

	/**
	 * CommandIDs is never instantiated. The nested classes act only as namespaces, and their
	 * static constants need no enclosing instance.
	 */
	private CommandIDs() {
	}


	/**
	 * Account, login and registration IDs. The nested classes are not declared static, so every
	 * member must stay a compile-time constant; that is what lets an inner class hold static
	 * fields under the classic Java rules. getuserinfoMethod (11729) and saveuserinfoMethod
	 * (11762) here differ from the same-named constants in vlsp_maContactManagerService (13650 and
	 * 13672).
	 */
	public class vlsp_maUserManagerService {
		public final static short getuserinfoMethod = 11729;
		public final static short changepasswordMethod = 11726;
		public final static short loginMethod = 11724;
		public final static short registeraccountMethod = 11725;
		public final static short saveuserinfoMethod = 11762;
		public final static short saveusersettingsMethod = 11771;
		public final static short resetpasswordMethod = 11727;
		public final static short bindmobileMethod = 11728;
		public final static short getusersettingsMethod = 13639;
		public final static short confirmrebindMethod = 13642;
		public final static short getpointsMethod = 13357;
		public final static short registerquicklyMethod = 13954;
		public final static short loginbymobileMethod = 13955;
		public final static short setwebloginkeyMethod = 14091;
		public final static short loginssoMethod = 14076;

		
		/**
		 * Any new value must fit a short, -32768 to 32767. A larger int literal would not compile
		 * without a cast.
		 */
		public final static short getsafecodeMethod = 14095;
		public final static short getquickcodeMethod = 14097;
		public final static short applayenterpriseaccountMethod = 14096;
		/**
		 * Values in this group are all distinct, but they are not in numeric order (11836 sits
		 * among 14xxx entries). Scan the whole group before adding a number.
		 */
		public final static short logoutMethod = 11836;

		public final static short quickregisterbymobileMethod = 14094;
		public final static short quickloginbymobileMethod = 14093;
		public final static short mobileregisterMethod = 14102;
		
		
		
	}

	/**
	 * Contact and relation IDs. getuserinfoMethod and saveuserinfoMethod share names with the user
	 * group but not numbers, so an unqualified copy-paste would send the wrong command.
	 */
	public class vlsp_maContactManagerService {
		public final static short applyrelationMethod = 11862;
		public final static short deletecontactMethod = 13712;
		public final static short saveuserinfoMethod = 13672;
		public final static short getenterprisebyidMethod = 12035;
		public final static short checkrelationMethod = 13934;
		public final static short acceptrelationMethod = 11863;
		public final static short deleterelationMethod = 11893;
		public final static short acceptenterpriserelationMethod = 13831;
		public final static short recommendfriendMethod = 11894;
		public final static short synchronizedownloadMethod = 11902;
		public final static short synchronizeuploadMethod = 11903;
		public final static short getteamgroupMethod = 13953;
		
		
		public final static short saveenterpriseMethod = 13676;
		public final static short getuserinfoMethod = 13650;
		public final static short getcontactMethod = 13942;
	}

	/**
	 * getserverlistMethod and getbestenterpriseserversMethod hold negative values. They still fit
	 * a short and are written unchanged into the header like any other ID.
	 */
	public class vlsp_maSystemManagerService {
		public final static short getserverlistMethod = -13989;
		public final static short getshortmessagemobileMethod = 13634;
		public final static short getbydictionarycodeMethod = 11988;
		public final static short getbymodelversionMethod = 11989;
		public final static short getenterpriseserverMethod = 12044;
		public final static short getbestenterpriseserversMethod = -13983;
		public final static short getfastergatewayMethod = 12010;
		public final static short getdictionariesMethod = 11987;
		public final static short getfileMethod = 13088;
		public final static short savefileMethod = 13103;
		public final static short checkversionMethod = 13966;
		public final static short submitmobilelogsMethod = 13972;
		
		public final static short reportserverstatusMethod = 14073;

		
	}

	/**
	 * getdirectoryarraybynodeMethod here is 13946, not the 13387 that BizDirectoryManagerService
	 * sends. sendmessageMethod (13732) also differs from the one in elsp_maCommunicateGroupService
	 * (14016).
	 */
	public class vlsp_maMessageManagerService {
		public final static short sendmessageMethod = 13732;

		public final static short sendsmstocustomMethod = 14074;

		public final static short setmobileisfullMethod = 13819;

		public final static short sendimtomemberMethod = 13812;	

		public final static short checkmembersubscribeMethod = 13911;

		public final static short sendimMethod = 13811;

		public final static short subscribedirectoryMethod = 13829;

		public final static short cancelsubscribeMethod = 13830;

		public final static short getmessagelistMethod = 13731;		
		public final static short getmessagebycodeMethod = 13950;
		
		public final static short getdirectoryarraybynodeMethod = 13946;	
		
		public final static short getapplymessagelistMethod = 13936;
		
		public final static short reportbaiduaccountMethod = 14092;
		public final static short reportxmpploginMethod = 14082;
		public final static short notifymessageMethod = 14090;

		public final static short sumbitcirclemessageMethod = 14089;

		
	}

	/**
	 * getbyidMethod is a generic name, so always qualify it with this group.
	 */
	public class vlsp_maGiftManagerService {
		public final static short getgiftsMethod = 11985;
		public final static short exchangegiftMethod = 11986;
		public final static short getbyidMethod = 11982;		
	}

	/**
	 * Each parent2 variant has its own ID next to the plain one: 13666 beside 13665, and 13664
	 * beside 13663.
	 */
	public class vlsp_maDictionaryManagerService {
		public final static short getdictionaryMethod = 13652;
		public final static short getdictionarybyparent2Method = 13666;
		public final static short getdictionarybyparentMethod = 13665;
		public final static short getitemparent2Method = 13664;
		public final static short getitemparentMethod = 13663;
		public final static short getcodebynameMethod = 13653;
		public final static short getnamebycodeMethod = 13654;
	}

	/**
	 * Heartbeat and session upkeep commands. updatesessionMethod is separate from the login
	 * commands in the user group.
	 */
	public class vlsp_maHeartbeatManagerService {
		public final static short heartbeatMethod = 13835;
		
		public final static short replymessageinstanceMethod = 13943;
		
		
		public final static short updatesessionMethod = 13940;
		
		public final static short transmitmessageMethod = 13841;

	}

	/**
	 * Lookups by number, name, city or keyword. The user and enterprise variants of a search are
	 * separate commands.
	 */
	public class vlsp_maSearchManagerService {
		public final static short searchuserbynumberMethod = 11861;
		public final static short searchuserbynameMethod = 11860;
		public final static short searchenterprisebynumberMethod = 13843;
		public final static short getenterprisesbycityidMethod = 13299;
		public final static short searchenterprisebynameMethod = 13842;
		
		public final static short searchenterprisebykeywordMethod = 13941;

	}

	/**
	 * Server time and UUID supply commands.
	 */
	public class vlsp_maServiceToolManagerService {
		public final static short getservertimeMethod = 13969;
		public final static short getuuidsMethod = 13833;
	}
	
	/**
	 * The one ID BizDirectoryManagerService sends. Four other groups also define
	 * getdirectoryarraybynodeMethod, with 13946, 13927, 13391 and 13393, so the group picks the
	 * directory kind.
	 */
	public class elsp_maBizDirectoryManagerService {
		public final static short getdirectoryarraybynodeMethod = 13387;
	}
	
	/**
	 * Consulting commands with consecutive values 13902 to 13904.
	 */
	public class elsp_maConsultingMessageManagerService {
		public final static short getconsultingtypeMethod = 13902;
		public final static short getmemberconsultingMethod = 13903;
		public final static short sendmessagetoentMethod = 13904;
	}
	
	/**
	 * getentcontactscountbyconditionMethod (13958) pairs with getentcontactsbyconditionMethod
	 * (13957) as separate commands.
	 */
	public class elsp_maEntContactManagerService {
		public final static short getentcontactsbynodeidMethod = 13368;
		public final static short getentcontactMethod = 13369;
		public final static short getentquickcontactsMethod = 13708;
		public final static short getentcontactsbyconditionMethod = 13957;
		public final static short getentcontactscountbyconditionMethod = 13958;
		public final static short getentorgbyuserMethod = 13956;
		public final static short setuseremailsMethod = 13974;
		public final static short getuseremailsMethod = 13975;
		
	}
	
	/**
	 * Two group-lookup commands with consecutive values.
	 */
	public class elsp_maEntGroupManagerService {
		public final static short getentgroupsbymemberMethod = 13370;
		public final static short getentcontactsbygroupidMethod = 13371;
		
	}
	
	/**
	 * sendusergisbatchMethod is a separate command from the single-item sendusergisMethod.
	 */
	public class elsp_maGISMessageManagerService {
		public final static short sendusergisMethod = 13372;
		public final static short transbaseinfoMethod = 13730;
		public final static short sendusergisbatchMethod = 13963;
		
		public final static short correctusergisMethod = 13964;
		
		public final static short getgisinfoMethod = 13965;
		
	}
	
	public class elsp_maGroupMessageManagerService {
		public final static short getgrouphistoryimMethod = 13846;
		public final static short sendimtogroupMethod = 13847;
	}
	
	/**
	 * One of the five getdirectoryarraybynodeMethod constants; this one is 13927.
	 */
	public class elsp_maInfoDirectoryManagerService {
		public final static short getdirectoryarraybynodeMethod = 13927;
	}
	
	/**
	 * Info pages, details, replies and notices. getinfopagesMethod (13981) and
	 * getinfodetailpagesMethod (13872) are distinct commands despite similar names.
	 */
	public class elsp_maInformationMessageManagerService {
		public final static short getinfopagesMethod = 13981;
		public final static short getinfodetailMethod = 13871;
		public final static short getinfodetailpagesMethod = 13872;
		
		public final static short getinfoindexMethod = 13980;
		
		public final static short replyinfoMethod = 13876;

		public final static short getinfofilelistMethod = 14083;

		public final static short getinfonotilistMethod = 14084;

		public final static short getinfonoticationdetailMethod = 14085;

		public final static short getinfonoticommentcountMethod = 14086;

		public final static short getinfonoticommentMethod = 14087;


	}
	
	/**
	 * Another getdirectoryarraybynodeMethod, with the value 13391.
	 */
	public class elsp_maOrgDirectoryManagerService {
		public final static short getdirectoryarraybynodeMethod = 13391;
	}
	
	/**
	 * Rich-text file and image transfer commands. The fs-chunk and sso entries use the 140xx
	 * range, unlike the 139xx upload entries above them.
	 */
	public class elsp_maRichTextMessageManagerService {
		public final static short getdatafilesMethod = 13976;
		public final static short getformimageMethod = 13915;
		public final static short getfilepathbytypeMethod = 13973;
		public final static short getuploadfilelengthMethod = 13959;
		public final static short uploadimageMethod = 13951;
		public final static short uploadfilepackageMethod = 13960;
		public final static short getfilepackageMethod = 13961;
		
		public final static short uploadfschunksMethod = 14079;
		public final static short getfsfileslengthssoMethod = 14077;
		public final static short downloadfsfilesssoMethod = 14075;
		public final static short queryfsfilesMethod = 14080;

	}
	
	/**
	 * Another getdirectoryarraybynodeMethod, with the value 13393.
	 */
	public class elsp_maServiceDirectoryManagerService {
		public final static short getdirectoryarraybynodeMethod = 13393;
	}
	
	/**
	 * Shares most member names with elsp_maBusinessMessageManagerService but not the numbers, for
	 * example getbusinessMethod 13916 here against 13881 there, and getbusinesslistMethod 13917
	 * against 13882.
	 */
	public class elsp_maServiceMessageManagerService {		
		
		public final static short getbusinesslistMethod = 13917;
		public final static short getbussinesskeyvaluesMethod = 13918;
		public final static short getbussinessmessageMethod = 13919;
		public final static short getdatasourceMethod = 13920;
		public final static short getmemberbussinessmessageMethod = 13921;
		public final static short submitbussinessMethod = 13922;		
		public final static short getworkflowfileMethod = 13924;
		public final static short getmappingformMethod = 13925;
		
		public final static short getbusinessMethod = 13916;

		
	}
	
	/**
	 * Speed tests, version checks and certificate commands.
	 */
	public class elsp_maSysManagerService {
		public final static short testuploadspeedMethod = 13970;
		 public final static short testdownloadspeedMethod = 13971;

		public final static short checkworkflowMethod = 13968;
		
		public final static short checktopicversionMethod = 13967;
		
		
		public final static short getcertificatesMethod = 13977;
		public final static short getcertificatetimeMethod = 13978;
		public final static short getbytesbyparasMethod = 13979;
		
	}

	/**
	 * Work-item lifecycle commands. They are not in numeric order: createworkMethod is 14052,
	 * updateworkMethod is 14054 and findworksMethod is 14056.
	 */
	public class elsp_maWorkManagerService {
		public final static short createworkMethod = 14052;
		public final static short updateworkMethod = 14054;
		public final static short changeworkstatusMethod = 14055;
		public final static short destroyworkMethod = 14051;
		public final static short suspendworkMethod = 14050;
		public final static short unsuspendworkMethod = 14049;
		public final static short listworksMethod = 14048;
		public final static short listworkflowstepsMethod = 14047;
		public final static short fetchworkflowstepMethod = 14046;
		public final static short fetchworkMethod = 14045;
		public final static short deliverworkflowMethod = 14044;
		public final static short changemainleaderMethod = 14043;
		
		public final static short findworksMethod = 14056;
	}

	/**
	 * Both deletememberMethod (14012) and deletemembersMethod (14058) are defined here, and
	 * elsp_maESBCommunicateGroup has another deletemembersMethod (14059). The singular and plural
	 * names are different commands.
	 */
	public class elsp_maCommunicateGroupService {
		public final static short fetchcommunicateattachmentMethod = 14004;
		public final static short fetchcommunicatemessagesMethod = 14003;
		public final static short fetchcommunicategroupMethod = 14002;
		public final static short listcommunicategroupsMethod = 14001;
		
		public final static short fetchcommunicatememberMethod = 14000;
		
		public final static short addmanagerMethod = 14008;
		public final static short deletemanagerMethod = 14007;
		
		public final static short unsuspendgroupMethod = 14005;
		public final static short suspendgroupMethod = 14006;
		public final static short createcommunicategroupMethod = 14010;
		public final static short updatecommunicategroupMethod = 14009;
		
		public final static short destroycommunicategroupMethod = 14011;
		
		public final static short deletememberMethod = 14012;
		public final static short addmembersMethod = 14013;
		
		public final static short deletemembersMethod = 14058;

		public final static short unmarkassummarymessageMethod = 14014;
		public final static short markassummarymessageMethod = 14015;
		
		public final static short listsummarymessagesMethod = 14017;
		
		public final static short sendmessageMethod = 14016;
		
		public final static short listmembersMethod = 14018; 

	}

	/**
	 * The esb-prefixed commands sit beside plain-named ones (getsessionidMethod, validateMethod,
	 * geturlMethod). Only the constant's value decides what is sent.
	 */
	public class elsp_maESBCommunicateGroup {
		public final static short getsessionidMethod = 14060;
		public final static short validateMethod = 14062;
		
		public final static short esbaddmembersMethod = 14063;
		public final static short esbdeletememberMethod = 14064;
		public final static short esbcreatecommunicategroupMethod = 14066;
		public final static short esbdestroycommunicategroupMethod = 14065;
		
		public final static short deletemembersMethod = 14059;

		public final static short geturlMethod = 14068;
		public final static short buildmessageinstanceobjMethod = 14069;
		
		public final static short esbsendmessageMethod = 14067;

		
	}

	/**
	 * Update and delete commands with consecutive values 14070 and 14071.
	 */
	public class elsp_maESBInfoDirectoryManager {
		public final static short esbupdatedirectoryMethod = 14070;

		public final static short esbdeldirectoryMethod = 14071;

		
	}
	
	/**
	 * The longest business-message group. Besides the names shared with
	 * elsp_maServiceMessageManagerService, it adds the asyn, define, history and check commands.
	 */
	public class elsp_maBusinessMessageManagerService {
		public final static short getbusinessMethod = 13881;
		public final static short getbusinesslistMethod = 13882;
		public final static short getbussinessmessageMethod = 13883;
		public final static short getdatasourceMethod = 13886;
		public final static short getmemberbussinessmessageMethod = 13887;
		public final static short submitbussinessMethod = 13895;
		public final static short getbussinesskeyvaluesMethod = 13913;
		public final static short getworkflowfileMethod = 13923;
		public final static short getmappingformMethod = 13926;
		public final static short getbusinesslistbysystemMethod = 14088;
		public final static short getdatasourcedefineMethod = 13982;
		public final static short getdatasourceasynMethod = 14078;
		public final static short optdatasourceMethod = 14081;
		public final static short getworkflowhistoryMethod = 13947;
		public final static short getworkflowhistorycountMethod = 13949;
		public final static short checkbusinessMethod = 13962;
	}


	/**
	 * Used by CommonMessageManagerService, which sends 13952.
	 */
	public class elsp_maCommonMessageManagerService {
		public final static short getmessagebytwodimensioncodeMethod = 13952;
	}
	
	
	/**
	 * A single-constant group under the mlsp_ prefix.
	 */
	public class mlsp_vaMessageAgent {
		public final static short pushmessagesMethod = 13818;
	}
	
}
