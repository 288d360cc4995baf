/*
 * Runs the login sequence that follows credential entry, on a full-screen splash with a looping
 * frame animation. onCreate reads the account extras and queues LOGIN. execute then runs the
 * version check and doLogin, which logs in online through UserAccount or offline against the
 * locally stored password. notifyLoginSuccess stores the account row and queues LOADING, and
 * loading syncs enterprise, user, business config, log context, theme and send queue before
 * posting LOGIN_OVER. Background steps report to the UI only through sethandleMessage to the
 * hLogin Handler, while msgStyle tells performConfirm's buttons which question is being answered.
 */
package com.ixrenix.quarora.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivio.executordaemontask.common.receiver.DaemonAlarmReceiver;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigEntity;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigProvider;
import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.Handle;
import com.ixrenix.control.ThemeManager;
import com.ixrenix.control.TopicManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.applogsystem.AppLogSystem;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.BasicDataManagerService;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.LoadBalancer;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.ThemePackUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import ixrenix.software.easyinfo.component.Connect;
import ixrenix.software.easyinfo.dc.SystemSettingDAL;
import ixrenix.software.easyinfo.dc.model.UserDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.SendQueue;
import ixrenix.software.easyinfo.logic.SendQueueManager;
import ixrenix.software.easyinfo.logic.SystemApp;
import ixrenix.software.easyinfo.logic.UserAccount;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 登录跳转界面
 */
public class LoginProcessActivity extends BasicSherlockActivity implements
		Handler.Callback {
	/**
	 * The what codes shared by execute, handleMessage and sethandleMessage; LOGIN is both a task
	 * code and a tip-text message, and several calls below pass a literal 7, which equals CONFIRM
	 * and so reaches performConfirm.
	 */
	private final int LOGIN = 0;
	private final int LOGIN_FALLED_PSW = 2;
	private final int LOGIN_SUCCESS = 3;
	private final int LOADING = 4;
	private final int LOGIN_OVER = 6;
	private final int CONFIRM = 7;
	private final int UPDATEENT = 8;
	private final int DOLOGIN = 11;
	private final int DownLoadTopic = 15;
	private final int LOGIN_ILLEAGLE_ACCOUNT=14;
	/**
	 * Which question the pending confirm dialog asks, set just before CONFIRM is posted: 1 forced
	 * update, 2 optional update, 3 version check got no answer, 4 unregistered account, 5 network
	 * check, 11 password must be changed.
	 */
	private int msgStyle = 0;
	/**
	 * Set true in onCreate and false by either cancel path; loginOver opens the main screen only
	 * while it is still true.
	 */
	private boolean isLogin;
	/**
	 * Counts "No" answers to the no-answer prompt (msgStyle 3); the third one cancels the login.
	 */
	private int checkVesionNumber = 0;
	/**
	 * Starts as the typed account but onCreate may replace it with the mobile number or the
	 * numeric eAccount, while temploginName keeps the typed value.
	 */
	private String userid;
	private String password;
	private boolean savepwd;
	private boolean offlink;
	private boolean autologin;
	private String temploginName;
	private Dialog activedDlg;
	private Handler hLogin;
	private Entity.UpdateSoftwareObj update = null;
	private boolean checkVersionError;
	public String msg = null;
	public SystemSettingDALEx ssd;
	private ImageView loginingAnimImgview = null;
	/**
	 * Handled in handleMessage by showing the text through setSysMes.
	 */
	private final int sysMsg=0x000001;
	
	@Override
	public void sysMesPositiveButtonEvent(int what){
		cancelLogin();
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Full-screen with the action bar hidden so only the splash layout shows.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		actionBar.hide();
		isLogin = true;
		hLogin = new Handler(this);
		Bundle extras = getIntent().getExtras();
		msg = "正在登录，请稍候...";
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(
				R.layout.app_frame_layout_loginrocess, null);
		ViewGroup bodyViewGroup = (ViewGroup) view
				.findViewById(R.id.my_body);

		ViewGroup.LayoutParams pa = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		View conView = this.getLayoutView(R.layout.logining_layout);

		ThemeManager.getTopicPicDrawable("xwloginpic");
		loginingAnimImgview=(ImageView)conView.findViewById(R.id.logining_anim_imgview);
		
		AnimationDrawable animator = new AnimationDrawable();

        // Ten frames of 350 ms give a 3.5 s loop; themed pictures are used only when TopicManager
        // reports the set as complete, otherwise the bundled l1 to l10 drawables are used, and a
        // failure or OutOfMemoryError part-way leaves the frames added so far.
        try {
        	if (TopicManager.isLoginProcessPicsRight()) {
            	animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic1"),350);
    	        animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic2"),350);
    	        animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic3"),350);
    	        animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic4"),350);
    	        animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic5"),350);
    	        animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic6"),350);
    	        animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic7"),350);
    	        animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic8"),350);
    	        animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic9"),350);
    	        animator.addFrame(TopicManager.getTopicPicDrawable("xwloginprocesspic10"),350);
        	} else {
    	        animator.addFrame(getResources().getDrawable(R.drawable.l1),350);
    	        animator.addFrame(getResources().getDrawable(R.drawable.l2),350);
    	        animator.addFrame(getResources().getDrawable(R.drawable.l3),350);
    	        animator.addFrame(getResources().getDrawable(R.drawable.l4),350);
    	        animator.addFrame(getResources().getDrawable(R.drawable.l5),350);
    	        animator.addFrame(getResources().getDrawable(R.drawable.l6),350);
    	        animator.addFrame(getResources().getDrawable(R.drawable.l7),350);
    	        animator.addFrame(getResources().getDrawable(R.drawable.l8),350);
    	        animator.addFrame(getResources().getDrawable(R.drawable.l9),350);
    	        animator.addFrame(getResources().getDrawable(R.drawable.l10),350);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		}
		loginingAnimImgview.setBackgroundDrawable(animator);
		animator.start();

		bodyViewGroup.addView(conView, pa);
	
		setContentView(view);

		//动画开始
		final AnimationDrawable animationDrawable=(AnimationDrawable)((ImageView)findViewById(R.id.logining_anim_imgview)).getBackground();
		    // Restarts the animation 200 ms later, once the view is on screen, so it plays even if
		    // the start above happened before layout.
		    Handler handler = new Handler();
		    handler.postDelayed(new Runnable(){
		        public void run() {
		            if (animationDrawable != null) {
		            	animationDrawable.stop();
		            	animationDrawable.start();
		            }
		        }
		    }, 200);
		    
		// Shows the initial tip text before any work runs.
		Message message = Message.obtain(hLogin, LOGIN, msg);
		hLogin.sendMessage(message);
		userid = extras.getString("account"); 
		password = extras.getString("localPwd");
		savepwd = extras.getBoolean("isSavepsw");
		offlink = extras.getBoolean("offline");
		autologin = extras.getBoolean("autoLongin");
		temploginName = userid;
		// Picks the id sent to the server: the mobile number when AppContext holds both a mobile
		// and a cname, otherwise the stored eAccount for the typed name if it is nonzero,
		// otherwise the typed text; e.g. a typed name stored with eAccount 12345 becomes "12345".
		int eaccout = UserDALEx.geteAccoutByCname(this, userid);
		if (AppContext.getInstance().getMobile() != null
				&& !"".equals(AppContext.getInstance().getMobile().trim())
				&& AppContext.getInstance().getCname() != null
				&& !"".equals(AppContext.getInstance().getCname().trim())) {
			userid = AppContext.getInstance().getMobile();
		} else if (eaccout != 0)
			userid = eaccout + "";

		ssd = new SystemSettingDALEx(this);
		// Queues the LOGIN task, whose code execute handles by running checkVersion and doLogin.
		UICore.eventTask(this, this, LOGIN, null, null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same OK dialog that finishes the activity; it is kept in
		// activedDlg so onDestroy can dismiss it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		activedDlg = dialog.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UICore.hapticFeedback(null);
						finish();
					}
				}).create();
		return activedDlg;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back cancels the whole login; the method returns false for every key, reporting it as
		// not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLogin();
		}
		return false;
	}

	/**
	 * 取消登录
	 */
	private void cancelLogin() {
		try {
			// Reopens the login screen only when this screen was not started from it; a missing
			// extras bundle throws and the catch below swallows it, skipping the rest.
			if (!getIntent().getExtras().getBoolean("invokeformLogin")) {// 不是通过登录界面调进来的，跳转回登录界面
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			// Stops all connections and quits the app state before finishing, and clearing isLogin
			// keeps a late LOGIN_OVER from opening the main screen.
			Connect.stopConnectAll();
			UICore.getInstance().quitapp();
			isLogin = false;
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消登录,跳转到下载更新界面
	 */
	private void cancelLogin2() {
		try {
			if (!getIntent().getExtras().getBoolean("invokeformLogin")) {// 不是通过登录界面调进来的，跳转回登录界面
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			Connect.stopConnectAll();
			UICore.getInstance().quitapp();
			isLogin = false;
			finish();
			Intent it = new Intent(this, DownloadTabActivty.class);
			startActivityForResult(it, 300);
			UICore.getInstance().quitapp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 版本检测。
	 */

	private boolean checkVersion() {
		// Returns true only when a response arrived and no newer build was offered; every other
		// path posts a prompt with msgStyle set and returns false, except an exception, which
		// returns false with no prompt.
		checkVersionError = false;
		msg = "版本检测...";
		sethandleMessage(LOADING, msg);
		// A non-numeric or empty userid leaves usernumber at 0.
		int usernumber = 0;
		try {
			if (userid != null && !userid.equals(""))
				usernumber = Integer.parseInt(userid);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			SystemApp app = new SystemApp();
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			String imsi = tm.getSubscriberId();
			Object[] result;
			Entity.DictionaryObj dics[] = new Entity.DictionaryObj[2];
			// The device ids are sent only when both are present; otherwise the check goes out
			// with no dictionary.
			if (imsi == null || "".equals(imsi) || imei == null
					|| "".equals(imei)) {
				result = app.checkversion(usernumber, null);
			} else {
				Entity et = new Entity();
				dics[0] = new Entity.DictionaryObj();
				dics[0].Itemcode = "imei";
				dics[0].Itemname = imei;
				dics[1] = new Entity.DictionaryObj();
				dics[1].Itemcode = "imsi";
				dics[1].Itemname = imsi;

				result = app.checkversion(usernumber, dics);
			}
			// A null result is retried once with the same arguments before being treated as no
			// answer.
			if (result == null) {
				if (imsi == null || "".equals(imsi) || imei == null
						|| "".equals(imei)) {
					result = app.checkversion(usernumber, null);
				} else {
					Entity et = new Entity();
					dics[0] = new Entity.DictionaryObj();
					dics[0].Itemcode = "imei";
					dics[0].Itemname = imei;
					dics[1] = new Entity.DictionaryObj();
					dics[1].Itemcode = "imsi";
					dics[1].Itemname = imsi;
					result = app.checkversion(usernumber, dics);
				}
			}
			if (result != null) {
				// A connection failure is recognised by comparing the first element with the fixed
				// failure text; when AppContext.isFuzai is set, the IP check timer is restarted
				// before the proxy question is asked.
				if (String.valueOf(result[0]).equals(
						"由于网络信号不好或服务器繁忙，连接失败。建议您检查网络连接再登录。")) {
					if (AppContext.isFuzai) {
						ConditionUtil.cancelTimer();
						ConditionUtil.startCheckIp();
					}
					msgStyle = 5;
					sethandleMessage(CONFIRM, "网络信号不好或服务器繁忙，是否使用代理？");
					return false;
				} else {
					update = (Entity.UpdateSoftwareObj) AppContext
							.parseResponse(result);
					// A newer server build triggers an update prompt, e.g. buildno 120 against
					// Consts.BUILDNO 118; an equal or older build falls through to return true.
					// enforceupdate picks style 1 (forced) or 2 (optional), and both return false.
					if (update != null && update.buildno > Consts.BUILDNO) {
						if (update.enforceupdate) {
							msgStyle = 1;
							sethandleMessage(7, "检测到最新版本，请更新程序，否则无法登录系统！");
							return false;
						} else {
							msgStyle = 2;
							sethandleMessage(7, "检测到有更新程序，是否现在更新");
						}

						return false;
					}
				}
			} else {
				// No answer even after the retry leads to the prompt offering to continue without
				// the network.
				msgStyle = 3;
				sethandleMessage(7, "网络连接失败，是否继续使用？");
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Answers to the prompt posted by checkVersion or doLogin; both buttons branch on msgStyle, so
	 * it must be set before CONFIRM is posted.
	 */
	public void performConfirm(String message) {
		new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
				.setTitle("系统消息").setMessage(message)
				.setPositiveButton(R.string.str_yes,

				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						switch (msgStyle) {
						case 1:// 强制更新
							// Update must already hold the server's offer here, since styles 1 and
							// 2 are set only after checkVersion assigned it.
							update();
							cancelLogin2();
							break;
						case 2:
							update();
							cancelLogin2();
							break;
						case 3:// 网络连接失败，是否继续使用？
							// Switches to offline use and queues LOADING directly, so doLogin is
							// not run for this choice.
							offlink = true;
							AppContext.getInstance().setOnLine(false);
							UICore.eventTask(LoginProcessActivity.this,
									LoginProcessActivity.this, LOADING, null,
									null);
							break;

						case 5:
							cancelLogin();
							startActivity(new Intent(LoginProcessActivity.this,
									NewNetCheckActivity.class));
							overridePendingTransition(R.anim.translate_right,
									R.anim.translate_left);
							finish();
							break;
						case 4:// 未注册，立即注册
							cancelLogin();
							startActivity(new Intent(LoginProcessActivity.this,
									RegisterUserActivity.class));
							break;
						case 11:
							// Opens the account screen with the current userid so the password can
							// be changed, then leaves this screen.
							Intent i = new Intent();
							i.setClass(LoginProcessActivity.this,
									MyAccountActivity.class);
							i.putExtra("JUMP", "jump");
							i.putExtra("eaccout", userid);
							startActivity(i);
							finish();
							break;
						default:
							break;
						}
					}
				})

				.setNegativeButton(R.string.str_no,

				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						switch (msgStyle) {
						case 2:
							// Declining an optional update continues straight to doLogin, skipping
							// a second version check.
							UICore.eventTask(LoginProcessActivity.this,
									LoginProcessActivity.this, DOLOGIN, null, null);
							break;
						case 3:
							// First and second "No" rerun the full LOGIN task; the third (count 3)
							// cancels.
							checkVesionNumber += 1;
							if (checkVesionNumber < 3)
								UICore.eventTask(LoginProcessActivity.this,
										LoginProcessActivity.this,
										LOGIN, null, null);
							else
								cancelLogin();
							break;
						case 1:
						case 4:
						case 5:
						case 11:

							// Falls into default, which only breaks.
							cancelLogin();

						default:
							break;
						}
					}

				}).show();
	}

	public void update() {
		// Relies on update being non-null, which holds only after checkVersion stored an offer.
		String url = Consts.UPDATE_URL + update.updateurl;

		DownloadManage.get().addUpdateAppTask(url);
	}

	/**
	 * checkVersion clears this flag at its start, so only a call arriving between that point and
	 * the test in execute stops doLogin.
	 */
	public void checkVersionError() {
		checkVersionError = true;

	}

	/**
	 * Reads the login response by position: [2] the state code, [3] the server's message text, [4]
	 * a RegisterObj whose backupfields may carry an errorcode entry.
	 */
	private void doLogin() {
		try {
			int state;
			// 企业用户登录
			if (StringUtil.isNotBlank(Consts.default_enterprise_number)) {
				ConditionUtil.getServerIpByEnterprise();
			}
			// 负载均衡开启时，登录前向负载服务器取网关（登录后由 loading 定时更新）
			if (!offlink && new ConfigsProvider(this).isOpeningLoadBalancing()) {
				LoadBalancer.getInstance().getServerAndBalanceIpBeforeLogin();
			}
			UserAccount ua = new UserAccount();
			if (!offlink) {
				msg = "帐户验证...";
				sethandleMessage(LOADING, msg);
				ssd = new SystemSettingDALEx(AppContext.getContext());
				// Saves the sent id as the current account before the login call.
				ssd.saveEccount(userid);
				Object[] response = ua.loginbymobile(true, userid, password);
				// A null response is treated as state 1 (network failure); a response without a
				// state is treated as 0 (success).
				if (response == null)
					state = 1;
				else {
					if (response[2] != null) {
						state = (Integer) response[2];
					} else {
						state = 0;
					}
				}
				int errorCode = 0;
				// Scans backupfields for errorcode, the last match wins; a non-numeric value
				// throws and the outer catch ends the login with no message.
				if (response != null && response[4] != null) {
					Entity.RegisterObj robj = (Entity.RegisterObj) response[4];
					Entity.DictionaryObj[] dobjs = robj.backupfields;
					if (dobjs != null) {
						int l = dobjs.length;
						for (int i = 0; i < l; i++) {
							if ("errorcode".equals(dobjs[i].Itemcode)) {
								errorCode = Integer.parseInt(dobjs[i].Itemname);
							}
						}
					}

				}
				// The password-policy codes are checked before state: three offer a password
				// change (style 11), and the lock code shows an error.
				if (errorCode == -25063) {
					msgStyle = 11;
					sethandleMessage(7, "密码长度错误,是否修改？");
					return;
				} else if (errorCode == -25064) {
					msgStyle = 11;
					sethandleMessage(7, "密码强度不符合,是否修改？");
					return;
				} else if (errorCode == -25065) {
					msgStyle = 11;
					sethandleMessage(7, "密码已过期,是否修改？");
					return;
				} else if (errorCode == -25066) {
					sethandleMessage(LOGIN_FALLED_PSW,
							"密码连续错误多次，账号当天锁定");
					return;
				}
				// Either not-registered state offers registration using the server's text; state 1
				// reports a network failure.
				if (state == 0) {
					notifyLoginSuccess();
				} else if (state == -25050) {// 用户未注册
					msgStyle = 4;
					sethandleMessage(7, response[3].toString() + "是否立即注册");
					return;
				} else if (state == 1) {
					sethandleMessage(LOGIN_FALLED_PSW, "网络连接失败");
					return;
				} else if (state == -25051) {// 用户未注册
					msgStyle = 4;
					sethandleMessage(7, response[3].toString() + "是否立即注册");
					return;
				} else if (state == -25009) {
					sethandleMessage(LOGIN_FALLED_PSW, response[3].toString());
					return;
				} else {
					// Any other state: a negative value shows the server's text, a positive one
					// shows the generic network message, e.g. state 5 gives the network message.
					String message = "网络连接失败";
					if (state < 0)
						message = response[3].toString();
					sethandleMessage(LOGIN_FALLED_PSW, message);
				}
			} else {// 离线登录
				// A non-numeric userid yields no user and the illegal-account error; an existing
				// user with a different stored password gets the wrong-password error.
				UserDALEx user = null;
				try {
					user = new UserDALEx(Integer.parseInt(userid), this);
				} catch (NumberFormatException e) {
					user = null;
				}
				if (user != null && user.getLocalPwd(Integer.parseInt(userid)).equals(password)) {
					// Offline success fills AppContext with the account and password and marks it
					// offline before the shared success step.
					AppContext.getInstance().setEAccount(
							Integer.parseInt(userid));
					ssd.saveEccount(userid);
					AppContext.getInstance().setPassword(password);
					AppContext.getInstance().setOnLine(false);
					notifyLoginSuccess();
				} else {
					if (user != null) {
						sethandleMessage(LOGIN_FALLED_PSW,
								getString(R.string.idropw_error));
					} else {
						sethandleMessage(LOGIN_ILLEAGLE_ACCOUNT,
								getString(R.string.login_illeagle_account));

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the login options to the user_tb row of the current eAccount, with booleans stored as
	 * 1 or 0, then queues LOADING, so AppContext's eAccount must already be set.
	 */
	private void notifyLoginSuccess() {
		UserDALEx userDx = new UserDALEx(AppContext.getInstance().getEAccount(), this);
		ContentValues values = new ContentValues();
		values.put("localPwd", password);
		values.put("isSavepsw", savepwd ? 1 : 0);
		values.put("offline", offlink ? 1 : 0);
		values.put("autoLongin", autologin ? 1 : 0);
		// Stores the trimmed typed name so a later offline login can find the row.
		values.put("account", temploginName != null ? temploginName.trim() : "");// 用于离线登录
		if (AppContext.getInstance().getCname() != null
				&& !"".equals(AppContext.getInstance().getCname())) {
			values.put("cname", AppContext.getInstance().getCname().trim());
			// The cname is cleared after it is stored; the mobile number is kept.
			AppContext.getInstance().setCname("");
		}
		if (AppContext.getInstance().getMobile() != null
				&& !"".equals(AppContext.getInstance().getMobile())) {
			values.put("mobile", AppContext.getInstance().getMobile().trim());
		}
		userDx.getEtionDB().update("user_tb", values,
				"eAccount=? ",
				new String[] { AppContext.getInstance().getEAccount() + "" });
		AppContext.getInstance().setAutoLongin(autologin);
		SystemSettingDAL ssl = new SystemSettingDAL(this);
		// Saves system settings before LOADING is queued.
		ssl.saveSystem();
		UICore.eventTask(this, this, LOADING, null,
				null);
	}

	/**
	 * 加载数据
	 */
	private void loading() {
		// The online part picks the default enterprise from the server contact list, e.g. stored 0
		// with list [A, B] gives A; stored B found in the list keeps B; stored C not in the list
		// gives A; a null or empty list keeps the stored value.
		int i;
		try {
			if (!offlink) {
				msg = "企业更新检测..";
				UserDALEx ud = new UserDALEx(AppContext.getInstance()
						.getEAccount(), AppContext.getContext());
				sethandleMessage(LOADING, msg);
				AppContext.getInstance().setDefaultEnterprise(
						ud.getEnterprisenumber());
				// Saves the stored enterprise first, then saves the eAccount through a fresh
				// SystemSettingDALEx.
				ssd.saveEnterprise(ud.getEnterprisenumber() + "");
				ssd = new SystemSettingDALEx(AppContext.getContext());
				ssd.saveEccount(AppContext.getInstance().getEAccount() + "");
				Entity.ContactObj ctobj[] = Handle.updateEnterpriseFromService(hLogin,
						UPDATEENT);
				// The user info update runs on its own thread, and the ContactDALEx lookup below
				// does not wait for it.
				new Thread() {//异步更新
					public void run() { 
						Handle.updateUserInfo();
					}
				}.start();
				if (ud.getEnterprisenumber() == 0 && ctobj != null&& ctobj.length > 0) {
					AppContext.getInstance().setDefaultEnterprise(
							ctobj[0].contactnumber);
					ssd.saveEnterprise(ctobj[0].contactnumber + "");
					System.out.println("RMS   企业号"+ctobj[0].contactnumber);
					ud.saveEnterprisenumber(AppContext.getInstance()
							.getDefaultEnterprise());
				} else if (ctobj != null && ctobj.length > 0) {
					boolean isFind = false;
					for (i = 0; i < ctobj.length; i++) {
						if (ctobj[i].contactnumber == ud.getEnterprisenumber()) {
							isFind = true;
							break;
						}
					}
					if (!isFind) {
						 AppContext.getInstance().setDefaultEnterprise(ctobj[0].contactnumber);
						 ssd.saveEnterprise(ctobj[0].contactnumber+"");
						 System.out.println("RMS   企业号"+ctobj[0].contactnumber);
						 ud.saveEnterprisenumber(AppContext.getInstance().getDefaultEnterprise());
					}
				}
				// 设置定位频率
				if (ud.getLocate_frequency() != -1) {
					AppContext.getInstance().Locate_Frequency = ud.getLocate_frequency();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 新框架（WorkflowManager、NewOffLineDataManager 等）经 UserProxy 读取当前用户
		com.ixrenix.basedatabase.user.User baseUser = new com.ixrenix.basedatabase.user.User();
		baseUser.eAccount = AppContext.getInstance().getEAccount();
		baseUser.account = AppContext.getInstance().getMobile();
		baseUser.mobile = AppContext.getInstance().getMobile();
		baseUser.password = new net.quarora.baseutils.EncryptHelper(this).encrypt(AppContext.getInstance().getPassword());
		baseUser.enterpriseNumber = AppContext.getInstance().getDefaultEnterprise();
		baseUser.session = AppContext.getInstance().getSessionID() == null ? null : AppContext.getInstance().getSessionID().toString();
		// 姓名与企业名取自登录时同步的本人资料（Handle.updateUserInfo）
		synchronized (com.ixrenix.basedatabase.user.UserProxy.class) {
		Entity.ContactObj me = new com.ixrenix.quarora.dalex.ContactDALEx().queryByUserNumber(String.valueOf(baseUser.eAccount));
		baseUser.userName = me == null ? null : me.username;
		baseUser.enterpriseName = me == null || me.userinfo == null ? null : me.userinfo.company;
		com.ixrenix.basedatabase.user.UserProxy.updateUserInfo(this, baseUser);
		com.ixrenix.basedatabase.user.UserProxy.updateLastUserInfo(this, baseUser.eAccount);
		com.ixrenix.basedatabase.user.UserProxy.create(this);
		}
		// Business config and the load-balancer timer need a live session, so they run only
		// online.
		if (!offlink) {
			loadBizConfig();
			if (new ConfigsProvider(this).isOpeningLoadBalancing()) {
				LoadBalancer.getInstance().startLoadBalancerTimer();
			}
		}
		// 移动日志（AppLogSystem）记录的用户、企业和客户端版本
		AppLogSystem appLog = AppLogSystem.getInstance();
		appLog.setPackageName(getPackageName());
		appLog.setUserNumber(AppContext.getInstance().getEAccount());
		appLog.setEnterpriseNum(AppContext.getInstance().getDefaultEnterprise());
		appLog.setClientTypeNo(String.valueOf(Consts.CLIENT_TYPENO));
		appLog.setVersionNo(String.valueOf(Consts.VERSIONNO));
		appLog.setBuildNo(String.valueOf(Consts.BUILDNO));
		this.loadTheme();
		// On relogin the queue is reloaded from storage only when the in-memory queue is empty;
		// otherwise the sender is only notified, and only when online. A first login always
		// replaces the in-memory queue with the stored one, then starts the sender thread if none
		// exists or else notifies it.
		if (AppContext.isReLogin) {
			SendQueue[] sq;
			if (Handle.send.size() == 0) {
				sq = SendQueueManager.getSendQueueList(AppContext.getInstance().getEAccount());
				Handle.send.removeAllElements();
				if (sq != null) {
					for (i = 0; i < sq.length; i++) {
						if (sq[i] != null) {
							Handle.send.addElement(sq[i]);
						}
					}
				}
				if (Handle.sendthread == null) {
					Handle.startSend();
				} else {
					Handle.sendnotify();
				}

			} else {
				if (AppContext.getInstance().isOnLine()) {
					Handle.sendnotify();
				}
			}
		} else {
			SendQueue[] sq;
			sq = SendQueueManager.getSendQueueList(AppContext.getInstance().getEAccount());
			Handle.send.removeAllElements();
			if (sq != null) {
				for (i = 0; i < sq.length; i++) {
					if (sq[i] != null) {
						Handle.send.addElement(sq[i]);
					}
				}
			}
			if (Handle.sendthread == null) {
				Handle.startSend();
			} else {
				Handle.sendnotify();
			}
		}

			// LOGIN_OVER is posted even when earlier steps threw, since their exceptions were
			// caught above.
			sethandleMessage(LOGIN_OVER, "");
	}

	/**
	 * 帐号的业务配置（31735）：每项（nodecode 为名，nodename 为值）存入 <帐号>_basic_data，替换上次的；
	 * 其中的考勤规则（名同 checkwork_config 的列）存入考勤配置，并按其安排签到签退提醒
	 */
	private void loadBizConfig() {
		// Stops quietly when the call throws, returns nothing, reports a nonzero state in r[2] or
		// has no items in r[4].
		LoadBalanceInfo lb = LoadBalanceProxy.getLoadBalanceInfo(this);
		Object[] r = null;
		try {
			r = new BasicDataManagerService(lb.gatewayIP, lb.gatewayPort, UserProxy.getSession())
					.getBizConfig(UserProxy.getSession(), UserProxy.getEnterpriseNumber(), UserProxy.getEAccount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (r == null || (Integer) r[2] != 0 || r[4] == null) {
			return;
		}
		SharedPreferences basic = getSharedPreferences(UserProxy.getEAccount() + "_basic_data", MODE_PRIVATE);
		// clear() drops every key from the previous load; commit writes synchronously, so the
		// reads below see the new values.
		SharedPreferences.Editor editor = basic.edit().clear();
		for (Entity.DirectoryObj item : (Entity.DirectoryObj[]) r[4]) {
			editor.putString(item.nodecode, item.nodename);
		}
		editor.commit();
		CheckWorkConfigEntity rules = new CheckWorkConfigEntity();
		rules.eAccount = UserProxy.getEAccount();
		// Missing attendance keys default to empty strings in the stored config.
		rules.signupDate = basic.getString(CheckWorkConfigProvider.SIGN_UP_DATE, "");
		rules.signoutDate = basic.getString(CheckWorkConfigProvider.SIGN_OUT_DATE, "");
		rules.onworkDate = basic.getString(CheckWorkConfigProvider.ON_WORK_DATE, "");
		rules.offworkDate = basic.getString(CheckWorkConfigProvider.OFF_WORK_DATE, "");
		rules.specialWork = basic.getString(CheckWorkConfigProvider.SPECIAL_WORK, "");
		rules.specialRest = basic.getString(CheckWorkConfigProvider.SPECAIL_REST, "");
		rules.workDay = basic.getString(CheckWorkConfigProvider.WORK_DAY, "");
		new CheckWorkConfigProvider(this).updateCheckworkConfig(rules.eAccount, rules);
		// The reminder is started only after the new rules are stored.
		DaemonAlarmReceiver.startSignRemind(this);
	}

	/**
	 * Opens the main screen, finishes this one and starts uploading logs, only while isLogin is
	 * true.
	 */
	private void loginOver() {
		if (isLogin) {
			Intent i = new Intent(this, ViewPagerIndicatorActivity.class);
			this.startActivity(i);
			this.finish();
			new UploadLog().start();
		}
	}

	/**
	 * Submits the saved mobile log, then every non-blank crash log under the external storage
	 * crashlog folder whose name does not start with "uploaded"; a file is renamed with that
	 * prefix only after a successful submit, so failed files are retried next time.
	 */
	class UploadLog extends Thread {
		@Override
		public void run() {
			// 本地保存的移动日志送日志服务器
			AppLogSystem.getInstance().submitLocalMobileLog(AppContext.getInstance().getSessionID(),
					com.ixrenix.quarora.applogsystem.model.FileManager.readMobileLogRecord(getPackageName()));
			File logs = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/com.ixrenix.quarora/crashlog/");
			if (logs == null || !logs.exists())
				return;
			File[] fs = logs.listFiles();
			if (fs == null)
				return;
			SystemApp app = new SystemApp();
			TelephonyManager tm = (TelephonyManager) AppContext.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			String imsi = tm.getSubscriberId();
			// The dictionary array is refilled for each file before submitting it.
			Entity.DictionaryObj dics[] = new Entity.DictionaryObj[2];
			for (int i = 0; i < fs.length; i++) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(fs[i]);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (fis != null) {
					String upstr = getStreamString(fis);
					String fname = fs[i].getName();
					if (upstr != null && fname != null
							& !"".equals(upstr.trim())
							&& !fname.startsWith("uploaded")) {
						Entity et = new Entity();
						dics[0] = new Entity.DictionaryObj();
						dics[0].Itemcode = "logtime";
						try {
							// The log time is the file name minus its last three characters; a
							// name shorter than three characters makes substring throw, so the
							// current time is used instead.
							dics[0].Itemname = fname.substring(0,
									fname.length() - 3);
						} catch (Exception ex) {
							dics[0].Itemname = Util.getTime(new Date(
									ConditionUtil.getTimeMillis()));
						}
						dics[1] = new Entity.DictionaryObj();
						dics[1].Itemcode = "logcontent";
						dics[1].Itemname = upstr;

						// Sent as log type 2 with the device ids read above.
						if (app.submitMobileLogs(AppContext.getInstance()
								.getEAccount(), imsi, imei, 2, dics)) {
							fs[i].renameTo(new File(fs[i].getParent(),
									"uploaded" + fs[i].getName()));
						}
					}
				}
			}
		}

		/**
		 * Joins the lines with no separators, so a file holding "a" and "b" on two lines gives
		 * "ab"; returns null for a null stream or a read failure, and always closes the stream.
		 */
		public String getStreamString(FileInputStream fis) {
			BufferedReader reader9 = null;
			if (fis != null) {
				try {
					reader9 = new BufferedReader(new InputStreamReader(fis));
					StringBuffer sb9 = new StringBuffer();
					String line = new String("");
					while ((line = reader9.readLine()) != null) {
						sb9.append(line);
					}
					return sb9.toString();
				} catch (Exception e) {

				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}
	}

	/**
	 * Shows the message as a system message with type 1, whose OK button cancels the login.
	 */
	private void setError(String message) {
		setSysMes(message, 1);
	}
	
	/**
	 * Ignores messages once the activity is finishing, so late background results do not touch a
	 * closing screen; LOGIN and LOADING both just replace the tip text.
	 */
	@Override
	public boolean handleMessage(Message message) {

		try {
			if (!isFinishing()) {
				switch (message.what) {
				case LOGIN:
					((TextView) findViewById(R.id.logining_tip_textview))
							.setText((String) message.obj);
					break;
				case LOADING:
					((TextView) findViewById(R.id.logining_tip_textview))
							.setText((String) message.obj);
					break;
				case LOGIN_OVER:
					loginOver();
					break;
				case LOGIN_FALLED_PSW:
				case LOGIN_ILLEAGLE_ACCOUNT:
					setError((String) message.obj);
					break;
				case CONFIRM:
					performConfirm((String) message.obj);
					break;
				case DownLoadTopic:
					DownloadManage.get().addTask((String) message.obj, null);
					break;
				case sysMsg:
					setSysMes((String)message.obj);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 加载皮肤
	 */
	private void loadTheme() {
		try {
			msg = "正在加载...";
			sethandleMessage(LOADING, msg);
			AppContext.getInstance().setTheme(null);
			if (AppContext.getInstance().getEAccount() != 0
					&& AppContext.getInstance().getDefaultEnterprise() != 0) {
				byte[] data = FileManager.getThemePack(AppContext
						.getInstance().getEAccount(), AppContext
						.getInstance().getDefaultEnterprise());
				if (data != null && data.length > 0) {
					AppContext.getInstance().setTheme(
							ThemePackUtil.parseTheme(data,
									AppContext.getInstance()
											.getDefaultEnterprise()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the queued tasks: online LOGIN checks the version before doLogin, offline LOGIN goes
	 * straight to doLogin, DOLOGIN skips the check, and LOADING runs loading.
	 */
	@Override
	public void execute(int what, Object obj) {
		switch (what) {
		case LOGIN:
			if (!offlink) {
				if (checkVersion()) {
					if (!this.checkVersionError)
						doLogin();
				}
			} else
				doLogin();
			break;
		case LOADING:
			loading();
			break;
		case DOLOGIN:
			doLogin();
			break;
		}
	}

	/**
	 * Does nothing once onDestroy has cleared hLogin, so steps that finish after the screen closes
	 * post nothing.
	 */
	private void sethandleMessage(int what, Object obj) {
		if (hLogin != null) {
			Message message = Message.obtain(hLogin, what, obj);
			hLogin.sendMessage(message);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the dialog and handler, and detaches the animation's callback so the drawable
		// no longer holds the view.
		if (activedDlg != null)
			activedDlg.dismiss();
		if (hLogin != null)
			hLogin = null;
		
		if(loginingAnimImgview!=null){
			loginingAnimImgview.getBackground().setCallback(null);
			loginingAnimImgview.setBackgroundDrawable(null);
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
