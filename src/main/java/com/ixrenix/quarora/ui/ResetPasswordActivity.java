/*
 * Runs the password-reset screen: the user enters an account number, asks for a verification code,
 * types a new password twice and submits. Focus-loss listeners check each field as the user leaves
 * it, and a text watcher enables the code button only while the account passes
 * AccountMatch.getNumber. onClick validates again and hands the SAFE_CODE or SUMMIT id to
 * UICore.eventTask, and execute handles those ids against the gateway from LoadBalanceProxy. For a
 * submit, execute stores the server reply in object and sends message 6 through myhandler, so
 * handleMessage reads that shared field and either returns to LoginActivity or reports a bad code.
 */
package com.ixrenix.quarora.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.UserManagerService;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.AccountMatch;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.CountDown;
import com.ixrenix.quarora.util.EditTextUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.StringUtil;

@SuppressLint("DefaultLocale")
public class ResetPasswordActivity extends BasicSherlockActivity implements
		BasicUIEvent, Handler.Callback, View.OnClickListener {
	private EditText new_password;
	private EditText again_password;
	private EditText e_number;
	private EditText security_code;
	/**
	 * Looked up once, when the class is initialized, from the application's resources. It is the
	 * visible text of the help link built in initWidget.
	 */
	public static String PHONE_NUMBER = QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_click_here);
	private Button get_code;
	/**
	 * Task ids passed to UICore.eventTask and matched again in execute; the two must stay
	 * distinct.
	 */
	private final int SAFE_CODE = 1001;
	private final int SUMMIT = 1002;
	private EditTextUtil editextutil;
	/**
	 * Built with this activity as its Callback, so message 6 posted from execute is handled by
	 * handleMessage on the thread that ran onCreate.
	 */
	private Handler myhandler;
	/**
	 * Reply from resetpassword, written in execute and read in handleMessage; index 4 carries the
	 * success flag.
	 */
	private Object[] object;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
		setContentView(R.layout.resetpassword);

		setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_change_password));

		// initWidget comes before the EditTextUtil is created, but listeners only use editextutil
		// once the user interacts, by which time onCreate has finished.
		initWidget();
		myhandler = new Handler(this);
		editextutil = new EditTextUtil(this);
	}

	public void initWidget() {
		new_password = (EditText) findViewById(R.id.r_new_password);
		again_password = (EditText) findViewById(R.id.r_again_password);
		e_number = (EditText) findViewById(R.id.r_e_number);
		security_code = (EditText) findViewById(R.id.r_security_code);
		get_code = (Button) findViewById(R.id.r_get_code_btn);
		// The code button starts disabled and grey; afterTextChanged enables it once the account
		// field holds a valid number.
		get_code.setEnabled(false);
		get_code.setBackgroundColor(0xffdadada);
		Button summit = (Button) findViewById(R.id.r_summit);
		TextView help = (TextView) findViewById(R.id.r_click);
		// The visible text is PHONE_NUMBER in red; a tap on the view is handled by onClick's
		// r_click case, which opens HelpExplain.
		String s = "<a href=\"5550100\"><font color='red'>" + PHONE_NUMBER
				+ " </font></a>";
		help.setText(Html.fromHtml(s));

		onFocusChangeListener();
		addTextChange();

		get_code.setOnClickListener(this);
		summit.setOnClickListener(this);
		help.setOnClickListener(this);

	}

	/**
	 * Every listener registration runs once, from initWidget; the four fields share the single
	 * focuslistener below.
	 */
	public void onFocusChangeListener() {
		/**
		 * 为各输入框设置焦点变化监听
		 */
		new_password.setOnFocusChangeListener(focuslistener);
		again_password.setOnFocusChangeListener(focuslistener);
		e_number.setOnFocusChangeListener(focuslistener);
		security_code.setOnFocusChangeListener(focuslistener);
	}

	@SuppressLint("DefaultLocale")
	private View.OnFocusChangeListener focuslistener = new View.OnFocusChangeListener() {
		@Override
		@SuppressLint("DefaultLocale")
		public void onFocusChange(View v, boolean hasFocus) {
			// For each field, losing focus runs its checks in order and stops at the first
			// failure; gaining focus turns the text back to black so an earlier error display is
			// cleared.
			Toast toast;
			switch (v.getId()) {
			case R.id.r_e_number:
				if (!hasFocus) {// 失去焦点时校验

					if (e_number.getText().toString().equals("")) {
						editextutil
								.EditextUi(e_number,
										QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_account),
										getApplicationContext(), QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_account));
					} else {
						// A non-empty account is checked only by AccountMatch.getNumber; on
						// failure the field gets the "at least six digits" message with an empty
						// hint.
						if (!AccountMatch.getNumber(e_number.getText()
								.toString())) {
							editextutil.EditextUi(e_number, "", getApplicationContext(),
									QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_account_least_six_number));
						}
					}
				} else {
					e_number.setTextColor(0xff000000);
				}
				break;
			case R.id.r_new_password:
				if (!hasFocus) {// 失去焦点时校验
					if (new_password.getText().toString().equals("")) {
						editextutil.EditextUi(new_password, QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_password),
								getApplicationContext(), QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_password_alphanumeric));
					}  else if (AccountMatch.matchSameChar(new_password.getText()
							.toString())) {
						editextutil.EditextUi(new_password, "", getApplicationContext(),
								QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_password_cannot_same));
					} else {
						// Passing input gets a toast with the strength text from
						// AccountMatch.getPassLevelInfo.
						toast = Toast.makeText(ResetPasswordActivity.this,
								AccountMatch
										.getPassLevelInfo(new_password.getText()
												.toString()), Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					new_password.setTextColor(0xff000000);
				}
				break;

			case R.id.r_again_password:
				if (!hasFocus) {// 失去焦点时校验
					if (again_password.getText().toString().equals("")) {
						editextutil.EditextUi(again_password, QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_again_input_password),
								getApplicationContext(), QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_again_input_password));
					} else {
						// The confirmation is compared with whatever new_password holds at that
						// moment, so changing the first field later is only caught again on
						// submit.
						if (!again_password.getText().toString()
								.equals(new_password.getText().toString())) {
							editextutil.EditextUi(again_password,
									"", getApplicationContext(), QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_password_dont_match));
						}else if(AccountMatch.matchSameChar(again_password.getText()
								.toString())){	
							editextutil.EditextUi(again_password, "", getApplicationContext(),
									QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_password_cannot_same));
						
						}else {
							toast = Toast.makeText(
									ResetPasswordActivity.this,
									AccountMatch
											.getPassLevelInfo(again_password
													.getText().toString()),
									Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				} else {
					again_password.setTextColor(0xff000000);
				}
				break;
			case R.id.r_security_code:
				if (!hasFocus) {// 失去焦点时校验
					if (security_code.getText().toString().equals("")) {
						editextutil.EditextUi(security_code, QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_validation_code),
								getApplicationContext(), QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_validation_code));
					} else {
						// The code field uses the same digit check as the account, with the
						// six-digit verification message.
						if (!AccountMatch
								.getNumber(security_code.getText().toString())) {
							editextutil.EditextUi(security_code,
									"", getApplicationContext(), QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_six_bit_validation_nnunmber));
						}
					}
				} else {
					security_code.setTextColor(0xff000000);
				}
				break;
			}
		}
	};

	/**
	 * Only three fields get the watcher; security_code has none, so typing a code never changes
	 * the button state.
	 */
	public void addTextChange() {
		new_password.addTextChangedListener(textChangeListener);
		again_password.addTextChangedListener(textChangeListener);

		e_number.addTextChangedListener(textChangeListener);
	}

	@SuppressLint("DefaultLocale")
	private TextWatcher textChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any field that has focus while it is being edited goes back to black text.
			if (e_number.isFocused()) {
				e_number.setTextColor(0xff000000);
			}
			if (new_password.isFocused()) {
				new_password.setTextColor(0xff000000);
			}

			if (again_password.isFocused()) {
				again_password.setTextColor(0xff000000);
			}

			if (security_code.isFocused())
				security_code.setTextColor(0xff000000);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		@SuppressLint("DefaultLocale")
		public void afterTextChanged(Editable s) {
			// Called after every edit in any of the three watched fields, but only the account
			// text decides the button state. The button is enabled only when the account is
			// non-blank, passes getNumber, and the button still shows the "get validation code"
			// label; while it shows any other label it stays disabled and grey.
			if (StringUtil.isNotBlank(e_number.getText().toString())) {
				if (AccountMatch.getNumber(e_number.getText().toString())) {
					if (get_code.getText()
							.toString()
							.equals(QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_get_validation_code))) {
						get_code.setEnabled(true);
						get_code.setBackgroundResource(R.drawable.get_safe_code);
					} else {
						get_code.setEnabled(false);
						get_code.setBackgroundColor(0xffdadada);
					}

				} else {
					get_code.setEnabled(false);
					get_code.setBackgroundColor(0xffdadada);
				}
			} else {
				get_code.setEnabled(false);
				get_code.setBackgroundColor(0xffdadada);
			}
		}
	};

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {

		Toast toast;
		switch (v.getId()) {
		// Repeats the account checks so a click cannot start a request with an invalid account.
		case R.id.r_get_code_btn:// 获取验证码
			
			if(e_number.getText().toString().equals("")||e_number==null||e_number.getText().toString().equals("")){
				editextutil.EditextUi(e_number, QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_account),
						getApplicationContext(), QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_account));
				break;
			}
			if(!AccountMatch.getNumber(
					e_number.getText().toString())){
				editextutil.EditextUi(e_number, "", getApplicationContext(),
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_account_least_six_number));
				break;
		}

			
			if (!HttpNetUtil.isConnectInternet(this)) {
				toast = Toast.makeText(getApplicationContext(), QuaroraApplication
								.getInstance()
								.getResources().getString(R.string.ui_rp_currently_no_network),
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			} else {

				// Queues the SAFE_CODE task with a progress message, then starts a CountDown on
				// the button and code field at once, without waiting for the request result.
				UICore.eventTask(this, this, SAFE_CODE, QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_progressMessage), null);

				new CountDown(v.getContext(), get_code, security_code);
			}

			break;
		case R.id.r_summit:// 提交

			// The submit checks run in a fixed order and stop at the first failure: account, code,
			// new password, confirmation, the lengths of both passwords, a match, same-character
			// checks, then the network.
			String newPassword = new_password.getText().toString();
			String PasswordAgain = again_password.getText().toString();
			if (e_number.getText().toString().equals("")) {
				editextutil.EditextUi(e_number,QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_account),
						getApplicationContext(), QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_account));
				break;
			}
			if (!AccountMatch.getNumber(e_number.getText().toString())) {
				editextutil.EditextUi(e_number, "", getApplicationContext(),
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_account_least_six_number));
				break;
			}

			if (security_code.getText().toString().equals("")) {
				editextutil.EditextUi(security_code,
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_validation_code), getApplicationContext(),
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_validation_code));
				break;
			}
			if (!AccountMatch
					.getNumber(security_code.getText().toString())) {
				editextutil.EditextUi(security_code, "", getApplicationContext(),
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_six_bit_validation_nnunmber));
				break;
			}

			if (newPassword.equals("")) {
				editextutil.EditextUi(new_password, QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_new_password),
						getApplicationContext(), QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_new_password));
				break;
			} 
			if (AccountMatch.matchSameChar(new_password.getText()
					.toString())) {
				editextutil.EditextUi(new_password, "", getApplicationContext(),
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_password_cannot_same));
				break;
			}
			
			if (PasswordAgain.equals("")) {
				editextutil.EditextUi(again_password,
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_ensure_password), getApplicationContext(),
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_input_ensure_password));
				break;
			}

			// The length rule is enforced only here. For example, "abc12" has 5 characters, so the
			// toast shows the length template formatted with "6" and nothing is sent.
			if (newPassword.length() < 6) {
				String passLengthWarning = getResources().getString(R.string.ui_mpa_new_password_length);
				toast = Toast.makeText(getApplicationContext(),
						String.format(passLengthWarning, "6"), Toast.LENGTH_SHORT);
				toast.show();
				break;
			}

			if (PasswordAgain.length() < 6) {
				String passLengthWarning = getResources().getString(R.string.ui_mpa_repeat_new_password_length);
				toast = Toast.makeText(getApplicationContext(),
						String.format(passLengthWarning, "6"), Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			// For example, "abc123" against "abc124" passes both length checks but stops here with
			// the mismatch message on the confirmation field.
			if (!PasswordAgain.equals(newPassword)) {
				editextutil.EditextUi(again_password, "", getApplicationContext(),
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_password_dont_match));
				break;
			}
				
			if(AccountMatch.matchSameChar(again_password.getText()
					.toString())){	
				// Although the check reads the confirmation text, the message is attached to
				// new_password; since the two strings are already equal, the result is the same as
				// for the new password.
				editextutil.EditextUi(new_password, "", getApplicationContext(),
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_password_cannot_same));
				break;
			
			}
			if (!HttpNetUtil.isConnectInternet(this)) {
				toast = Toast.makeText(getApplicationContext(), QuaroraApplication
								.getInstance()
								.getResources().getString(R.string.ui_rp_check_currently_network),
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			}

			
			// Only after every check passes is the SUMMIT task queued; its outcome arrives later
			// as message 6.
			UICore.eventTask(this, this, SUMMIT, QuaroraApplication.getInstance().getResources().getString(R.string.ui_rp_progressMessage), null);

			break;
		case R.id.r_click:
			Intent intent = new Intent(this, HelpExplain.class);
			startActivity(intent);

			break;

		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only what == 6 is handled. Returning false lets the Handler go on to its own
		// handleMessage.
		switch (msg.what) {
		case 6:
			Toast toast;
			// Success requires object[4] to print as "true". On success the user goes to
			// LoginActivity and this screen finishes; any other reply shows the verification-code
			// error.
			if (object != null && object[4] != null
					&& object[4].toString().equals("true")) {
				toast = Toast.makeText(getApplicationContext(),QuaroraApplication
						.getInstance()
						.getResources().getString(R.string.ui_rp_submited),Toast.LENGTH_SHORT);
				toast.show();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				toast = Toast.makeText(getApplicationContext(),QuaroraApplication
						.getInstance()
						.getResources().getString(R.string.ui_rp_validation_code_error),Toast.LENGTH_SHORT);
				toast.show();
			}

			break;
		}
		return false;
	}

	@Override
	public void execute(int messageId, Object payload) {
		String gatewayIP;
		int gatewayPort;

		LoadBalanceInfo loadBalanceInfo = LoadBalanceProxy
				.getLoadBalanceInfo(this);
		gatewayIP = loadBalanceInfo.gatewayIP;
		gatewayPort = loadBalanceInfo.gatewayPort;
		switch (messageId) {
		case SAFE_CODE: // 1001
			UserManagerService m_UserManagerService = new UserManagerService(
					gatewayIP, gatewayPort, UserProxy.getSession());
			try {
				// The result of getsafecode is not used. An AppException is only printed, so the
				// user sees no error, and the countdown started in onClick still runs.
				m_UserManagerService.getsafecode(e_number.getText().toString(), null);
			} catch (AppException e) {

				e.printStackTrace();
			}
			break;
		case SUMMIT: // 1002

			UserManagerService summit_um = new UserManagerService(gatewayIP,
					gatewayPort, UserProxy.getSession());
			try {
				// Passes the account, null, the code and the new password, and stores the reply in
				// the shared object field before message 6 is sent.
				object = summit_um.resetpassword(e_number.getText().toString(), null,
						security_code.getText().toString(), new_password.getText()
								.toString());

				// Sent only when resetpassword returns without throwing; if it throws,
				// handleMessage never runs and the screen shows no result.
				Message msg = myhandler.obtainMessage(6);
				myhandler.sendMessage(msg);
			} catch (AppException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	public void dynamicLogo() {
		// Callback from BasicUIEvent; it sets the on-state logo drawable.
		setLogo(R.drawable.logo_on);
	}
}
