/*
 * Keeps an XMPP chat session and a periodic server-session heartbeat running for the app's
 * background service. start queues connect_xmpp through UICore.eventTask, which calls back
 * execute; connectXmpp connects or logs in, and once authenticated posts XMPPLOGIN to the Handler,
 * whose handleMessage queues init_xmpp so initChatManager registers the connection, chat and
 * pull-message listeners. Separately, a Timer runs UpdateSessionTask to refresh the session, log
 * in again after failures, correct the clock, and hand queued large-data downloads to
 * DownloadManage through the same Handler. stop queues stopXmpp, which clears the flags, cancels
 * the timer and drops the shared connection fields.
 */
package com.ixrenix.quarora.util.asmackim;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import com.ixrenix.control.OffLineDataManager;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.EnterpriseCommandsManager;
import com.ixrenix.quarora.util.MyLog;
import com.ixrenix.quarora.util.PushMessageHandle;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PullMessageListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.Base64;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.dc.model.MessageDALEx;
import ixrenix.software.easyinfo.dc.model.UserDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.UserAccount;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.ServiceToolManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class AsmackIM implements Handler.Callback,BasicUIEvent {
	
	/**
	 * Gates start: when false, start queues nothing and starts no heartbeat. stopXmpp sets it
	 * false, so a later start does nothing until it is set true again.
	 */
	public boolean isIMRun = false;
	public boolean is_listener = true;
	private XMPPConnection xmppConnection;
	private Handler myHandler = null;
	private EtionService context = null;
	/**
	 * 0000 and 0001 are octal literals equal to 0 and 1; they only need to differ from each other
	 * as what values in handleMessage.
	 */
	private final int XMPPLOGIN = 0000;
	private final int BIGAMOUNTDATASOURCE =0001;
	/**
	 * Task ids passed to UICore.eventTask and dispatched back in execute.
	 */
	private final int connect_xmpp = 0x10011;
	private final int pull_message = 0x10012;
	private final int init_xmpp = 0x10013;
	private final int logout_xmpp = 0x10014;
	private ChatManager chatManager = null;
	private  ReconnectionManager reconnectionManager = null;
	public boolean isUpdateSessionRun = false;
	private Timer updateSessionTimer;
	/**
	 * Counts failed heartbeats; a successful session update or login resets it to zero.
	 */
	private int updateSessionFail = 0;
	private int updateEncryptionTime =0;
	
	/**
	 * The Handler is built here, so it delivers messages on the looper of the thread that
	 * constructs this object.
	 */
	public AsmackIM(EtionService context, boolean runIM) {
		super();
		isIMRun = runIM;
		this.myHandler = new Handler(this);
		this.context = context;
	}
	
	/**
	 * Runs only after authentication is confirmed, so the listeners attach to a logged-in
	 * connection from ConnectionUtils.
	 */
	private void initChatManager(){
		if(xmppConnection==null){
			xmppConnection = ConnectionUtils.getConnection();
		}
		if(xmppConnection!=null){
			xmppConnection.addConnectionListener(connectionListener);
		    chatManager = xmppConnection.getChatManager();
		    chatManager.addChatListener(chatListener);
		    reconnectionManager = xmppConnection.getReconnectionManager();
		    reconnectionManager.addPullMessageListener(pullMessageListener);
		}
	}
	
	public void start(){
		if(isIMRun){
			UICore.eventTask(this, this.context,connect_xmpp , null, null);
			startUpdateSessionTask();
		}
	}

	private void connectXmpp(){
		try {
			if(xmppConnection==null){
				xmppConnection = ConnectionUtils.getConnection();
			}
			if(xmppConnection!=null){
				// A connected but unauthenticated connection logs in; otherwise it only connects,
				// and the check below posts XMPPLOGIN only if the connection is already
				// authenticated.
				if(!xmppConnection.isAuthenticated()&&Consts.XMPP_HOSTNAME!=null){
					 // Login name is the account number followed by Consts.XMPP_HOSTNAME, and the
					 // resource is the bare account number.
					 String username =  AppContext.getInstance().getEAccount()+Consts.XMPP_HOSTNAME; // 登录用户名。
					 String resourceid =  AppContext.getInstance().getEAccount()+""; // 登录资源标识。
					 if (xmppConnection.isConnected()&&!xmppConnection.isAuthenticated()) {
						 xmppConnection.login(username, "888888",resourceid);
					 }else{
						 xmppConnection.connect();
					 }
				}
				if(xmppConnection.isAuthenticated()){
					is_listener = true;
					android.os.Message msg = myHandler.obtainMessage(XMPPLOGIN);
					myHandler.sendMessage(msg);
				}
			}
			// Printed even when no connection could be obtained, in which case it shows null.
			System.out.println("是否有连接参数:"+xmppConnection);
		} catch (XMPPException e) {
			e.printStackTrace();
			// A failed connect or login clears is_listener, and no XMPPLOGIN is posted.
			is_listener = false;
		}
	}
	
	/**
	 * 重新登录（XMPP）
	 */
	private synchronized void reLoginxmpp(){
		// Disconnects only an authenticated connection, then discards both the instance and the
		// static connection state so that getConnection yields a fresh one.
		if(xmppConnection!=null&&xmppConnection.isAuthenticated()){
			FileManager.addLog("========================IM成功退出===================");
			xmppConnection.disconnect();
		}
		recycleXMPPVariable();
		ConnectionUtils.recycleStaticVariable();
		try {
			// Waits one second before reconnecting; start runs only if the device has network, and
			// it also replaces the heartbeat timer.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(Util.isConnectInternet(context)){
			FileManager.addLog("==========================IM重登录=======================");
			start();
		}
	}

	/**
	 * 回收XMPP变量
	 */
	private void recycleXMPPVariable(){
		xmppConnection = null;
		chatManager = null;
		reconnectionManager = null;
	}
	
	public void stop(){
		UICore.eventTask(this, this.context, logout_xmpp, null, null);
	}


	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Runs on the Handler's thread; both cases only queue or hand off work, and returning
		// false marks the message as not consumed.
		switch (msg.what) {
		case XMPPLOGIN:
			System.out.println("******************************** IM成功登陆 init xmppconnetion listener ************************* ");
			UICore.eventTask(this, context,init_xmpp , null, null);
			break;
		case BIGAMOUNTDATASOURCE:
			// The array comes from prepareDownLoad, in the order download path, local save path,
			// data source id.
			String value[] = (String[]) msg.obj;
			DownloadManage.get().addTask(value[0], value[1], value[2]);
			break;
		}
		return false;
	}
	
	
	public void startUpdateSessionTask()
	{
		isUpdateSessionRun = true;
		try {
			// Cancelling the old Timer first keeps repeated start calls from leaving more than one
			// heartbeat timer running.
			if(updateSessionTimer !=null)
			{
				updateSessionTimer.cancel();
			}
			updateSessionTimer =new Timer();
			// First run after one minute, then every Consts.heart_time minutes; for example
			// heart_time 5 gives a period of 300000 ms.
			updateSessionTimer.schedule(new UpdateSessionTask(), 60*1000, 60*1000*Consts.heart_time);
		} catch (Exception e) {
			e.printStackTrace();
			this.startUpdateSessionTask();
		}
	}
	
	private void saveServerTime(long serverTime)
	{
		// Stores the server time together with the elapsed-realtime clock reading taken at the
		// same moment; elapsedRealtime is unaffected by changes to the device clock. Each commit
		// writes synchronously, and CLOCK is set after both.
		SharedPreferences sp = AppContext.getContext().getSharedPreferences(Consts.REALTIME, Context.MODE_PRIVATE);
		sp.edit().putLong(Consts.SERVERTIME, serverTime).commit();
		sp.edit().putLong(Consts.SYSTEMCLOCKTIME, SystemClock.elapsedRealtime()).commit();
		Consts.CLOCK = 1;
	}
	
	/**
	 * Runs on the Timer's thread, not the Handler's, so the download work it prepares is passed to
	 * the Handler by message.
	 */
	class UpdateSessionTask extends TimerTask
	{

		@Override
		public void run() {
			FileManager.addLog("UpdateSessionTask");
			try {
				// If heartbeats have been turned off, cancels its own timer and returns without
				// pulling messages.
				if(!isUpdateSessionRun)
				{
					if(updateSessionTimer!=null)
						updateSessionTimer.cancel();
					return;
				}
				ixrenix.software.easyinfo.logic.Message me =new ixrenix.software.easyinfo.logic.Message();
				//心跳包
				UserDALEx ud = new UserDALEx(AppContext.getInstance().getEAccount(),context);
				//判断是否为脱机登录
				if(ud!=null&&ud.getUser()!=null){
					// Offline-mode users skip the heartbeat entirely; this return also skips the
					// message pull at the end of run.
					if(1==ud.getUser().getOffline())
						return;
				}
				boolean updateSession = me.updateSession(AppContext.getInstance().getEAccount(), AppContext.getInstance().getSessionID());			
				System.out.println("===========================updateSession========================"+updateSession);
				//会话更新失败，尝试重新登录
				if(!updateSession)
				{
					updateSessionFail++;
					FileManager.addLog("updateSession fail");
					UserAccount ua = new UserAccount();
					Object[] values = ua.loginbymobile(true,AppContext.getInstance().getEAccount()+"", AppContext.getInstance().getPassword());
					// Login counts as successful when a result exists and its element 2 is null or
					// 0.
					if(values!=null&&(values[2]==null||(Integer)values[2]==0))
					{
						AppContext.getInstance().setOnLine(true);
						if(AppContext.getContext() instanceof BasicSherlockActivity)
						{
							((BasicSherlockActivity)((BasicSherlockActivity) AppContext.getContext())).cancelAlertDialog();
							((BasicSherlockActivity)((BasicSherlockActivity) AppContext.getContext())).setOnline();
							// The counter is reset only when the current context is a
							// BasicSherlockActivity.
							updateSessionFail = 0;
						}	
					}
					else
					{
						AppContext.getInstance().setOnLine(false);
						if(AppContext.getContext() instanceof BasicSherlockActivity)
						{
							((BasicSherlockActivity) AppContext.getContext()).setOffline();
						}	
					}
				}
				else
				{
					if(!AppContext.getInstance().isOnLine())
					{
						AppContext.getInstance().setOnLine(true);
						if(AppContext.getContext() instanceof BasicSherlockActivity)
						{
							((BasicSherlockActivity) AppContext.getContext()).cancelAlertDialog();
							((BasicSherlockActivity)((BasicSherlockActivity) AppContext.getContext())).setOnline();
						}	
					}
					updateSessionFail = 0;
					
					
					//校正系统时间
					ServiceToolManagerService sl = new ServiceToolManagerService(Consts.SERVER_IP, Consts.SERVER_PORT,null,false);
					Object[] objs = (Object[]) sl.getservertime(AppContext.getInstance().getSessionID(), AppContext.getInstance().getEAccount(), null);
					// The server time is read from element 4 of the result; a value that does not
					// parse as a long is caught by the outer catch.
					if(objs!=null&&objs.length>4&&StringUtil.isNotBlank(objs[4].toString()))
					{
						saveServerTime(Long.parseLong(objs[4].toString()));
					}
				}
				// From the fourth consecutive failure onward, retries login in a loop: i runs from
				// 1 to 4, so up to four more attempts per tick with no pause between them,
				// stopping at the first success.
				if(!updateSession&&updateSessionFail>3)
				{
					int i=0;
					do{
						i++;
					UserAccount ua = new UserAccount();
					Object[] values = ua.loginbymobile(true,AppContext.getInstance().getEAccount()+"", AppContext.getInstance().getPassword());
					if(values!=null&&(values[2]==null||(Integer)values[2]==0)){
						if(AppContext.getContext() instanceof BasicSherlockActivity)
						{
							((BasicSherlockActivity) AppContext.getContext()).cancelAlertDialog();
							((BasicSherlockActivity) AppContext.getContext()).setOnline();
							updateSessionFail = 0;
						}
						break;
					}else{
						if(AppContext.getContext() instanceof BasicSherlockActivity)
						{
							((BasicSherlockActivity) AppContext.getContext()).setOffline();
						}
						if(AppContext.getContext() instanceof ViewPagerIndicatorActivity)
						{
							((ViewPagerIndicatorActivity) AppContext.getContext()).setOffline();
						}
					}
					}while(i<=3);
				}
				
				//大数据库异步下载
				/**异步下载数据库**/
				if(AppContext.UnGetDownloadPathDatasourceid.size()>0){
					// Iterates over a copy because prepareDownLoad removes entries from
					// AppContext.UnGetDownloadPathDatasourceid; removing while iterating the
					// original list would throw ConcurrentModificationException.
					ArrayList<EnterpriseDataFileObj> tempList = new ArrayList<EnterpriseDataFileObj>(AppContext.UnGetDownloadPathDatasourceid);
					for(EnterpriseDataFileObj eObj : tempList){
						System.out.println("=================================大数据量离线下载=========================="+eObj.getFileName());
						prepareDownLoad(eObj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after any exception in the heartbeat, because the catch above swallows it, but
			// not after the early returns.
			EnterpriseCommandsManager.pullMessagelistFromServer();
		}
		
	}
	
	/**
	 * 下载数据库前准备工作
	 */
	private void prepareDownLoad(EnterpriseDataFileObj edf) {
		try {
			EnterpriseDataDALEx edDALEx = new EnterpriseDataDALEx();
			String filepath = null;
			String tablename = null;
			String enctrans = null;
			String isSqlite = null;
			String changeTime = null;
			// An empty download URL passes a change time of 1900-1-1 00:00:00, so the request
			// covers everything since that date; otherwise the entry's stored change time is sent.
			if("".equals(edf.getDownUrl())){
				changeTime = "1900-1-1 00:00:00";
			}else{
				changeTime = edf.getChangetime();
			}
			Entity.DictionaryObj[] dinobjs = OffLineDataManager.getDownloadPath(3,edf,changeTime);
			if(dinobjs!=null&&dinobjs.length>0){
				// Reads the download parameters from dictionary items keyed by Itemcode. An empty
				// filepath or tablename aborts without updating, leaving the entry queued for the
				// next tick, but an item missing altogether leaves its value null and processing
				// goes on.
				for(Entity.DictionaryObj ds : dinobjs){
					if(ds!=null){
						if("filepath".equals(ds.Itemcode)){
							if(ds.Itemname==null||"".equals(ds.Itemname)) 
								return;
							filepath = ds.Itemname;
						}
						if(ds.Itemcode.equals("tablename")){
							if(ds.Itemname==null||"".equals(ds.Itemname)) 
								return;
							tablename = ds.Itemname;
						}
						if(ds.Itemcode.equals("enctrans")){
							enctrans = ds.Itemname;
						}
						if(ds.Itemcode.equals("returntype")){
							if("sqlite".equals(ds.Itemname)){
								// isSqlite stays null unless the returntype item is sqlite.
								isSqlite = "1";
							}
						}
					}
				}
			}else{
				return;
			}
			// Local file name is the data file name plus .db, for example orders becomes
			// orders.db.
			String savePath = edf.getFileName()+".db";
			String update = "update "+edDALEx.TAB_NAME+" set "+edDALEx.SAVETABLENAME+"=?,"+edDALEx.DOWNURL+"=?,"+
			edDALEx.ENCTRANS+"=?,"+edDALEx.ISSQLITE+"=?,"+edDALEx.SAVEPATH+"=? where "+edDALEx.FILEID+"=?";
			// Only after the row update succeeds is the entry marked with download status "1",
			// handed to the Handler for DownloadManage, and removed from the queue; a failed
			// update keeps it queued for the next heartbeat.
			if(edDALEx.updateDataFile(update, new Object[] { tablename, filepath, enctrans, isSqlite, savePath, edf.getFileid() })){
				OffLineDataManager.updateOffLineDataDownloadStatus(edf.getFileid(), "1");
				android.os.Message message = new android.os.Message();
				message.setTarget(myHandler);
				message.what=BIGAMOUNTDATASOURCE;
				message.obj=new String[]{filepath,savePath,edf.getDatasourceid()};
				message.sendToTarget();
				AppContext.UnGetDownloadPathDatasourceid.remove(edf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called by the reconnection manager; with network available, it queues a pull_message task
	 * carrying the connection.
	 */
	private PullMessageListener pullMessageListener = new PullMessageListener() {
        @Override
        public void pullMessage(Connection con) {
            if(Util.isConnectInternet(context)){
                UICore.eventTask(AsmackIM.this, context, pull_message, null, con);
            }
        }
    };
	
	
	private ConnectionListener connectionListener = new ConnectionListener() {
		
		@Override
		public void reconnectingIn(int seconds) {
		}
		
		@Override
		public void reconnectionSuccessful() {
		}
		
		@Override
		public void reconnectionFailed(Exception e) {
		}
		
		@Override
		public void notifyConnectionError() {
		}
		
		@Override
		public void connectionClosedOnError(Exception e) {
			// Only a closure whose message contains conflict triggers a full XMPP re-login;
			// timeouts and other errors trigger nothing here.
			if(e.getMessage().contains("conflict")){
				MyLog.dout("来自连接监听,conn非正常关闭");
				MyLog.dout( "非正常关闭异常:"+e.getMessage());
				AsmackIM.this.reLoginxmpp();                  //重连接xmpp
			} else if(e.getMessage().contains("Connection timed out")){
				
			}
		}
		
		@Override
		public void connectionClosed() {
		}
	};
	
	private ChatManagerListener chatListener = new ChatManagerListener() {

		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {
			chat.addMessageListener(new MessageListener() {
				@Override
				public void processMessage(Chat chat, Message message) {       //处理离线消息和在线情况下返回的消息
					System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ChatManagerListener processMessage "+context);
					// Forwards only messages with a non-empty body whose messagetype property is
					// 2; the property is cast to Integer.
					if(!message.getBody().equals("") && (Integer)message.getProperty("messagetype")==2) {
						// 聊天(70)、流程(80)、评论(81)消息及其他消息均由 PushMessageHandle 分发处理
						PushMessageHandle.handleXMppMessage(message);
					}
				}
			});
		}
	};
	
	
	/**
	 * 获取通知字节流
	 */
	private Entity.MessageInstanceObj byte2object(byte[] output) {
		// Decodes the raw bytes with ProtocolStream into a MessageInstanceObj.
		ProtocolStream stream = new ProtocolStream(output);
		Entity.MessageInstanceObj returnValue = Entity
				.getmessageinstanceobj(stream);
		return returnValue;
	}

	@Override
	public void execute(final int mes,final Object obj) {
		switch (mes) {
		case connect_xmpp:
			connectXmpp();
			break;
		
		case pull_message:
			// Pulls the message list from the server first, then reconnects the given connection
			// if it has dropped; a failed connect is only printed.
			EnterpriseCommandsManager.pullMessagelistFromServer();
			Connection con = (Connection) obj;
			if(con!=null&&!con.isConnected()){
				try {
					con.connect();
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
			break;
		case init_xmpp:
			initChatManager();
			break;
		case logout_xmpp:
			stopXmpp();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 停止XMPP
	 */
	private void stopXmpp(){
		// Clears both flags before disconnecting, so start stays a no-op afterwards. The timer is
		// also cancelled and nulled, which ends the heartbeat even though isUpdateSessionRun is
		// left true.
		is_listener = false;
		isIMRun = false;
		if(xmppConnection!=null&&xmppConnection.isAuthenticated()){
			xmppConnection.disconnect();
		}
		//也应该停止掉定时器
		if(updateSessionTimer!=null)
		{
			updateSessionTimer.cancel();
			updateSessionTimer=null;
		}
		// Static and instance connection state are both dropped, so a later connect obtains a new
		// connection from ConnectionUtils.
		ConnectionUtils.recycleStaticVariable();
		recycleXMPPVariable();
		System.out.println("============================IM成功退出=================== ");
	}
	
	/**
	 * 创建回复封包
	 * 
	 * @param errorinfo
	 *            错误信息
	 * @param errorcode
	 *            错误代码
	 * @param servercommandid
	 *            请求命令编号
	 * @param servercommandtype
	 *            请求类型
	 * @return
	 */
	public Object[] setBaseResponseValue(byte servercommandid,
			short servercommandtype, int errorcode, String errorinfo) {
		// Indices 0 to 3 hold command id, command type, error code and error text; slot 4 is left
		// null.
		Object[] response = new Object[5];
		response[0] = new Byte(servercommandid);
		response[1] = new Short(servercommandtype);
		response[2] = errorcode;
		response[3] = errorinfo;
		return response;
	}
}
