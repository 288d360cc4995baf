/*
 * Defines integer codes, one per user action or server request, as public static final int
 * constants on a class with no behaviour. The values are plain ints, so the compiler checks
 * neither uniqueness nor range. Most fall between 0 and 90, with separate groups at 100, 201 to
 * 202 and 300 to 309, and one value at 1011. Declaration order does not follow value order, so
 * scan the whole class for a free number before adding one.
 */
package ixrenix.software.easyinfo.consts;

public class EventConsts {
	/**
	 * Codes start at 0 and rise by one up to 15.
	 */
	public static final int EVENT_QuickRegister = 0;// 快速注册

	public static final int EVENT_Register = 1;// 全注册

	public static final int EVENT_LoginForm_CommandOk = 2;// 登陆

	// 安身份证，电话号码验证
	public static final int EVENT_GetPassWord = 3;// 密码

	public static final int EVENT_ModifyPassWord = 4;// 修改密码

	public static final int EVENT_RebindCellPhoneNum = 5;// 重新绑定手机号码

	// ~~~~~~~~~~~~~~~~人员信息~~~~~~~~~~~~~~~~//
	public static final int EVENT_ModifyPersonalData = 6;// 修改个人资料

	public static final int EVENT_SaveSecrecySetting = 7;// 保存隐私设置

	public static final int EVENT_CollectWaitInfor = 8;// 采集
	public static final int EVENT_GetEnterpriseInfoSectionList = 9;

	public static final int EVENT_GetEnterpriseAffairList = 10;

	public static final int EVENT_GetEnterpriseServiceList = 11;

	public static final int EVENT_GetEnterpriseRelationInfo = 12;

	public static final int EVENT_GetEnterpriseStructureList = 13;

	public static final int EVENT_GetLinkman_Friend_Info = 14;

	public static final int EVENT_GetLinkman_Enterprise_Info = 15;

	/**
	 * The value 16 is skipped; no constant in this class uses it.
	 */
	public static final int EVENT_AddFriend = 17;

	public static final int EVENT_DeleteFriend = 18;

	public static final int EVENT_DeleteEnterprise = 19;

	public static final int EVENT_ViewBlackListAddressList = 20;

	public static final int EVENT_GetEnterpriseAddressList = 21;

	public static final int EVENT_GetPersonalAddressList = 22;

	/**
	 * The next constant jumps to 26, so 24 and 25 are free.
	 */
	public static final int EVENT_GetGroupsAddressList = 23;

	// 添加黑名单
	public static final int EVENT_AddToBlackList = 26;// 添加黑名单

	// 添加至群组
	public static final int EVENT_AddToGroups = 27;

	// 创建群组
	public static final int EVENT_CreatGroups = 28;

	// 申请到企业会员
	public static final int EVENT_ApplyToEnterpriseMembership = 29;

	// 申请到企业员工
	public static final int EVENT_ApplyToEnterpriseStaff = 30;

	// 获取企业部门列表
	public static final int EVENT_GetEnterpriseDeptList = 31;

	// 删除群组
	public static final int EVENT_DeleteGroups = 32;

	// 删除群组成员
	public static final int EVENT_DeleteGroupsMember = 33;

	// 转发好友
	public static final int EVENT_RecommendFriend = 34;

	// 接受关系审批
	public static final int EVENT_AcceptRelationApprove = 35;

	// 删除黑名单
	public static final int EVENT_DeleteBlackList = 36;

	// 获取推动消息
	public static final int EVENT_GetPushMessage = 37;

	// 获取未查看的消息
	public static final int EVENT_GetNonViewMessage = 38;

	// 获取..事务
	public static final int EVENT_GetEnterpriseAffair_MyEtion = 39;

	public static final int EVENT_GetEnterpriseService_MyEtion = 40;

	// 获取我的订阅
	public static final int EVENT_GetMySubscription = 41;

	// 添加..视图
	public static final int EVENT_AddNewView_MyEtion = 42;

	// 删除
	public static final int EVENT_DeleteView_MyEtion = 43;

	// 添加至../订阅
	public static final int EVENT_AddToMySubscription = 44;

	// 获取非...view..消息
	public static final int EVENT_EVENT_GetNonAffairViewMessage = 45;

	// 删除我的订阅
	public static final int EVENT_DeleteMySubscription = 46;

	// 查找好友
	public static final int EVENT_SearchLinkman_FriendByName = 47;

	// 查找企业信息
	public static final int EVENT_SearchLinkman_EnterpriseByName = 48;

	/**
	 * Shares the SearchLinkman prefix with 47 and 48, but EVENT_SearchLinkman_FriendByNum is far
	 * away at 300, at the end of the class.
	 */
	public static final int EVENT_SearchLinkman_EnterpriseByNum = 49;

	// 查询，企业信息栏目实例集合
	public static final int EVENT_GetEnterpriseInfoSectionItem = 50;

	// 快速企业事务
	public static final int EVENT_QuickEnterpriseAffair = 51;

	public static final int EVENT_GetEnterpriseHandleDept = 52;

	public static final int EVENT_DealEnterpriseAffair = 53;

	/**
	 * 54 is skipped between the previous constant at 53 and this one.
	 */
	public static final int EVENT_CommissionDealEnterpriseAffair = 55;

	public static final int EVENT_DealEnterpriseService = 56;

	public static final int EVENT_SendMessageToGround = 57;// 发送信息群组

	public static final int EVENT_SendMessageToEnterpriseEmployee = 58;// 发送消息给企业员工
	public static final int EVENT_LogOut = 59;

	public static final int EVENT_SendMessageToFriend = 60;

	public static final int EVENT_refreashHeartBeat = 61;

	public static final int EVENT_updatePersonalFromService = 62;

	public static final int EVENT_updateEnterpriseFromService = 63;

	/**
	 * 64 is unused; the numbering jumps from 63 to 65.
	 */
	public static final int EVENT_uploadPersonalToService = 65;

	public static final int EVENT_uploadEnterpriseToService = 66;

	public static final int EVENT_updateGroupFromService = 67;

	public static final int EVENT_readPushAffairMessage = 68;
	// 快速接收消息
	public static final int EVENT_DealEnterpriseAffairFromPush = 69;

	public static final int EVENT_CollectionLinkMan = 70;// 收藏联系人

	public static final int EVENT_CollectionEnterprise = 71;// 收藏企业

	public static final int EVENT_getFatherNode = 72;// 得到市政工程需要的关联信息

	public static final int EVENT_getChildNode = 73;// 得到市政工程需要的关联子信息

	public static final int EVENT_getSendQueue = 74;// 得到事务发送队列

	public static final int EVENT_delSendQueue = 75;// 删除事务发送队列

	public static final int EVENT_PullMessageFormService = 76;// 拉取消息

	public static final int EVENT_GetInfoPage = 77;// 拉取消息（分页）

	public static final int EVENT_GetInfoPageByNum = 78;// 最新消息

	public static final int EVENT_ReplyInfo = 79;// 回复信息

	public static final int EVENT_ConfirmInfoReaded = 80;// 确认消息偶已阅读

	public static final int EVENT_openSendHistroy = 81;// 已经发送信息

	public static final int EVENT_displaycollectinfor = 82;// 显示采集

	public static final int EVENT_delmyinfor = 83;// 删除我自己的信息

	public static final int EVENT_collectinfor = 84;// 采集

	public static final int EVENT_opencollectinfor = 85;// 打开采集

	public static final int EVENT_collectinforall = 86; // 隐患信息采集

	/**
	 * 87 to 90 have no descriptive comments, and 90 is the highest value in the main run starting
	 * at 0.
	 */
	public static final int EVENT_uploadimage = 87;

	public static final int EVENT_GetDataSource_Query = 88;

	public static final int EVENT_delAllSendQueue = 89;

	public static final int EVENT_delLocalFile = 90;

	/**
	 * Jumps to 201, above the 100 declared a few lines below.
	 */
	public static final int EVENT_AUTOLOGIN=201;

	/**
	 * A different code from EVENT_GetPersonalData (309) despite the similar name.
	 */
	public static final int EVENT_GetPersonalDataInfo=202;
	
	// 更新
	public static final int EVENT_UpdateApp = 100;

	/**
	 * 303 is declared before 301, and 302 is not used. The 300 group continues at 304 below.
	 */
	public static final int EVENT_GetView_MyEtion = 303;

	// 根据城市名称查询企业用户
	public static final int EVENT_SearchLinkman_EnterpriseByCityID = 301;

	public static final int EVENT_GetEnterpriseInfoSectionDirectory = 304;
	
	public static final int EVENT_GetEnterpriseAffairDirectory = 305;
	
	public static final int EVENT_GetEnterpriseAffair = 306;
	
	/**
	 * A separate code from EVENT_GetDataSource_Query, which uses 88.
	 */
	public static final int EVENT_GetDataSource = 307;
	
	public static final int EVENT_GetNonViewApplyMessage=308;
	
	//获取个人资料
	public static final int EVENT_GetPersonalData=309;
	
	/**
	 * 1011 lies outside every other range here and has no numeric link to
	 * EVENT_GetEnterpriseAffairList (10).
	 */
	public static final int EVENT_GetEnterpriseAffairList1=1011;

	//根据关键字查询人员
	public static final int EVENT_SearchLinkman_FriendByNum=300;

}
