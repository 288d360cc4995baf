/*
 * Queries information notices from the enterprise server: notice lists, a notice's detail, its
 * comment count and comments, and file lists. It also subscribes and unsubscribes directory nodes
 * on the main server. Every call builds a new protocol service, and most pass the raw reply
 * through AppContext.parseResponse and cast the payload to the expected entity type. Failures are
 * printed and turned into null, 0 or false, so a caller cannot tell an error from an empty answer.
 * Account and session values come from the AppContext singleton where a call needs them.
 */
package ixrenix.software.easyinfo.logic;

import com.ixrenix.quarora.config.Consts;

import java.util.Date;
import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.InformationMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.MessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class InformationMessage {
	
	 public Entity.InformationObj[] getInfoList(int entnumber,String nodeguid){
		 Entity.InformationObj[] items = null;
		 
		return items;
	 }

	 public Entity.DirectoryObj[]  getDirectory(int entnumber,String parentguid) {
		 Entity.DirectoryObj[] dirs = null;
		 
		return dirs;
	}
	 
	 public static Entity.InfoNotiObj[] getInformationList(UUID sessionid, int UserNumber, int EnterpriseNumber) {
			Entity.InfoNotiObj[] obj = null;
			try {
				InformationMessageManagerService ims = new InformationMessageManagerService(
	    				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
				// parseResponse unwraps the raw Object[] reply; a payload of another type throws
				// ClassCastException, which the catch turns into a null result.
				obj = (Entity.InfoNotiObj[])AppContext.parseResponse(ims.getinfonotilist(sessionid, UserNumber, EnterpriseNumber));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
	 }
	 
	 public static Entity.InfoNotiDetailObj getInformationNotiDetail(UUID sessionid,int UserNumber,int EnterpriseNumber,UUID infoNotiID) {
		 	Entity.InfoNotiDetailObj obj = null;
			try {
				InformationMessageManagerService ims = new InformationMessageManagerService(
	    				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
				// Same pattern as the notice list: a failed call or a wrong payload type leaves
				// the result null.
				obj = (Entity.InfoNotiDetailObj)AppContext.parseResponse(ims.getinfonoticationdetail(sessionid, UserNumber, EnterpriseNumber, infoNotiID));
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
				// The count is read by converting the payload to text and parsing it; a null
				// payload or non-numeric text throws, and the method returns 0, the same as a real
				// zero count.
				obj = Integer.parseInt(AppContext.parseResponse(ims.getinfonoticommentcount(sessionid, UserNumber, EnterpriseNumber, infoNotiID)).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
	 }
	 
	 public static Entity.InfoNotiCommentObj[] getInformationNoticeComment(UUID sessionid,int UserNumber,int EnterpriseNumber,UUID infoNotiID,Date dateFlag) {
		 	Entity.InfoNotiCommentObj[] obj = null;
			try {
				InformationMessageManagerService ims = new InformationMessageManagerService(
	    				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
				// dateFlag goes to the service unchanged and is not checked for null here.
				obj = (Entity.InfoNotiCommentObj[])AppContext.parseResponse(ims.getinfonoticomment(sessionid, UserNumber, EnterpriseNumber, infoNotiID, dateFlag));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
	 }
	 
	 public static Entity.InfoFileObj[] getInformationFileList(UUID sessionid,int UserNumber,int EnterpriseNumber) {
		 	Entity.InfoFileObj[] obj = null;
			try {
				InformationMessageManagerService ims = new InformationMessageManagerService(
	    				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
				// Any exception, including a wrong cast, leaves the list null rather than empty.
				obj = (Entity.InfoFileObj[])AppContext.parseResponse(ims.getinfofilelist(sessionid, UserNumber, EnterpriseNumber));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
	 }
	 
	 public Entity.FormObj[] getInfoDetailPages(UUID formid,UUID sessionid,int enterprisenumber,UUID informationid,boolean isupdate)
	 {
		  Entity.FormObj[] objs = null;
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
	 
	 public static Entity.InformationObj getInfoDetail(int enterpriseno, UUID informationid, UUID messageid,boolean isupdate,UUID sessionid) {
		 Entity.InformationObj inf = null;
		 // With isupdate false no request is made and null is returned.
		 if (isupdate) {
			// Unlike the other lookups in this class, this one uses SERVER_IP and SERVER_PORT
			// rather than the enterprise address.
			InformationMessageManagerService ims = new InformationMessageManagerService(Consts.SERVER_IP,
							Consts.SERVER_PORT, null, true);
			try {
				// Reads element 4 of the raw reply directly instead of going through
				// parseResponse; a null or short reply throws inside the try and leaves inf null.
				inf = (Entity.InformationObj)ims.getinfodetail(sessionid, AppContext.getInstance().getSessionID(), enterpriseno, informationid)[4];
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		return inf;
	 }
	 
	 //订阅节点消息
	 public boolean subscribeDirectory(String nodeguids,int enterprisenumber){
		 // The last constructor argument is false here, while the enterprise-service calls above
		 // pass true.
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
			// A transport failure returns false before parseResponse is reached.
			return false;
		}
		// This line is outside the try, so if the parsed payload is null, unboxing it throws
		// NullPointerException to the caller instead of returning false.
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
			return false;
		}
		 // Result handling matches subscribeDirectory, including the unboxing outside the try.
		 return (Boolean) AppContext.parseResponse(objs);
	 }
}
