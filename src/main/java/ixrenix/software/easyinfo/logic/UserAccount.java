/*
 * Client-side account operations against the main server: registration, login by account number or
 * mobile, mobile binding, logout, dictionary lookups, password change and reset, and points. Each
 * method creates its own service object and reads the response array it returns, with the error
 * code in slot 2, the message in slot 3 and the value in slot 4. A successful login records the
 * account, password, online flag and session ID in the AppContext singleton, and the later calls
 * such as BindMobile and getPoints read the session and account from there. Two wrappers drive the
 * older and newer mobile logins and report through callback interfaces.
 */
package ixrenix.software.easyinfo.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.Util;

import java.util.Date;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.model.UserDALEx;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.DictionaryManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SystemManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.UserManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RegisterObj;

public class UserAccount {
	private static final String TAG = UserAccount.class.getSimpleName();

	/**
	 * @return always true
	 */
	public boolean QuickRegister() {
		// Makes no server call.
		return true;
	}

	/**
	 * register by phonenumber
	 * @param mobile
	 * @param safeNumber
	 * @return
	 */

	public boolean register(String mobile, String safeNumber) {
		// Any exception from the call, or a parsed result that is not Boolean.TRUE, gives false.
		UserManagerService service = new UserManagerService(Consts.SERVER_IP,Consts.SERVER_PORT, null, false);
		Object[] os;
		try {
			os = service.registeraccount(mobile, safeNumber);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// no reply (null) counts as not registered
		return Boolean.TRUE.equals(AppContext.parseResponse(os));
	}
	/**
	 * Login
	 * 
	 * @param ifonline
	 * @param eAccount
	 *            user's account
	 * @param password
	 *            user's password type String
	 * @return return login result. 0 succeed, 1 no response, 2 fail, 5 and 6 server error codes -25050 and -25051.
	 */
	public int login(boolean ifonline, int eAccount, String password) {

		// The offline branch never sets the online flag or session ID, only the account and
		// password.
		int i = 0;
		if (ifonline) {
			UserManagerService m_UserManagerService = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
			Object[] values = null;
			try {
				values = m_UserManagerService.login(eAccount, password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (values == null) {
				i = 1;
			} else {
				// Error code 0 means success; the session ID is the parsed response value, cast to
				// UUID.
				if ((Integer) values[2] == 0) {
					AppContext appContext = AppContext.getInstance();
					appContext.setEAccount(eAccount);
					appContext.setPassword(password);
					appContext.setOnLine(ifonline);
					appContext.setSessionID((UUID) AppContext.parseResponse(values));
					i = 0;
				} else if((Integer)values[2]  == -25050 )
				{
					i = 5;
				}
				else if((Integer)values[2]  == -25051 )
				{
					i = 6;
				}
				else
				{
					i = 2;
				}
			}
		} else {
			boolean result = checkLocalPwd(eAccount, password);
			if (!result)
				i = 2;
			else {
				AppContext appContext = AppContext.getInstance();
				appContext.setEAccount(eAccount);
				appContext.setPassword(password);
				i = 0;
			}
		}
		return i;
	}

	/**
	 * Returns the raw response array, or null when the call failed or threw. On success it fills
	 * AppContext and, when the reply carries a servertime field, stores that server time together
	 * with the device's elapsed time.
	 */
	public Object[] loginbymobile(boolean ifonline, String mobileno,String password) {
		Object[] values = null;
		if (ifonline) {
			UserManagerService m_UserManagerService = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
			
			try {
				values = m_UserManagerService.loginbymobile(mobileno,password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (values == null) 
			{
				values = null;
			} 
			else 
			{
				// The account number is stored from any RegisterObj in the reply, before the error
				// code is checked.
				if((RegisterObj) values[4] != null)
				{
					AppContext.getInstance().setEAccount(((RegisterObj)values[4]).usernumber);
				}
					
				if ((Integer) values[2] == 0) 
				{
					AppContext appContext = AppContext.getInstance();
					RegisterObj reg = (RegisterObj) AppContext.parseResponse(values);
					appContext.setEAccount(reg.usernumber);
					appContext.setPassword(password);
					appContext.setOnLine(ifonline);
					appContext.setSessionID(reg.sessionid);
					// 新框架经 UserProxy 读会话：同一用户重新登录（如保活）时一并更新
					if (UserProxy.getEAccount() == reg.usernumber) {
						UserProxy.updateSession(AppContext.getContext(), reg.sessionid.toString());
					}
				
					// The mobile number is stored only when it has at least 11 characters.
					if(mobileno.length() >= 11)
					{
						appContext.setMobile(mobileno);
					}
				}
			
				try
				{
					if(values[4]  instanceof  RegisterObj  )
					{
						RegisterObj robj = (RegisterObj)values[4];
						DictionaryObj [] dobjs = robj.backupfields;
						if(dobjs!=null)
						{
							int l = dobjs.length;
							for(int i=0;i<l;i++)
							{
								if("servertime".equals(dobjs[i].Itemcode))
								{
									// Server time and SystemClock.elapsedRealtime are saved one
									// after another so both describe the moment this reply was
									// handled; a servertime value that is not a long throws and is
									// caught below, leaving later fields unread.
									SharedPreferences sp =  AppContext.getContext().getSharedPreferences(Consts.REALTIME, Context.MODE_PRIVATE);
									sp.edit().putLong(Consts.SERVERTIME,Long.parseLong(dobjs[i].Itemname)).commit();
									sp.edit().putLong(Consts.SYSTEMCLOCKTIME, SystemClock.elapsedRealtime()).commit();
									Consts.CLOCK = 1;
									
									FileManager.addLog(TAG
											+ "  server loginbymobile: "+ Util.getTime(new Date(Long.parseLong(dobjs[i].Itemname))));
									FileManager.addLog(TAG
											+ "  custom loginbymobile: "+ Util.getTime(new Date(ConditionUtil.getTimeMillis())));
								}
							}
							
						}
					}
				}
				catch(Exception e )
				{
					e.printStackTrace();
				}
			}
		}
		return values;
	}
	
	public boolean isdirectoryexit(int eAccount,Context context)
	{
		// Answers from local data through UserDALEx; no server call is made.
		UserDALEx userDALEx = new UserDALEx(eAccount,context);
		return userDALEx.isKeepAccout(eAccount);
	}
	
	/**
	 * bind mobile with user
	 * 
	 * @param mobile
	 * @return return the request is succeed or not type of Boolean
	 */
	public boolean BindMobile(String mobile) {
		// Uses the session ID and account from AppContext, so it needs a prior successful login.
		UserManagerService m_UserManagerService = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		AppContext appContext = AppContext.getInstance();
		Object[] os;
		try{
			os = m_UserManagerService.bindmobile(appContext.getSessionID(), appContext.getEAccount(), mobile);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// no reply (null) counts as not registered
		return Boolean.TRUE.equals(AppContext.parseResponse(os));
	}

	/**
	 * loginout
	 * 
	 * @return true if the logout request was sent
	 */
	public boolean loginOut() {
		// True only when the logout call does not throw; the thread started afterwards just sleeps
		// for 15 seconds and does not delay the return.
		boolean ret = false;
		AppContext appContext = AppContext.getInstance();
		UserManagerService m_UserManagerService = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		// 断开socket 连接
		try {
			m_UserManagerService.logout(appContext.getSessionID(), appContext.getEAccount());
			Thread thread = new Thread()
			{
				public void run()
				{
					try
					{
						Thread.sleep(1000*15);
						
					} 
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					
				}
				
			};
			thread.start();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * get dictionary node
	 * 
	 * @param itemtype
	 *            type of int
	 * @return node list type of DictionaryObj[]
	 */
	public DictionaryObj[] getFatherNode(int itemtype) {
		DictionaryManagerService dicService = new DictionaryManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		DictionaryObj[] dictionaryobjs = null;
		
		try {
			// A null response makes the indexing throw, which the catch turns into a null result.
			dictionaryobjs = (DictionaryObj[]) dicService.getdictionary(itemtype, true)[4];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dictionaryobjs;
	}
	
	/**
	 * description: get DictionaryObj child node
	 * 
	 * @param parentitemtype
	 *            type of int
	 * @param parentitemcode
	 *            type of String
	 * @return DictionaryObj[]
	 */
	public DictionaryObj[] getChildNode(int parentitemtype, String parentitemcode) {
		DictionaryManagerService dicService = new DictionaryManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		DictionaryObj[] dictionaryobjs = null;
		
		try {
			// As in getFatherNode, a null response or any exception yields null.
			dictionaryobjs = (DictionaryObj[]) dicService.getdictionarybyparent2(parentitemtype, parentitemcode, true)[4];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dictionaryobjs;
	}

	public boolean checkLocalPwd(int eAccount, String password) {
		// TODO call localDataSource,check password is correct or not

		return false;
	}

	/**
	 * changePassWord
	 * 
	 * @param eAccount
	 *            type int
	 * @param newPassword
	 *            type String
	 * @param oldPassword
	 *            type String
	 * @return return true or false
	 */
	public boolean changePassWord(int eAccount, String newPassword,String oldPassword) {
		
		// The new password is saved locally and in AppContext only when slot 4 of the reply is
		// Boolean.TRUE.
		boolean bool = false;
		UserManagerService m_UserManagerService = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		Object[] os;
		
		try {
			os = m_UserManagerService.changepassword(eAccount, newPassword,oldPassword);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// A null response or a null value in slot 4 counts as false.
		bool = os != null && Boolean.TRUE.equals(os[4]);
		if(bool)
		{
			UserDALEx u = new UserDALEx(eAccount,AppContext.getContext());
			u.saveLocalPassword(newPassword, eAccount);
			
			AppContext.getInstance().setPassword(newPassword);
		}
		return bool;
	}
	
	public boolean resetPassword(int gateway, int eAccount) {
		// Returns true whenever getshortmessagemobile does not throw; its result is not read and
		// gateway and eAccount are not sent.
		SystemManagerService systemService = new SystemManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null,false);
		try {
			systemService.getshortmessagemobile();
			
			//暂时返回true
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	public static int getPoints()
	{
		// Reads the session and account from AppContext, so it depends on a prior login.
		AppContext appContext = AppContext.getInstance();
		UserManagerService m_UserManagerService = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		Object[] obj = null;
		try 
		{
			obj = m_UserManagerService.getpoints(appContext.getSessionID(), appContext.getEAccount());
		}
		catch(Exception e )
		{
			e.printStackTrace();
		}
		return (Integer) AppContext.parseResponse(obj);
	}
	

	/**
	 * 旧登录接口（loginbymobile）的结果回调
	 */
	public interface AccountVerificationOld {
		/**
		 * Callbacks for loginByMobileOld: dealResponse always runs on a reply, then either
		 * showResponseError, or saveServerTime followed by verified.
		 */
		void showResponseError(String error);

		void dealResponse(Object[] obj);

		void saveServerTime(DictionaryObj[] result);

		void verified(RegisterObj testObj);
	}

	/**
	 * 新登录接口（loginByMobileNew）的结果回调
	 */
	public interface AccountVerification {
		/**
		 * Callbacks for loginByMobileNew: returning false from dealResponse ends the login
		 * silently; showCorporateList runs before saveServerTime and verified when several
		 * accounts come back.
		 */
		void showResponseError(String error);

		boolean dealResponse(Object[] obj);

		void saveServerTime(DictionaryObj[] result);

		void verified(com.ixrenix.quarora.networktoolbox.software.model.Entity.AccountInfoObj obj);

		void showCorporateList(com.ixrenix.quarora.networktoolbox.software.model.Entity.AccountInfoObj[] accountInfoArray);
	}

	/**
	 * 用旧登录接口登录，结果交给 delegate；登录成功返回 true
	 */
	public boolean loginByMobileOld(String mobileno, String password, AccountVerificationOld delegate) {
		// Relies on loginbymobile for the request and the AppContext updates; a null response is
		// reported with a null message.
		Object[] values = loginbymobile(true, mobileno, password);
		if (values == null) {
			delegate.showResponseError(null);
			return false;
		}
		delegate.dealResponse(values);
		// loginbymobile takes the response on success, which clears the error slot
		Integer code = (Integer) values[2];
		RegisterObj reg = values[4] instanceof RegisterObj ? (RegisterObj) values[4] : null;
		// Example: error code 0 but a RegisterObj without sessionid still counts as a failure,
		// reported with the slot 3 message.
		if ((code != null && code != 0) || reg == null || reg.sessionid == null) {
			delegate.showResponseError(values[3] == null ? null : values[3].toString());
			return false;
		}
		delegate.saveServerTime(reg.backupfields);
		delegate.verified(reg);
		return true;
	}

	/**
	 * 用新登录接口登录，结果交给 delegate；账号属于多个企业时取当前企业（没有则第一个）；登录成功返回 true
	 */
	public boolean loginByMobileNew(String mobileno, String password, AccountVerification delegate,
			com.ixrenix.quarora.networktoolbox.software.model.Entity.DataObj[] dataObjs) {
		UserManagerService m_UserManagerService = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
		// 系统编码（同申请试用的 xwsystemcode）
		Object[] values = m_UserManagerService.loginByMobileNew(mobileno, password, "SYS88888", dataObjs);
		// Unlike loginbymobile, this call is not wrapped in a try block, so an exception from the
		// service reaches the caller.
		if (values == null) {
			delegate.showResponseError(null);
			return false;
		}
		if (!delegate.dealResponse(values)) {
			return false;
		}
		// Only negative error codes fail here; zero or a positive code goes on to the account
		// check.
		if (values[2] != null && (Integer) values[2] < 0) {
			delegate.showResponseError(values[3] == null ? null : values[3].toString());
			return false;
		}
		com.ixrenix.quarora.networktoolbox.software.model.Entity.AccountInfoObj[] accounts =
				(com.ixrenix.quarora.networktoolbox.software.model.Entity.AccountInfoObj[]) values[4];
		if (accounts == null || accounts.length == 0 || accounts[0] == null || accounts[0].sessionid == null) {
			delegate.showResponseError(null);
			return false;
		}
		// Picks the account whose enterprise number equals AppContext's default enterprise, else
		// the first; with accounts for enterprises 5 and 7 and default 7, the second is used.
		com.ixrenix.quarora.networktoolbox.software.model.Entity.AccountInfoObj account = accounts[0];
		for (com.ixrenix.quarora.networktoolbox.software.model.Entity.AccountInfoObj a : accounts) {
			if (a != null && a.enterpriseNumber == AppContext.getInstance().getDefaultEnterprise()) {
				account = a;
				break;
			}
		}
		if (accounts.length > 1) {
			delegate.showCorporateList(accounts);
		}
		// Only the session ID is stored in AppContext here; the account number and password are
		// left to the delegate.
		AppContext.getInstance().setSessionID(account.sessionid);
		delegate.saveServerTime(account.backupfields);
		delegate.verified(account);
		return true;
	}
}
