/*
 * Client-side wrappers for contact, relation, enterprise-directory, search and id calls, each
 * building a fresh protocol service for one request and unwrapping its Object[] reply. Personal,
 * relation and search calls go to Consts.SERVER_IP/SERVER_PORT, and most enterprise calls go to
 * ENTERPRICE_IP/ENTERPRICE_PORT. Most calls pass the session id from AppContext.getInstance(), and
 * many also pass the current account from getEAccount(), so that context must be set up first.
 * Replies are unwrapped either by reading element 4 directly or through AppContext.parseResponse.
 * Methods declaring AppException let failures propagate, while the other networked methods print
 * the exception and return null, false or 0.
 */
package ixrenix.software.easyinfo.logic;

import com.ixrenix.quarora.config.Consts;

import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.ContactManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.EntContactManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.MessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.OrgDirectoryManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SearchManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.ServiceToolManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.UserManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class Contact {
	/**
	 * 保存联系人
	 * @return
	 */
	public  boolean save(Entity.ContactObj contact , String applygroupid,int contactType){
		return false;
	}
	/**
	 * 该删除是从列表删除
	 * @return
	 */
	public  boolean deleteTeamMember(Entity.ContactObj contact , String applygroupid,int contactType){
		return false;
	}

	/**
	 * 根据个人工号获取详细信息
	 * @param localapplygroupid
	 * @param localpersonalno
	 * @return
	 * @throws AppException 
	 */
	public static Entity.UserInfoObj getUserInfo(String localapplygroupid,UUID[] localpersonalno) throws AppException {
		// Exceptions propagate to the caller. The result is the first user in the array at element 4
		// of the response.
		ContactManagerService cms = new ContactManagerService(Consts.SERVER_IP,
				Consts.SERVER_PORT, null, false);
		Object[] obj = cms.getuserinfo(localapplygroupid, AppContext
				.getInstance().getSessionID(), localpersonalno, AppContext
				.getInstance().getEAccount(), false);
		// No parseResponse here: the payload array is read straight from element 4, and an empty
		// array throws ArrayIndexOutOfBoundsException to the caller.
		return ((Entity.UserInfoObj[]) obj[4])[0];
	}
	
	/**
	 * 根据个人工号获取详细信息
	 * @param eAccount
	 * @return
	 * @throws AppException 
	 */
	public Entity.UserInfoObj getUserInfo(int eAccount) throws AppException {
		// Goes to the personal server; any exception from the request or the cast propagates, and
		// the result is what parseResponse yields, cast to UserInfoObj.
		UserManagerService user = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		Object[] obj = user.getuserinfo(AppContext.getInstance().getSessionID(), eAccount);
		return (Entity.UserInfoObj) AppContext.parseResponse(obj);
	}
	
	/**
	 * @param localpersonalno
	 * @return
	 * @throws AppException 
	 */
	public Entity.EnterpriseObj getEnterprisebyID(int[] localpersonalno) throws AppException {
		ContactManagerService cms = new ContactManagerService(Consts.SERVER_IP,
				Consts.SERVER_PORT, null, false);
		// The group id sent is the fixed string "ENTERPRISE_TEAM", and the int array is passed
		// through as the id list.
		Object[] obj = cms.getenterprisebyid("ENTERPRISE_TEAM", AppContext
				.getInstance().getSessionID(), AppContext.getInstance()
				.getEAccount(), localpersonalno, false);
		return (Entity.EnterpriseObj) AppContext.parseResponse(obj);
	}

	/**
	 * 保存个人帐号
	 * @param user
	 * @return
	 * @throws AppException 
	 */
	public boolean SaveUserInfo(Entity.UserInfoObj user) throws AppException {
		UserManagerService cms = new UserManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		Object[] obj = cms.saveuserinfo(AppContext.getInstance().getSessionID(), user);
		// A null parsed result makes the Boolean unboxing throw NullPointerException to the
		// caller, in the same way as any failure of the request.
		return (Boolean)AppContext.parseResponse(obj);
	}

	public boolean saveUserInfoIndex(UUID contactid,String applygroup,Entity.UserInfoObj user ){
		return false;
	}
	/**
	 * 保存企业信息
	 * @param teamname
	 * @param enobj
	 * @return
	 * @throws AppException 
	 */
	public boolean saveEnterprise(String teamname,Entity.EnterpriseObj enobj) throws AppException{
		// Goes to the enterprise address but with the final constructor flag false; the other
		// ENTERPRICE_IP services in these classes pass true.
		ContactManagerService cms = new ContactManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT, null, false);
		Object[] obj = cms.saveenterprise(teamname, AppContext.getInstance()
				.getSessionID(), AppContext.getInstance().getEAccount(), enobj);
		return (Boolean) AppContext.parseResponse(obj);
	}
	/**
	 * 企业索引
	 * @param enobj
	 * @return
	 */
	public boolean saveEnterpriceIndex(Entity.EnterpriseObj enobj){
		return false;
	}
	/**
	 * 添加--个人，申请关系
	 * @param relationtype 类型(个人 企业)
	 * @param targetnumber
	 * @param localapplygroupid
	 * @param applygrouptype
	 * @param applyObject
	 * @return
	 */
			
	public boolean applyRelation(int relationtype,int targetnumber,String localapplygroupid,int applygrouptype,Entity.ApplyObj applyObject){
		boolean bool = false;
		ContactManagerService cms = new ContactManagerService(Consts.SERVER_IP,
				Consts.SERVER_PORT, null, false);
		try {
			// True means only that the request returned without throwing, because its reply is
			// never inspected.
			cms.applyrelation(applyObject,AppContext.getInstance().getSessionID());
			bool = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}
	/**
	 * 确认收到
	 * @param applyhelper
	 * @return
	 */
	public Entity.ContactObj confirmRelation(Entity.ApplyObj applyhelper){
		ContactManagerService cms = new ContactManagerService(Consts.SERVER_IP,
				Consts.SERVER_PORT, null, false);
		// These fields are set on the caller's own object before the request and stay set even
		// when the request fails; relationtype 2 is sent for every confirmation.
		applyhelper.replystatus = true;
		applyhelper.targetnumber = AppContext.getInstance().getEAccount();
		applyhelper.relationtype=2;
		Entity.ContactObj contactobj = null;
		try {
			Object[] obj = cms.acceptrelation(applyhelper,AppContext.getInstance().getSessionID());
			// The contact is read from element 4 without a status check; the result is null when
			// the request or the cast throws.
			contactobj=(Entity.ContactObj)obj[4];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactobj;
	}
	
	/**
	 * 添加企业互动数据
	 * @param applyhelper
	 * @return
	 */
	public Entity.ContactObj acceptenterpriserelation(Entity.ApplyObj applyhelper){
		ContactManagerService cms = new ContactManagerService(Consts.SERVER_IP,
				Consts.SERVER_PORT, null, false);
		// Only the target number is overwritten here, with the current account; replystatus and
		// relationtype are sent as the caller left them.
		applyhelper.targetnumber = AppContext.getInstance().getEAccount();
		Entity.ContactObj contactobj = null;
		try {
			Object[] obj = cms.acceptenterpriserelation(applyhelper,AppContext.getInstance().getSessionID());
			contactobj=(Entity.ContactObj)obj[4];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactobj;
	}
	
	/**
	 *  根据条目ID返回联系人
	 * @param contactnumber
	 * @param contactid
	 * @param applygroupType
	 * @return
	 */
	public Entity.ContactObj[] getLinkmanInfo(int[] contactnumber,UUID[] contactid,int applygroupType){
		ContactManagerService cms = new ContactManagerService(Consts.SERVER_IP,
				Consts.SERVER_PORT, null, false);
		Object obj[] = null;
		try {
			// If the call throws, obj stays null, and the check below turns that into a null
			// result.
			obj = cms.getcontact(AppContext.getInstance().getSessionID(), AppContext.getInstance().getEAccount(), contactnumber, contactid, true, applygroupType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return null;
		}
		// This cast sits outside the try, so a payload that is not a ContactObj[] throws
		// ClassCastException to the caller.
		return (Entity.ContactObj[]) obj[4];
	}
	
	/**
	 * 根据申请条目ID 返回最新的对象
	 * @param applyid
	 * @return
	 */
	public Entity.ApplyObj viewApplyMessage(UUID applyid){
		MessageManagerService mms = new MessageManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		Entity.ApplyObj helper = null;
		try {
			// The single id is wrapped in a one-element array and only the first entry of the
			// reply is kept; an empty reply throws inside the try and yields null.
			Object[] obj= mms.getapplymessagelist(new UUID[]{applyid}, AppContext.getInstance().getEAccount(), AppContext.getInstance().getSessionID());
			 helper = ((Entity.ApplyObj[])obj[4])[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return helper;
	}
	/**
	 * 下载通讯录
	 * @param personType
	 * @return
	 */
	public Entity.ContactObj[] SyncDownload(String personType){
		ContactManagerService cms = new ContactManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		Object obj[]=null;
		Entity.ContactObj contactobjs[] = null;
		try {
			obj = cms.synchronizedownload(AppContext.getInstance().getSessionID(), personType, AppContext.getInstance().getEAccount(),true);
			// The ContactObj[] payload is taken from element 4 with no status check; any failure
			// prints a message and leaves null.
			contactobjs = (Entity.ContactObj[])obj[4];
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("下载通讯录失败");
		}
		return contactobjs;
	}
	/**
	 * 上传通讯录
	 * @param personType
	 * @param objs
	 * @return
	 */
	public boolean SyncUpload(String personType,Entity.ContactObj objs[]) {
		ContactManagerService cms = new ContactManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		Object[] obj = null;
		try {
			obj = cms.synchronizeupload(AppContext.getInstance().getSessionID(), objs,AppContext.getInstance().getEAccount(), personType);
			// The Boolean at element 4 is the result; a null there throws on unboxing, is caught,
			// and gives false.
			return (Boolean) obj[4];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * 取企业组织架构
	 * @param enterprisenumber
	 * @param nodecode
	 * @return
	 */
	public Entity.DirectoryObj[]  getEnterpriseOrganazation(int enterprisenumber, String nodecode){
		OrgDirectoryManagerService ods = new OrgDirectoryManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Entity.DirectoryObj doj[] = null;
		try {
			Object[] obj = ods.getdirectoryarraybynode(AppContext.getInstance()
					.getSessionID(), enterprisenumber, nodecode);
			// Reads element 4 directly rather than through parseResponse; null on any failure.
			doj = (Entity.DirectoryObj[]) obj[4];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doj;
	}

	/**
	 * 根据条目ID 返回企业联系人
	 * @param nodecode
	 * @param enterprisenumber
	 * @return
	 */
	public Entity.ContactObj[] getEnterpriseContactsByNode(String nodecode,int enterprisenumber){
		EntContactManagerService ets = new EntContactManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Object[] obj = null;
		Entity.ContactObj[] contactobj = null;
		try {
			// Same request as getEntcontactsbyNodeID, but with 50 instead of 200 as the last
			// argument and the payload read from element 4 instead of through parseResponse.
			obj = ets.getentcontactsbynodeid(AppContext.getInstance().getSessionID(), nodecode, enterprisenumber,50);
			contactobj = ((Entity.ContactObj[])obj[4]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactobj;
	}
	
	/**
     * 获取企业联系人详细信息 
     * @param targetnumber 联系人工号
     * @param nodecode 企业组织下的节点信息
     * @param enterprisenumber 联系人所属企业的工号
     * @return 联系人详细信息
     */
	public Entity.UserInfoObj getEnterpriseContact(int targetnumber,String nodecode,int enterprisenumber){
		EntContactManagerService ets = new EntContactManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Object[] obj = null;
		Entity.UserInfoObj userobj = null;
		try {
			// Sends the current account as the third argument; getEntcontact sends the same
			// request with a number supplied by the caller there and parses through parseResponse.
			obj = ets.getentcontact(targetnumber, AppContext.getInstance().getSessionID(), AppContext.getInstance().getEAccount(), enterprisenumber, nodecode);
			userobj = ((Entity.UserInfoObj)obj[4]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userobj;
	}

	/**
     * 获取快速联系人 
     * @param nodecode 
     * @param enterprisenumber 
     * @return
     */
	public Entity.ContactObj[] getEnterpriseQuickContact(String nodecode, int enterprisenumber){
		// Built against SERVER_IP/SERVER_PORT, not the enterprise address used by the other
		// EntContactManagerService calls in this class.
		EntContactManagerService ets = new EntContactManagerService(
				Consts.SERVER_IP, Consts.SERVER_PORT, null, true);
		Object[] obj = null;
		Entity.ContactObj[] contactobj = null;
		try {
			// nodecode must parse as an int: for example "12" is sent as 12, while "2.1" throws
			// NumberFormatException, which is caught and gives null.
			obj = ets.getentquickcontacts(AppContext.getInstance().getEAccount(), AppContext.getInstance().getSessionID(), enterprisenumber, Integer.parseInt(nodecode));
			contactobj = ((Entity.ContactObj[])obj[4]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactobj;
	}

	public boolean checkRelation(Entity.ApplyObj apply) {
		ContactManagerService cms = new ContactManagerService(Consts.SERVER_IP,
				Consts.SERVER_PORT, null, false);
		 try {
			Object[] obj = cms.checkrelation(AppContext.getInstance().getSessionID(), apply);
			// Returns false both when the server answers false and when the request, the cast or
			// the unboxing throws.
			return (Boolean)obj[4];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取唯一码
	 * @return
	 */
	public UUID getUUID() {
		ServiceToolManagerService service = new ServiceToolManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		UUID uuid=null;
		try {
			// Asks for one id and keeps the first entry of the UUID[] at element 4; null on any
			// failure.
			uuid = ((UUID[])service.getuuids(1)[4])[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}
	
	/**
	 * 根据企业名称进行企业模糊搜索
	 * @param searchString 表示企业名称，可根据名称的一部分进行模糊搜索
	 * @return 返回当前企业的服务结构的结果
	 */
	public Entity.EnterpriseObj[] searchEnterpriseByName(String searchString){
		SearchManagerService sms = new SearchManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		Entity.EnterpriseObj[] enobj = null;
		try {
			// The search calls in this class send no session id; the payload at element 4 is cast
			// to an EnterpriseObj[].
			enobj = (Entity.EnterpriseObj[]) sms.searchenterprisebyname(searchString)[4];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enobj;
	}

	/**
	 * 根据企业工号精确搜索企业
	 * @param enterprisenumber 企业唯一工号
	 * @return 返回当前企业的服务结构处理后的结果 
	 */
	public Entity.EnterpriseObj[] searchEnterpriseByNumber(int enterprisenumber){
		SearchManagerService sms = new SearchManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		Entity.EnterpriseObj[] enobj = null;
		try {
			Object [] obj = sms.searchenterprisebynumber(enterprisenumber);
			// The single enterprise at element 4 is wrapped in a one-element array, so a null
			// payload still gives an array of length 1 holding null.
			enobj = new Entity.EnterpriseObj[]{(Entity.EnterpriseObj) obj[4]};
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enobj;
	}

	/**
	 * 根据个人的工号进行精确搜索
	 * @param personno 个人的唯一工号
	 * @return 返回当前用户的服务结构处理后的结果
	 */
	public Entity.UserInfoObj searchUserByNumber(int personno) {
		SearchManagerService sms = new SearchManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		Entity.UserInfoObj user = null;
		try {
			Object[] obj = sms.searchuserbynumber(personno);
			// No session id is sent; the parsed reply is cast to a single UserInfoObj, and null is
			// returned on any failure.
			user = (Entity.UserInfoObj) AppContext.parseResponse(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * 根据城市编号获取该市下的企业信息
	 * @param cityID
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public Entity.EnterpriseObj[] getEnterprisesByCityid(int cityID, int pageIndex, int pageSize){
		SearchManagerService sms = new SearchManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		Entity.EnterpriseObj[] enterprises = null;
		try {
			// pageIndex and pageSize are passed through unchanged, and the parsed reply is cast to
			// EnterpriseObj[].
			Object[] obj = sms.getenterprisesbycityid(cityID, pageIndex, pageSize);
			enterprises = (Entity.EnterpriseObj[]) AppContext.parseResponse(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enterprises;
	}

	/**
	 * 根据个人的名称进行模糊搜索
	 * @param searchString表示名称信息，可以根据当前名称的一部分进行模糊搜索
	 * @return 返回当前用户的服务结构处理后的结果
	 */
	public Entity.UserInfoObj[] searchUserByName(String searchString) {
		SearchManagerService sms = new SearchManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		Entity.UserInfoObj[] user = null;
		try {
			Object[] obj = sms.searchuserbyname(searchString);
			user = (Entity.UserInfoObj[]) AppContext.parseResponse(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 获取当前工号在该企业下的组织结构
	 * @param enterprisenumber 需要获取组织结构的企业
	 * @param usernumber 当前工号
	 * @return
	 */
	public Entity.DirectoryObj[] getEntOrgbyUser(int enterprisenumber, int usernumber){
		EntContactManagerService ets = new EntContactManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Object[] obj = null;
		Entity.DirectoryObj[] directoryobj = null;
		try {
			obj = ets.getentorgbyuser(enterprisenumber, AppContext.getInstance().getSessionID(), usernumber);
			directoryobj = (Entity.DirectoryObj[]) AppContext.parseResponse(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return directoryobj;
	}

	/**
     * 根据查询条件获得企业联系人
     * @param enterprisenumber 联系人自己所属的企业的工号 
     * @param usernumber 联系人收的工号
     * @param condition 搜索条件
     * @param pageindex 当前的页数
     * @param pagesize 默认条数 
     * @return
     */
	public Entity.ContactObj[] getEntContactByCondition(int enterprisenumber,int usernumber,Entity.DictionaryObj[] condition,int pageindex,int pagesize){
		EntContactManagerService ets = new EntContactManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Object[] obj = null;
		Entity.ContactObj[] contactobj = null;
		try {
			// Uses the session held by AppContext; the overload below takes the session from its
			// caller instead.
			obj = ets.getentcontactsbycondition(enterprisenumber, AppContext.getInstance().getSessionID(), usernumber, condition, pageindex, pagesize);
			contactobj = ((Entity.ContactObj[])AppContext.parseResponse(obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactobj;
	}

	/**
	 * 同上，会话由调用方给出
	 */
	public Entity.ContactObj[] getEntContactByCondition(int enterprisenumber,int usernumber,UUID sessionid,Entity.DictionaryObj[] condition,int pageindex,int pagesize){
		EntContactManagerService ets = new EntContactManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Entity.ContactObj[] contactobj = null;
		try {
			contactobj = ((Entity.ContactObj[])AppContext.parseResponse(ets.getentcontactsbycondition(enterprisenumber, sessionid, usernumber, condition, pageindex, pagesize)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactobj;
	}

	/**
     * 根据查询条件获得企业联系人的总量
     * @param enterprisenumber 联系人的所属于的企业工号 
     * @param usernumber 联系人的个人工号
     * @param condition 查询条件
     * @return
     */
	public int getEntcontactsCountbyCondition(int enterprisenumber,int usernumber,Entity.DictionaryObj[] condition){
		EntContactManagerService ets = new EntContactManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Object[] obj = null;
		int reInt = 0;
		try {
			obj = ets.getentcontactscountbycondition(enterprisenumber, AppContext.getInstance().getSessionID(), usernumber, condition);
			Object resObj = AppContext.parseResponse(obj);
			// A null parsed result or any exception leaves the count at 0, so 0 also stands for a
			// failed count.
			if(resObj != null){
				reInt = (Integer) resObj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reInt;
	}

	/**
     * 获取企业联系人详细信息
     * @param contactid 联系人信息
     * @param usernumber 联系人自己的工号
     * @param enterprisenumber 联系人所属企业的工号
     * @return
     */
	public Entity.UserInfoObj getEntcontact(int contactid,int usernumber,int enterprisenumber,String nodecode){
		EntContactManagerService ets = new EntContactManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Object[] obj = null;
		Entity.UserInfoObj userobj = null;
		try {
			obj = ets.getentcontact(contactid,AppContext.getInstance().getSessionID(),usernumber,enterprisenumber,nodecode);
			userobj = ((Entity.UserInfoObj)AppContext.parseResponse(obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userobj;
	}

	/**
     * 获取企业联系人所有信息 
     * @param nodecode 企业组织下的节点信息
     * @param enterprisenumber 该节点信息所属的企业工号
     * @return
     */
	public Entity.ContactObj[] getEntcontactsbyNodeID(String nodecode,int enterprisenumber){
		EntContactManagerService ets = new EntContactManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Object[] obj = null;
		Entity.ContactObj[] contactobj = null;
		try {
			// Passes 200 as the last argument where getEnterpriseContactsByNode passes 50, and
			// unwraps through parseResponse rather than element 4.
			obj = ets.getentcontactsbynodeid(AppContext.getInstance().getSessionID(),nodecode, enterprisenumber, 200);
			contactobj = ((Entity.ContactObj[])AppContext.parseResponse(obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactobj;
	}

}
