/*
 * Acts as the app's single bridge to the RongIM chat SDK, and doubles as a Handler that refreshes
 * cached chat user profiles. ImSDkInit must run first because it creates the local broadcast
 * manager and data-source helper, and setContext supplies the context used for toasts and
 * SharedPreferences. ConnectIMService makes sure the local contact table exists, then logs in with
 * a stored or freshly requested token, and LoginIMSeccessed sets the static connection flag. Every
 * chat-starting method checks that flag, maps app user ids to chat ids with GenerateRCUserId, and
 * opens a private chat or a discussion. Discussion titles are kept as comma-separated name lists
 * capped at DISCUSSION_TITLE_MAX_MEMBERS, and status changes go out as local broadcasts.
 */
package com.ixrenix.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.im.common.AsyncCallBack;
import com.ixrenix.im.common.CommunicationUtils;
import com.ixrenix.im.common.ConnectTask;
import com.ixrenix.im.message.DeAgreedFriendRequestMessage;
import com.ixrenix.im.message.DeContactNotificationMessageProvider;
import com.ixrenix.im.net.DataSourceRequestHelper;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.cache.RongCache;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.SPUtils;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;

//与通信模块沟通的代理
public class CommunicationMgr extends Handler {
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * What codes for handleMessage. The DB path reads the local contact table after a delay, and
	 * the service path asks DataSourceRequestHelper right away.
	 */
	public static final int GET_USERINFO_FROM_DB = 0;
	public static final int GET_USERINFO_FROM_SERVICE = 1;
	/**
	 * Action of the broadcast that carries the human-readable login progress text in the
	 * "status_txt" extra.
	 */
	public static final String LOGIN_IM_SERVER_STATUS_CHANGE = "com.xuanxu.im.login_status_changed";
	public static boolean isOffLineMode = false;
	/**
	 * Caps the names shown in a discussion title, with the current user counting as one. With six
	 * contacts, startChat builds [self, c1, c2, c3, "..."]: contacts are added while the size is
	 * below 4, "..." is added once at size 4, and at size 5 nothing more is added.
	 */
	public static final int DISCUSSION_TITLE_MAX_MEMBERS = 4;

	private final static String TAG = "RC_CommunicationMgr";

	private DataSourceRequestHelper dataSourceRequestHelper;

	/**
	 * Created lazily by getInstance. Because the class is a Handler built with the no-argument
	 * constructor, the first call binds it to the calling thread's Looper, and handleMessage runs
	 * on that thread.
	 */
	public static CommunicationMgr instance = null;
	private void CommunicationMgr() {
	}
	/**
	 * Holds the latest status text so a screen opened after a broadcast can still read the current
	 * login state through getIMLoginStatusTxt.
	 */
	private String LoginText = "连接中";
	private LocalBroadcastManager localBroadcastManager;

	//获取单例
	public static CommunicationMgr getInstance() {
		if (instance == null)
			instance = new CommunicationMgr();
		return instance;
	}

	/**
	 * Used for toasts and SharedPreferences. It must be set before ConnectIMService, the token
	 * methods or any not-logged-in toast runs.
	 */
	private Context context;

	public void setContext(Context context){
		this.context=context;
	}


	/**
	 * RongIM is initialized only in the main process and the push process. Event handlers and the
	 * custom message type and template are registered only in the main process, while the
	 * broadcast manager and helper below are created in every process that calls this.
	 */
	public void ImSDkInit(Application app){
		/**
		 * 注意：
		 *
		 * IMKit SDK调用第一步 初始化
		 *
		 * context上下文
		 *
		 * 只有两个进程需要初始化，主进程和 push 进程
		 */
		if (app.getApplicationInfo().packageName.equals(QuaroraApplication.getCurProcessName(app.getApplicationContext())) ||
				"io.rong.push".equals(QuaroraApplication.getCurProcessName(app.getApplicationContext()))) {
			RongIM.init(app);
		}

		if (app.getApplicationInfo().packageName.equals(QuaroraApplication.getCurProcessName(app.getApplicationContext()))) {
			RongCloudEvent.init(app);
			/**
			 * 融云SDK事件监听处理。
			 * 注册相关代码，只需要在主进程里做。
			 */
			RongCloudContext.init(app);
			// A registration failure is only printed, so SDK startup still finishes and the
			// broadcast manager is still created.
			try {
				RongIM.registerMessageType(DeAgreedFriendRequestMessage.class);
				RongIM.registerMessageTemplate(new DeContactNotificationMessageProvider());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Stays null until this line runs, so every Send...Broadcast method depends on ImSDkInit
		// having been called.
		localBroadcastManager = LocalBroadcastManager.getInstance(app);

		dataSourceRequestHelper = new DataSourceRequestHelper(app);
	}

	//启动时候链接通信模块
	public void ConnectIMService(final String UserId,final String UserName) {
		// Without the local contact table, contacts are downloaded in the background and the
		// method calls itself again on the UI thread, which then takes the token branch if the
		// table now exists. A failed download ends with a broadcast and a toast, with no retry.
		if (!IsContactDbExist()) {
			SendLoginIMServerStatusChangedBroadcast("正在下载聊天相关配置数据...");
			AsyncTask<String, Integer, Boolean> asyncTask = new AsyncTask<String, Integer, Boolean>() {
				private String userId;
				private String userName;
				@Override
				protected Boolean doInBackground(String... params) {
					// The arguments are kept in task fields so onPostExecute can repeat the call
					// with the same user.
					userId = params[0];
					userName = params[1];
					return CommunicationUtils.downContactsFromServer("A0", "1", "1");
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						ConnectIMService(userId,userName);
					} else {
						SendLoginIMServerStatusChangedBroadcast("加载联系人数据失败，导致无法使用聊天模块");
						Toast.makeText(context, "加载联系人数据失败，导致无法使用聊天模块",Toast.LENGTH_SHORT).show();
					}
				}
			};
			asyncTask.execute(new String[] { UserId, UserName });
		} else {
			// Tokens are stored per user id in the "default" preferences file, and "default" is
			// also the fallback value, so both null and "default" mean there is no usable token.
			String token = getTokenFormSharePreference(UserId);
			if (token == null || token.equals("default")) {
				//如果没有任何token的话就去服务器请求
				SendLoginIMServerStatusChangedBroadcast("没有本地token，需要重新获取");
				ConnectTask connectTask=new ConnectTask();
				connectTask.execute(UserId, UserName,"");
			} else {
				//读去本地的token成功之后开始尝试登录聊天模块
				SendLoginIMServerStatusChangedBroadcast("开始进行聊天服务登录操作");
				// Only onSuccess marks the client as connected. onError just broadcasts and logs,
				// which leaves isConnectRCSuccess false, so the chat methods keep refusing.
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					@Override
					public void onTokenIncorrect() {
						//本地token可能失效了，那么需要重新获取
						SendLoginIMServerStatusChangedBroadcast("Token失效，重新换取");
						// A new ConnectTask is built here because an AsyncTask instance can be
						// executed only once.
						ConnectTask connectTask=new ConnectTask();
						connectTask.execute(UserId, UserName,"");
					}

					@Override
					public void onSuccess(String userId) {
						LoginIMSeccessed();
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						SendLoginIMServerStatusChangedBroadcast("登录聊天模块失败("+errorCode+")");
						Log.d(TAG, "Connect error:" + errorCode);
					}
				});
			}
		}
	}


	public void LoginIMSeccessed(){
		// The flag must be set before CheckUnReadCounts, which returns early when the flag is
		// false.
		isConnectRCSuccess = true;
		SendConnectStatusChangeBroadcast(CONNECT_SUCCESS);

		CheckUnReadCounts();
		// RongCloudEvent is initialized only in the main process, so its instance can be null
		// elsewhere.
		if(RongCloudEvent.getInstance()!=null){
			RongCloudEvent.getInstance().setRcOtherListener();
		}
	}


	public String getTokenFormSharePreference(String UserId) {
		return SPUtils.getString(context,
				"default", UserId, "default");
	}

	//将token写缓存中去
	public void WriteTokenToSharePreference(final String UserId,
											final String token) {
		SPUtils.putString(context,
				"default", UserId, token);
	}

	/**
	 * Receivers read the "status" extra as CONNECT_SUCCESS or CONNECT_ERROR. Within this class,
	 * only LoginIMSeccessed calls it, and it passes CONNECT_SUCCESS.
	 */
	public void SendConnectStatusChangeBroadcast(int status) {
		Intent intent = new Intent();
		intent.setAction(CommunicationMgr.CONNECT_CHANGE_BROADCAST);
		intent.putExtra("status", status);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * 发送未读信息广播
	 *
	 * @param UnreadCount
	 */
	public void SendCheckUnreadCountsResultBroadcast(int UnreadCount) {
		Intent intent = new Intent();
		intent.setAction(CommunicationMgr.COMMUNICATION_CHECK_UNREAD_MESSAGES_COUNT);
		intent.putExtra("unread_counts", UnreadCount);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void SendLoginIMServerStatusChangedBroadcast(String msg) {
		// The text is stored before broadcasting so getIMLoginStatusTxt always matches the most
		// recent broadcast.
		LoginText = msg;
		Intent intent = new Intent();
		intent.setAction(LOGIN_IM_SERVER_STATUS_CHANGE);
		intent.putExtra("status_txt", msg);
		localBroadcastManager.sendBroadcast(intent);
	}

	public String getIMLoginStatusTxt() {
		return LoginText;
	}

	/**
	 * 链接成功标志
	 */
	public static boolean isConnectRCSuccess = false;
	public static final int CONNECT_SUCCESS = 0;
	public static final int CONNECT_ERROR = 1;
	public static final String CONNECT_CHANGE_BROADCAST = "com.xuanxu.im.changeStatus";
	public static final String COMMUNICATION_CHECK_UNREAD_MESSAGES_COUNT = "com.xuanxu.im.check_unread_counts_result";

	/**
	 * Opens a private chat with one app user. The id is converted to a chat id, the display name
	 * comes from RongCloudEvent, and the calling activity is finished afterwards.
	 */
	public void startChat(Activity activity, String UserId) {
		if (!isConnectRCSuccess) {
			Toast.makeText(context, "聊天模块没有登录",Toast.LENGTH_SHORT).show();
			return;
		}

		String RcId = AppContext.getInstance().GenerateRCUserId(UserId);
		Toast.makeText(activity, "成功创建会话",Toast.LENGTH_SHORT).show();
		RongIM.getInstance().startPrivateChat(activity, RcId,
				RongCloudEvent.getInstance().getUserInfo(RcId).getName());
		activity.finish();

	}

	/**
	 * 同时开始多人的聊天
	 *
	 * @param UserIdList
	 */
	public void startChat(final Activity activity,
						  List<ContactBean> UserIdList) {
		if (!isConnectRCSuccess) {
			Toast.makeText(context, "聊天模块没有登录",Toast.LENGTH_SHORT).show();
			return;
		}

		// A null or empty selection returns silently, with no toast.
		if (UserIdList == null || UserIdList.size() == 0) {
			return;
		}
		// A single contact becomes a private chat, with its contact number passed as a decimal
		// string id.
		if (UserIdList.size() == 1) {
			startChat(activity, Integer.toString(UserIdList.get(0)
					.getContactnumber()));
		} else {
			final ArrayList<String> userList = new ArrayList<String>();
			final ArrayList<String> nameList = new ArrayList<String>();

			// The current user's name goes first, so at most three contact names fit before the
			// "..." marker.
			nameList.add(UserProxy.getUserName());
			for (ContactBean contact : UserIdList) {
				String Id = Integer.toString(contact.getContactnumber());
				String RcId = AppContext.getInstance().GenerateRCUserId(Id);
				userList.add(RcId);

				if (nameList.size() < DISCUSSION_TITLE_MAX_MEMBERS) {
					nameList.add(contact.getName());
				} else if (nameList.size() == DISCUSSION_TITLE_MAX_MEMBERS) {
					nameList.add("...");
				}
			}
			// The title is computed once and used both for creating the discussion and for the
			// chat screen header.
			final String title = CommunicationUtils.generateDisscitionName(nameList);
			RongIM.getInstance().getRongIMClient()
					.createDiscussion(title, userList, new RongIMClient.CreateDiscussionCallback() {
						public void onSuccess(String discussionId) {
							Toast.makeText(activity, "成功创建会话",Toast.LENGTH_SHORT).show();
							RongIM.getInstance().startDiscussionChat(activity, discussionId, title);
							activity.finish();
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							Toast.makeText(activity, "创建会话失败:" + errorCode,Toast.LENGTH_SHORT).show();
							// The activity is finished on failure as well, so the user returns to
							// the previous screen either way.
							activity.finish();
						}
					});
		}
	}

	/**
	 * Same flow as the contact-list version, but the caller supplies ids and the discussion title.
	 */
	public void startChatByUserID(final Activity activity, List<String> UserIdList, final String ConversionTitle) {

		if (!isConnectRCSuccess) {
			Toast.makeText(context, "聊天模块没有登录",Toast.LENGTH_SHORT).show();
			return;
		}

		if (UserIdList == null || UserIdList.size() == 0)
			return;
		if (UserIdList.size() == 1) {
			startChat(activity, UserIdList.get(0));
		} else {
			int IdLenght = UserIdList.size();
			// The caller's list is overwritten in place with chat ids, so it must be mutable and
			// will hold the converted ids afterwards.
			for (int i = 0; i < IdLenght; i++) {
				UserIdList.set(i, AppContext.getInstance().GenerateRCUserId(
						UserIdList.get(i)));
			}

			RongIM
				.getInstance()
				.getRongIMClient()
				.createDiscussion(ConversionTitle, UserIdList, new RongIMClient.CreateDiscussionCallback() {
					public void onSuccess(String discussionId) {
						Toast.makeText(activity, "成功创建会话",Toast.LENGTH_SHORT).show();
						RongIM.getInstance().startDiscussionChat(activity, discussionId, ConversionTitle);
						activity.finish();
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						Toast.makeText(activity, "创建会话失败:" + errorCode,Toast.LENGTH_SHORT).show();
						activity.finish();

					}
				});
		}
	}




	/**
	 * 把选中的联系人加入会话
	 *
	 * @param context
	 * @param SelectMembers
	 * @param conversationType
	 * @param mTargetId
	 */
	public void startDiscussion(final Activity context,
			List<ContactBean> SelectMembers, String conversationType,
			String mTargetId) {

		if (!isConnectRCSuccess) {
			Toast.makeText(context, "聊天模块没有登录",Toast.LENGTH_SHORT).show();
			return;
		}

		ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

		for (ContactBean contactBean : SelectMembers) {
			String Id = AppContext.getInstance().GenerateRCUserId(
					Integer.toString(contactBean.getContactnumber()));
			String name = contactBean.getName();

			// A null logo becomes an empty string so Uri.parse always gets a non-null argument.
			String LogoUrl = contactBean.getLogoUrl();
			if (LogoUrl == null)
				LogoUrl = "";

			UserInfo userInfo = new UserInfo(Id, name, Uri.parse(LogoUrl));
			userInfos.add(userInfo);
		}

		// No size check happens here, and an empty selection stops at AddMemberToDission's own
		// empty check.
		AddMemberToDission(userInfos, mTargetId, conversationType, context);
	}

	/**
	 * 提供另一个接口，用户id列表
	 *
	 * @param context
	 * @param SelectMemberIds
	 * @param conversationType
	 * @param mTargetId
	 */
	public void startDiscussionByUserId(final Activity context,
			List<String> SelectMemberIds, String conversationType,
			String mTargetId) {
		if (!isConnectRCSuccess) {
			Toast.makeText(context, "聊天模块没有登录",Toast.LENGTH_SHORT).show();
			return;
		}

		ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

		// Unlike startDiscussion, a single id opens a private chat directly instead of being added
		// to the current conversation.
		if (SelectMemberIds == null || SelectMemberIds.size() == 0) {
			return;
		}
		if (SelectMemberIds.size() == 1) {
			startChat(context, SelectMemberIds.get(0));
		} else {
			for (String Id : SelectMemberIds) {

				Id = AppContext.getInstance().GenerateRCUserId(Id);

				// Only ids are known here, so every entry gets the fixed name "default" and an
				// empty Uri, and those names flow into the title list later.
				UserInfo userInfo = new UserInfo(Id, "default", Uri.parse(""));
				userInfos.add(userInfo);
			}
			AddMemberToDission(userInfos, mTargetId, conversationType, context);
		}

	}
	/**
	 * 用于给讨论添加人员
	 *
	 * @param userInfos
	 * @param mTargetId
	 * @param conversationType
	 * @param context
	 */
	private final void AddMemberToDission(
			ArrayList<UserInfo> userInfos, String mTargetId,
			String conversationType, final Activity context) {

		// Adds the selected users to the conversation identified by mTargetId and
		// conversationType.
		if (userInfos == null) {
			return;
		}

		// mTargetId must be non-null because it is split before any other check. A private chat id
		// such as "u1" yields the single-element list ["u1"].
		String userIds[] = mTargetId.split(",");
		final ArrayList<String> mMemberIds = new ArrayList<String>();
		for (String item : java.util.Arrays.asList(userIds)) {
			mMemberIds.add(item);
		}

		//需要生成的对象，ids,name
		final List<String> ids = new ArrayList<String>();

		if (userInfos.size() == 0) {
			return;
		}

		// The type string is matched by upper-cased enum name, so "private" maps to PRIVATE. Enum
		// valueOf throws IllegalArgumentException for a name that is not a constant.
		Conversation.ConversationType mConversationType = Conversation.ConversationType.valueOf(conversationType.toUpperCase());
		if ((mConversationType != Conversation.ConversationType.DISCUSSION && userInfos.size() + mMemberIds.size() <= 1) ) {
			if(mConversationType==Conversation.ConversationType.PRIVATE){
				Toast.makeText(context, "成功创建会话",Toast.LENGTH_SHORT).show();
				RongIM.getInstance().startPrivateChat(context,userInfos.get(0).getUserId(),userInfos.get(0).getName());
				context.finish();
			}
		} else {
			final ArrayList<String> nameList = new ArrayList<String>();

			// The ids and display names of the newly selected users are collected in the same
			// order.
			for (UserInfo item : userInfos) {
				ids.add(item.getUserId());
				nameList.add(item.getName());
			}
			// From a private chat, a new discussion is created from the selected users plus the
			// existing chat partner. Its title is built from the selected names with the current
			// user's name put first, and the partner's name is not included.
			if (mConversationType == Conversation.ConversationType.PRIVATE) {
				ids.addAll(mMemberIds);
				//如果从单聊创建对象，那个需要加入登录用户的对象
				if (RongIM.getInstance() != null)
					nameList.add(0, UserProxy.getUserName());

				RongIM.getInstance().getRongIMClient().createDiscussion(CommunicationUtils.generateDisscitionName(nameList), ids,new RongIMClient.CreateDiscussionCallback() {
					public void onSuccess(String discussionId) {
						Toast.makeText(context, "成功创建会话",Toast.LENGTH_SHORT).show();
						RongIM.getInstance().startDiscussionChat(context, discussionId, "hello");
						context.finish();
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
						Log.e(TAG,"-----selectPeopleComplete---=\uff1donError\uff1d\uff1d\uff1d\uff1d\uff0b\uff0b\uff0b\uff0b"+ e);
					}
				});
			} else if(!TextUtils.isEmpty(mTargetId)){
				RongIM
						.getInstance()
						.getRongIMClient()
						.addMemberToDiscussion(mTargetId, ids, new RongIMClient.OperationCallback() {
							@Override
							public void onSuccess() {
								RongIM.getInstance().startDiscussionChat(context,mTargetId, "hello");
								AddMemberNameToDiscussionName(mTargetId,nameList);
								context.finish();
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
							}
						});
			}
		}
	}

	//检查数据库通讯录相关表是否存在
	public boolean IsContactDbExist() {
		// Checks whether this account's contact table exists by querying sqlite_master for the
		// per-account name. For example, enterprise 12 and account "abc" give
		// DB_12_abc_EnterpriseContactDB.
		boolean exist = false;
		EtionDB db = EtionDB.get();
		String ContactTableName = "DB_"
				+ UserProxy.getEnterpriseNumber() + "_"
				+ UserProxy.getEAccount() + "_" + "EnterpriseContactDB";

		Cursor cursor = db
				.find("SELECT * FROM sqlite_master WHERE type='table' and name='"
						+ ContactTableName + "'", null);

		// Any returned row means the table exists, and the cursor is closed in both cases.
		if (cursor.moveToFirst()) {
			exist = true;
		}
		cursor.close();
		return exist;
	}


	//通信模块登出
	public void Logout(){
		// The flag is cleared before logging out, so chat methods refuse as soon as this runs.
		// When not connected, nothing happens.
		if(isConnectRCSuccess){
			isConnectRCSuccess=false;
			RongIM.getInstance().logout();
		}
	}

	//检查未读信息数目
	public void CheckUnReadCounts(){
		// Does nothing when not connected. Errors are ignored, so no unread-count broadcast is
		// sent on failure.
		if(isConnectRCSuccess){
			RongIM.getInstance().getRongIMClient().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
				@Override
				public void onSuccess(Integer integer) {
					SendCheckUnreadCountsResultBroadcast(integer);
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

				}
			});
		}
	}


	/**
	 * 讨论AddMember之后就更新名字
	 * @param discussionId
	 * @param names
	 */
	private void AddMemberNameToDiscussionName(String discussionId,final ArrayList<String> names){

		// Only titles that contain a comma and do not already end in "..." are changed. With title
		// "A,B" and new names [C,D,E], names are appended until four are present, giving a title
		// built from [A,B,C,D]. With four old names and any new name, ",..." is appended.
		RongIM.getInstance().getRongIMClient().getDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				String DiscussionName =discussion.getName();

				if(DiscussionName.contains(",") && !DiscussionName.endsWith("...")){
					//视为以","分割的自动增长型名字
					//先从空的开始判断，有新增名字就尝试添加
					String[] oldNames=DiscussionName.split(",");

					//如果旧的名字已经满员，那么无论如何都要追加...
					if(oldNames.length==DISCUSSION_TITLE_MAX_MEMBERS && names.size()>0){
						DiscussionName = DiscussionName +",...";

					}else{
						//还没满员，尝试添加名字
						List<String> nameList=new ArrayList<String>();
						for(int i=0;i<oldNames.length;i++){
							nameList.add(oldNames[i]);
						}

						//只尝试添加到那儿，而不是把所有现有名字全部加进去
						for(int i=0;nameList.size()<DISCUSSION_TITLE_MAX_MEMBERS&&i<names.size();i++){
							nameList.add(names.get(i));
						}

						DiscussionName= CommunicationUtils.generateDisscitionName(nameList);
					}

					// The title is written only when it changed. The local discussion cache is
					// updated first, and the server result is ignored.
					if(!discussion.getName().equals(DiscussionName)){
						discussion.setName(DiscussionName);
						RongIM.getInstance().refreshDiscussionCache(discussion);
						RongIM.getInstance().getRongIMClient().setDiscussionName(discussionId, DiscussionName, new RongIMClient.OperationCallback() {
							@Override public void onSuccess() { }

							@Override public void onError(RongIMClient.ErrorCode errorCode) { }
						});
					}
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
	}


	/**
	 * 从讨论组名字删除一个名字，同时设置名字回调，用于UI的刷新
	 * @param discussionId
	 * @param name
	 * @param callBack
	 */
	public void DeleteMemberNameFromDiscussionName(String discussionId,final String name,final AsyncCallBack callBack){
		// Only titles that contain a comma are recalculated, using the removed name, the current
		// title and the member list. The callback fires only when a server rename is attempted, so
		// an unchanged title, a title without a comma, or a failed lookup never calls it.
		RongIM.getInstance().getRongIMClient().getDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				String DiscussionName =discussion.getName();

                if(DiscussionName.contains(",")){

					String newName = CommunicationUtils.HandleDiscussionTileWhenDeletedMember(name,DiscussionName,discussion.getMemberIdList());

					if(!discussion.getName().equals(newName)){

						discussion.setName(newName);
						RongIM.getInstance().refreshDiscussionCache(discussion);
						RongIM.getInstance().getRongIMClient().setDiscussionName(discussionId, newName, new RongIMClient.OperationCallback() {
							@Override
							public void onSuccess() {
								if(callBack!=null)
									callBack.Done(null);
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								if(callBack!=null)
									callBack.Error(errorCode.getMessage());
							}
						});
					}
				}

			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
	}

	//强制刷新RC缓存中的所有userInfo对象
	public void RefreshAllUserInfo(){
		// Walks a snapshot of the cache keys and re-resolves each user through RongCloudEvent,
		// then pushes the result back into the SDK cache.
		RongCache<String, UserInfo> map = RongContext.getInstance().getUserInfoCache();
		Map<String, UserInfo> copy = map.snapshot();
		for (String key : copy.keySet()) {
			UserInfo newuserInfo=RongCloudEvent.getInstance().getUserInfo(key);
			RongIM.getInstance().refreshUserInfoCache(newuserInfo);
		}
	}
	

	//延时重新获取某个userInfo对象
	public void RefreshUserInfoDelay(String userId,int delay){
		// With no gateway IP or an enterprise number of 0, the profile is read from the local
		// database after the delay. Otherwise the server is asked immediately and the delay is not
		// used.
		LoadBalanceInfo loadBalanceInfo = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
		String enterpriseIp = loadBalanceInfo.gatewayIP;
		if (enterpriseIp == null || "".equals(enterpriseIp) || UserProxy.getEnterpriseNumber() == 0) {
			Message message = this.obtainMessage(GET_USERINFO_FROM_DB);
			message.obj = userId;
			this.sendMessageDelayed(message,delay);
		} else {
			Message message = this.obtainMessage(GET_USERINFO_FROM_SERVICE);
			message.obj = userId;
			this.sendMessage(message);
		}
	}

	private UserInfo getUserInfoFromDB(String userId) {
		EnterpriseContactDALEx contactDAL = new EnterpriseContactDALEx();
		UserInfo userInfoReturn = null;

		Entity.ContactObj contact = contactDAL.queryByUserNumber(AppContext.getInstance().RCUserIdToEAcount(userId));
		if (contact != null) {
			String iconUri = contact.userinfo.logourl;
			if (iconUri == null || iconUri.isEmpty() || iconUri.equals(" ")) {
				iconUri = "name://" + contact.username;
			} else {
				if (!iconUri.startsWith("http://")
						&& !iconUri.startsWith("file://")) {
					iconUri = "name://" + contact.username;
				}
			}
			userInfoReturn = new UserInfo(userId, contact.username, Uri.parse(iconUri));
		}

		return userInfoReturn;
	}

	/**
	 * Runs on the Looper thread the singleton was created on, and both cases push the result into
	 * the SDK's user info cache.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// When the contact is not in the database yet, it is re-queued through
			// RefreshUserInfoDelay with 500 ms. That rechecks the gateway each time and repeats
			// until the contact appears or the server path is chosen.
			case GET_USERINFO_FROM_DB:
				UserInfo userInfo = getUserInfoFromDB((String) msg.obj);
				if (userInfo != null) {
					RongIM.getInstance().refreshUserInfoCache(userInfo);
				} else {
					// 数据库中暂时没有，延时再取一次
					RefreshUserInfoDelay((String) msg.obj, 500);
				}
				break;
			// This case is skipped when ImSDkInit has not created the helper, and a failed lookup
			// is only logged.
			case GET_USERINFO_FROM_SERVICE:
				// 通过企业接口获取用户信息
				if (dataSourceRequestHelper != null) {
					dataSourceRequestHelper.request(AppContext.getInstance().RCUserIdToEAcount((String) msg.obj), new DataSourceRequestHelper.Callback() {
						@Override
						public void done(UserInfo userInfo) {
							if (userInfo != null) {
								RongIM.getInstance().refreshUserInfoCache(userInfo);
							} else {
								Log.e(TAG, "通过数据源获取用户信息失败!");
							}
						}
					});
				}
				break;
		}
	}
}
