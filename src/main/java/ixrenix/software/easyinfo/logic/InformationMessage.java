package ixrenix.software.easyinfo.logic;

import com.ixrenix.quarora.config.Consts;

import java.util.Date;
import java.util.UUID;

import ixrenix.software.easyinfo.protocol.InformationMessageManagerService;
import ixrenix.software.easyinfo.protocol.MessageManagerService;
import ixrenix.software.model.Entity;

public class InformationMessage {
	
	 /**
	  * Always returns null; no request is made.
	  */
	 public Entity.informationobj[] getInfoList(int entnumber,String nodeguid){
		 Entity.informationobj[] items = null;
		 
		return items;
	 }

	 /**
	  * Always returns null; no request is made.
	  */
	 public Entity.directoryobj[]  getDirectory(int entnumber,String parentguid) {
		 Entity.directoryobj[] dirs = null;
		 
		return dirs;
	}
	 
	 /**
	  * Returns null when the request or the parse fails, so callers must handle null rather than
	  * an empty array.
	  */
	 public static Entity.infonotiobj[] getInformationList(UUID sessionid, int UserNumber, int EnterpriseNumber) {
			Entity.infonotiobj[] obj = null;
			try {
				InformationMessageManagerService ims = new InformationMessageManagerService(
	    				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
				obj = (Entity.infonotiobj[])AppContext.parseResponse(ims.getinfonotilist(sessionid, UserNumber, EnterpriseNumber));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
	 }
	 
	 public static Entity.infonotidetailobj getInformationNotiDetail(UUID sessionid,int UserNumber,int EnterpriseNumber,UUID infoNotiID) {
		 	Entity.infonotidetailobj obj = null;
			try {
				InformationMessageManagerService ims = new InformationMessageManagerService(
	    				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
				obj = (Entity.infonotidetailobj)AppContext.parseResponse(ims.getinfonoticationdetail(sessionid, UserNumber, EnterpriseNumber, infoNotiID));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
	 }
	 
	 public static int getInformationNoticeCommentCount(UUID sessionid,int UserNumber,int EnterpriseNumber,UUID infoNotiID) {
		 	int obj = 0;
			try {
				InformationMessageManagerService ims = new InformationMessageManagerService(
	    				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
				// A failed request or a non-numeric response yields 0, indistinguishable from a
				// real count of zero.
				obj = Integer.parseInt(AppContext.parseResponse(ims.getinfonoticommentcount(sessionid, UserNumber, EnterpriseNumber, infoNotiID)).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
	 }
	 
	 public static Entity.infonoticommentobj[] getInformationNoticeComment(UUID sessionid,int UserNumber,int EnterpriseNumber,UUID infoNotiID,Date dateFlag) {
		 	Entity.infonoticommentobj[] obj = null;
			try {
				InformationMessageManagerService ims = new InformationMessageManagerService(
	    				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
				obj = (Entity.infonoticommentobj[])AppContext.parseResponse(ims.getinfonoticomment(sessionid, UserNumber, EnterpriseNumber, infoNotiID, dateFlag));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
	 }
	 
	 public static Entity.infofileobj[] getInformationFileList(UUID sessionid,int UserNumber,int EnterpriseNumber) {
		 	Entity.infofileobj[] obj = null;
			try {
				InformationMessageManagerService ims = new InformationMessageManagerService(
	    				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
				obj = (Entity.infofileobj[])AppContext.parseResponse(ims.getinfofilelist(sessionid, UserNumber, EnterpriseNumber));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
	 }
	 
	 /**
	  * Always returns null: the server call is made only when isupdate is true and its result is
	  * discarded.
	  */
	 public Entity.formobj[] getInfoDetailPages(UUID formid,UUID sessionid,int enterprisenumber,UUID informationid,boolean isupdate)
	 {
		  Entity.formobj[] objs = null;
		  if (isupdate) {
				InformationMessageManagerService mms = new InformationMessageManagerService(
					Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
			try {
				mms.getinfodetailpages(formid, sessionid, enterprisenumber, informationid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		  }
		  return objs;
	 }
	 
	 /**
	  * Uses the SERVER endpoint, unlike the other lookups here, and reads index 4 of the raw
	  * response directly instead of going through parseResponse.
	  */
	 public static Entity.informationobj getInfoDetail(int enterpriseno, UUID informationid, UUID messageid,boolean isupdate,UUID sessionid) {
		 Entity.informationobj inf = null;
		 if (isupdate) {
			// Returns null without any request when isupdate is false.
			InformationMessageManagerService ims = new InformationMessageManagerService(Consts.SERVER_IP,
							Consts.SERVER_PORT, null, true);
			try {
				// The sessionid argument is sent first and the app's own session ID second.
				inf = (Entity.informationobj)ims.getinfodetail(sessionid, AppContext.getInstance().getSessionID(), enterpriseno, informationid)[4];
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		return inf;
	 }
	 
	 //订阅节点消息
	 public boolean subscribeDirectory(String nodeguids,int enterprisenumber){
		 MessageManagerService mms = new MessageManagerService(Consts.SERVER_IP,
					Consts.SERVER_PORT, null, false);
		 Object[] objs;
		 try {
			 objs = mms.subscribedirectory(
			            AppContext.getInstance().getEAccount(),
			            AppContext.getInstance().getSessionID(), 
			            nodeguids,
			            enterprisenumber);
		} catch (Exception e) {
			e.printStackTrace();
			// A transport exception gives false, but a null parsed result would throw on the
			// unboxing cast below.
			return false;
		}
		return (Boolean) AppContext.parseResponse(objs);
	 }
	 
	 //取消订阅消息
	 public boolean	cancelSubscribe(String nodeguids,int enterprisenumber){
		 MessageManagerService mms = new MessageManagerService(Consts.SERVER_IP,
					Consts.SERVER_PORT, null, false);
		 Object[] objs;
		 try {
			 objs = mms.cancelsubscribe(
			            AppContext.getInstance().getEAccount(),
			            AppContext.getInstance().getSessionID(), 
			            nodeguids,
			            enterprisenumber);
		} catch (Exception e) {
			e.printStackTrace();
			// Same as subscribeDirectory: an exception returns false, while a null parsed result
			// throws on unboxing.
			return false;
		}
		 return (Boolean) AppContext.parseResponse(objs);
	 }
}
