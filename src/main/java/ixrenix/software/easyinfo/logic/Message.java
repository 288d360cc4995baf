/*
 * Carries out client-side message operations. It fetches workflow messages and message queues,
 * saves pushed messages locally and raises the new-message flag, and sends heartbeats, receipt and
 * read acknowledgements, and the mobile-cache-full state. It also reads and replies to information
 * details, pages and indexes, and creates private chat circles in local storage. Heartbeat and
 * message services are built per call against SERVER_IP and SERVER_PORT with a false last
 * argument, while business and information services use the enterprise address with true. The
 * account comes from the AppContext singleton. Most methods print failures and return null or
 * false, but saveWaittingList lets exceptions reach the caller.
 */
package ixrenix.software.easyinfo.logic;

import com.ixrenix.quarora.config.Consts;

import java.util.UUID;

import ixrenix.software.easyinfo.dc.SystemSettingDAL;
import ixrenix.software.easyinfo.dc.model.MessageDALEx;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.BusinessMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.HeartbeatManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.InformationMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.MessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 对消息表的操作
 */
public class Message {
	/**
	 * 根据流水号,获取协同信息实例
	 * 
	 * @param processid
	 * @return
	 */
	public Entity.WorkflowMessageObj getPushAffairMessage(UUID processid,
			UUID sessionid, int enterprisenumber) {
		Entity.WorkflowMessageObj mobj = null;
		BusinessMessageManagerService bms = new BusinessMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);

		try {
			// A payload that is not a WorkflowMessageObj throws ClassCastException inside the try,
			// so the method returns null.
			mobj = (Entity.WorkflowMessageObj) AppContext.parseResponse(bms
					.getbussinessmessage(sessionid, processid,
							enterprisenumber, 15));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mobj;
	}



	/**
	 * 保存推送过来的协同信息
	 * 
	 * @param obj
	 * @return
	 */
	public boolean saveWaittingList(Entity.MessageInstanceObj obj) throws Exception {
		MessageDALEx dalex = new MessageDALEx();
		// The new-message flag is raised only after the local save reports success; exceptions
		// from the save propagate because the method declares throws Exception.
		if (dalex.saveWaittinglist(obj)) {
			SystemSettingDAL.newMessage(true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 重新协同版 发送心跳 更新服务器session超级时间
	 * 
	 * @param code
	 * @param sessionid
	 */
	public boolean updateSession(int code, UUID sessionid) {

		boolean flag = false;
		Object[] params = null;
		HeartbeatManagerService heartbeatManagerService = new HeartbeatManagerService(
				Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		try {
			// The service takes the session first and the code second, the reverse of this
			// method's parameter order.
			params = heartbeatManagerService.updatesession(sessionid,code);
			if (params != null && params.length > 4) {
				flag = (boolean) params[4];
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
		return flag;
	}

	/**
	 * 重新协同版 反馈协同信息收到
	 * 
	 * @param messageinstanceid
	 * @param sessionid
	 */

	public void replyMessageinstance(UUID messageinstanceid, UUID sessionid) {

		HeartbeatManagerService mService = new HeartbeatManagerService(
				Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		// The service takes parallel arrays, so ids[i] is paired with actions[i]; here both hold
		// one element.
		UUID[] ids = { messageinstanceid };
		// 2: 已收到
		int[] actions = { 2 };
		try {
			mService.replymessageinstance(sessionid, AppContext.getInstance()
					.getEAccount(), ids, actions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新协同版 反馈协同信息已读
	 * 
	 * @param messageinstanceid
	 * @param sessionid
	 */

	public void replyReadedMessageinstance(UUID messageinstanceid,
			UUID sessionid) {

		HeartbeatManagerService mService = new HeartbeatManagerService(
				Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		UUID[] ids = { messageinstanceid };
		// 5: 已读
		int[] actions = { 5 };
		try {
			mService.replymessageinstance(sessionid, AppContext.getInstance()
					.getEAccount(), ids, actions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新协同版 反馈协同信息收到
	 * 
	 * @param messageinstanceid
	 * @param sessionid
	 */

	public void replyGetMessageinstance(UUID[] messageinstanceid,
			UUID sessionid) {

		HeartbeatManagerService mService = new HeartbeatManagerService(
				Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		// One action per id, all set to 2, keeps both arrays the same length; a null
		// messageinstanceid throws NullPointerException here, before the try.
		int[] actions = new int[messageinstanceid.length];
		for (int i = 0; i < actions.length; i++) {
			actions[i] = 2;
		}
		try {
			mService.replymessageinstance(sessionid, AppContext.getInstance()
					.getEAccount(), messageinstanceid, actions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller supplies both arrays, and nothing here checks that their lengths match.
	 */
	public void replyInformationMessageinstance(UUID[] messageinstanceids,
			UUID sessionid,int[] actions) {

		HeartbeatManagerService mService = new HeartbeatManagerService(
				Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		try {
			mService.replymessageinstance(sessionid, AppContext.getInstance()
					.getEAccount(), messageinstanceids, actions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新协同版 保存终端缓存已满状态
	 * 
	 * @param isfull
	 * @param sessionid
	 * void
	 */
	public void setmobileisfull(boolean isfull, UUID sessionid) {
		MessageManagerService mms = new MessageManagerService(Consts.SERVER_IP,
				Consts.SERVER_PORT, null, false);
		try {
			// The result of the call is not read, so the caller is never told whether the state
			// was saved.
			mms.setmobileisfull(AppContext.getInstance().getEAccount(),
					sessionid, isfull);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新协同版 获取队列信息
	 * 
	 * @param sessionid
	 */
	public Entity.MessageInstanceObj[] getmessagelist(UUID sessionid) {
		Entity.MessageInstanceObj[] messageinstanceobjs = null;
		MessageManagerService mms = new MessageManagerService(Consts.SERVER_IP,
				Consts.SERVER_PORT, null, false);
		try {
			Object[] obj = mms.getmessagelist(sessionid, AppContext
					.getInstance().getEAccount());
			// Only a null reply is guarded; element 4 is read directly without parseResponse, so a
			// shorter reply or another payload type throws and the method returns null.
			if (obj != null)
				messageinstanceobjs = (Entity.MessageInstanceObj[]) obj[4];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageinstanceobjs;
	}

	/*
	 * 获取消息详细信息，分页版本
	 */
	public String getInfoDetailPages(UUID formid, int enterpriseno,
			UUID informationid) {
		InformationMessageManagerService imm = new InformationMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		String forms = null;
		try {
			// The session comes from AppContext rather than from a parameter, and the payload is
			// cast to String.
			forms = (String) AppContext.parseResponse(imm.getinfodetailpages(formid,
					AppContext.getInstance().getSessionID(), enterpriseno,
					informationid));
		} catch (Exception e) {

			e.printStackTrace();
		}
		return forms;
	}

	public Entity.InformationObj getInfoDetail(UUID infosessionid, int enterpriseno,
			UUID informationid) {
		InformationMessageManagerService imm = new InformationMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Entity.InformationObj information = null;
		try {
			// Two sessions are sent: the information session from the caller and the application's
			// own session from AppContext.
			information = (Entity.InformationObj) AppContext.parseResponse(imm.getinfodetail(
					infosessionid, AppContext.getInstance().getSessionID(),
					enterpriseno, informationid));
		} catch (Exception e) {

			e.printStackTrace();
		}
		return information;
	}

	public String getInfoPages(UUID formid, int enterpriseno, UUID infoid) {
		InformationMessageManagerService imm = new InformationMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		String pages = null;
		try {
			pages = (String) AppContext.parseResponse(imm.getinfopages(formid,
					AppContext.getInstance().getSessionID(), enterpriseno,
					infoid, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pages;
	}

	public Entity.InformationObj getInfoIndex(UUID infosessionid, int enterpriseno,
			UUID informationid) {
		InformationMessageManagerService imm = new InformationMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		Entity.InformationObj information = null;
		try {
			// Same two-session request as getInfoDetail, sent to getinfoindex with a trailing null
			// argument.
			information = (Entity.InformationObj) AppContext.parseResponse(imm.getinfoindex(
					infosessionid, AppContext.getInstance().getSessionID(),
					enterpriseno, informationid, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return information;
	}

	public boolean replyInfo(Entity.InformationMessageObj reply, UUID sessionid) {
		InformationMessageManagerService imm = new InformationMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		boolean flag = false;
		try {
			Object[] objs = imm.replyinfo(AppContext.getInstance().getEAccount(), sessionid, reply);
			// Only a null reply is checked; element 4 is read and unboxed directly, so a short
			// reply or a null flag throws and the method returns false.
			if(objs != null){
				flag = (Boolean) objs[4];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
   



	/**
	 * 与联系人建立私聊圈：已有时返回原圈ID，否则新建一个并存入本地会话表
	 *
	 * @param contactName 联系人名字
	 * @param contactNumber 联系人码号
	 * @return 圈ID，失败时为 null
	 */
	public String createPrivateChat(String contactName, String contactNumber) {
		com.ixrenix.quarora.dalex.ChatGroupDALEx dalex = new com.ixrenix.quarora.dalex.ChatGroupDALEx();
		int eAccount = com.ixrenix.basedatabase.user.UserProxy.getEAccount();
		// The same circle type string is used for the lookup and for the new item, so a repeat
		// call for the same contact finds the stored circle instead of creating a second one.
		String circleid = dalex.queryCircle(eAccount, "3", contactNumber);
		if (circleid != null)
			return circleid;
		com.ixrenix.quarora.ui.bean.ChatGroupItem item = new com.ixrenix.quarora.ui.bean.ChatGroupItem();
		// A random UUID in upper case becomes the new circle id.
		circleid = UUID.randomUUID().toString().toUpperCase();
		item.setXwCircleid(circleid);
		item.setXwCircleType("3");
		item.setXwCreateBy(String.valueOf(eAccount));
		item.setXwStatus("1");
		item.setUserNumber(contactNumber);
		item.setUserName(contactName);
		item.setXwCircleName(contactName);
		item.setUnreadcount("0");
		// The logo URL is set to the text "null", not to a null reference.
		item.setLogoUrl("null");
		// If the save fails, the generated id is dropped, and a later call generates a different
		// one.
		return dalex.saveGroupItem(item, eAccount) ? circleid : null;
	}
}
