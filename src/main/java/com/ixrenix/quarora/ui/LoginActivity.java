/*
 * Runs the login screen: it builds the form, pre-fills a stored account, and on submit either
 * starts LoginProcessActivity, goes straight to ViewPagerIndicatorActivity for an already online
 * same user, or logs the current session out first for a different user. Longer work is requested
 * through UICore.eventTask, which hands integer codes back to execute; results are posted to the
 * hLogin handler, whose handleMessage shows dialogs, starts the next activity or finishes this
 * one. A first-run AsyncTask waits for the network, wipes local data except the user and
 * configuration tables, then may ask for name and mobile. Proxy settings from ProxyDALEx are
 * copied into the static Consts address fields whenever the screen resumes.
 */
package com.ixrenix.quarora.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.control.ApnManager;
import com.ixrenix.control.Handle;
import com.ixrenix.control.ThemeManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.ProxyDALEx;
import com.ixrenix.quarora.dalex.TimeDALEx;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.dc.model.ContactDALEx;
import ixrenix.software.easyinfo.dc.model.MessageDALEx;
import ixrenix.software.easyinfo.dc.model.SystemConfiguration;
import ixrenix.software.easyinfo.dc.model.UserDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.SystemApp;
import ixrenix.software.easyinfo.logic.UserAccount;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 用户登录UI
 * 
 */
public final class LoginActivity extends BasicSherlockActivity implements
		Handler.Callback, View.OnClickListener {
	private LayoutInflater mLayoutInflater;

	/**
	 * Created in onCreate, so messages posted here from execute or checkVersion are handled by
	 * handleMessage on the UI thread.
	 */
	private Handler hLogin;
	/**
	 * Only picks the label of the positive button in setCname: true gives "下一步", false gives "保存".
	 */
	private boolean isNext = true;
	/**
	 * Codes from here to offLineLoginOtherUser are the mes values that execute switches on;
	 * offLineLoginOtherUser is also used as a Message.what for handleMessage.
	 */
	private final int isPackgeTimeChange = 0x70;
	private final int INITAPN = 0x71;
	private final int LOGIN = 0x75;
	private final int checkVersion = 0x72;
	private final int offLineLoginOtherUser = 0x76;
	/**
	 * Message.what values read by handleMessage: performConfirm shows a yes/no dialog, sysMsg
	 * shows a plain system message.
	 */
	private final int performConfirm = 0;
	private final int sysMsg = 1;
	/**
	 * Set by checkVersion and read by the performConfirm dialog buttons: 1 is a forced update, 2
	 * an optional update, 3 a network failure and 0 nothing to act on.
	 */
	private int msgStyle;
	private EditText et_id;
	private EditText et_password;
	/**
	 * Guards against starting Login twice: set before Login is called from the button or the
	 * keyboard action, and cleared just before this activity starts the next screen and finishes.
	 */
	boolean isCheckLogin = false;
	/**
	 * Popup content holding its own setup, about and service buttons; they share ids with the main
	 * layout buttons, so onClick handles both.
	 */
	private View more_view;
	private View cnameView;
	private static final boolean SAVE_PWD = true;

	/**
	 * isConflict 是否是冲突登陆
	 */
	private boolean isConflict = false;
	/**
	 * popwin and isopenPop together track the "more" popup; isopenPop is flipped each time the
	 * popup is created or dismissed, and onClick uses it to decide whether to show it.
	 */
	private PopupWindow popwin = null;
	private boolean isopenPop = false;
	private View loginContentView;
	@SuppressWarnings("deprecation")
	private void initUI() {
		// Inflated before setContentView, after onCreate has ensured a theme exists, since the
		// theme picture is read next.
		loginContentView = mLayoutInflater.inflate(R.layout.loginpage, null);
		ThemeManager.getTopicPicDrawable("xwloginpic");

		setContentView(loginContentView);
		et_id = (EditText) findViewById(R.id.login_edit_account);
		et_id.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_password = (EditText) findViewById(R.id.login_edit_pwd);
		// Pressing the keyboard action on the password field (reported as IME_NULL) runs the same
		// empty-field check and isCheckLogin guard as the login button.
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_NULL)
				{
					String uin = ((EditText) findViewById(R.id.login_edit_account))
							.getText().toString().trim();
					String pwd = ((EditText) findViewById(R.id.login_edit_pwd))
							.getText().toString().trim();
					if ((uin.length() == 0) || (pwd.length() == 0)) {
						Toast.makeText(LoginActivity.this, R.string.idropw_null,
								Toast.LENGTH_LONG).show();
					} else {
						if (!isCheckLogin) {
							isCheckLogin = true;
							Login();
						}
					}
				}
				return false;
			}
		});
		
		((CheckBox) findViewById(R.id.login_no_link)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When offline login is not allowed, a check is undone at once and a dialog
				// explains why; the nested setChecked(false) fires this listener again with
				// isChecked false, so nothing further happens.
				if(1 == com.ixrenix.quarora.config.Consts.HAS_OFFLINE_LOGIN)
				{
					if(isChecked)
					{
						((CheckBox) findViewById(R.id.login_no_link)).setChecked(false);
						AlertDialog.Builder b= new AlertDialog.Builder(LoginActivity.this).setTitle("抱歉").setMessage("您所在的企业不允许您离线登录。");
						b.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						})
						.setCancelable(true).create().show();
					}
				}
			}
		});

		// Consts.is_login_more selects the bottom bar: "0" shows setup, about and service, "2"
		// shows about and new_bottom_btn2; any other value leaves the layout's own visibility.
		if (Consts.is_login_more.equals("0")) {

			((Button) findViewById(R.id.login_more)).setVisibility(View.GONE);
			((Button) findViewById(R.id.login_quick_experience))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.login_register)).setVisibility(View.GONE);
			((Button) findViewById(R.id.login_setup)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.login_about)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.login_service)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.new_bottom_btn2)).setVisibility(View.GONE);

			((Button) findViewById(R.id.login_setup)).setOnClickListener(this);
			((Button) findViewById(R.id.login_about)).setOnClickListener(this);
			((Button) findViewById(R.id.login_service)).setOnClickListener(this);
		}

		if (Consts.is_login_more.equals("2")) {

			((Button) findViewById(R.id.login_more)).setVisibility(View.GONE);
			((Button) findViewById(R.id.login_quick_experience))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.login_register)).setVisibility(View.GONE);
			((Button) findViewById(R.id.login_setup)).setVisibility(View.GONE);
			((Button) findViewById(R.id.login_about)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.login_service)).setVisibility(View.GONE);
			((Button) findViewById(R.id.new_bottom_btn2)).setVisibility(View.VISIBLE);

			((Button) findViewById(R.id.new_bottom_btn2)).setOnClickListener(this);
			((Button) findViewById(R.id.login_about)).setOnClickListener(this);
			((Button) findViewById(R.id.login_service)).setOnClickListener(this);
		}

		((Button) findViewById(R.id.login_btn)).setOnClickListener(this);

		((Button) findViewById(R.id.login_more)).setOnClickListener(this);
		((Button) findViewById(R.id.login_quick_experience))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.login_foget_password))
				.setOnClickListener(this);

		((Button) findViewById(R.id.login_register)).setOnClickListener(this);

		((Button) findViewById(R.id.login_more)).setSelected(true);

		CheckBox nolinkCheckBox = (CheckBox) findViewById(R.id.login_no_link);

		// The popup view is inflated once here and reused by every PopupWindow that onClick
		// creates.
		more_view = mLayoutInflater.inflate(R.layout.login_more, null);
		((Button) more_view.findViewById(R.id.login_setup))
				.setOnClickListener(this);
		((Button) more_view.findViewById(R.id.login_about))
				.setOnClickListener(this);
		((Button) more_view.findViewById(R.id.login_service))
				.setOnClickListener(this);

		if (1 == Consts.ZOOMLION) {
			nolinkCheckBox.setVisibility(View.INVISIBLE);
		} else {

			// The value stored under "force_login" here is the one the pre-fill check below reads
			// back, so this must run before that check.
			if (Consts.ETP && 1 == Consts.AUTOLOGIN)
				TimeDALEx.get().saveOrUpdate("force_login", 1L);

			if (Consts.FORCE_LOGIN == 1) {
				if (nolinkCheckBox != null)
					nolinkCheckBox.setVisibility(View.INVISIBLE);
			}
		}

		AppContext appContext = AppContext.getInstance();

		boolean first = false;

		// A first run is remembered in the local first and triggers the CheckNet task at the end
		// of this method.
		SystemConfiguration config = new SystemConfiguration();

		if (config.isFirstRun(AppContext.getContext())) {
			System.out.println("---------first--------------");
			first = true;
		}
		// 读取号码是否缓存
		if (AppContext.getInstance().getMobile() != null
				&& !AppContext.getInstance().getMobile().trim().equals("")
				&& AppContext.getInstance().getCname() != null
				&& !AppContext.getInstance().getCname().trim().equals(""))
			et_password.setText("");
		else {
			// A stored account (EAccount not 0) fills the id and password only when its
			// save-password flag is 1; otherwise both fields are set to empty text.
			if (appContext.getEAccount() != 0) {
				// Under ZOOMLION the offline box always restores the saved offline flag; the other
				// branches restore it only when login is not forced.
				if (1 == Consts.ZOOMLION) {
					AppContext.getInstance().setMobile("");
					UserDALEx userDalEx = new UserDALEx(appContext.getEAccount(),
							this);
					final boolean savepwd = (userDalEx.getIfSavePassWord() == 1) ? true
							: false;
					nolinkCheckBox
							.setChecked((userDalEx.getUser().getOffline() == 1) ? true
									: false);
					et_id.setText(savepwd ? userDalEx.getUser().getAccount()
							.trim() : "");
					et_password.setText(savepwd ? userDalEx.getUser()
							.getLocalPwd() : "");
				} else {

					// Login counts as forced when FORCE_LOGIN is 1, or when ETP is set and
					// "force_login" reads back 1; in that case the offline box is left unchecked.
					if (Consts.FORCE_LOGIN != 1
							&& (!Consts.ETP || 1 != TimeDALEx.get().getFirstTime(
									"force_login"))) {
						AppContext.getInstance().setMobile("");
						UserDALEx userDalEx = new UserDALEx(
								appContext.getEAccount(), this);
						final boolean savepwd = (userDalEx.getIfSavePassWord() == 1) ? true
								: false;
						if (nolinkCheckBox != null)
							nolinkCheckBox
									.setChecked((userDalEx.getUser().getOffline() == 1) ? true
											: false);
						et_id.setText(savepwd ? userDalEx.getUser().getAccount()
								.trim() : "");
						et_password.setText(savepwd ? userDalEx.getUser()
								.getLocalPwd() : "");
					} else {
						AppContext.getInstance().setMobile("");
						UserDALEx userDalEx = new UserDALEx(
								appContext.getEAccount(), this);
						final boolean savepwd = (userDalEx.getIfSavePassWord() == 1) ? true
								: false;
						if (nolinkCheckBox != null)
							nolinkCheckBox
									.setChecked(false);
						et_id.setText(savepwd ? userDalEx.getUser().getAccount()
								.trim() : "");
						et_password.setText(savepwd ? userDalEx.getUser()
								.getLocalPwd() : "");
					}
				}
			}
		}
		// Runs only on a first run, after the views exist, since the task shows dialogs over this
		// activity.
		if (first)
			new CheckNet().execute();
		System.out.println("android.os.Build.MODEL=" + android.os.Build.MODEL);

		System.out.println("width=" + CanvasWidth);
		System.out.println("height" + CanvasHeight);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the action bar and sets the full-screen flag before any content is inflated.
		actionBar.hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The theme pack is loaded for the current account and default enterprise only if none is
		// set yet, since initUI draws from it.
		if (AppContext.getInstance().getTheme() == null)
			ThemeManager.initThemePack(AppContext.getInstance().getEAccount(), 
					AppContext.getInstance().getDefaultEnterprise());
		mLayoutInflater = LayoutInflater.from(this);
		hLogin = new Handler(this);
		// The "conflict" extra is read before initUI so the session-failure message can be shown
		// once the UI exists.
		isConflict = getIntent().getBooleanExtra("conflict",false);
		initUI();

		// A pending package-time change is applied through the event task with a wait message;
		// execute then calls packgeTimeChange.
		if (AppContext.isPackgeTimeChange)
			UICore.eventTask(this, this, isPackgeTimeChange, "请稍候,...", null);

		try {
			AppContext.iscmwap = ApnManager.iscmwap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(isConflict)
		{
			setSysMes(getString(R.string.public_session_fail));
		}
	}

	/** The gateway setting (NewNetCheckActivity) is read each time the user comes back to the login. */
	@Override
	protected void onResume() {
		super.onResume();
		ProxyDALEx pd = new ProxyDALEx(this);
		// When the proxy is off, Consts keeps whatever addresses it already holds.
		if (pd.getItem().isopen) {
			Consts.SERVER_IP = Consts.ENTERPRICE_IP = pd.getItem().ip;
			Consts.SERVER_PORT = Consts.ENTERPRICE_PORT = pd.getItem().port;
			Consts.PROXY_UP_TEST_PORT = pd.getItem().port;
			Consts.UPLOAD_PORT = pd.getItem().port2;
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			switch (mes) {
			case isPackgeTimeChange:
				packgeTimeChange();
				break;
			case INITAPN:
				// A null obj means no feedback message is wanted from initApn.
				if (obj == null)
					initApn(false);
				else
					initApn(true);
				break;
			case checkVersion:
				checkVersion();
				break;
			case LOGIN:
				Login();
				break;
			case offLineLoginOtherUser:
				// Logs the current session out and stops the app and downloads first, then posts
				// the same code to hLogin, whose handleMessage starts LoginProcessActivity for the
				// newly typed user.
				UserAccount ua1=new UserAccount();
				ua1.loginOut();
				UICore.getInstance().quitapp();
                DownloadManage.pauseAllTask();
                Message msg = Message.obtain(hLogin,offLineLoginOtherUser);
				hLogin.sendMessage(msg);
				break;
            case exitSystem:
                AppContext.systemState=false;
                AppContext.appStart=false;
                // Logout is sent only when online with a non-empty session id; local queues and
                // downloads are stopped in every case.
                if(AppContext.getInstance().isOnLine()&&AppContext.getInstance().getSessionID()!=null&&!AppContext.getInstance().getSessionID().toString().equals(""))
                {
                	UserAccount account = new UserAccount();
                	account.loginOut();
                }
                try {
                	ConditionUtil.canSendQueueManager=false;
                	DownloadManage.pauseAllTask();
                	ConditionUtil.cancelQueueMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
                UICore.getInstance().quitapp();
                 // 通知登录界面关闭
                hLogin.sendEmptyMessage(exitSystem);
                break;
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Chooses a login route from the online state: offline always goes through
	 * LoginProcessActivity, while online skips it only for the same account and password.
	 */
	private void Login() {

		AppContext.isReLogin = false;

		String uin = ((EditText) findViewById(R.id.login_edit_account)).getText()
				.toString().trim();
		String pwd = ((EditText) findViewById(R.id.login_edit_pwd)).getText()
				.toString().trim();
		// A cached cname that no longer matches the typed id is dropped, so a stale name is not
		// carried into the new login.
		if (AppContext.getInstance().getCname() != null
				&& !AppContext.getInstance().getCname().trim().equals(uin.trim()))
			AppContext.getInstance().setCname(null);

		CheckBox nolinkCheckBox = (CheckBox) findViewById(R.id.login_no_link);

		if (!AppContext.getInstance().isOnLine()) {
			// isReLogin becomes true only when the typed account and password both equal the
			// stored ones, for example a stored "1001" with the same password typed again.
			if (AppContext.getInstance().getEAccount() > 0) {
				UserDALEx userDalEx = new UserDALEx(AppContext.getInstance()
						.getEAccount(), this);
				String eaccount = userDalEx.getAccount();
				String password = AppContext.getInstance().getPassword();
				if (eaccount != null && uin.equals(eaccount)
						&& password != null && password.equals(pwd)) {
					AppContext.isReLogin = true;
				}
			}

			Intent intent = new Intent(this, LoginProcessActivity.class);
			intent.putExtra("account", uin);
			intent.putExtra("localPwd", pwd);

			// ZOOMLION always saves the password and disables offline and automatic login;
			// otherwise SAVE_PWD (true) is passed along with the checkbox state and autoLongin
			// true.
			if (1 == Consts.ZOOMLION) {
				intent.putExtra("isSavepsw", true);
				intent.putExtra("offline", false);
				intent.putExtra("autoLongin", false);
			} else {
				intent.putExtra("isSavepsw", SAVE_PWD);
				intent.putExtra("offline",
						(nolinkCheckBox != null) ? nolinkCheckBox.isChecked()
								: false);
				intent.putExtra("autoLongin", true);
			}
			intent.putExtra("invokeformLogin", false);
			this.startActivity(intent);
			isCheckLogin = false;
			this.finish();
		} else {
			UserDALEx userDalEx = new UserDALEx(AppContext.getInstance()
					.getEAccount(), this);
			String eaccount = userDalEx.getAccount();
			String password = AppContext.getInstance().getPassword();
			// Online with the same credentials goes straight to the main pager; a different
			// account first logs the current session out through the offLineLoginOtherUser event.
			if (uin.equals(eaccount) && password != null
					&& password.equals(pwd)) {

				Intent intent = new Intent(this,
						ViewPagerIndicatorActivity.class);
				this.startActivity(intent);
				isCheckLogin = false;
				this.finish();
			} else
				UICore.eventTask(this, this, offLineLoginOtherUser, "请稍候,...", null);
		}
	}

	/**
	 * Copies the proxy address into every server address and port in Consts, more of them than
	 * onResume updates, and records the proxy flag in AppContext whether or not it is open.
	 */
	public void packgeTimeChange() {
		// Cleared first so the change is applied only once.
		AppContext.isPackgeTimeChange = false;

		new Consts();
		ProxyDALEx pd = new ProxyDALEx(this);
		ProxyDALEx.ProxyItem item = pd.getItem();
		if (item.isopen) {
			Consts.ENTERPRICE_IP = item.ip;
			Consts.SERVER_IP = item.ip;
			Consts.BESTENTERPRISESERVERS_IP_1 = item.ip;
			Consts.BESTENTERPRISESERVERS_IP_2 = item.ip;
			Consts.ENTERPRICE_PORT = item.port;
			Consts.SERVER_PORT = item.port;
			Consts.PROXY_UP_TEST_PORT = item.port;
			Consts.BESTENTERPRISESERVERS_PORT = item.port;
			Consts.UPLOAD_PORT = item.port2;
		}

		AppContext.getInstance().setProxy(item.isopen);

		SystemConfiguration config = new SystemConfiguration();
		config.isFirstRun(AppContext.getContext());

	}

	/**
	 * With tip false no message is shown; with tip true the network type picks the text: 0 reports
	 * an APN reset, 1 a wifi connection, any other value no mobile network.
	 */
	private void initApn(boolean tip) {
		ApnManager apm = new ApnManager();
		if (tip) {

			if (apm.getNetWorkType() == 0) {
				setSystemHanderMes(systemMes, "重置接入点成功", 0);
			} else if (apm.getNetWorkType() == 1) {
				setSystemHanderMes(systemMes, "已连接wifi", 0);
			} else {
				setSystemHanderMes(systemMes, "无移动网络", 0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isopenPop && popwin != null && popwin.isShowing()) {
				isopenPop = !isopenPop;
				popwin.dismiss();
			} else
				exit();
		default:
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Rect accountRect = new Rect();
		Rect pwdRect = new Rect();
		((EditText) findViewById(R.id.login_edit_account))
				.getGlobalVisibleRect(accountRect);
		((EditText) findViewById(R.id.login_edit_pwd))
				.getGlobalVisibleRect(pwdRect);
		// A zero-size rectangle at the touch point; Rect.intersect reports true for it only when
		// the point lies strictly inside a field's visible rectangle.
		Rect rect = new Rect((int) event.getX(),
				(int) event.getY(),
				(int) event.getX(), (int) event.getY());
		if (!accountRect.intersect(rect) && !pwdRect.intersect(rect)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = getWindow().peekDecorView().getWindowToken();
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {

		super.onConfigurationChanged(configuration);
	}

	/**
	 * Set by checkVersion from the server response and read by update to build the download
	 * address.
	 */
	Entity.UpdateSoftwareObj update = null;

	/**
	 * Expects checkVersion to have set update first; queues the app download from UPDATE_URL plus
	 * its updateurl, opens the download screen with request code 300, then quits the app.
	 */
	public void update() {
		DownloadManage.get().addUpdateAppTask(
				Consts.UPDATE_URL + update.updateurl);
		Intent it = new Intent(this, DownloadTabActivty.class);
		startActivityForResult(it, 300);
		UICore.getInstance().quitapp();
	}

	/**
	 * Looks up the newest build for the typed user and posts the outcome to hLogin, which shows it
	 * on the UI thread.
	 */
	private void checkVersion() {
		msgStyle = 0;
		try {
			String account = ((EditText) findViewById(R.id.login_edit_account))
					.getText().toString().trim();
			// A numeric id is used as is ("1001" gives 1001); non-numeric text such as a name is
			// resolved through UserDALEx.geteAccoutByCname; empty input stays 0.
			int usernumber = 0;
			if (account != null) {
				try {
					if (!account.equals(""))
						usernumber = Integer.parseInt(account);
				} catch (Exception e) {
					if (account != null && !account.equals("")) {
						usernumber = UserDALEx.geteAccoutByCname(this,
								account);
					}
				}
			}
			SystemApp app = new SystemApp();

			Entity.DictionaryObj[] dics = null;

			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);

			String imei = tm.getDeviceId();
			String imsi = tm.getSubscriberId();

			Object[] result = null;

			// IMEI and IMSI are sent as two dictionary items only when both are non-empty;
			// otherwise no dictionary is passed.
			if (imsi != null && !"".equals(imsi) && imei != null
					&& !"".equals(imei)) {
				dics = new Entity.DictionaryObj[2];
				Entity et = new Entity();
				dics[0] = new Entity.DictionaryObj();
				dics[0].Itemcode = "imei";
				dics[0].Itemname = imei;

				dics[1] = new Entity.DictionaryObj();
				dics[1].Itemcode = "imsi";
				dics[1].Itemname = imsi;

				result = app.checkversion(usernumber, dics);
			} else {
				result = app.checkversion(usernumber, null);
			}

			if (result != null) {
				update = (Entity.UpdateSoftwareObj) AppContext.parseResponse(result);
				// Compared with the local BUILDNO: server 120 against local 118 asks to update
				// (forced when enforceupdate), 117 or a null update reports "已经是最新版本", and an
				// equal build posts no message.
				if ((update != null) && (update.buildno > Consts.BUILDNO)) {
					if (update.enforceupdate) {
						msgStyle = 1;
						Message msg = Message.obtain(hLogin, performConfirm,
								"检测到最新版本，请更新程序，否则无法登录系统！");
						hLogin.sendMessage(msg);
						
					} else {
						msgStyle = 2;
						Message msg = Message.obtain(hLogin, performConfirm,
								"检测到有更新程序，是否现在更新");
						hLogin.sendMessage(msg);
					}
				} else if ((update != null)
						&& (update.buildno < Consts.BUILDNO)) {
					Message msg = Message.obtain(hLogin, sysMsg,
							"已经是最新版本");
					hLogin.sendMessage(msg);
				} else if (update == null) {
					Message msg = Message.obtain(hLogin, sysMsg, "已经是最新版本");
					hLogin.sendMessage(msg);
				}
			} else {
				msgStyle = 3;
				Message msg = Message.obtain(hLogin, sysMsg, "网络连接失败");
				hLogin.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			// Messages arriving after the activity started finishing are dropped so no dialog or
			// navigation happens on a closing screen.
			if (isFinishing()) {
				return false;
			}
			switch (msg.what) {
			case performConfirm:
				performConfirm((String) msg.obj);
				break;
			case sysMsg:
				setSysMes((String) msg.obj);
				break;
			case offLineLoginOtherUser:
				// Polls Handle.islock every 2 seconds until it is true, then empties the
				// Handle.send queue before starting the new login.
				while (!Handle.islock) {
					try {
						Thread.sleep(2000);
					} catch (Exception es) {
						es.printStackTrace();
					}
				}
				if(Handle.send!=null)
				Handle.send.removeAllElements();
				String uin = ((EditText) findViewById(R.id.login_edit_account))
						.getText().toString().trim();
				String pwd = ((EditText) findViewById(R.id.login_edit_pwd))
						.getText().toString().trim();
				
				CheckBox nolinkCheckBox = (CheckBox) findViewById(R.id.login_no_link);
				Intent intent = new Intent(this, LoginProcessActivity.class);
				intent.putExtra("account", uin);
				intent.putExtra("localPwd", pwd);

				// Builds the same LoginProcessActivity intent as Login, except that no autoLongin
				// extra is set here.
				if (1 == Consts.ZOOMLION) {
					intent.putExtra("isSavepsw", true);
					intent.putExtra("offline", false);
					intent.putExtra("autoLongin", false);
				} else {
					intent.putExtra("isSavepsw", SAVE_PWD);
					intent.putExtra("offline",
							(nolinkCheckBox != null) ? nolinkCheckBox
									.isChecked() : false);
				}
				intent.putExtra("invokeformLogin", false);
				this.startActivity(intent);
				isCheckLogin = false;
				this.finish();
				break;
			case exitSystem:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Shows a yes/no dialog whose buttons act on msgStyle: yes runs update for styles 1 and 2, no
	 * calls exit for styles 1 and 3.
	 */
	private void performConfirm(String message) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("系统消息")
				.setMessage(message)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								switch (msgStyle) {
								case 1:
									update();
									break;
								case 2:
									update();
									break;

								}
							}
						})
				.setNegativeButton(R.string.str_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								switch (msgStyle) {
								case 1:
									exit();
									break;
								case 3:
									exit();
									break;

								}
							}
						}).show();
	}

	/**
	 * Pre-fills name and mobile from AppContext when a cname is cached, else from the stored user
	 * record when it has a mobile number, then asks for both.
	 */
	private void setCname() {
		cnameView = LayoutInflater.from(this).inflate(R.layout.set_c_name, null);
		if (AppContext.getInstance().getEAccount() > 0) {
			if (AppContext.getInstance().getCname() != null
					&& AppContext.getInstance().getCname().trim().length() > 0) {
				((EditText) cnameView.findViewById(R.id.cname))
						.setText(AppContext.getInstance().getCname());
				((EditText) cnameView.findViewById(R.id.moblie))
						.setText(AppContext.getInstance().getMobile());
			} else {
				UserDALEx userDalEx = new UserDALEx(AppContext.getInstance()
						.getEAccount(), this);
				if (userDalEx.getUser() != null
						&& userDalEx.getUser().getMobile() != null
						&& !userDalEx.getUser().getMobile().equals("")) {
					((EditText) cnameView.findViewById(R.id.cname))
							.setText(userDalEx.getUser().getCname());
					((EditText) cnameView.findViewById(R.id.moblie))
							.setText(userDalEx.getUser().getMobile());
				}
			}
		} else {
			if (AppContext.getInstance().getCname() != null
					&& AppContext.getInstance().getCname().trim().length() > 0) {
				((EditText) cnameView.findViewById(R.id.cname))
						.setText(AppContext.getInstance().getCname());
				((EditText) cnameView.findViewById(R.id.moblie))
						.setText(AppContext.getInstance().getMobile());
			}
		}
		new AlertDialog.Builder(this)
				.setView(cnameView)
				.setPositiveButton(isNext ? "下一步" : "保存",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								EditText nameT = (EditText) cnameView
										.findViewById(R.id.cname);
								EditText moblieT = (EditText) cnameView
										.findViewById(R.id.moblie);
								// Mobile is cleared before the check, so blank input leaves mobile
								// empty and the cached cname unchanged; with both filled, the name
								// is also put into the account field.
								AppContext.getInstance().setMobile("");
								if (nameT.getText().toString().trim().length() > 0
										&& moblieT.getText().toString().trim()
												.length() > 0) {

									AppContext.getInstance().setCname(
											nameT.getText().toString());
									AppContext.getInstance().setMobile(
											moblieT.getText().toString());
									et_id.setText(nameT.getText().toString());
								}
							}
						}).show();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Empty id or password only shows a toast; otherwise isCheckLogin keeps repeated taps from
		// starting a second login.
		case R.id.login_btn:
			String uin = ((EditText) findViewById(R.id.login_edit_account))
					.getText().toString().trim();
			String pwd = ((EditText) findViewById(R.id.login_edit_pwd))
					.getText().toString().trim();
			if ((uin.length() == 0) || (pwd.length() == 0)) {
				Toast.makeText(this, R.string.idropw_null, Toast.LENGTH_LONG)
						.show();
			} else {
				if (!isCheckLogin) {
					isCheckLogin = true;
					Login();
				}
			}

			break;
		case R.id.login_more:
			// Toggle trace: first tap creates the popup (isopenPop true) and shows it; second tap
			// dismisses it and flips isopenPop to false; third tap creates a new popup and shows
			// it again.
			if (popwin == null || !isopenPop) {
				popwin = new PopupWindow(more_view, this.getWindow()
						.getWindowManager().getDefaultDisplay().getWidth() / 2,
						LayoutParams.WRAP_CONTENT);
				isopenPop = !isopenPop;
			}
			popWindDismiss();
			if (isopenPop) {
				popwin.update();
				// Shown half the screen width wide, centred at the bottom and raised by the bottom
				// bar height plus 13 pixels.
				popwin.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, findViewById(
						R.id.ll_bottom_more).getHeight() + 13);
			}
			break;
		case R.id.login_register:
			startActivity(new Intent(this, ApplyUse.class));
			overridePendingTransition(R.anim.translate_right,
					R.anim.translate_left);
			break;
		case R.id.new_bottom_btn2: {
			Intent registerIntent = new Intent(this,
					RegisterUserActivity.class);
			startActivity(registerIntent);
			break;
		}
		case R.id.login_setup:
			popWindDismiss();
			startActivity(new Intent(this, NewNetCheckActivity.class));
			overridePendingTransition(R.anim.translate_right,
					R.anim.translate_left);
			break;
		case R.id.login_about:
			popWindDismiss();
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(R.anim.translate_right,
					R.anim.translate_left);
			break;
		case R.id.login_foget_password:
			startActivity(new Intent(this, ResetPasswordActivity.class));
			overridePendingTransition(R.anim.translate_right,
					R.anim.translate_left);
			break;
		case R.id.login_service:
			popWindDismiss();
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否拨打青岚服务热线？")
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// After confirmation, dials the "xw_number" resource directly
									// with the ACTION_CALL intent.
									String phone_number = Util
											.R("xw_number").trim();
									Intent intent = new Intent(
											"android.intent.action.CALL", Uri
													.parse("tel:"
															+ phone_number));
									startActivity(intent);
								}
							})
					.setNegativeButton(R.string.no,
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							}).setCancelable(true).create().show();
			break;
		case R.id.login_quick_experience:
			startActivity(new Intent(this, QuickExperience.class));
			overridePendingTransition(R.anim.translate_right,
					R.anim.translate_left);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the "more" popup.
		popWindDismiss();
		return super.onTouchEvent(event);
	}

	private void popWindDismiss() {
		if (popwin != null && popwin.isShowing()) {
			isopenPop = !isopenPop;
			popwin.dismiss();
		}
	}

	/**
	 * First-run task: checks the network, clears local data, then offers manual APN setup on
	 * failure and, under ZOOMLION, asks for name and mobile.
	 */
	class CheckNet extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog dialog = null;

		private boolean delAllFile = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setTitle("提示");
			// delAllFile only chooses the progress text; doInBackground calls deleteAll in both
			// branches.
			delAllFile = Consts.checkDelAllFile();
			if (delAllFile)
				dialog.setMessage("首次启动检查网络及清理本地文件,请稍等...");
			else
				dialog.setMessage("首次启动检查网络,请稍等...");
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Returns false whenever the network was not active at the start, even if it connects
			// during the wait.
			if (!Util.isNetWorkActive(LoginActivity.this)) {
				initApn(false);

				long time = System.currentTimeMillis();

				// 最多等待30秒网络连接
				while (!NetstateReceiver.NETCONNECTED) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (System.currentTimeMillis() - time > 30000) {
						break;
					}
				}
				deleteAll();
				return false;
			} else {
				deleteAll();
				return true;
			}
		}

		/**
		 * Runs on the background thread; the first exception stops the remaining steps and is only
		 * printed.
		 */
		private void deleteAll() {
			try {
				// 删除主题
				AppContext.getInstance().setTheme(null);// 置空
				SharedPreferences sp = LoginActivity.this.getSharedPreferences(
						"enterprise_topic", MODE_PRIVATE);
				sp.edit().clear().commit();

				FileManager.delAllFile();

				deleteDb();

				DownloadManage.pauseAllTask();

				MessageDALEx.deleteMessageDaLEx();

				ContactDALEx.deleteContacts();

				if (Handle.send != null) {
					Handle.send.removeAllElements();
				}

				AppContext.getInstance().message_num = 0;

				// Posts what 272 to the Common_Handler of the activity that AppContext.getContext
				// returns, which must be a BasicSherlockActivity for the cast to succeed.
				Message msg = Message
						.obtain(
								((BasicSherlockActivity) AppContext.getContext()).Common_Handler,
								272);
				((BasicSherlockActivity) AppContext.getContext()).Common_Handler
						.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Keeps user_tb and Etion_SYSCONFIG so the stored account and configuration survive; every
		 * other existing table is deleted, and a null or empty table list does nothing.
		 */
		private void deleteDb() throws Exception {
			EtionDB db = EtionDB.get();
			String tableNames[] = db
					.getTableNameDB(db.getConnection());
			if (tableNames == null || tableNames.length < 1)
				return;
			for (int i = 0; i < tableNames.length; i++) {
				if (!"user_tb".equals(tableNames[i])
						&& !"Etion_SYSCONFIG".equals(tableNames[i])
						&& db.isTableExits(tableNames[i])) {
					db.deleteTable(tableNames[i]);
					System.out.println("deleteTable=" + tableNames[i]);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// On failure the user can open NewNetCheckActivity or decline; under ZOOMLION
			// declining still leads to setCname, as does success.
			if (result == false) {
				AlertDialog.Builder b = new AlertDialog.Builder(LoginActivity.this).setTitle(
						"连网失败").setMessage("是否手动设置接入点");
				b.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								startActivity(new Intent(LoginActivity.this,
										NewNetCheckActivity.class));
								overridePendingTransition(
										R.anim.translate_right,
										R.anim.translate_left);
							}
						}).setNeutralButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								if (1 == Consts.ZOOMLION) {

									setCname();
								}
							}
						}).show();
			} else {
				if (1 == Consts.ZOOMLION) {
					setCname();
				}
			}

			// The progress dialog is dismissed in both cases, after any follow-up dialog has been
			// shown.
			dialog.dismiss();
		}

	}
}
